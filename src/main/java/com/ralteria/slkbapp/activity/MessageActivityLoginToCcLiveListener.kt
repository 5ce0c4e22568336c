/*
 * Receives the result of a live-room login. A failure is posted to the UI thread as
 * MessageActivityLoginToCcLiveExceptionRunnable, which closes the dialog and shows the error in a
 * toast. A success opens LiveActivity with the lesson values held by this listener and then closes
 * customeDialog. The constructor values go unchanged into the intent extras.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer

class MessageActivityLoginToCcLiveListener(
        val activity: MessageActivity,
        val teacherId: String,
        val roomId: String,
        val userId: String,
        val lesperiodId: String,
        val isPublic: Boolean,
        val isMiniClass: Boolean,
        val skuId: String) : DWLiveLoginListener {

    override fun onException(e: DWLiveException) {
        // Posted with runOnUiThread so the dialog and toast are handled on the UI thread, whatever
        // thread makes the callback.
        this@MessageActivityLoginToCcLiveListener.activity.runOnUiThread(MessageActivityLoginToCcLiveExceptionRunnable(this@MessageActivityLoginToCcLiveListener, e))
    }

    /**
     * Unlike onException, this calls startActivity and dismiss on the calling thread, and it uses
     * none of the four SDK objects it receives.
     */
    override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
        this@MessageActivityLoginToCcLiveListener.activity.startActivity(
                Intent(this@MessageActivityLoginToCcLiveListener.activity, LiveActivity::class.java)
                        .putExtra("teacherId", teacherId)
                        .putExtra("roomId", roomId)
                        .putExtra("userId", userId)
                        .putExtra("lesperiodId", lesperiodId)
                        .putExtra("isPublicClass", isPublic)
                        .putExtra("isMiniClass", isMiniClass)
                        .putExtra("skuId", skuId))
        // The dialog is closed only after the start request, so it stays up until LiveActivity is
        // requested.
        val customeDialog = this@MessageActivityLoginToCcLiveListener.activity.customeDialog
        customeDialog?.dismiss()
    }
}
