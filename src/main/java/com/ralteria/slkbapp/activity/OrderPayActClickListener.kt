/*
 * Click handler for an order row that either shows a toast naming the payment start time or opens
 * OrderPayActivity for that order.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import com.ralteria.slkbapp.entitys.RespOrderListBean
import com.ralteria.slkbapp.utils.ToolUtils

class OrderPayActClickListener(
    private val owner: OrderListAdapter,
    private val model: RespOrderListBean.DataBean.RecordsBean?

    ) : View.OnClickListener {

    override fun onClick(v: View?) {
        //活动类型为1且尾款支付尚未开始时，只提示开始支付的时间
        if(model!!.actType!=null&&model.actType=="1"&&model.paymentTimeStatus==0){
            // When paymentStartTime is null the date part is an empty string, so the toast has no
            // date.
            owner.activity.toast("别心急哦，" + (if(model.paymentStartTime!=null) ToolUtils.dateToMDHS(model.paymentStartTime) else "") + "开始支付尾款")
        }else{
            // sign is true only when signType is "1"; the other extras copy the record's fields.
            owner.activity.startActivity(
                Intent(owner.activity, OrderPayActivity::class.java)
                    .putExtra("skuId", model?.productSkuId)
                    .putExtra("sign", model?.signType == "1")
                    .putExtra("orderId", model?.id)
                    .putExtra("price", model?.payAmt)
            )
        }
    }
}
