/*
 * Applies an activity-config response to the course detail screen and reconfigures its purchase
 * UI. For a successful response whose actType is 3, it computes the activity price, stores it with
 * actFlag on CourseDetailActivity and passes both to the description fragment. It then shows the
 * activity price views and replaces two countdown timers, each bound to its own set of TextViews.
 * Any other response that is not null clears actFlag and restores the default purchase views. In
 * each branch where the response is not null, signUp runs last when isSelectToBuy is set, so it
 * sees the updated flag and price.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.ActConfigBean
import com.ralteria.slkbapp.entitys.RespClassDetailBean
import com.ralteria.slkbapp.utils.ActicitvCountDownTimer
import com.ralteria.slkbapp.utils.BigDecimalUtils
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

/**
 * Takes the screen to update, the loaded class detail that supplies the sale and display prices,
 * and whether to go straight on to signUp once the config has been applied.
 */
class SkuActivityConfigObserver(
    private val activity: CourseDetailActivity,
    private val classDetail: RespClassDetailBean.DataBean,
    private val isSelectToBuy: Boolean,
    context: Context?
) :
    BaseObserver<ActConfigBean?>(context) {
    /**
     * A null response leaves the screen untouched and skips signUp.
     */
    override fun onSuccess(t: ActConfigBean?) {
        if (t != null) {
            // A non-zero code or missing data falls through to the final else branch, which treats
            // the course as having no activity.
            if (t.code == 0 && t.data != null) {
                // Only actType 3 counts as a price activity here; every other type takes the
                // non-activity branch below.
                if (t.data.actType == 3) {
                    //判断是否是活动商品
                    activity.actFlag = true
                    // The discount is always subtracted from priceSale, and basePayAmt is also
                    // subtracted only when user_2 is set and type is 2; blank values count as "0".
                    // Example: priceSale 99, discount 20 and basePayAmt 10 give 69 in that case,
                    // or 79 otherwise.
                    var bt: String = if(App.instance.user_2 != null && t.data.type == 2) {
                        val price= BigDecimalUtils.sub(classDetail.priceSale,if(TextUtils.isEmpty(t.data.discount))"0" else t.data.discount,2)
                        BigDecimalUtils.sub(price,if(TextUtils.isEmpty(t.data.basePayAmt))"0" else t.data.basePayAmt,2)
                    } else {
                        BigDecimalUtils.sub(classDetail.priceSale,if(TextUtils.isEmpty(t.data.discount))"0" else t.data.discount,2)
                    }
                    // Any result at or below zero becomes "0.01". For example, a discount of 120
                    // on a priceSale of 99 gives -21, which is shown as 0.01.
                    bt = if(bt.toDouble() <= 0.00) "0.01" else bt
                    //活动属性赋值
                    activity.actPrice =
                        bt
                    // The fragment is updated only if it already exists, and it receives the
                    // actFlag and actPrice set just above.
                    if (activity.courseDescriptionFragment != null) activity.courseDescriptionFragment!!.setData(
                        classDetail,
                        activity.actFlag,
                        activity.actPrice
                    )
                    // imageRight and layoutAct are shown in both cases, and buyFlag picks the
                    // rest. When it is true, the default state layout shows and the animated
                    // submit image is hidden; when it is false, the reverse applies.
                    if (activity.buyFlag) {
                        activity.findViewById<ImageView>(R.id.imageRight).visibility = View.VISIBLE
                        activity.findViewById<RelativeLayout>(R.id.layoutAct).visibility = View.VISIBLE
                        activity.findViewById<ImageView>(R.id.imageSubmit).visibility = View.GONE
                        activity.findViewById<LinearLayout>(R.id.laytouDefultState).visibility =
                            View.VISIBLE
                    } else {
                        activity.findViewById<ImageView>(R.id.imageRight).visibility = View.VISIBLE
                        activity.findViewById<RelativeLayout>(R.id.layoutAct).visibility =
                            View.VISIBLE
                        activity.findViewById<ImageView>(R.id.imageSubmit).visibility = View.VISIBLE
                        activity.findViewById<LinearLayout>(R.id.laytouDefultState).visibility =
                            View.GONE
                    }
                    // layoutActPri shows only when user_2 is null and type is 2, which is exactly
                    // the case where basePayAmt was not subtracted from the price.
                    if (App.instance.user_2 == null) {
                        if (t.data.type == 2) {
                            activity.findViewById<LinearLayout>(R.id.layoutActPri).visibility =
                                View.VISIBLE
                        } else {
                            activity.findViewById<LinearLayout>(R.id.layoutActPri)
                                .setVisibility(View.GONE)
                        }
                    } else {
                        activity.findViewById<LinearLayout>(R.id.layoutActPri).visibility =
                            View.GONE
                    }
                    // The current price shows the computed activity price, and the old price below
                    // shows priceView.
                    activity.findViewById<TextView>(R.id.textNowPrice).text =
                        "￥" + activity.actPrice
                    val spannableBuilder = SpannableString(
                        "￥" + classDetail.priceView
                    )
                    // The span runs from 0 to the full length, so the whole old price, currency
                    // sign included, is struck through.
                    spannableBuilder.setSpan(
                        StrikethroughSpan(),
                        0,
                        ("￥" + classDetail.priceView).length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    activity.findViewById<TextView>(R.id.textOldPrice).text = spannableBuilder
                    // The ?. allows for a layout that lacks this view.
                    activity.findViewById<LinearLayout>(R.id.layoutActicitBottom)?.visibility =
                        View.VISIBLE

                    //倒计时展示
                    if (activity.countDownTimer != null) {
                        // The running timer is finished and then cancelled before it is replaced,
                        // so two timers do not keep writing into the same TextViews.
                        with(activity.countDownTimer){
                            this?.onFinish()
                            this?.cancel()
                        }
                        // The timer length is the dateDiff between the response timestamp and
                        // actEndTime multiplied by 1000; for example, a dateDiff of 3600 gives
                        // 3600000. The result of start() is cast back so it can be stored.
                        activity.countDownTimer = ActicitvCountDownTimer(
                            ToolUtils.dateDiff(
                                t.timestamp.toLong(),
                                t.data.actEndTime
                            ) * 1000,
                            activity.findViewById<TextView>(R.id.tvHh),
                            activity.findViewById<TextView>(R.id.tvMM),
                            activity.findViewById<TextView>(R.id.tvSS),
                            activity.findViewById<TextView>(R.id.tvMS)
                        ).start() as ActicitvCountDownTimer
                    } else {
                        // With no earlier timer, the same timer is built and started without
                        // stopping anything first.
                        activity.countDownTimer = ActicitvCountDownTimer(
                            ToolUtils.dateDiff(
                                t.timestamp.toLong(),
                                t.data.actEndTime
                            ) * 1000,
                            activity.findViewById<TextView>(R.id.tvHh),
                            activity.findViewById<TextView>(R.id.tvMM),
                            activity.findViewById<TextView>(R.id.tvSS),
                            activity.findViewById<TextView>(R.id.tvMS)
                        ).start() as ActicitvCountDownTimer
                    }
                    // The second timer counts down to the same end time on the tvHh1 to tvMS1
                    // views, with the same stop-then-replace step.
                    if (activity.countDownTimer1 != null) {
                        with(activity.countDownTimer1){
                            this?.onFinish()
                            this?.cancel()
                        }
                        activity.countDownTimer1 = ActicitvCountDownTimer(
                            ToolUtils.dateDiff(
                                t.timestamp.toLong(),
                                t.data.actEndTime
                            ) * 1000,
                            activity.findViewById<TextView>(R.id.tvHh1),
                            activity.findViewById<TextView>(R.id.tvMM1),
                            activity.findViewById<TextView>(R.id.tvSS1),
                            activity.findViewById<TextView>(R.id.tvMS1)
                        ).start() as ActicitvCountDownTimer
                    } else {
                        activity.countDownTimer1 = ActicitvCountDownTimer(
                            ToolUtils.dateDiff(
                                t.timestamp.toLong(),
                                t.data.actEndTime
                            ) * 1000,
                            activity.findViewById<TextView>(R.id.tvHh1),
                            activity.findViewById<TextView>(R.id.tvMM1),
                            activity.findViewById<TextView>(R.id.tvSS1),
                            activity.findViewById<TextView>(R.id.tvMS1)
                        ).start() as ActicitvCountDownTimer
                    }
                    // The GIF is loaded into imageSubmit even when buyFlag has left that view
                    // hidden.
                    GlideImageLoader().displayImageViewAsGif(activity,R.drawable.gif_course_submit,activity.findViewById<ImageView>(R.id.imageSubmit))

                    // signUp runs only after actFlag and actPrice are set, so the purchase uses
                    // the activity price.
                    if (isSelectToBuy) activity.signUp()
                } else {
                    // Without an activity, only actFlag is cleared, and the activity views are
                    // hidden in favour of the default state layout.
                    activity.actFlag = false
                    activity.findViewById<ImageView>(R.id.imageRight).visibility = View.GONE
                    activity.findViewById<RelativeLayout>(R.id.layoutAct).visibility = View.GONE
                    activity.findViewById<ImageView>(R.id.imageSubmit).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.laytouDefultState).visibility =
                        View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.layoutActicitBottom)
                        ?.setVisibility(View.GONE)
                    if (isSelectToBuy) activity.signUp()
                }
            } else {
                // A failed code or missing data gets the same reset as a non-activity response, so
                // the screen falls back to the default purchase views.
                activity.actFlag = false
                activity.findViewById<ImageView>(R.id.imageRight).visibility = View.GONE
                activity.findViewById<RelativeLayout>(R.id.layoutAct).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.imageSubmit).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.laytouDefultState).visibility =
                    View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.layoutActicitBottom)
                    ?.setVisibility(View.GONE)
                if (isSelectToBuy) activity.signUp()
            }
        }
    }

    /**
     * On error nothing changes on screen, and signUp is not called even when isSelectToBuy is set.
     */
    override fun onFail(e: ApiException?) {}


}
