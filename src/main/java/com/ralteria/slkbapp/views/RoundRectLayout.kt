/*
 * Clips this RelativeLayout and its children to a rounded rectangle after setCornerRadius(dp); a
 * radius of 0 or less turns the clipping off.
 */
package com.ralteria.slkbapp.views

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout

/**
 * 圆角卡片容器：setCornerRadius(dp) 后，背景和内容按圆角裁剪（下载列表的课程卡片）。
 */
class RoundRectLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RelativeLayout(context, attrs, defStyle) {

    fun setCornerRadius(radius: Int) {
        // The dp value is scaled by screen density, e.g. 8 at density 3 gives a 24 px corner.
        val px = radius * resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, px)
            }
        }
        clipToOutline = radius > 0
    }
}
