/*
 * Handles a tap on an order row's delete button. It logs an analytics event with the row's SKU and
 * order id, then asks the hosting activity to delete the order.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import com.ralteria.slkbapp.entitys.RespOrderListBean
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

internal class DeleteOrderClickListener(private val adapter : OrderListAdapter,
                                        private val position : Int,
                                        private val model: RespOrderListBean.DataBean.RecordsBean?): View.OnClickListener {

    override fun onClick(view: View) {
        val umengMap = HashMap<String,String>()
        umengMap["skuid"] = adapter.activity.list!![position].productSkuId ?: ""
        umengMap["orderId"] = adapter.activity.list!![position].id ?: ""
        MobclickAgent.onEvent(adapter.activity,"event252",umengMap)

        // The delete request takes its id from the model captured at construction. The logged ids
        // are read from the activity's list at position.
        adapter.activity.deleteOrder(model!!.id)
    }

}
