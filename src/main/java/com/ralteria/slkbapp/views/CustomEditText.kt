/*
 * An EditText whose only input filter drops characters classified as other symbols, which include
 * emoji such as 😀, as well as unpaired surrogate chars. For example, "张三😀" becomes "张三". Setting
 * filters replaces the array built by the superclass constructor, including a length filter from
 * android:maxLength.
 */
package com.ralteria.slkbapp.views

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 输入框：不接受表情符号（姓名、开户行这类文字信息用）。
 */
class CustomEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    init {
        // Returning null accepts the source unchanged along with its spans. A changed result is
        // plain text.
        filters = arrayOf(InputFilter { source, start, end, _, _, _ ->
            val kept = StringBuilder()
            var i = start
            while (i < end) {
                val codePoint = Character.codePointAt(source, i)
                val type = Character.getType(codePoint)
                if (type != Character.SURROGATE.toInt() && type != Character.OTHER_SYMBOL.toInt()) {
                    kept.appendCodePoint(codePoint)
                }
                i += Character.charCount(codePoint)
            }
            if (kept.length == end - start) null else kept
        })
    }
}
