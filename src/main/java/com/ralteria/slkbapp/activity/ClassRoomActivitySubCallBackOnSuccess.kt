/*
 * Runs after a remote stream is subscribed. It attaches the stream's surface view to the pending
 * view holder and sets the stream's audio flag from the room-wide and per-user settings. It then
 * inserts the holder into the activity's list, refreshes the adapter, and pauses a role 1 stream's
 * audio when talkers may not open audio.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.stream.bean.CCStream

class ClassRoomActivitySubCallBackOnSuccess(
    private val back: ClassRoomActivity.SubCallBack,
    private val stream: CCStream?
) : Runnable {
    override fun run() {
        if (null != stream && stream.surfaceView != null) {
            back.videoStreamView!!.surfaceViewList = stream.surfaceView
        }
        // For roles other than 0, this only turns audio off when the room disallows audio for all;
        // a room that allows all leaves the flag as it was.
        if (back.videoStreamView!!.stream.userRole != 0) {
            if (back.activity.mCCAtlasClient!!
                    .interactBean != null
            ) {
                if (!back.activity.mCCAtlasClient!!.interactBean.isAllAllowAudio) {
                    back.videoStreamView!!.stream.isAllowAudio =
                        back.activity.mCCAtlasClient!!.interactBean.isAllAllowAudio
                }
            }
        }
        if (back.videoStreamView!!.stream.userRole != 3) {
            if (back.activity.mCCAtlasClient!!
                    .userList != null
            ) {
                // Skipped for role 3. The matching user's own setting decides: disallowed sets
                // false and allowed sets true.
                for (user in back.activity.mCCAtlasClient!!
                    .userList!!) {
                    if (back.videoStreamView!!.stream.remoteStream.userid == user.userId) {
                        if (!user.userSetting.isAllowAudio) {
                            back.videoStreamView.stream.isAllowAudio = false
                        }
                    }
                    if (back.videoStreamView.stream.remoteStream.userid == user.userId) {
                        if (user.userSetting.isAllowAudio) {
                            back.videoStreamView.stream.isAllowAudio = true
                        }
                    }
                }
            }
        }
        // Roles 0 and 4 are inserted at the front, all others are appended
        var index = 0
        // If the list is null, the method returns here, so the stream is neither added nor paused.
        if (back.videoStreamView!!.stream.userRole != 0 && back.videoStreamView!!.stream.userRole != 4) {
            if (back.activity.mVideoStreamViews != null) {
                index = back.activity.mVideoStreamViews!!.size
            } else return
        }
        if (back.activity.mVideoStreamViews != null && back.videoStreamView != null) {
            back.activity.mVideoStreamViews!!.add(index, back.videoStreamView)
            back.activity.videoAdapter!!.notifyDataSetChanged()
        }
        if (back.videoStreamView!!.stream.userRole == 1) {
            if (back.activity.mCCAtlasClient!!
                    .interactBean != null
            ) {
                // The pause passes a null callback, so its result is not observed.
                if (back.activity.mCCAtlasClient!!.interactBean.talkerOpenAudio == 0) {
                    back.activity.mCCAtlasClient!!
                        .pauseAudio(back.videoStreamView!!.stream.remoteStream, null)
                }
            }
        }
    }

}
