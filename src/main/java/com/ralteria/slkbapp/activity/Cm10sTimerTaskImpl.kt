/*
 * Runs on a Timer thread but posts its work to the UI thread, which it skips once the activity is
 * finishing.
 */
package com.ralteria.slkbapp.activity

import java.util.TimerTask

/**
 * 直播连麦断网 10 秒后执行：停止连麦计时并清掉自己。
 */
class Cm10sTimerTaskImpl(private val activity: LiveActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread {
            if (activity.isFinishing) {
                return@runOnUiThread
            }
            activity.stopCmTimer()
            activity.cancel10sTimerTask()
        }
    }
}
