/*
 * Click handler that opens UploadCertificatesPayActivity for an order, but only when the row's
 * voucherTv text matches the label checked in onClick.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespOrderListBean

class ReuploadVoucherListener(
    activity: OrderListAdapter,
    holder: SmartViewHolder?,
    model: RespOrderListBean.DataBean.RecordsBean?) :View.OnClickListener
{


    var parent:OrderListAdapter = activity
    var holder: SmartViewHolder? = holder
    var model: RespOrderListBean.DataBean.RecordsBean? = model

    override fun onClick(view: View?) {
        // The holder captured at construction decides the action. Any other text makes the click
        // do nothing, and a null holder fails the cast. The price, sku id and order id extras may
        // each be null.
        if((holder?.findViewById(R.id.voucherTv) as TextView).text  == "重新上传")
        {
            //重新上传
            parent.activity.startActivity(Intent(parent.activity,UploadCertificatesPayActivity::class.java)
                .putExtra("price", model?.payAmt)
                .putExtra("skuId", model?.productSkuId)
                .putExtra("orderId", model?.id)
            )
        }
    }
}
