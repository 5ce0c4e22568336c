/*
 * Reacts on the UI thread to being put on or taken off the mic link. Going up publishes the local
 * stream, sets isRtcing, turns the cancel button into a red hang-up button, starts the call timer
 * and records code "3". Going down clears isRtcing, unpublishes, stops the timer and resets the
 * link state.
 */
package com.ralteria.slkbapp.activity

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.ccbarleylibrary.CCBarLeyManager
import com.ralteria.slkbapp.R

class InitListenerMaiListener(private val activity: ClassRoomActivity) :
    CCBarLeyManager.OnNotifyMaiStatusLisnter {

    override fun onUpMai(status: Int) {
        activity.runOnUiThread {
            // Publishing runs before isRtcing is set and before the button changes.
            activity.publishMine()
            activity.isRtcing = true
            activity.findViewById<TextView>(R.id.cancelRtcApply).text = "挂断"
            activity.findViewById<TextView>(R.id.cancelRtcApply).setBackgroundColor(ContextCompat.getColor(activity, R.color.color_ed470b))

            // 设置计时

            activity.startCmTimer()
            activity.addUserMiniClazzRecord("3")

        }
    }

    override fun onDownMai() {
        activity.runOnUiThread {
            // isRtcing is cleared first, so other checks see the link as ended before the stream
            // is torn down.
            activity.isRtcing = false
            activity.unPublishMine()
            //取消连麦之后取消计时
            activity.stopCmTimer()
            //重置连麦状态
            activity.restRtc()
        }
    }
}
