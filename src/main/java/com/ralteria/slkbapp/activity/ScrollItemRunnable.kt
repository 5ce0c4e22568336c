/*
 * Runnable that, from any thread, posts a scroll of the row's horizontal scroll view to its right
 * end onto the UI thread.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.HorizontalScrollView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder

class ScrollItemRunnable(
    private val owner: OrderListAdapter,

    private val holder: SmartViewHolder?
    ) : Runnable {
    override fun run() {
        // The cast throws if holder is null or the view is missing.
        owner.activity.runOnUiThread(Runnable {
            run {
                //将条目的横向滚动区域滚动到最右侧
                (holder?.findViewById(R.id.itemScrollView) as HorizontalScrollView)
                        .fullScroll(View.FOCUS_RIGHT)
            }
        })
    }
}
