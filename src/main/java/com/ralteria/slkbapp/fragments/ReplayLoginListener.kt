/*
 * Receives the replay login result for MainFragment and reacts on the UI thread of its activity.
 * On success it opens RePlayActivity with the values given at construction, then dismisses the
 * fragment's progress dialog. On failure it dismisses the dialog, prints the stack trace and shows
 * the exception message as a toast. Both callbacks return at once when the fragment has no
 * activity.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer
import com.ralteria.slkbapp.activity.RePlayActivity
import com.ralteria.slkbapp.utils.ToastUtil

/**
 * The constructor values are only copied into the RePlayActivity intent, and any of the String
 * ones may be null.
 */
class ReplayLoginListener(private val fragment: MainFragment, private val teacherId: String?, private val isPublic: Boolean, private val relationId: String?,
                          private val title: String?, private val examType: String?, private val skuId: String?) : DWLiveReplayLoginListener() {

    override fun onException(exception: DWLiveException) {
        if (fragment.activity == null) return

        // The dialog is dismissed before the toast, so the error shows with no progress dialog
        // over it.
        fragment.activity!!.runOnUiThread {
            if (fragment.customeDialog != null) {
                fragment.customeDialog?.dismiss()
            }
            exception.printStackTrace()
            ToastUtil.showShort(fragment.activity, exception.message)
        }
    }

    /**
     * templateInfo and viewer are ignored, so only constructor values reach the replay screen.
     */
    override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {
        if (fragment.activity == null) return

        fragment.activity!!.runOnUiThread {
            fragment.startActivity(Intent(fragment.activity, RePlayActivity::class.java)
                    .putExtra("teacherId", teacherId)//老师id
                    .putExtra("isPublicClass", isPublic)
                    .putExtra("relationId", relationId)
                    .putExtra("title", title)
                    .putExtra("examType", examType)
                    .putExtra("skuId", skuId)
            )
            // As in the live login case, the dialog is closed only after the replay screen has
            // been requested.
            if (fragment.customeDialog != null) {
                fragment.customeDialog?.dismiss()
            }
        }
    }
}
