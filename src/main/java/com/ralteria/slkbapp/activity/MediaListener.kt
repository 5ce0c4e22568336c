/*
 * Passes a user's audio and video state changes to activity.updateVideos on the UI thread. The
 * last argument is 0 for audio and 1 for video, and screen share and camera angle events are
 * ignored.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sskt.base.callback.OnMediaListener

class MediaListener(private val activity: ClassRoomActivity) : OnMediaListener {
    override fun onAudio(userId: String?, isEnable: Boolean, isFront: Boolean) {
        activity.runOnUiThread{
            // A null userId is passed on as an empty string.
            activity.updateVideos(userId ?: "", isEnable, isFront, 0)
        }
    }

    override fun onVideo(userId: String?, isEnable: Boolean, isFront: Boolean) {
        activity.runOnUiThread{ activity.updateVideos(userId ?: "", isEnable, isFront,1) }
    }

    override fun onScreenShare(userId: String?, isScreen: Boolean) {
    }

    override fun onCameraAngle(p0: String?, p1: String?) {
    }
}
