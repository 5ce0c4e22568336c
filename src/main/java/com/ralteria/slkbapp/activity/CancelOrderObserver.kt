/*
 * Applies a successful cancel to the local list without reloading. The row at the given position
 * gets new state codes and only that adapter item is redrawn, while an error code toasts the
 * message.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class CancelOrderObserver(private val activity: MyOrderListActivity,private val position:Int, context: Context?) :
    BaseObserver<RespBaseInfo>(context) {
    override fun onSuccess(t: RespBaseInfo?) {
        activity.customeDialog?.dismiss()
        if (null != t) {
            if (t.code == 0) {
                // The position must still index the same order when this answers, or the wrong row
                // changes or the index throws.
                activity.list!![position].orderState = "6"
                activity.list!![position].auditStatus = "9"
                activity.adapter?.notifyItemChanged(position)
            } else {
                t.message?.let { activity.toast(it) }
            }
        }
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }

}
