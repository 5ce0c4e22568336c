/*
 * Timer tick that runs on the UI thread, shows the running count in rtcApplyingDesc and, based on
 * connectivity, cancels or starts the 10-second task.
 */
package com.ralteria.slkbapp.activity

import android.widget.TextView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ToolUtils
import java.util.TimerTask

class ClassRoomActivityStartCmTimer constructor(activity: ClassRoomActivity) : TimerTask() {
    private  var activity: ClassRoomActivity = activity
    override fun run() {
        activity.runOnUiThread {
            if (activity.isFinishing) {
                return@runOnUiThread
            }

            val tv: TextView =activity.findViewById(                R.id.rtcApplyingDesc
            )
            // Post-increment shows the current value before advancing it, so a count of 5 is
            // displayed and cmCount becomes 6.
            tv.text=activity.formatTime(activity.cmCount++)

            // While the network is connected, the pending 10-second task is cancelled; while it is
            // down, the task is started.
            if (ToolUtils.isNetworkConnected(activity)) {
                //连上了
                activity.cancel10sTimerTask()
            } else {
                //没有连上
                activity.start10sTimerTask()
            }
        }

    }
}
