/*
 * Chooses the address screen for an order from the user's saved address list. At least one saved
 * address opens the chooser. In every other case, including a null reply or a nonzero code, the
 * screen for adding an address opens, marked as coming from an order.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.content.Intent

import com.ralteria.slkbapp.entitys.RespAddressListBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class OrderDetailAddressListObserver(private val activity: OrderDetailActivity,
                          private val orderId: String,
                          context: Context) : BaseObserver<RespAddressListBean>(context) {
    /**
     * A request failure opens neither screen.
     */
    override fun onFail(e: ApiException) {}

    override fun onSuccess(t: RespAddressListBean?) {
        // Both screens receive the orderId so the chosen or new address can be tied back to the
        // order.
        if (t != null && t.code == 0 && t.data != null && t.data.records != null && t.data.records.isNotEmpty()) {
            val intent = Intent(activity, ChooseAddressActivity::class.java)
            activity.startActivity(intent.putExtra("orderId", orderId))
        } else {
            val intent = Intent(activity, IncreaseAddressActivity::class.java)
            activity.startActivity(intent.putExtra("orderId", orderId).putExtra("fromOrder", true))
        }
    }
}
