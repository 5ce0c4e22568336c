package com.ralteria.slkbapp.utils

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * Lets a small window (the teacher picture in the offline replay) be dragged with a finger inside
 * its parent. With auto pull to border on, a released view snaps to the nearer left or right edge;
 * isAttachAvailable makes it snap to the nearest of all four edges.
 */
class OnDragTouchListener(private var isAttachAvailable: Boolean, private val context: Context) : View.OnTouchListener {

    private var hasAutoPullToBorder = true
    private var lastX = 0f
    private var lastY = 0f
    private var moved = false

    fun setHasAutoPullToBorder(auto: Boolean) {
        hasAutoPullToBorder = auto
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val parent = v.parent as? ViewGroup ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - lastX
                val dy = event.rawY - lastY
                if (Math.abs(dx) > 2 || Math.abs(dy) > 2) moved = true
                // The view stays inside its parent.
                v.x = (v.x + dx).coerceIn(0f, (parent.width - v.width).toFloat().coerceAtLeast(0f))
                v.y = (v.y + dy).coerceIn(0f, (parent.height - v.height).toFloat().coerceAtLeast(0f))
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (hasAutoPullToBorder || isAttachAvailable) {
                    val toRight = parent.width - v.width.toFloat()
                    val toBottom = parent.height - v.height.toFloat()
                    val left = v.x
                    val right = toRight - v.x
                    val top = v.y
                    val bottom = toBottom - v.y
                    if (isAttachAvailable && Math.min(top, bottom) < Math.min(left, right)) {
                        v.animate().y(if (top < bottom) 0f else toBottom).setDuration(150).start()
                    } else {
                        v.animate().x(if (left < right) 0f else toRight).setDuration(150).start()
                    }
                }
                // A tap without movement is left to the view's click listener.
                if (!moved && event.actionMasked == MotionEvent.ACTION_UP) v.performClick()
            }
        }
        return true
    }
}
