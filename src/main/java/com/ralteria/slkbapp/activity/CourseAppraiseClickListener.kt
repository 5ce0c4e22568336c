/*
 * Handles a tap on an order row's appraise button. It logs an analytics event with the row's SKU
 * and order id, then opens the course appraisal screen.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

internal class CourseAppraiseClickListener(private val adapter : OrderListAdapter,
                                           private val position : Int): View.OnClickListener {
    override fun onClick(view: View) {
        val umengMap = HashMap<String,String>()
        umengMap["skuid"] = adapter.activity.list!![position].productSkuId ?: ""
        umengMap["orderId"] = adapter.activity.list!![position].id ?: ""
        MobclickAgent.onEvent(adapter.activity,"event253",umengMap)

        // The orderId extra is the Int 0 whichever row was tapped. The listeners that pass the
        // row's id send it as a String.
        adapter.activity.startActivity(Intent(adapter.activity,CourseAppraiseActivity::class.java)
                .putExtra("orderId",0))
    }

}
