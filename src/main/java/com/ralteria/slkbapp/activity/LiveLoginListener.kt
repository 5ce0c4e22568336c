/*
 * Handles the result of a live-room login for a mock exam. On success it records the lesson
 * period, opens LiveActivity with the room details and closes the dialog. On failure it hands the
 * exception to LiveLoginExceptionRunnable on the activity's UI thread.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent

import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer

class LiveLoginListener(val activity: MockExamListActivity, val id: String, val mockExamId: String, val teacherId: String, val roomId: String, val userId: String, val lesperiodId: String, val isMiniClass: Boolean) : DWLiveLoginListener {
    //实时直播登录
    override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
        activity.submitUserLespriodRecord(id, mockExamId)
        // isMock is always true here, so LiveActivity receives the mock-exam flag together with
        // the teacher, room, user and lesson-period values given to the constructor.
        activity.startActivity(Intent(activity, LiveActivity::class.java)
                .putExtra("teacherId",teacherId)
                .putExtra("roomId",roomId)
                .putExtra("userId",userId)
                .putExtra("lesperiodId",lesperiodId)
                .putExtra("isMiniClass",isMiniClass)
                .putExtra("isMock",true))
        activity.customeDialog?.dismiss()
    }

    override fun onException(e: DWLiveException) {
        activity.runOnUiThread(LiveLoginExceptionRunnable(this,e))
    }
}
