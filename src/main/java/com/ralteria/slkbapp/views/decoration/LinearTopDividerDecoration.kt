/*
 * Puts space pixels above every row, including the first, and nothing on the other sides.
 */
package com.ralteria.slkbapp.views.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 纵向列表的间隔：每一行上方留出 space 像素（第一行也留），露出列表的背景色作分隔。
 */
class LinearTopDividerDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Neighbouring rows therefore end up exactly space apart.
        outRect.set(0, space, 0, 0)
    }
}
