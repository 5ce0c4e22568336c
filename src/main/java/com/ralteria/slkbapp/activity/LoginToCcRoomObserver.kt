package com.ralteria.slkbapp.activity

import android.content.Context
import com.ralteria.slkbapp.entitys.CcSessionBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

/**
 * @Description 获取CC会话后加入房间的回调
 */
class LoginToCcRoomObserver(
    var activity: LiveActivity,
    val roomId: String,
    val userAcount: String,
    val teacherId: String,
    val classTitle: String,
    val lesperiodId: String,
    context: Context
) :
    BaseObserver<CcSessionBean>(context) {
    /**
     * A null body, a non-zero code or missing data closes customeDialog.
     * Code 0 with data joins the room on the UI thread.
     */
    override fun onSuccess(t: CcSessionBean?) {
        if (t != null && t.code == 0 && t.data != null) {
            activity.runOnUiThread(JoinRoomRunnable(this,t))
        } else {
            activity.customeDialog?.dismiss()
        }
    }

    /**
     * A failed request only closes customeDialog. No message is shown.
     */
    override fun onFail(e: ApiException) {
        if (activity.customeDialog != null) {
            activity.customeDialog?.dismiss()
        }
    }
}
