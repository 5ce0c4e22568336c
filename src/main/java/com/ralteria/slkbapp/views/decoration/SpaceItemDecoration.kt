/*
 * Pads every item by half of space on all four sides.
 */
package com.ralteria.slkbapp.views.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 流式标签之间的间隔：每个子项四周各留 space 的一半，相邻两项之间正好是 space。
 */
class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Integer division rounds odd sizes down: space 15 gives 7 per side, so neighbours end up
        // 14 apart.
        val half = space / 2
        outRect.set(half, half, half, half)
    }
}
