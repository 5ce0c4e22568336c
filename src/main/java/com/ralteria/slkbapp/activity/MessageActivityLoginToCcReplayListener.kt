/*
 * Receives the result of a replay login. Both outcomes are posted to the UI thread: a failure
 * through MessageActivityLoginToCcReplayExceptionRunnable, and a success through
 * MessageActivityLoginToCcReplayLoginRunnable, which reads this listener's fields.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer

class MessageActivityLoginToCcReplayListener(
        val activity: MessageActivity,
        val teacherId: String,
        val isPublic: Boolean,
        val relationId: String,
        val examType: String,
        val title: String,
        val skuId: String) : DWLiveReplayLoginListener() {

    override fun onException(exception: DWLiveException) {
        this@MessageActivityLoginToCcReplayListener.activity.runOnUiThread(MessageActivityLoginToCcReplayExceptionRunnable(this@MessageActivityLoginToCcReplayListener, exception))
    }

    /**
     * The template and viewer are not used; only the fields given at construction reach
     * RePlayActivity.
     */
    override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {
        this@MessageActivityLoginToCcReplayListener.activity.runOnUiThread(MessageActivityLoginToCcReplayLoginRunnable(this@MessageActivityLoginToCcReplayListener))
    }
}
