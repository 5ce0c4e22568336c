/*
 * Draws, over the list, a copy of the header row that owns the first visible item, using a
 * ViewHolder created and bound through the list's own adapter. Each draw pass recomputes
 * pinnedRect and pinnedPosition. The touch-handling list reads these through the decoration
 * interface to know where the drawn header lies. The adapter must also implement
 * PinnedHeaderAdapter; otherwise nothing is drawn.
 */
package com.ralteria.slkbapp.views.pinnedheader

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 吸顶分组头：列表滚动时，把第一行可见项所属分组的标题行画在列表顶部，下一组的标题行到来时把它推上去。
 * 适配器实现 [PinnedHeaderAdapter]，说明哪些位置是标题行。
 */
class PinnedHeaderItemDecoration : RecyclerView.ItemDecoration(), IPinnedHeaderDecoration {

    /** 由列表的适配器实现：position 处是否为吸顶的标题行 */
    interface PinnedHeaderAdapter {
        fun isPinnedPosition(position: Int): Boolean
    }

    private val pinnedRect = Rect()
    private var pinnedPosition = RecyclerView.NO_POSITION
    private var headerHolder: RecyclerView.ViewHolder? = null

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Cleared on every pass, so a frame without a header reports NO_POSITION and an empty
        // rect.
        pinnedRect.setEmpty()
        pinnedPosition = RecyclerView.NO_POSITION
        @Suppress("UNCHECKED_CAST")
        val adapter = parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return
        if (adapter !is PinnedHeaderAdapter || parent.childCount == 0) {
            return
        }
        // 从第一行可见项往前找它所属的标题行
        var position = parent.getChildAdapterPosition(parent.getChildAt(0))
        // If the first child has no adapter position (-1), the loop is skipped and nothing is
        // pinned.
        while (position >= 0 && !adapter.isPinnedPosition(position)) {
            position--
        }
        if (position < 0) {
            return
        }
        val viewType = adapter.getItemViewType(position)
        var holder = headerHolder
        // The holder is reused while the header type stays the same and recreated when it changes;
        // it is bound again on every frame.
        if (holder == null || holder.itemViewType != viewType) {
            holder = adapter.createViewHolder(parent, viewType)
            headerHolder = holder
        }
        adapter.bindViewHolder(holder, position)
        val header = holder.itemView
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        // Width matches the list's content width; height may be up to the list's height.
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.AT_MOST))
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)

        // 下一组的标题行顶到吸顶头时，吸顶头随之上移
        var offset = 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val childPosition = parent.getChildAdapterPosition(child)
            if (childPosition > position && adapter.isPinnedPosition(childPosition)) {
                if (child.top < parent.paddingTop + header.measuredHeight) {
                    // The offset is negative: with no top padding, a 40 px header and the next
                    // header's top at 25, the pinned header is drawn at -15, so it slides up as
                    // the next one arrives.
                    offset = child.top - parent.paddingTop - header.measuredHeight
                }
                // Only the first later header among the children is checked.
                break
            }
        }
        val left = parent.paddingLeft
        val top = parent.paddingTop + offset
        c.save()
        c.translate(left.toFloat(), top.toFloat())
        header.draw(c)
        c.restore()
        // Stored in list coordinates, including the push-up offset.
        pinnedRect.set(left, top, left + header.measuredWidth, top + header.measuredHeight)
        pinnedPosition = position
    }

    override fun getPinnedHeaderRect(): Rect = pinnedRect

    override fun getPinnedHeaderPosition(): Int = pinnedPosition
}
