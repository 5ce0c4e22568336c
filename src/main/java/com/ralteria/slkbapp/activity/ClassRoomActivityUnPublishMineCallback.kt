/*
 * Handles the result of unpublishing the local stream in the same way for success and failure. In
 * both cases it removes the activity's own stream view from the video list and refreshes the
 * adapter on the UI thread, so the local tile disappears either way.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sskt.base.callback.CCAtlasCallBack

class ClassRoomActivityUnPublishMineCallback constructor(activity: ClassRoomActivity) : CCAtlasCallBack<Void> {

    private var activity: ClassRoomActivity = activity
    override fun onSuccess(aVoid: Void?) {
        activity.runOnUiThread {
            activity.mVideoStreamViews.remove(activity.mSelfStreamView)
            activity.videoAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onFailure(errCode: Int, errMsg: String) {
        activity.runOnUiThread {
            activity.mVideoStreamViews.remove(activity.mSelfStreamView)
            activity.videoAdapter!!.notifyDataSetChanged()
        }
    }
}
