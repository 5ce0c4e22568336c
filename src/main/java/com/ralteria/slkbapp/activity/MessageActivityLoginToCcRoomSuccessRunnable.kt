/*
 * Runs on the UI thread once the session request has returned code 0 with data. It joins the
 * interactive room through CCAtlasClient with the observer's room id and account and the session
 * id from the response. On success it opens ClassRoomActivity with the lesson values from the
 * observer and closes customeDialog. On failure it closes the dialog and shows the error text in a
 * toast.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.ralteria.slkbapp.entitys.CcSessionBean

internal class MessageActivityLoginToCcRoomSuccessRunnable(
        private val observer: MessageActivityLoginToCcRoomObserver,
        private val t: CcSessionBean) : Runnable {

    override fun run() {
        val instance = CCAtlasClient.getInstance()
        // t.data is read without a null check; the observer only builds this runnable after
        // checking that data is non-null.
        instance?.join(observer.roomId, t.data.sessionid, observer.userAcount, "HB", false, object : CCAtlasCallBack<CCInteractBean> {
            override fun onSuccess(ccInteractBean: CCInteractBean?) {

                observer.activity.startActivity(Intent(observer.activity, ClassRoomActivity::class.java)
                        .putExtra("teacherId", observer.teacherId)
                        .putExtra("classTitle", observer.classTitle)
                        .putExtra("lesperiodId", observer.lesperiodId)
                        .putExtra("skuId", observer.skuId))

                val customeDialog = observer.activity.customeDialog
                customeDialog?.dismiss()

            }

            // The numeric code i is not used; a null message closes the dialog with no toast.
            override fun onFailure(i: Int, s: String?) {
                val customeDialog = observer.activity.customeDialog
                customeDialog?.dismiss()
                if (s != null) {
                    observer.activity.toast(s)
                }

            }
        })
    }
}
