/*
 * Receives replay-login callbacks and moves both outcomes onto the activity's UI thread. It passes
 * itself along so the runnables can read the exam, teacher and replay fields stored by its
 * constructor.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer

class ReplayLoginListener(val activity: MockExamListActivity, val id: String, val mockExamId: String, val teacherId: String, val relationId: String, val title: String, val examType: String) : DWLiveReplayLoginListener() {
    override fun onException(exception: DWLiveException) {
        activity.runOnUiThread(ReplayLoginExceptionRunnable(this,exception))
    }

    override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {
        activity.runOnUiThread(ReplayLoginSuccessRunnable(this))
    }
}
