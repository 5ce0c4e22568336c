/*
 * Uses the session id from a successful session response to join the classroom through
 * CCAtlasClient. On success it records the lesson period, opens ClassRoomActivity as a mock and
 * closes the dialog. On failure it closes the dialog and shows a toast.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.widget.Toast

import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.ralteria.slkbapp.entitys.CcSessionBean

class RoomLoginSuccessRunnable(val listener: RoomLoginObserver, val t: CcSessionBean) : Runnable {
    override fun run() {
        //token 获取成功 进入课堂
        CCAtlasClient.getInstance().join(listener.roomId, t.data.sessionid, listener.userAcount, "HB", false, object : CCAtlasCallBack<CCInteractBean?> {
            override fun onSuccess(ccInteractBean: CCInteractBean?) {
                listener.activity.submitUserLespriodRecord(listener.id, listener.mockExamId)
                listener.activity.startActivity(Intent(listener.activity, ClassRoomActivity::class.java)
                        .putExtra("teacherId", listener.teacherId)
                        .putExtra("classTitle", listener.classTitle)
                        .putExtra("isMock", true)
                        .putExtra("lesperiodId", listener.lesperiodId))
                listener.activity.customeDialog?.dismiss()
            }

            // On join failure the dialog closes and the error is shown.
            override fun onFailure(errCode: Int, errMsg: String?) {
                listener.activity.customeDialog?.dismiss()
                Toast.makeText(listener.activity, errMsg ?: errCode.toString(), Toast.LENGTH_SHORT).show()
            }
        })
    }

}
