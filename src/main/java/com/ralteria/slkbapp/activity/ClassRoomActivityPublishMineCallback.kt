/*
 * Reacts to the result of publishing the local stream: on success it reads the room's interaction
 * settings and switches local audio and video to match, and on failure it logs the message and
 * hands a failure runnable to the activity's UI thread.
 */
package com.ralteria.slkbapp.activity

import android.util.Log
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack

class ClassRoomActivityPublishMineCallback constructor(activity: ClassRoomActivity) : CCAtlasCallBack<Void> {
    private var activity: ClassRoomActivity =activity
    override fun onSuccess(aVoid: Void?) {
        Log.i("应用层推流", "成功")
        //开启音频 视频
        val interactBean: CCInteractBean = activity.mCCAtlasClient!!.interactBean
        // When audio is not allowed for everyone, only audio is disabled; otherwise mediaMode 0
        // turns video off and audio on, 1 turns both on, and any other mode changes nothing.
        if (!interactBean.isAllAllowAudio) {
            //全员禁言
            activity.mCCAtlasClient!!.disableAudio(true)
        } else {
            //未禁言，上麦
            if (interactBean.mediaMode == 0) {
                // 音频模式
                activity.mCCAtlasClient!!.enableVideo(false)
                activity.mCCAtlasClient!!.enableAudio(true)
            } else if (interactBean.mediaMode == 1) {
                // 视频模式
                activity.mCCAtlasClient!!.enableVideo(true)
                activity.mCCAtlasClient!!.enableAudio(true)
            }
        }
    }

    override fun onFailure(errCode: Int, errMsg: String) {
        Log.i("应用层推流：", errMsg)
        activity.runOnUiThread(PublishMineFailureRunnable(activity))
    }
}
