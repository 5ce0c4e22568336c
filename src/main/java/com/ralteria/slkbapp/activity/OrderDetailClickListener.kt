/*
 * Click handler that reports the event249 analytics event for the clicked order row, then opens
 * OrderDetailActivity with that order's id.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View

import com.ralteria.slkbapp.entitys.RespOrderListBean
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

class OrderDetailClickListener(
    activity: OrderListAdapter,
    listPosition: Int,
    model: RespOrderListBean.DataBean.RecordsBean?
) : View.OnClickListener{

    var parent:OrderListAdapter = activity
    var listPosition:Int = listPosition
    var model: RespOrderListBean.DataBean.RecordsBean? = model

    override fun onClick(view: View?) {
        var map: MutableMap<String, String> = HashMap<String, String>()
        // Both map values come from the activity's list at listPosition, with an empty string used
        // when the field is null. The list's !! and the element's !! throw if either is missing.
        map!!.put("skuid", if (parent.activity.list!!.get(listPosition)!!.productSkuId!=null)
                parent.activity.list!!.get(listPosition)!!.productSkuId else "")
        map!!.put("orderId", if (parent.activity.list!!.get(listPosition)!!.id!=null)
                parent.activity.list!!.get(listPosition)!!.id else "")
        MobclickAgent.onEvent(parent.activity,"event249",map)
       parent.activity.startActivity(Intent(parent.activity,OrderDetailActivity::class.java).putExtra("orderId",model?.id))
    }
}
