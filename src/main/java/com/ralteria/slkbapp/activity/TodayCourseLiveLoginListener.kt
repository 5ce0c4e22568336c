/*
 * Listens for the result of a CC live login started from TodayCourseActivity. A successful login
 * opens LiveActivity with the room, user, teacher, lesson, sku and mini-class values held by this
 * listener, then closes the waiting dialog. A failure is handed to
 * TodayCourseLiveLoginExceptionRunnable on the UI thread.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent

import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer

class TodayCourseLiveLoginListener(
    val activity: TodayCourseActivity,
    val teacherId: String,
    val roomId: String,
    val userId: String,
    val lesperiodId: String,
    val isMiniClass: Boolean,
    val skuId: String
) :DWLiveLoginListener
{
    // The live screen is opened before the dialog is dismissed; the SDK's template, viewer, room
    // and publish info are not forwarded.
    override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
        activity?.startActivity(Intent(activity, LiveActivity::class.java)
            .putExtra("teacherId", teacherId)
            .putExtra("roomId", roomId)
            .putExtra("userId", userId)
            .putExtra("lesperiodId", lesperiodId)
            .putExtra("isMiniClass", isMiniClass)
            .putExtra("skuId", skuId))
        activity?.customeDialog?.dismiss()
    }

    // The activity's dialog and a toast must be touched from the UI thread, so the work is wrapped
    // in a runnable and posted there.
    override fun onException(e: DWLiveException) {
        activity.runOnUiThread(TodayCourseLiveLoginExceptionRunnable(this,e))
    }

}
