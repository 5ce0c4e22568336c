/*
 * Handles the reply to a request for a CC classroom session. A reply with code 0 and data leads to
 * joining the room with CCAtlasClient on the UI thread, using the returned sessionid and this
 * observer's room and account. A successful join opens ClassRoomActivity. Each outcome closes the
 * activity's `customeDialog`: a null reply, a nonzero code, a request failure, and a successful or
 * failed join. A failed join also shows its error message.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.content.Intent

import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.ralteria.slkbapp.entitys.CcSessionBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class MyClassDetailActivityCcRoomObserver(val activity: MyClassDetailActivity, val roomId: String?, val userAcount: String?, val teacherId: String?, val classTitle: String?, val lesperiodId: String?, context: Context) : BaseObserver<CcSessionBean>(context) {
    override fun onSuccess(t: CcSessionBean?) {
        // A null reply skips this block and dismisses the dialog through the elvis branch.
        t?.apply {
            // Any other code, or missing data, dismisses the dialog without joining.
            if (this.code == 0 && this.data != null) {
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        // The safe call means that if `getInstance()` returns null, no join is
                        // attempted and the dialog is not dismissed.
                        CCAtlasClient.getInstance()?.join(roomId, this@apply.data.sessionid, userAcount, "HB",
                                false, object : CCAtlasCallBack<CCInteractBean> {
                            override fun onSuccess(ccInteractBean: CCInteractBean?) {
                                // The classroom screen gets the teacher, title and lesson id from
                                // this observer and the skuId from the activity.
                                val intent = Intent(activity, ClassRoomActivity::class.java)
                                        .putExtra("teacherId", teacherId)
                                        .putExtra("classTitle", classTitle)
                                        .putExtra("lesperiodId", lesperiodId)
                                        .putExtra("skuId", activity.skuId)
                                activity.startActivity(intent)
                                activity.customeDialog?.dismiss()
                            }

                            // The dialog is closed first; the error text is only shown when the
                            // SDK supplies one.
                            override fun onFailure(errCode: Int, errMsg: String?) {
                                activity.customeDialog?.dismiss()
                                if (errMsg != null) {
                                    activity.toast(errMsg)
                                }
                            }

                        })
                    }

                })
            } else {
                activity.customeDialog?.dismiss()
            }
        } ?: activity.customeDialog?.dismiss()
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }

}
