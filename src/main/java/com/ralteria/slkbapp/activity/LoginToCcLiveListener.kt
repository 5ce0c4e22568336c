/*
 * Turns the result of a live-room login into navigation from MyClassDetailActivity. On success it
 * opens LiveActivity and passes the teacher, room, user, lesson-period, mini-class and SKU values
 * it was built with as extras. On failure it closes the progress dialog and shows the error text.
 * The SDK's template, viewer, room and publish details are not used.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent

import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer

class LoginToCcLiveListener(val activity: MyClassDetailActivity, val teacherId: String?, val roomId: String?, val userId: String?, val lesperiodId: String?, val isMiniClass: Boolean, val skuId: String?) : DWLiveLoginListener {
    override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {

        val intent = Intent(activity, LiveActivity::class.java)
                .putExtra("teacherId", teacherId)
                .putExtra("roomId", roomId)
                .putExtra("userId", userId)
                .putExtra("lesperiodId", lesperiodId)
                .putExtra("isMiniClass", isMiniClass)
                .putExtra("skuId", skuId)
        activity.startActivity(intent)
        // The dialog is closed only after the next screen has been requested, so it stays visible
        // until then; the safe call skips this when no dialog exists.
        activity.customeDialog?.dismiss()
    }

    override fun onException(e: DWLiveException) {
        // Both steps here touch views, so they are posted to the UI thread rather than run on the
        // callback's thread.
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                activity.customeDialog?.dismiss()
                activity.toast(e.localizedMessage)
            }
        })
    }

}
