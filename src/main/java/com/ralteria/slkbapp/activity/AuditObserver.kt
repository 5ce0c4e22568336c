/*
 * Handles the answer to an audit lookup for one order. It first closes the activity's loading
 * dialog, then either opens the reason popup with the audit note, sku id, price and order id, or
 * toasts the server message.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import com.ralteria.slkbapp.entitys.RespAuditBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class AuditObserver(private val activity: MyOrderListActivity, private val skuId:String, private val price:String, private val orderId:String, context: Context?) :
    BaseObserver<RespAuditBean>(context) {
    override fun onSuccess(t: RespAuditBean?) {
        activity.customeDialog?.dismiss()
        if (t != null) {
            if (t.code == 0 && t.data != null) {
                if (t.data!!.auditNote != null) {
                    activity.showReasonPop(t.data!!.auditNote!!,skuId, price,orderId)
                } else {
                    // A missing note still opens the popup, with an empty reason.
                    activity.showReasonPop("",skuId, price,orderId)
                }
            } else {
                t.message?.let { activity.toast(it) }
            }
        }
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }

}
