/*
 * Handles the session-id response of a CC room request made from CourseFragment. With a session id
 * it joins the room through CCAtlasClient and, once joined, opens ClassRoomActivity with the
 * teacher, title, lesperiod and sku ids given to the constructor. Every path ends by dismissing
 * the fragment's customeDialog: bad response, request failure, join failure and success alike.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import android.content.Intent

import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.ralteria.slkbapp.activity.ClassRoomActivity
import com.ralteria.slkbapp.entitys.CcSessionBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class CourseFragmentLoginToCcRoomObserver(
    private val fragment: CourseFragment,
    private val roomId: String,
    private val userAcount: String,
    private val teacherId: String,
    private val classTitle: String,
    private val lesperiodId: String,
    private val skuId: String,
    context: Context?,
) :
    BaseObserver<CcSessionBean>(context) {

    override fun onSuccess(model: CcSessionBean?) {
        // Only code 0 with data present starts a join; any other response goes to the else branch,
        // which closes the dialog without a message.
        if (model != null && model!!.code == 0 && model!!.data != null) {
            // A detached fragment has no activity, so the dialog is closed rather than joining.
            val activity = fragment.activity ?: run {
                fragment.customeDialog?.dismiss()
                return
            }
            activity.runOnUiThread {
                // The join runs on the activity's UI thread, with the room id and account from the
                // constructor and the session id from the response.
                CCAtlasClient.getInstance().join(roomId, model!!.data.sessionid, userAcount, "HB", false, object : CCAtlasCallBack<CCInteractBean> {
                    override fun onSuccess(ccInteractBean: CCInteractBean?) {
                        // The dialog is closed only after the new screen is started.
                        fragment.startActivity(
                            Intent(fragment.activity, ClassRoomActivity::class.java)
                                .putExtra("teacherId", teacherId)
                                .putExtra("classTitle", classTitle)
                                .putExtra("lesperiodId", lesperiodId)
                                .putExtra("skuId", skuId)
                        )
                        fragment.customeDialog?.dismiss()
                    }

                    // A failed join closes the dialog and shows the error, and no screen opens.
                    override fun onFailure(errCode: Int, errMsg: String?) {
                        fragment.customeDialog?.dismiss()
                        // Shows errMsg, or the numeric errCode when the message is null; for
                        // example, code 5 with no message shows "5".
                        ToastUtil.showShort(activity, errMsg ?: errCode.toString())

                    }
                })
            }

        } else {
            fragment.customeDialog?.dismiss()
        }
    }

    /**
     * A failed request closes the dialog and shows no message.
     */
    override fun onFail(e: ApiException?) {
        fragment.customeDialog?.dismiss()

    }
}
