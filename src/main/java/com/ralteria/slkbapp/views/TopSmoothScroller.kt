/*
 * A RecyclerView smooth scroller that stops with the target item aligned to the start (top or
 * left) of the list.
 */
package com.ralteria.slkbapp.views

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * 平滑滚动到目标行，并让目标行停在列表顶部（知识点列表点选后用）。
 */
class TopSmoothScroller(context: Context?) : LinearSmoothScroller(context) {

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
