/*
 * Joins a CCAtlasClient room using the session id from a CcSessionBean, then opens
 * ClassRoomActivity on success or shows the error text on failure. Both callbacks dismiss the
 * activity's dialog, so the loading state ends whichever one fires.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent

import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.ralteria.slkbapp.entitys.CcSessionBean

class RoomJoinRunnable(private val listener: RoomSessionObserver, private val t: CcSessionBean) :Runnable
{
    override fun run() {
        // If getInstance returns null, join is never called, neither callback runs and the dialog
        // stays open.
        CCAtlasClient.getInstance()?.join(listener.roomId, t.data.sessionid, listener.userAcount, "HB", false, object:CCAtlasCallBack<CCInteractBean>{
            override fun onSuccess(ccInteractBean: CCInteractBean?) {
                listener.activity.startActivity(Intent(listener.activity, ClassRoomActivity::class.java)
                    .putExtra("teacherId", listener.teacherId)
                    .putExtra("classTitle", listener.classTitle)
                    .putExtra("lesperiodId", listener.lesperiodId)
                    .putExtra("skuId", listener.skuId))
                listener.activity.customeDialog?.dismiss()
            }

            override fun onFailure(errCode: Int, errMsg: String?) {
                listener.activity.customeDialog?.dismiss()
                // A null message only dismisses the dialog and shows no toast.
                if (errMsg != null) {
                    listener.activity.toast(errMsg)
                }
            }

        })
    }
}
