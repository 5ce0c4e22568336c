/*
 * Switches the activity into a mic session. Video mode stops the player and shows the remote RTC
 * render inside rtcRl, while audio-only mode keeps the player running but muted. Both modes then
 * start a new audio manager, set isRtcing and restyle cancelRtcApply as a hang-up button. Finally
 * they start the timer.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.rtc.CCRTCRender
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.AppRTCAudioManager
import com.ralteria.slkbapp.views.ResizeTextureView

internal class EnterSpeakRunnable(private val listener: LiveRtcListener, private val isVideoRtc: Boolean) : Runnable {
    override fun run() {
        // Does nothing when the activity is finishing.
        if (listener.activity.isFinishing) {
            return
        }
        if (isVideoRtc) {
            listener.activity.player?.pause()
            listener.activity.player?.stop()
            listener.activity.findViewById<CCRTCRender>(R.id.svrRemoteRender).visibility=View.VISIBLE
            listener.activity.findViewById<CCRTCRender>(R.id.svrLocalRender).visibility=View.GONE
            listener.activity.findViewById<ResizeTextureView>(R.id.liveTextureView).visibility=View.GONE
            listener.activity.findViewById<RelativeLayout>(R.id.rtcRl).visibility=View.VISIBLE
            // The local render is hidden and removed, so only the remote render shows.
            DWLive.getInstance().removeLocalRender()
        } else {
            // Zero volume on both channels keeps the stream playing silently while the mic is
            // live.
            listener.activity.player?.setVolume(0f, 0f)
        }
        listener.activity.mAudioManager = AppRTCAudioManager.create(listener.activity)
        listener.activity.mAudioManager!!.start(null)
        // RtcPermissionGrantedRunnable reads isRtcing to avoid starting a second connect.
        listener.activity.isRtcing = true
        listener.activity.findViewById<TextView>(R.id.cancelRtcApply).text="挂断"
        listener.activity.findViewById<TextView>(R.id.cancelRtcApply).setBackgroundColor(ContextCompat.getColor(listener.activity, R.color.color_ed470b))
        listener.activity.startCmTimer()
    }

}
