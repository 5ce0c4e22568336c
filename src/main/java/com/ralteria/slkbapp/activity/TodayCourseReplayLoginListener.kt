/*
 * Receives the replay SDK's login callbacks and posts each one to the activity's UI thread as a
 * runnable. Each runnable is given this listener, so it can read the course fields stored here.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer

class TodayCourseReplayLoginListener(
    val activity: TodayCourseActivity,
    val teacherId: String,
    val relationId: String,
    val examType: String,
    val title: String,
    val skuId: String
) :DWLiveReplayLoginListener()
{
    override fun onException(exception: DWLiveException) {
        activity.runOnUiThread(ReplayExceptionRunnable(this,exception))
    }

    /**
     * templateInfo and viewer are ignored. Only this listener is passed on to the runnable.
     */
    override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {
        activity.runOnUiThread(ReplayLoginRunnable(this))
    }
}
