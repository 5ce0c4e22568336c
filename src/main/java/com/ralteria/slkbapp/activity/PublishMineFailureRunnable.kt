/*
 * Undoes the local video tile after publishing fails, by removing mSelfStreamView from
 * mVideoStreamViews.
 */
package com.ralteria.slkbapp.activity

class PublishMineFailureRunnable(private val activity: ClassRoomActivity): Runnable{

    override fun run() {
        activity.mVideoStreamViews.remove(activity.mSelfStreamView)
        // videoAdapter must already exist here, and the whole list is redrawn.
        activity.videoAdapter!!.notifyDataSetChanged()
    }

}
