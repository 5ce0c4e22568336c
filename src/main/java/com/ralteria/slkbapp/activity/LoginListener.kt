/*
 * Passes the replay SDK's login result to the activity's UI thread, with errors going to
 * LoginErrorRunnable and success to LoginSuccessRunnable. The id, title and type values are kept
 * so the success runnable can forward them to RePlayActivity.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer

class LoginListener(val activity: RePlayRecordingActivity, val teacherId: String?, val relationId: String?, val title: String?, val examType: String?, val skuId: String?) : DWLiveReplayLoginListener() {

    override fun onException(exception: DWLiveException) {

        activity.runOnUiThread(LoginErrorRunnable(this, exception))
    }

    override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {

        activity.runOnUiThread(LoginSuccessRunnable(this))
    }
}
