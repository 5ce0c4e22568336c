/*
 * Timer task that, on the UI thread and only while the activity is not finishing, stops the count
 * timer and cancels the 10-second task.
 */
package com.ralteria.slkbapp.activity

import java.util.TimerTask

class ClassRoomActivityStart10sTimerTask constructor(activity: ClassRoomActivity) : TimerTask() {
    private  var activity: ClassRoomActivity = activity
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
