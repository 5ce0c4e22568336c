/*
 * Click handler that opens OrderPayActivity with the same extras as OrderPayClickListener, taken
 * from one order record.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import com.ralteria.slkbapp.entitys.RespOrderListBean

class OrderPaySecondClickListener(
    private val owner: OrderListAdapter,
    private val model: RespOrderListBean.DataBean.RecordsBean?

    ) : View.OnClickListener {

    override fun onClick(v: View?) {
        // sign is true only for signType "1"; a null record gives null extras and sign false.
        owner.activity.startActivity(
                Intent(owner.activity, OrderPayActivity::class.java)
                        .putExtra("skuId", model?.productSkuId)
                        .putExtra("sign", model?.signType == "1")
                        .putExtra("orderId", model?.id)
                        .putExtra("price", model?.payAmt)
        )
    }
}
