/*
 * Click handler that records the event307 analytics event and then opens ChangeDetailActivity for
 * one order.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View

import com.ralteria.slkbapp.entitys.RespOrderListBean
import com.umeng.analytics.MobclickAgent

/**
 * 换货
 */
class OpenChangeDetailListener(activity: OrderListAdapter, model: RespOrderListBean.DataBean.RecordsBean?) : View.OnClickListener{

    var parent:OrderListAdapter = activity
    var model: RespOrderListBean.DataBean.RecordsBean? = model

    override fun onClick(view: View?) {
        MobclickAgent.onEvent(parent.activity,"event307")
        // The order id goes in as the orderId extra. When the model is null, the extra is stored
        // as null instead of throwing.
        parent.activity.startActivity(Intent(parent.activity,
            ChangeDetailActivity::class.java)
            .putExtra("orderId", model?.id)
        )
    }
}
