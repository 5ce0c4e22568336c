/*
 * A RecyclerView that claims a touch gesture when it starts inside the area where a decoration
 * drew the pinned header, so the item under the drawn header never receives it.
 */
package com.ralteria.slkbapp.views.pinnedheader

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * 带吸顶头的列表。吸顶头是 [IPinnedHeaderDecoration] 画上去的，不是真正的子 View：按下点落在吸顶头上时，
 * 这次触摸由列表自己处理（仍可滑动），不会点到被吸顶头盖住的那一行。
 */
class PinnedHeaderRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RecyclerView(context, attrs, defStyle) {

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val intercept = super.onInterceptTouchEvent(e)
        // Intercepting on down sends the rest of the gesture to the list's own touch handling,
        // which can still scroll.
        return intercept || (e.actionMasked == MotionEvent.ACTION_DOWN && inPinnedHeader(e.x.toInt(), e.y.toInt()))
    }

    private fun inPinnedHeader(x: Int, y: Int): Boolean {
        for (i in 0 until itemDecorationCount) {
            val decoration = getItemDecorationAt(i)
            // A decoration with no pinned header reports a negative position and is skipped.
            if (decoration is IPinnedHeaderDecoration && decoration.pinnedHeaderPosition >= 0
                    && decoration.pinnedHeaderRect.contains(x, y)) {
                return true
            }
        }
        return false
    }
}
