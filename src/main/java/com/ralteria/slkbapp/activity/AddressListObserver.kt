/*
 * Picks the next screen for an order's address step once the address-list request answers: a
 * non-empty record list opens the chooser screen, anything else opens the add-address screen, each
 * carrying the order id.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.content.Intent
import com.ralteria.slkbapp.entitys.RespAddressListBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class AddressListObserver(private val activity: MyOrderListActivity,private val orderId:String, context: Context?) :
    BaseObserver<RespAddressListBean>(context) {
    override fun onSuccess(t: RespAddressListBean?) {
        // A failure code, null data or empty records all take the add-address branch, and only
        // that branch sets fromOrder.
        if (t?.code == 0 && t.data?.records != null && !t.data!!.records!!.isEmpty()) {
            activity.startActivity(Intent(activity, ChooseAddressActivity::class.java).putExtra("orderId",orderId))
        } else {
            activity.startActivity(Intent(activity, IncreaseAddressActivity::class.java).putExtra("orderId",orderId).putExtra("fromOrder",true))
        }
    }

    override fun onFail(e: ApiException?) {

    }

}
