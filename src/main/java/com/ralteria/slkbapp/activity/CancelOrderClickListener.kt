/*
 * Handles a tap on an order row's cancel button. It logs an analytics event tagged with that row's
 * SKU and order id, then asks the hosting activity to cancel the order.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import com.ralteria.slkbapp.entitys.RespOrderListBean
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

internal class CancelOrderClickListener(private val adapter : OrderListAdapter,
                                        private val position : Int,
                                        private val model: RespOrderListBean.DataBean.RecordsBean?): View.OnClickListener {


    override fun onClick(view: View) {
        val umengMap = HashMap<String,String>()
        umengMap["skuid"] = adapter.activity.list!![position].productSkuId ?: ""
        umengMap["orderId"] = adapter.activity.list!![position].id ?: ""
        MobclickAgent.onEvent(adapter.activity,"event250",umengMap)

        // The cancel request uses the id of the model captured at construction, along with the row
        // position. The logged ids come from the activity's list instead.
        adapter.activity.cancelOrder(model!!.id,position)
    }

}
