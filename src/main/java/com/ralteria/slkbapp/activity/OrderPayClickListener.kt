/*
 * Click handler that opens OrderPayActivity for one order record, passing its SKU id, order id,
 * price and a sign flag.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import com.ralteria.slkbapp.entitys.RespOrderListBean

class OrderPayClickListener(private val owner: OrderListAdapter, private val model: RespOrderListBean.DataBean.RecordsBean?) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null record still starts the screen, with null extras and sign false.
        owner.activity.startActivity(
            Intent(owner.activity, OrderPayActivity::class.java)
                .putExtra("skuId", model?.productSkuId)
                .putExtra("sign", model?.signType == "1")
                .putExtra("orderId", model?.id)
                .putExtra("price", model?.payAmt)
        )
    }
}
