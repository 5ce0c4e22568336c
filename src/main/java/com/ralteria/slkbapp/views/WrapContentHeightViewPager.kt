/*
 * Sizes a ViewPager to its tallest attached page unless the parent already fixes the height.
 */
package com.ralteria.slkbapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * 高度随内容的 ViewPager：以 wrap_content 放在滚动布局里时，取最高一页的高度。
 */
class WrapContentHeightViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // An unspecified height lets each page report its full natural height, e.g. pages of
            // 200 and 350 px give 350.
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            if (child.measuredHeight > height) height = child.measuredHeight
        }
        // An exact height from the parent is kept as it is; otherwise the tallest page height
        // becomes an exact spec for ViewPager's own measuring.
        val spec = if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) heightMeasureSpec
        else View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, spec)
    }
}
