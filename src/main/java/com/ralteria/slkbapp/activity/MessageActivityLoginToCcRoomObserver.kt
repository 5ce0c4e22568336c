package com.ralteria.slkbapp.activity

import android.content.Context
import com.ralteria.slkbapp.entitys.CcSessionBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class MessageActivityLoginToCcRoomObserver(val activity: MessageActivity, val roomId: String, val userAcount: String, val teacherId: String, val classTitle: String, val lesperiodId: String, val skuId: String, context: Context) : BaseObserver<CcSessionBean>(context) {

    /**
     * A failed session request only closes the dialog; no message is shown.
     */
    override fun onFail(e: ApiException?) {

        val customeDialog = activity.customeDialog
        customeDialog?.dismiss()

    }

    override fun onSuccess(t: CcSessionBean?) {
        // Only code 0 with non-null data goes on to join the room. Any other response closes the
        // dialog, as a failed request does.
        if (t!=null && t.code == 0 && t.data != null) {
            activity!!.runOnUiThread(MessageActivityLoginToCcRoomSuccessRunnable(this@MessageActivityLoginToCcRoomObserver, t))
        } else {
            onFail(null)
        }
    }
}
