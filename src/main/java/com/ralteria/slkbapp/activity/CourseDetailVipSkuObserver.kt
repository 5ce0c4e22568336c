/*
 * Handles the VIP SKU lookup for the course detail screen. When the first returned SKU has a sale
 * price, it strikes through the course price and shows the upgrade price, which is the course
 * price minus the SKU price. It hides the buy buttons and replaces courseBean.priceSale with that
 * difference. Otherwise it continues to the activity-config or sign-up path.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespClassDetailBean
import com.ralteria.slkbapp.entitys.VipSkuCourseBean
import com.ralteria.slkbapp.utils.BigDecimalUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class CourseDetailVipSkuObserver(
    private val activity: CourseDetailActivity,
    private val isSelectToBuy: Boolean,
    context: Context
) : BaseObserver<VipSkuCourseBean>(context) {
    override fun onSuccess(t: VipSkuCourseBean?) {
        if (t != null && t.code == 0) {
            val data = t.data
            if (data != null && data.isNotEmpty()) {
                // Only the first SKU is checked. A null or empty priceSale skips the whole upgrade
                // display and falls through to the activity handling below.
                if (data[0]?.priceSale != null&&data[0]?.priceSale?.length!!>0) {
                    activity.baseSkuId = data[0].id
                    val string =
                        SpannableString("￥" + activity.courseBean!!.priceSale)
                    val stringSpan = StrikethroughSpan()
                    string.setSpan(
                        stringSpan,
                        0,
                        ("￥" + activity.courseBean!!.priceSale).length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    activity.findViewById<TextView>(R.id.updateOldPriceTv)
                        .setText(string)
                    // 按钮隐藏
                    activity.findViewById<TextView>(R.id.tv_buy).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.goTv).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.updateLl).visibility = View.VISIBLE
                    // The upgrade price is the difference of the two prices, so a course at 199
                    // with a SKU at 99 shows ￥100.
                    activity.findViewById<TextView>(R.id.updatePriceTv).text =
                        ("￥" + BigDecimalUtils.sub(
                            activity.courseBean!!.priceSale,
                            data[0].priceSale,
                            2
                        ))
                    // The original course price is saved into activity.price before the next
                    // statement overwrites courseBean.priceSale with the reduced value.
                    activity.price = activity.courseBean!!.priceSale
                    activity.courseBean?.priceSale =
                        BigDecimalUtils.sub(activity.courseBean!!.priceSale, data[0].priceSale, 2)
                    // The return skips both the activity-config lookup and the button re-enabling
                    // at the end of this method.
                    if (isSelectToBuy) {
                        activity.buyToUpdate()
                        return
                    }
                }
            }
        }
        // This is reached on a non-zero code, empty data, or a blank SKU price, or after the
        // upgrade display when no purchase was requested. An actType of "3" sets actFlag before
        // the config is fetched.
        if (!TextUtils.isEmpty(activity.courseBean!!.actId)) {
            if (!TextUtils.isEmpty(
                    activity.courseBean!!.actId
                ) && activity.courseBean!!.actType == "3"
            ) {
                activity.actFlag = true
            }
            activity.getSkuActivityConfig(
                activity.courseBean!!.actId,
                activity.courseBean!!.id,
                activity.courseBean!!,
                isSelectToBuy
            )
        } else if (isSelectToBuy) {
            activity.signUp()
        }
        // Re-enables the buy controls here only; onFail leaves them unchanged.
        activity.findViewById<TextView>(R.id.tv_buy).isEnabled = true
        activity.findViewById<LinearLayout>(R.id.updateLl).isEnabled = true
    }

    /**
     * On failure no upgrade price is shown and sign-up is never called. Only the activity-config
     * lookup runs, and only when actId is non-empty.
     */
    override fun onFail(e: ApiException) {
        if (!TextUtils.isEmpty(activity.courseBean!!.actId)) {
            if (!TextUtils.isEmpty(
                    activity.courseBean!!.actId
                ) && activity.courseBean!!.actType == "3"
            ) {
                activity.actFlag = true
            }
            activity.getSkuActivityConfig(
                activity.courseBean!!.actId,
                activity.courseBean!!.id,
                activity.courseBean!!,
                isSelectToBuy
            )
        }
    }
}
