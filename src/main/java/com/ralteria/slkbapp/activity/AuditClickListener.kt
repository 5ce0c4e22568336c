/*
 * Click handler that sends one order record's audit fields to the owner activity's getAudit.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import com.ralteria.slkbapp.entitys.RespOrderListBean

class AuditClickListener(

    private val owner: OrderListAdapter,

    private val model: RespOrderListBean.DataBean.RecordsBean?

    ) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Throws if the bound record is null.
        owner.activity.getAudit(model!!.auditId, model.productSkuId, model.payAmt, model.id)
    }
}
