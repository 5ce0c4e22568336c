/*
 * Handles the order-detail reply for CourseFragment: code 0 with data opens OrderPayActivity with
 * the sku, order id, pay amount and a sign flag. Every outcome dismisses the fragment's
 * customeDialog.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import android.content.Intent

import com.ralteria.slkbapp.activity.OrderPayActivity
import com.ralteria.slkbapp.entitys.OrderDetailBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

/**
 *订单订单详情
 *
 */
class OrderDetailObserver(
    private val fragment: CourseFragment,
    private val skuid: String,
    private val orderId: String,
    context: Context?,
) :
    BaseObserver<OrderDetailBean>(context) {

    override fun onSuccess(model: OrderDetailBean?) {
        if (model != null && model!!.code == 0 && model!!.data != null) {
            // skuId and orderId come from the constructor; price and sign come from the reply.
            fragment.startActivity(Intent(fragment.activity, OrderPayActivity::class.java)
                .putExtra("skuId", skuid)
                .putExtra("sign", model!!.data.signType == "1")
                .putExtra("orderId", orderId)
                .putExtra("price", model.data.payAmt))


            fragment.customeDialog?.dismiss()
        }
        // Runs whether or not the check passed, so the valid path dismisses twice; the safe call
        // skips a null dialog.
        fragment.customeDialog?.dismiss()

    }

    /**
     * A failure only dismisses the dialog, with no message.
     */
    override fun onFail(e: ApiException?) {
        fragment.customeDialog?.dismiss()

    }
}
