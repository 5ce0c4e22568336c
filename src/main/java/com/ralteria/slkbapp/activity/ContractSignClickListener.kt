/*
 * Handles a tap on an order row's contract button. It logs an analytics event with the row's SKU
 * and order id. Then, depending on the row's signType, it either opens the agreement screen or
 * passes the order id to the activity's ContractSign.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

internal class ContractSignClickListener(private val adapter : OrderListAdapter,
                                         private val position : Int): View.OnClickListener {
    override fun onClick(view: View) {
        val umengMap = HashMap<String,String>()
        umengMap["skuid"] = adapter.activity.list!![position].productSkuId ?: ""
        umengMap["orderId"] = adapter.activity.list!![position].id ?: ""
        MobclickAgent.onEvent(adapter.activity,"event247",umengMap)

        // Only signType "1" opens PaySuccessAgreementActivity. It passes orderId, spuType and a
        // fixed fromType of "1", and a null id or productType is sent as an empty string. Any
        // other signType, including null, goes to ContractSign.
        if(adapter.activity.list!![position].signType == "1") {
            adapter.activity.startActivity(Intent(adapter.activity,PaySuccessAgreementActivity::class.java)
                    .putExtra("orderId",adapter.activity.list!![position].id ?: "")
                    .putExtra("spuType",if(adapter.activity.list!![position].productType == null) ""
            else adapter.activity.list!![position].productType)
                    .putExtra("fromType","1"))
        }else
            adapter.activity.ContractSign(adapter.activity.list!![position].id)
    }

}
