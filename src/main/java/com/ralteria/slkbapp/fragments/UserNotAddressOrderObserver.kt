/*
 * Handles the address-alert result for MainFragment. A code of 0 with a non-empty data list shows
 * the address popup for the first entry only. Otherwise the unreserved-order list is requested,
 * unless aloneMini is true.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context

import com.ralteria.slkbapp.entitys.OrderAddressAlrtInfo
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class UserNotAddressOrderObserver(private val mfragment: MainFragment, private val aloneMini: Boolean, context: Context?) : BaseObserver<OrderAddressAlrtInfo>(context) {

    override fun onSuccess(orders: OrderAddressAlrtInfo) {
        if (orders.code == 0 && orders.data != null && !orders.data.isEmpty()) {
            mfragment.showAddressPop(orders.data[0])
        } else {
            //查询未预约的订单列表
            if (!aloneMini) {
                mfragment.getUserNotSignOrderList()
            }
        }
    }

    /**
     * Failures are ignored, so neither the popup nor the order query follows.
     */
    override fun onFail(e: ApiException) {
    }
}
