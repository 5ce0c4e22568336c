/*
 * Receives the DWLive replay login result and moves each outcome onto the UI thread as a separate
 * Runnable, with success opening the replay screen and failure showing the error. The constructor
 * values are internal so those Runnables can read them when building the intent.
 */
package com.ralteria.slkbapp.fragments

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer

class CourseFragmentLoginToCcReplayListener(internal val courseFragment: CourseFragment, internal val teacherId:String?, internal val relationId: String?, internal val title: String?, internal val examType: String?, internal val skuId: String?) : DWLiveReplayLoginListener(){
    override fun onException(exception: DWLiveException) {
        courseFragment.activity!!.runOnUiThread(CourseFragmentLoginToCcReplayOnException(this, exception))
    }

    override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {
        courseFragment.activity!!.runOnUiThread(CourseFragmentLoginToCcReplayOnLogin(this))
    }

}
