/*
 * Handles a tap on an order row. It reports an analytics event with the row's sku and order id,
 * then opens the order detail screen.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import com.ralteria.slkbapp.entitys.RespOrderListBean
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

internal class OrderItemDetailClickListener(private val adapter: OrderListAdapter,
                                        private val position: Int,
                                        private val model: RespOrderListBean.DataBean.RecordsBean?): AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val umengMap = HashMap<String,String>()
        // The analytics ids come from `activity.list` at the position captured in the constructor,
        // not from the click's own `position` parameter; a null id is sent as "".
        umengMap["skuid"] = adapter.activity.list!![this.position].productSkuId ?: ""
        umengMap["orderId"] = adapter.activity.list!![this.position].id ?: ""
        MobclickAgent.onEvent(adapter.activity,"event249",umengMap)

        // The detail screen gets the id of the model captured in the constructor.
        adapter.activity.startActivity(Intent(adapter.activity, OrderDetailActivity::class.java)
                                        .putExtra("orderId",model?.id))
    }

}
