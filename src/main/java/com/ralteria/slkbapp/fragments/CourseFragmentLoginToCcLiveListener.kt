/*
 * Receives the DWLive login result for a live room and either opens LiveActivity or reports the
 * error. The constructor values are kept only to be forwarded as intent extras, and they are
 * internal so the error Runnable can reach courseFragment. Both callbacks post their work with
 * runOnUiThread before starting an activity or touching the loading dialog, which is dismissed
 * only after that work runs.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.ralteria.slkbapp.activity.LiveActivity

class CourseFragmentLoginToCcLiveListener(internal val courseFragment: CourseFragment, internal val teacherId:String?, internal val roomId: String?, internal val userId: String?, internal val isMiniClass:Boolean,internal val lesperiodId:String?,internal val skuId:String?) : DWLiveLoginListener{
    override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
        if (courseFragment.activity == null) return
        courseFragment.activity!!.runOnUiThread(Runnable {
        // Checked again inside the Runnable because the fragment can lose its activity between
        // posting the Runnable and its running.
        if (courseFragment.activity == null) return@Runnable
        courseFragment.startActivity(
                Intent(courseFragment.activity, LiveActivity::class.java).putExtra("teacherId", teacherId)
                        .putExtra("roomId", roomId)
                        .putExtra("userId", userId)
                        .putExtra("isMiniClass",isMiniClass)
                        .putExtra("lesperiodId",lesperiodId)
                        .putExtra("skuId",skuId)
        )
        courseFragment.customeDialog?.dismiss()
        })
    }

    override fun onException(e: DWLiveException) {
        // Errors hop to the UI thread before touching the dialog; once the fragment has no
        // activity it returns without touching views.
        if (courseFragment.activity == null) return
        courseFragment.activity!!.runOnUiThread(CourseFragmentLoginToCcLiveOnException(this,e))
    }

}
