/*
 * Copies an activity's advance-payment and balance-payment windows from a config reply into one
 * order row of `MyOrderListActivity`, then redraws that row. Only a reply with code 0 and data is
 * used, and failures are ignored.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import com.ralteria.slkbapp.entitys.ActConfigBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class OrderListSkuActivityConfigObserver(private val activity: MyOrderListActivity,private val position:Int, context: Context?) :
    BaseObserver<ActConfigBean>(context) {
    override fun onSuccess(t: ActConfigBean?) {
        if (t?.code == 0 && t.data != null) {
            // `position` must still be a valid index into the list when the reply arrives; an
            // empty list is skipped.
            if (!activity.list!!.isEmpty()) {
                // Each time field is only overwritten when the reply has a value, so an existing
                // value is kept when the reply's is null.
                if (t.data!!.advanceStartTime != null) activity.list!![position].advanceStartTime =
                    t.data!!.advanceStartTime
                if (t.data!!.advanceEndTime != null) activity.list!![position].advanceEndTime =
                    t.data!!.advanceEndTime
                if (t.data!!.paymentStartTime != null) activity.list!![position].paymentStartTime =
                    t.data!!.paymentStartTime
                if (t.data!!.paymentEndTime != null) activity.list!![position].paymentEndTime =
                    t.data!!.paymentEndTime
                // paymentTimeStatus is copied without a null check, unlike the four times above.
                activity.list!![position].paymentTimeStatus = t.data!!.paymentTimeStatus
                // Only the changed row is rebound.
                activity.adapter!!.notifyItemChanged(position)
            }
        }
    }

    override fun onFail(e: ApiException?) {
    }

}
