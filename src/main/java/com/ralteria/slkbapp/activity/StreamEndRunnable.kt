/*
 * Puts the live screen into its ended state when the stream stops.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralteria.slkbapp.R

internal class StreamEndRunnable(private val listener: LiveActivityDwLiveListener) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) {
            return
        }
        // Shows the header with an ended message, records the course action log, and resets
        // duration to 0.
        listener.activity.findViewById<LinearLayout>(R.id.headerLl).visibility = View.VISIBLE
        listener.activity.findViewById<TextView>(R.id.headerHintTv).text = "老师直播已结束啦~"
        listener.activity.addUserCourseActionLog()
        listener.activity.duration = 0
        // Removes the runnable's callbacks and messages 1, 2 and 3 from the handler, but only when
        // the runnable is set.
        if (listener.activity.runnable != null) {
            listener.activity.handler.removeCallbacks(listener.activity.runnable)
            listener.activity.handler.removeMessages(1)
            listener.activity.handler.removeMessages(2)
            listener.activity.handler.removeMessages(3)
        }
    }
}
