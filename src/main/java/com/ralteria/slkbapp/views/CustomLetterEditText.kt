/*
 * An EditText that keeps only ASCII letters and digits from each input, so pasting "SF-12 34"
 * inserts "SF1234". Setting filters replaces any filter built from XML attributes.
 */
package com.ralteria.slkbapp.views

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 输入框：只接受英文字母和数字（快递单号这类编号用）。
 */
class CustomLetterEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    init {
        // Returning null keeps the source and its spans as typed.
        filters = arrayOf(InputFilter { source, start, end, _, _, _ ->
            val kept = StringBuilder()
            for (i in start until end) {
                val c = source[i]
                if (c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9') {
                    kept.append(c)
                }
            }
            if (kept.length == end - start) null else kept
        })
    }
}
