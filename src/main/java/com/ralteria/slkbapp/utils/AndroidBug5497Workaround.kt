/*
 * assistActivity attaches a global-layout listener to the first child of the activity's content
 * frame. The listener keeps the helper instance alive after the call returns. On each layout pass
 * it compares the visible window height with the root view height. If the hidden part exceeds a
 * quarter of the root, it shrinks the child to the visible height; otherwise it restores
 * MATCH_PARENT.
 */
package com.ralteria.slkbapp.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * 全屏（沉浸式状态栏）页面弹出软键盘时 adjustResize 不生效（Android issue 5497）：监听布局变化，
 * 把内容区的高度改成可见区域的高度，使输入框不被键盘挡住。
 */
class AndroidBug5497Workaround private constructor(activity: Activity) {

    private val childOfContent: View?
    private var usableHeightPrevious = 0

    init {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        childOfContent = content.getChildAt(0)
        childOfContent?.viewTreeObserver?.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        // The child is null when the content frame had no child at the time assistActivity ran.
        val child = childOfContent ?: return
        val rect = Rect()
        child.getWindowVisibleDisplayFrame(rect)
        val usableHeightNow = rect.bottom - rect.top
        // The listener also fires for the layout that requestLayout triggers, so skipping an
        // unchanged height stops a layout loop. A zero height is ignored.
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
            val usableHeightSansKeyboard = child.rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            val params = child.layoutParams
            // With root height 2000 and visible height 1200, the difference is 800, which is more
            // than 500, so the height becomes 1200. With visible height 1900, the difference is
            // 100, so the child goes back to MATCH_PARENT.
            params.height = if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                usableHeightSansKeyboard - heightDifference
            } else {
                // 键盘收起
                FrameLayout.LayoutParams.MATCH_PARENT
            }
            child.requestLayout()
            // Recorded only after a resize, so the next pass resizes only when the visible height
            // moves again.
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        fun assistActivity(activity: Activity) {
            AndroidBug5497Workaround(activity)
        }
    }
}
