/*
 * Checks the classroom session response and, if it is valid, passes it with the room and course
 * fields held here to RoomJoinRunnable on the UI thread.
 */
package com.ralteria.slkbapp.activity

import android.content.Context

import com.ralteria.slkbapp.entitys.CcSessionBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class RoomSessionObserver(
    val activity: TodayCourseActivity,
    val roomId: String,
    val userAcount: String,
    val teacherId: String,
    val classTitle: String,
    val lesperiodId: String,
    val skuId: String,
    context: Context
) :BaseObserver<CcSessionBean>(context)
{
    override fun onSuccess(t: CcSessionBean?) {
        // A null bean, a non-zero code or missing data ends the attempt by dismissing the dialog.
        if (t != null && t.code == 0 && t.data != null) {
            activity.runOnUiThread(RoomJoinRunnable(this,t))
        } else {
            activity.customeDialog?.dismiss()
        }
    }

    override fun onFail(e: ApiException) {
        activity.customeDialog?.dismiss()
    }

}
