/*
 * Forwards the three call-link callbacks to LiveActivity's main thread. Each is wrapped in a new
 * Runnable holding this listener, which is how the Runnable reaches the activity.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.rtc.RtcClient

/**
 * LiveActivity 的视频连麦监听：接通、挂断和出错都交给对应的 Runnable 在主线程切换画面。
 */
class LiveRtcListener(val activity: LiveActivity) : RtcClient.RtcClientListener {

    override fun onEnterSpeak(isVideoRtc: Boolean) {
        activity.runOnUiThread(EnterSpeakRunnable(this, isVideoRtc))
    }

    override fun onDisconnectSpeak() {
        activity.runOnUiThread(DisconnectSpeakRunnable(this))
    }

    override fun onSpeakError(e: Exception?) {
        activity.runOnUiThread(SpeakErrorRunnable(this))
    }
}
