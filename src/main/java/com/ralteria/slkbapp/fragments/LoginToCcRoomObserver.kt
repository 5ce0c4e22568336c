/*
 * Handles the reply to a session request: when the reply has code 0 and data, it joins the
 * CCAtlasClient room on the UI thread with the returned session id. A successful join opens
 * ClassRoomActivity with the lesson extras. The shared state is the fragment's customeDialog,
 * which each ending path dismisses, except a detached fragment. Only a failed join shows a toast;
 * other failures just close the dialog.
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

class LoginToCcRoomObserver(private val mainFragment: MainFragment, private val roomId: String,
                            private val userAccount: String, private val teacherId: String, private val classTitle: String,
                            private val lesperiodId: String, private val skuId: String,
                            context: Context?) : BaseObserver<CcSessionBean?>(context) {
    override fun onSuccess(t: CcSessionBean?) {
        if (t != null && t.code == 0 && t.data != null) {
            // A detached fragment returns here without joining and without dismissing the dialog.
            if (mainFragment.activity == null) {
                return
            }
            // The join is posted to the UI thread, so its callbacks can start activities and touch
            // the dialog.
            mainFragment.activity!!.runOnUiThread {
                CCAtlasClient.getInstance().join(roomId, t.data.sessionid, userAccount, "HB", false, object : CCAtlasCallBack<CCInteractBean?> {
                    override fun onSuccess(ccInteractBean: CCInteractBean?) {
                        // The lesson extras come from the constructor, not from the session reply.
                        mainFragment.startActivity(Intent(mainFragment.activity, ClassRoomActivity::class.java)
                                .putExtra("teacherId", teacherId)
                                .putExtra("classTitle", classTitle)
                                .putExtra("lesperiodId", lesperiodId)
                                .putExtra("skuId", skuId))
                        if (mainFragment.customeDialog != null) {
                            mainFragment.customeDialog!!.dismiss()
                        }
                    }

                    override fun onFailure(errCode: Int, errMsg: String?) {
                        if (mainFragment.customeDialog != null) {
                            mainFragment.customeDialog!!.dismiss()
                        }
                        // A null errMsg falls back to the code as text, so errCode 5 shows "5".
                        ToastUtil.showShort(mainFragment.activity, errMsg ?: errCode.toString())
                    }
                })
            }
        } else if (mainFragment.customeDialog != null) {
            mainFragment.customeDialog!!.dismiss()
        }
    }

    /**
     * An API failure closes the dialog without any message.
     */
    override fun onFail(e: ApiException?) {
        if (mainFragment.customeDialog != null) {
            mainFragment.customeDialog!!.dismiss()
        }
    }
}
