/*
 * Click handler that passes one order's id to the adapter activity's getAddressList; a null model
 * or id throws NullPointerException when clicked.
 */
package com.ralteria.slkbapp.activity

import android.view.View

import com.ralteria.slkbapp.entitys.RespOrderListBean

class AddressListClickListener(activity: OrderListAdapter, model: RespOrderListBean.DataBean.RecordsBean?) :
    View.OnClickListener {

    var parent:OrderListAdapter = activity
    var model: RespOrderListBean.DataBean.RecordsBean? = model

    override fun onClick(view: View?) {
       parent.activity.getAddressList(model!!.id!!)
    }
}
