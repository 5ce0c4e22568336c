/*
 * Handles the reply to an order audit query. It always closes the activity's dialog first. When
 * the reply is valid, it shows the audit reason pop-up for this sku, price and order. When the
 * code is nonzero, it shows the server message instead.
 */
package com.ralteria.slkbapp.activity

import android.content.Context

import com.ralteria.slkbapp.entitys.RespAuditBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class OrderDetailAuditObserver(private val activity: OrderDetailActivity,
                    private val skuId: String,
                    private val price: String,
                    private val orderId: String,
                    context: Context) : BaseObserver<RespAuditBean>(context) {
    /**
     * A request failure only closes the dialog; nothing is shown.
     */
    override fun onFail(e: ApiException) {
        if (activity.customeDialog != null) {
            activity.customeDialog?.dismiss()
        }
    }

    override fun onSuccess(t: RespAuditBean?) {
        if (activity.customeDialog != null) {
            activity.customeDialog?.dismiss()
        }
        if (t != null) {
            if (t.code == 0 && t.data != null) {
                // auditNote may be null; showReasonPop then receives an empty reason.
                if (t.data.auditNote != null) {
                    activity.showReasonPop(t.data.auditNote, skuId, price, orderId)
                } else {
                    activity.showReasonPop("", skuId, price, orderId)
                }
            } else {
                // A nonzero code shows the server message when there is one; a null reply shows
                // nothing.
                if (t.message != null) {
                    activity.toast(t.message)
                }
            }
        }
    }
}
