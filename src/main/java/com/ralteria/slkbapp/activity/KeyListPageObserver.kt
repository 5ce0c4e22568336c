/*
 * Handles the product reply for an OrderDetailActivity. On code 0 it stores the data as
 * productBean. If that list has entries, it requests the usable value set for spuId and keyValJson
 * through getAbleValSet. Otherwise it marks the first order item hidden and refreshes the product
 * list. Any other code shows the server message as a toast.
 */
package com.ralteria.slkbapp.activity

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.OrderDetailBean
import com.ralteria.slkbapp.entitys.RespProductBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class KeyListPageObserver(private val activity: OrderDetailActivity, private val spuId: String, private val keyValJson: String, context: Context) : BaseObserver<RespProductBean>(context) {
    override fun onFail(e: ApiException) {}

    override fun onSuccess(t: RespProductBean?) {
        if (t != null) {
            if (t.code == 0) {
                // This is stored before the emptiness check, so even a null or empty list replaces
                // the previous productBean.
                activity.productBean = t.data
                if (t.data != null && t.data.isNotEmpty()) {
                    activity.getAbleValSet(spuId, keyValJson)
                } else {
                    // The hide step only runs when the order list has an item and productRl
                    // already has an adapter. The first item is cast to OrderItemList before being
                    // hidden.
                    if (activity.orderList != null && activity.orderList.isNotEmpty() && activity.findViewById<RecyclerView>(R.id.productRl).adapter != null) {
                        (activity.orderList[0] as OrderDetailBean.Data.OrderItemList).hide = true
                        activity.findViewById<RecyclerView>(R.id.productRl).adapter!!.notifyDataSetChanged()
                    }
                }

            } else {
                if (t.message != null) {
                    ToastUtil.showShort(activity, t.message)
                }
            }
        }
    }
}
