/*
 * Handles the reply to a class-change request for an OrderDetailActivity. On code 0 it clears
 * isClass, then opens OrderPayActivity if hasBuy is true or reloads the detail for orderId
 * otherwise. In both cases it then calls deleteCourse and posts a ChangeClassEvent on the default
 * EventBus. Any other code shows the server message as a short toast, and onFail does nothing.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.content.Intent

import com.ralteria.slkbapp.entitys.RespChangeBean
import com.ralteria.slkbapp.events.ChangeClassEvent
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

import org.greenrobot.eventbus.EventBus

class ChangeClazzObserver(private val activity: OrderDetailActivity,
                          private val hasBuy: Boolean,
                          private val money: String,
                          private val orderId: String,
                          context: Context) : BaseObserver<RespChangeBean>(context) {
    override fun onFail(e: ApiException) {

    }

    override fun onSuccess(t: RespChangeBean?) {
        if (t != null) {
            if (t.code == 0) {
                activity.isClass = false
                if (hasBuy) {
                    // The sku and order ids come from the response and fall back to empty strings
                    // when null, while the price is the money given at construction.
                    activity.startActivity(Intent(activity, OrderPayActivity::class.java)
                            .putExtra("skuId", if (t.data.originalSkuId != null) t.data.originalSkuId else "")
                            .putExtra("orderId", if (t.data.orderId != null) t.data.orderId else "")
                            .putExtra("price", money)
                    )
                } else {
                    activity.orderDetail(orderId)
                }
                activity.deleteCourse()
                EventBus.getDefault().post(ChangeClassEvent())

            } else {
                if (t.message != null) {
                    ToastUtil.showShort(activity, t.message)
                }
            }
        }
    }
}
