/*
 * Handles an address-list response for an order by opening one of two screens from MainFragment,
 * each carrying the order id under the "orderId" extra.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import android.content.Intent

import com.ralteria.slkbapp.activity.ChooseAddressActivity
import com.ralteria.slkbapp.activity.IncreaseAddressActivity
import com.ralteria.slkbapp.entitys.RespAddressListBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class AddressListObserver(private val fragment: MainFragment,private var orderId:String, context: Context?) : BaseObserver<RespAddressListBean>(context) {
    override fun onSuccess(t: RespAddressListBean?) {
        // Only code 0 with a non-null, non-empty records list opens the chooser; a null response,
        // any other code, or null or empty records all open the add-address screen.
        if (t != null && t.code == 0 && t.data?.records!=null && t.data?.records!!.isNotEmpty()) {
            fragment.startActivity(
                Intent(
                    fragment.activity,
                    ChooseAddressActivity::class.java
                ).putExtra("orderId", orderId)
            )
        } else {
            // No saved address yet: let the user add one for this order
            fragment.startActivity(
                Intent(
                    fragment.activity,
                    IncreaseAddressActivity::class.java
                ).putExtra("orderId", orderId).putExtra("fromOrder", true)
            )
        }
    }


    /**
     * This override starts no activity, so a failed request opens neither address screen.
     */
    override fun onFail(e: ApiException?) {

    }
}
