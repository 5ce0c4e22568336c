/*
 * Passes stream events to the activity on the UI thread. A remote stream that may be subscribed is
 * added with addStream, and a removed one is dropped with removeStreamView. A stream error tears
 * down the student's own connection. The server, quality, sound level, route and down-mic
 * callbacks are all empty and change nothing.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sskt.base.bean.SubscribeRemoteStream
import com.bokecc.sskt.base.callback.OnNotifyStreamListener
import com.bokecc.stream.bean.CCStreamQuality
import com.bokecc.stream.bean.CCStreamSoundLevelInfo

class NotifyStreamListener(private val activity: ClassRoomActivity) : OnNotifyStreamListener {

    override fun onStreamAllowSub(stream: SubscribeRemoteStream?) {
        activity.runOnUiThread{
            // A null stream is skipped, so addStream always gets a real stream.
            stream?.let {
                activity.addStream(it)
            }
        }
    }
    override fun onReloadPreview() {}
    override fun onServerConnected() {
    }

    override fun onServerDisconnected() {
    }

    override fun onServerReconnect() {

    }

    override fun onServerInitSuccess() {

    }

    override fun onServerInitFail() {

    }

    override fun onServerPublishSuc() {

    }

    override fun onServerPublishFail() {


    }

    override fun onStreamError() {
        // isRtcing is cleared first, so it is already false while unPublishMine, stopCmTimer and
        // restRtc run in that order.
        activity.runOnUiThread{
            activity.isRtcing=false
            activity.unPublishMine()
            activity.stopCmTimer()
            activity.restRtc()
        }
    }

    override fun onTryToConnection() {

    }

    override fun onSoundLevelUpdate(p0: MutableList<CCStreamSoundLevelInfo>?) {

    }

    override fun onStartRouteOptimization() {

    }

    override fun onStopRouteOptimization() {
    }

    override fun onRouteOptimizationError(p0: String?) {
    }

    override fun onCaptureSoundLevelUpdate(p0: CCStreamSoundLevelInfo?) {
    }

    override fun onPublishQuality(p0: CCStreamQuality?) {
    }

    override fun onPlayQuality(p0: String?, p1: CCStreamQuality?) {
    }

    override fun onStreamRemoved(stream: SubscribeRemoteStream?) {
        activity.runOnUiThread{
            // A null stream is skipped, and no view is removed.
            stream?.let {
                activity.removeStreamView(it)
            }
        }
    }

    override fun onStudentDownMai() {

    }
}
