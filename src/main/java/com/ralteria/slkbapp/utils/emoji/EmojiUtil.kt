/*
 * Turns emoji codes of the form [em2_NN] into image spans, and edits an EditText so that a code is
 * inserted or deleted as one unit. addEmoji builds the code for a panel position with code(),
 * styles it through parseFaceMsg and inserts it at the cursor. deleteInputOne removes a whole code
 * when the cursor sits right after one.
 */
package com.ralteria.slkbapp.utils.emoji

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ToolUtils
import java.util.regex.Pattern

/**
 * 聊天表情：表情在文字里写成 8 个字符的代码 [em2_01]…[em2_20]，显示时换成图片。
 * imgs 是表情面板的格子，最后一格是删除键。
 */
object EmojiUtil {

    @JvmField
    val imgs = intArrayOf(
            R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04,
            R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08,
            R.drawable.emoji_09, R.drawable.emoji_10, R.drawable.emoji_11, R.drawable.emoji_12,
            R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15, R.drawable.emoji_16,
            R.drawable.emoji_17, R.drawable.emoji_18, R.drawable.emoji_19, R.drawable.emoji_20,
            R.drawable.icon_emoji_delete)

    /**
     * Captures the two digits, which parseFaceMsg turns into an index into imgs.
     */
    private val PATTERN = Pattern.compile("\\[em2_(\\d{2})]")

    /** 第 position 个表情的代码，例如 0 得到 [em2_01]。 */
    private fun code(position: Int): String {
        // Position 19 gives [em2_20]. Position 20, the delete cell, would give [em2_21], which
        // parseFaceMsg leaves as plain text.
        return "[em2_" + String.format("%02d", position + 1) + "]"
    }

    /** 把文字里的表情代码换成表情图片，其余文字和样式不变；没有 context 时原样返回。 */
    @JvmStatic
    fun parseFaceMsg(context: Context?, content: CharSequence?): CharSequence {
        if (content == null) {
            return ""
        }
        if (context == null) {
            return content
        }
        val result = SpannableStringBuilder(content)
        val matcher = PATTERN.matcher(content)
        val size = ToolUtils.dip2px(context, 20f)
        while (matcher.find()) {
            // Example: [em2_05] gives index 4, which is emoji_05. [em2_00] gives -1 and [em2_21]
            // gives 20, the delete icon, so both stay as plain text.
            val index = matcher.group(1)!!.toInt() - 1
            // 最后一格是删除键，不是表情
            if (index < 0 || index >= imgs.size - 1) {
                continue
            }
            val drawable = ContextCompat.getDrawable(context, imgs[index]) ?: continue
            drawable.setBounds(0, 0, size, size)
            // The span covers the whole 8-character code, so the underlying text still holds the
            // code itself.
            result.setSpan(ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return result
    }

    /** 在光标处插入第 position 个表情。 */
    @JvmStatic
    fun addEmoji(context: Context, editText: EditText, position: Int) {
        // selectionStart is -1 when the field has no selection, so the emoji is then inserted at
        // the start.
        val start = Math.max(editText.selectionStart, 0)
        val emoji = parseFaceMsg(context, SpannableString(code(position)))
        editText.text.insert(start, emoji)
        // Moves the cursor past the 8 inserted characters.
        editText.setSelection(start + emoji.length)
    }

    /** 删除光标前的一个字：光标前是表情代码时整个表情一起删掉。 */
    @JvmStatic
    fun deleteInputOne(editText: EditText) {
        val end = Math.max(editText.selectionStart, 0)
        if (end == 0) {
            return
        }
        val before = editText.text.subSequence(0, end).toString()
        val matcher = Pattern.compile("\\[em2_\\d{2}]$").matcher(before)
        // The pattern accepts any two digits, so a typed [em2_99] is also removed whole. Otherwise
        // only one char is removed.
        val start = if (matcher.find()) matcher.start() else end - 1
        editText.text.delete(start, end)
    }
}
