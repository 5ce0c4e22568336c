/*
 * Item click handler for a list of refund actions on one order row. The code of the clicked entry
 * picks an ARouter route: submitting a refund, viewing refund details, or listing refund records.
 * Each route gets the same four extras, built from the bound record and from the owner activity's
 * list entry at the stored position. That position must still index the activity's list when the
 * click arrives, or the lookup throws.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.AdapterView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.entitys.RespOrderListBean
import com.ralteria.slkbapp.utils.ToolUtils

/**
 * refunButtonList holds the action codes in display order, and position indexes
 * owner.activity.list rather than this list.
 */
class RefundButtonItemClickListener(

    private val owner: OrderListAdapter,

    private val refunButtonList: MutableList<String>,

    private val model: RespOrderListBean.DataBean.RecordsBean?,

    private val position: Int

) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, location: Int, id: Long) {
        // location must be a valid index into refunButtonList. Only "1", "2" and "3"
        // navigate, and any other value does nothing.
        when(refunButtonList[location]){
            //申请退款
            "1"->{
                // payAmt is formatted by ToolUtils.getRateStr, or "0.00" when absent; courseNum is
                // the item list size as text, "0" when null or empty, so three items give "3".
                ARouter.getInstance()
                    .build("/app/refund/RefundSubmitActivity")
                    .withString("orderId", model!!.id)
                    .withParcelableArrayList(
                        "orderItemList",
                        owner.activity.list!![position].orderItemList
                    )
                    .withString("payAmt", if(model?.payAmt!=null) ToolUtils.getRateStr(model.payAmt) else "0.00")
                    .withString("courseNum",if(owner.activity.list!![position].orderItemList!=null && !owner.activity.list!![position].orderItemList.isEmpty()) owner.activity.list!![position].orderItemList.size.toString() else "0")
                    .navigation()
            }
            //查看退款
            "2"->{
                // Same extras as the submit route; only the target path differs.
                ARouter.getInstance().build("/app/refund/RefundDetailActivity")
                    .withString("orderId", model!!.id)
                    .withParcelableArrayList(
                        "orderItemList",
                        owner.activity.list!![position].orderItemList
                    )
                    .withString("payAmt", if(model?.payAmt!=null) ToolUtils.getRateStr(model.payAmt) else "0.00")
                    .withString("courseNum",if(owner.activity.list!![position].orderItemList!=null && !owner.activity.list!![position].orderItemList.isEmpty()) owner.activity.list!![position].orderItemList.size.toString() else "0")
                    .navigation()
            }
            //退款记录
            "3"->{
                // Same extras again, sent to the refund record list path.
                ARouter.getInstance().build("/app/refund/RefundRecordListActivity")
                    .withString("orderId", model!!.id)
                    .withParcelableArrayList(
                        "orderItemList",
                        owner.activity.list!![position].orderItemList
                    )
                    .withString("payAmt", if(model?.payAmt!=null) ToolUtils.getRateStr(model.payAmt) else "0.00")
                    .withString("courseNum",if(owner.activity.list!![position].orderItemList!=null && !owner.activity.list!![position].orderItemList.isEmpty()) owner.activity.list!![position].orderItemList.size.toString() else "0")
                    .navigation()
            }
        }

    }
}
