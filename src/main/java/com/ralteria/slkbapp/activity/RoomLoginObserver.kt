/*
 * Handles the server response that carries a session for an interactive classroom. Only a response
 * with code 0 and non-null data goes on to RoomLoginSuccessRunnable on the UI thread.
 */
package com.ralteria.slkbapp.activity

import android.content.Context

import com.ralteria.slkbapp.entitys.CcSessionBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class RoomLoginObserver(val activity: MockExamListActivity, val roomId: String, val userAcount: String, val id: String, val mockExamId: String, val teacherId: String, val classTitle: String, val lesperiodId: String, context: Context) : BaseObserver<CcSessionBean>(context) {
    override fun onSuccess(t: CcSessionBean?) {
        if (t != null && t.code == 0 && t.data != null) {
            activity.runOnUiThread(RoomLoginSuccessRunnable(this, t))
        } else {
            // A null body, a nonzero code or missing data only closes the dialog, and no message
            // is shown.
            activity.customeDialog?.dismiss()
        }
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }

}
