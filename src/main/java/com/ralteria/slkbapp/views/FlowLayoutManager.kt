/*
 * Lays RecyclerView items in rows from left to right and scrolls them vertically. onLayoutChildren
 * attaches and places every item, not only the visible ones, and records contentHeight.
 * scrollVerticallyBy moves all children while keeping scrollOffset within 0..contentHeight-height.
 * Both methods share scrollOffset.
 */
package com.ralteria.slkbapp.views

import androidx.recyclerview.widget.RecyclerView

/**
 * 流式布局：子项按自身宽度从左到右排列，一行放不下时换到下一行；内容超过高度时可上下滚动。
 */
class FlowLayoutManager : RecyclerView.LayoutManager() {

    private var scrollOffset = 0
    private var contentHeight = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (itemCount == 0) {
            scrollOffset = 0
            contentHeight = 0
            return
        }
        val right = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until itemCount) {
            val child = recycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val w = getDecoratedMeasuredWidth(child)
            val h = getDecoratedMeasuredHeight(child)
            // A row wraps only when it already holds an item, so an item wider than the row gets a
            // row of its own. Example: width 300 with items 120 wide places two at x 0 and 120.
            // The third would need 360, so it wraps.
            if (x + w > right && x > paddingLeft) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            layoutDecorated(child, x, y - scrollOffset, x + w, y + h - scrollOffset)
            x += w
            lineHeight = maxOf(lineHeight, h)
        }
        contentHeight = y + lineHeight + paddingBottom
        // If the content shrank, e.g. offset 500 with contentHeight 900 and height 600, the offset
        // becomes 300 and the children move down 200.
        val clamped = scrollOffset.coerceIn(0, maxOf(0, contentHeight - height))
        offsetChildrenVertical(scrollOffset - clamped)
        scrollOffset = clamped
    }

    override fun canScrollVertically(): Boolean = true

    /**
     * Returns the distance consumed. With offset 250, max 300 and dy 100, only 50 is moved.
     */
    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val max = maxOf(0, contentHeight - height)
        val target = (scrollOffset + dy).coerceIn(0, max)
        val moved = target - scrollOffset
        scrollOffset = target
        offsetChildrenVertical(-moved)
        return moved
    }
}
