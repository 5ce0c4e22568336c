/*
 * Opens the mic-request panel after permissions are granted, but only if the teacher allows RTC.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.LinearLayout
import com.bokecc.sdk.mobile.live.DWLive
import com.ralteria.slkbapp.R

internal class RtcPermissionGrantedRunnable(private val listener: RtcPermissionListener) : Runnable {
    override fun run() {
        if (listener.activity.isFinishing) {
            return
        }
        if (listener.activity.isAllowRtc) {
            // The panel is shown and the RTC connect started only when no session is running and
            // rtcLl is hidden, so repeated grants do not reconnect.
            if (!listener.activity.isRtcing && listener.activity.findViewById<LinearLayout>(R.id.rtcLl).visibility == View.GONE) {
                listener.activity.findViewById<LinearLayout>(R.id.rtcLl).visibility = View.VISIBLE
                DWLive.getInstance().startRtcConnect()
            }
        } else {
            listener.activity.toast("老师未开通连麦")
        }
    }

}
