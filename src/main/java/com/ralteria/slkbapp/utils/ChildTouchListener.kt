/*
 * Turns a touch on a view into a click on the given RecyclerView when the finger lifts within the
 * system touch slop of where it went down. The slop is read once at construction, and the down
 * coordinates are kept from one event to the next.
 */
package com.ralteria.slkbapp.utils

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView

/**
 * 通过判断view的touch事件设置view的点击事件
 */

class ChildTouchListener(recyclerView: RecyclerView) : View.OnTouchListener {
    private var touchSlop = 0.0f
    private var view: RecyclerView? = null
    private var downX = 0f
    private var downY = 0f
    override fun onTouch(
        v: View?,
        event: MotionEvent?
    ): Boolean {
        when (event!!.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> if (Math.abs(event.y - downY) < touchSlop && Math.abs(
                    event.x - downX
                ) < touchSlop
            ) view!!.performClick()
        }
        // Returning false lets the touched view keep handling the event as usual.
        return false
    }

    init {
        val viewConfiguration =
            ViewConfiguration.get(recyclerView.context)
        touchSlop = viewConfiguration.scaledTouchSlop.toFloat()
        view = recyclerView
    }
}
