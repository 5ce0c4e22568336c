/*
 * Ends a mic session and returns to the live stream. It stops the audio manager, hides the RTC
 * layout and shows the live texture view. It then restarts video on mSurface, stops the timer and
 * resets RTC state.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.RelativeLayout
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.views.ResizeTextureView
import java.io.IOException

internal class DisconnectSpeakRunnable(private val listener: LiveRtcListener) : Runnable {
    override fun run() {
        // Skips all view and player work once the activity is finishing.
        if (listener.activity.isFinishing) {
            return
        }
        if (listener.activity.mAudioManager != null) {
            listener.activity.mAudioManager?.stop()
        }
        listener.activity.findViewById<RelativeLayout>(R.id.rtcRl).visibility = View.GONE
        listener.activity.findViewById<ResizeTextureView>(R.id.liveTextureView).visibility = View.VISIBLE
        // Restart failures are only printed, so the timer stop and RTC reset below still run.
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
