/*
 * Second click handler for the gift choice, with the same steps: record the event327 analytics
 * event for the clicked row, then open the gift selection route.
 */
package com.ralteria.slkbapp.activity

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.entitys.RespOrderListBean
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

class ChooseGiftSecondClickListener(
    activity: OrderListAdapter,
    listPosition: Int,
    model: RespOrderListBean.DataBean.RecordsBean
) : View.OnClickListener {

    var parent:OrderListAdapter = activity
    var listPosition:Int = listPosition
    var model: RespOrderListBean.DataBean.RecordsBean = model

    override fun onClick(view: View?) {
        // Each map entry falls back to an empty string, so no null value reaches the analytics
        // call.
        var map: MutableMap<String, String> = HashMap<String, String>()
        map!!.put("skuid", if (parent.activity.list!!.get(listPosition)!!.productSkuId!=null)
            parent.activity.list!!.get(listPosition)!!.productSkuId else "")
        map!!.put("orderId", if (parent.activity.list!!.get(listPosition)!!.id!=null)
            parent.activity.list!!.get(listPosition)!!.id else "")
        MobclickAgent.onEvent(parent.activity,"event327",map)

        //选择赠品
        ARouter.getInstance().build("/app/user/order/OrderChooseGiftActivity")
            .withString("orderId",model.id)
            .withString("skuId",model.productSkuId)
            .withBoolean("isFinish",true)
            .navigation()
    }
}
