/*
 * Turns the result of a replay login into navigation from MyClassDetailActivity. On success it
 * opens RePlayActivity and passes the teacher, relation, title, exam-type and SKU values as
 * extras. On failure it closes the progress dialog, shows the message and prints the stack trace.
 * Both callbacks post their work to the UI thread with runOnUiThread.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer

class LoginToCcReplayListener(val activity: MyClassDetailActivity, val teacherId: String?, val relationId: String?, val title: String?, val examType: String?, val skuId: String?) : DWLiveReplayLoginListener() {
    override fun onException(exception: DWLiveException) {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                activity.customeDialog?.dismiss()
                exception?.let {
                    // The toast is skipped when the exception has no message, but the stack trace
                    // is printed either way.
                    if (it.message != null) {
                        activity.toast(it.message.toString())
                    }
                    it.printStackTrace()
                }
            }

        })
    }

    /**
     * Both SDK arguments are nullable and ignored, so the replay screen depends only on the values
     * given to the constructor.
     */
    override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                val intent = Intent(activity, RePlayActivity::class.java)
                        .putExtra("teacherId", teacherId)
                        .putExtra("relationId", relationId)
                        .putExtra("title", title)
                        .putExtra("examType", examType)
                        .putExtra("skuId", skuId)
                activity.startActivity(intent)
                // The dialog is closed after the launch request, so it covers the gap until
                // RePlayActivity appears.
                activity.customeDialog?.dismiss()
            }
        })
    }

}
