/*
 * Ticks on a Timer thread and posts each tick to the UI thread, where it shows the call duration
 * and arms or cancels the 10-second offline task based on current connectivity.
 */
package com.ralteria.slkbapp.activity

import android.widget.TextView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ToolUtils
import java.util.TimerTask

/**
 * 直播连麦计时：每秒在主线程刷新连麦时长；断网时安排 10 秒后停止计时，联网则取消。
 */
class CmTimerTaskImpl(private val activity: LiveActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread {
            if (activity.isFinishing) {
                return@runOnUiThread
            }
            // Post-increment: the count shown is the value before this tick, so the first tick
            // shows 0 and cmCount then becomes 1.
            activity.findViewById<TextView>(R.id.rtcApplyingDesc).text = activity.formatTime(activity.cmCount++)
            if (ToolUtils.isNetworkConnected(activity)) {
                activity.cancel10sTimerTask()
            } else {
                activity.start10sTimerTask()
            }
        }
    }
}
