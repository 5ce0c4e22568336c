/*
 * Adds a gap of space pixels below every row except the last.
 */
package com.ralteria.slkbapp.views.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 纵向列表的间隔：除最后一行外，每一行下方留出 space 像素，露出列表的背景色作分隔。
 */
class LinearBottomDividerDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The last row is found by adapter position, e.g. with 5 items only position 4 gets no
        // gap.
        val last = parent.getChildAdapterPosition(view) == state.itemCount - 1
        outRect.set(0, 0, 0, if (last) 0 else space)
    }
}
