/*
 * Handles a tap on an order row's logistics button. It logs an analytics event with the row's SKU
 * and order id, then opens the logistics screen for that order.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

internal class LogisticsClickListener(private val adapter : OrderListAdapter,
                                      private val position : Int): View.OnClickListener {

    override fun onClick(view: View) {
        val umengMap = HashMap<String,String>()
        umengMap["skuid"] = adapter.activity.list!![position].productSkuId ?: ""
        umengMap["orderId"] = adapter.activity.list!![position].id ?: ""
        MobclickAgent.onEvent(adapter.activity,"event248",umengMap)

        // The logged ids turn null into an empty string, but this extra passes the row's id as it
        // is.
        adapter.activity.startActivity(Intent(adapter.activity,LogisticsActivity::class.java)
                .putExtra("orderId",adapter.activity.list!![position].id))
    }

}
