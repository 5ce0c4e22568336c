/*
 * Recovers from a mic session error the same way a disconnect does. It stops the audio manager,
 * hides rtcRl, shows the live texture view and restarts video on mSurface. It then stops the timer
 * and resets RTC state.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.RelativeLayout
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.views.ResizeTextureView
import java.io.IOException

internal class SpeakErrorRunnable(private val listener: LiveRtcListener) : Runnable {
    override fun run() {
        // Nothing runs once the activity is finishing.
        if (listener.activity.isFinishing) {
            return
        }
        if (listener.activity.mAudioManager != null) {
            listener.activity.mAudioManager?.stop()
        }
        listener.activity.findViewById<RelativeLayout>(R.id.rtcRl).visibility = View.GONE
        listener.activity.findViewById<ResizeTextureView>(R.id.liveTextureView).visibility = View.VISIBLE
        // Restart exceptions are printed and swallowed, so the timer stop and RTC reset still
        // follow.
        try {
            DWLive.getInstance().restartVideo(listener.activity.mSurface)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: DWLiveException) {
            e.printStackTrace()
        }
        listener.activity.stopCmTimer()
        listener.activity.restRtc()
    }

}
