/*
 * Turns the server's activity configuration for an order into the deposit-and-balance section of
 * OrderDetailActivity. When the response has code 0 and data, it calls the activity's initTimer,
 * fills the summary, deposit and balance texts, and copies the payment window times and
 * paymentTimeStatus into the activity's fields. It then switches on that status to set the balance
 * state label, its colour, the time row and the paid amount. Any other code only shows the
 * response message as a toast.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.ActConfigBean
import com.ralteria.slkbapp.utils.BigDecimalUtils
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class GetSkuActivityConfigObserver(
        //定义外部类对象
        private val activity: OrderDetailActivity,
        private val totalAmt: String?,
        private val payAmt: String?,
        private val payTime: String?,
        context: Context?
) : BaseObserver<ActConfigBean>(context) {
    override fun onSuccess(t: ActConfigBean?) {
        if (t!=null){
            if (t.code==0 && t.data!=null){
                activity.initTimer()
                // Empty totalAmt or payAmt is shown as "0" and an empty multiplesFactor as "1".
                // The direct reduction and the deposit on the next line are formatted through
                // ToolUtils.getRateStr, while the totals are shown as passed in.
                activity.findViewById<TextView>(R.id.textSSYContent).text = "预定总价${if (TextUtils.isEmpty(totalAmt)) "0" else totalAmt
                }元，前${if (TextUtils.isEmpty(t.data.countLimit.toString())) "0" else t.data.countLimit.toString()
                }名支付尾款定金${if(TextUtils.isEmpty(t.data.multiplesFactor)) "1" else t.data.multiplesFactor}倍抵扣再减${if(TextUtils.isEmpty(t.data.directReduction.toString())) "0" else ToolUtils.getRateStr(t.data.directReduction.toString())}元，尾款需付￥${if(TextUtils.isEmpty(payAmt)) "0" else payAmt}元"
                activity.findViewById<TextView>(R.id.textPrice).text = "定金 ￥${if(TextUtils.isEmpty(t.data.deposit.toString())) "0" else ToolUtils.getRateStr(t.data.deposit.toString())}"
                activity.findViewById<TextView>(R.id.textPriceTime).text = "定金已于${payTime}支付"
                activity.findViewById<TextView>(R.id.textPriceEnd).text = "尾款 ￥${if(TextUtils.isEmpty(payAmt)) "0" else payAmt}"
                // Null start and end times are stored as empty strings, so the activity fields
                // never receive null from here.
                activity.paymentStartTime = if(t.data.paymentStartTime!=null) t.data.paymentStartTime else ""
                activity.actPayEndTime = if(t.data.paymentEndTime!=null) t.data.paymentEndTime else ""
                activity.paymentTimeStatus = t.data.paymentTimeStatus
                // Only statuses 0, 1 and 2 have branches; any other value leaves the state label,
                // time row and paid amount as they were.
                when(t.data.paymentTimeStatus){
                    0->{
                        //未开始
                        activity.findViewById<TextView>(R.id.textStateEnd).text = "未开始"
                        activity.findViewById<TextView>(R.id.textStateEnd).setTextColor(ContextCompat.getColor(activity,R.color.color_060606))
                        // For status 0 the time row shows the payment start time, so a null start
                        // time here is concatenated into the text rather than replaced.
                        activity.findViewById<TextView>(R.id.textPriceTimeEnd).text = "开始时间 "+t.data.paymentStartTime
                        //实付金额：尾款+定金
                        activity.findViewById<TextView>(R.id.textEndPrice).text = BigDecimalUtils.add(payAmt,if(TextUtils.isEmpty(t.data.deposit.toString())) "0" else t.data.deposit.toString(),2)
                        activity.findViewById<TextView>(R.id.textEndHint).visibility = View.GONE
                    }
                    1->{
                        activity.findViewById<TextView>(R.id.textStateEnd).text = "正在进行"
                        activity.findViewById<TextView>(R.id.textStateEnd).setTextColor(ContextCompat.getColor(activity,R.color.color_3BC196))
                        activity.findViewById<TextView>(R.id.textPriceTimeEnd).text = "距结束时间：36:55:59"
                        //实付金额：尾款+定金
                        activity.findViewById<TextView>(R.id.textEndPrice).text = BigDecimalUtils.add(payAmt,if(TextUtils.isEmpty(t.data.deposit.toString())) "0" else t.data.deposit.toString(),2)
                        activity.findViewById<TextView>(R.id.textEndHint).visibility = View.GONE
                    }
                    2->{
                        activity.findViewById<TextView>(R.id.textStateEnd).text = "活动结束"
                        activity.findViewById<TextView>(R.id.textStateEnd).setTextColor(ContextCompat.getColor(activity,R.color.color_ff6555))
                        // Only the ended status shows the end hint, relabels the amount line and
                        // hides the time row; statuses 0 and 1 hide the hint instead.
                        activity.findViewById<TextView>(R.id.textEndHint).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.textTv).text = "实付金额："
                        //实付金额：尾款+定金
                        activity.findViewById<TextView>(R.id.textEndPrice).text = BigDecimalUtils.add(payAmt,if(TextUtils.isEmpty(t.data.deposit.toString())) "0" else t.data.deposit.toString(),2)
                        activity.findViewById<TextView>(R.id.textPriceTimeEnd).visibility = View.GONE
                    }
                }
            }else{
                // A failed response with a null message shows nothing.
                if (t.message!=null){
                    activity.toast(t.message)
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }

}
