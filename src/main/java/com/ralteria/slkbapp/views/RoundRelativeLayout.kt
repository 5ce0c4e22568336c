/*
 * Exposes the same rounding as a settable property: assigning cornerRadius (dp) installs an
 * outline with that radius in pixels, and children are clipped only when the value is positive.
 */
package com.ralteria.slkbapp.views

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout

/**
 * 圆角容器：内容（如介绍视频画面）按 cornerRadius（dp）裁成圆角。
 */
class RoundRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RelativeLayout(context, attrs, defStyle) {

    var cornerRadius: Int = 0
        set(value) {
            field = value
            // Converted once at assignment, e.g. 10 dp at density 2 is 20 px; the outline reads
            // width and height when asked, so later resizes still follow.
            val radius = value * resources.displayMetrics.density
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
            clipToOutline = value > 0
        }
}
