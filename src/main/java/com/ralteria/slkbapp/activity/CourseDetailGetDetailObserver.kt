/*
 * Handles the course-detail response for CourseDetailActivity by copying the returned data into
 * the activity's fields, loading the course image and setting up the buy bar. onSuccess writes
 * spuType, shelfFlag and courseBean on the activity first, and the later branches read those
 * fields back. When user_2 is null, the buy button's text and colour come from the shelf state.
 * When user_2 is set, the work passes to the activity's isBySku and isSkuCollection. When the code
 * is non-zero (with a message), the body is null or the request fails, tv_buy is re-enabled.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespClassDetailBean
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

/**
 * 获取详情信息
 */
class CourseDetailGetDetailObserver(
    private val activity: CourseDetailActivity,
    context: Context,
    private val skuId: String,
    private val isSelectToBuy: Boolean
) :
    BaseObserver<RespClassDetailBean>(context) {
    override fun onSuccess(t: RespClassDetailBean?) {
        // The pager is shown before the response is checked, so it becomes visible even on error
        // or null responses.
        activity.findViewById<ViewPager>(R.id.vp_courseDetial).visibility = View.VISIBLE
        if (t != null) {
            if (t.code == 0) {
                t.data?.apply {
                    activity.spuType = spuType
                    // Both flags are reset on every response that carries data, and actFlag is
                    // never set true here, so setData below always receives false for it.
                    activity.shelfFlag = false
                    activity.actFlag = false
                    if (shelfFlag == 1) {
                        if (shelfDate != null) {
                            val time = App.instance.getTime()
                            // A course is marked paused only when shelfFlag is 1, shelfDate is
                            // present and ToolUtils.dateShelf returns true for that date against
                            // App.instance.getTime().
                            if (ToolUtils.dateShelf(shelfDate, time)) {
                                activity.shelfFlag = true
                                // The !! throws if courseDescriptionFragment is null when the
                                // course is paused.
                                activity.courseDescriptionFragment!!.let {
                                    it.setShelfFlag(activity.shelfFlag)
                                }
                            }
                        }
                    }
                    activity.spuId = spuId ?: ""
                    activity.courseBean = this
                    activity.courseDescriptionFragment?.setData(
                        this,
                        activity.actFlag,
                        priceSale
                    )
                    activity.setFaq(faqImg)
                    // Only the exact string "2" sets hasAddress, so null or any other value gives
                    // false.
                    activity.hasAddress = "2" == addressRequiredFlag
                    activity.findViewById<LinearLayout>(R.id.updateLl).visibility = View.GONE
                    if (image != null) {
                        GlideImageLoader()
                            .displayImageView(
                                activity,
                                image, activity.findViewById<ImageView>(R.id.iv_courseImg)
                            )
                    } else {
                        // A null image URL falls back to the bundled placeholder drawable.
                        GlideImageLoader()
                            .displayImageView(
                                activity,
                                R.drawable.icon_defoult_lodding, activity.findViewById<ImageView>(R.id.iv_courseImg)
                            )
                    }
                }
                // If data was null, the apply block did not run, so this branch reads whatever
                // shelfFlag and spuType were already on the activity.
                if (App.instance.user_2 == null) {
                    activity.buyFlag = false
                    activity.findViewById<TextView>(R.id.tv_buy).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.collectLl).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.goTv).visibility = View.GONE
                    if (activity.shelfFlag) {
                        activity.findViewById<TextView>(R.id.tv_buy).text = "已暂停售卖"
                        activity.findViewById<TextView>(R.id.shelfTv).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.tv_buy).setBackgroundColor(ContextCompat.getColor(activity, R.color.color_cccccc))
                        // Returning here skips getVipSku and both fragment updates for a paused
                        // course.
                        return
                    } else {
                        // spuType "8" gives the label "0元加入", and every other type gives "立刻报名".
                        activity.findViewById<TextView>(R.id.tv_buy).text = if (activity.spuType == "8") "0元加入" else "立刻报名"
                        activity.findViewById<TextView>(R.id.shelfTv).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.tv_buy).setBackgroundColor(ContextCompat.getColor(activity, R.color.color_FF4E00))
                    }

                    activity.getVipSku(skuId, isSelectToBuy)
                    activity.courseDescriptionFragment!!.let {
                        it.setIsBuy(false)
                    }
                    if (activity.courseTaskFragment != null&&activity.courseBean!=null) {
                        // A null notice or presaleTime is passed as an empty string, so setData
                        // always receives non-null text.
                        activity.courseTaskFragment?.setData(
                                skuId, activity.buyFlag, activity.courseBean!!.notice?.let { if (it.isNotEmpty()) it else "" }
                                ?: "",activity.courseBean!!.presaleTime?.let { if (it.isNotEmpty()) it else "" }?:""
                                ,activity.courseBean!!.spuType
                        )
                    }
                } else {
                    // When user_2 is set, the buy and collection state is left to these two
                    // activity calls instead of the buttons set above.
                    activity.isBySku(isSelectToBuy)
                    activity.isSkuCollection()
                }
            } else {
                // With a non-zero code, the toast and the button re-enable happen only when a
                // message is present, so a null message leaves tv_buy as it was.
                t.message?.let {
                    activity.toast(it)
                    activity.findViewById<TextView>(R.id.tv_buy).isEnabled = true
                }
            }
        } else {
            activity.findViewById<TextView>(R.id.tv_buy).isEnabled = true
        }
    }

    override fun onFail(e: ApiException) {
        // A failed request only re-enables the buy button and leaves the rest of the screen
        // unchanged.
        activity.findViewById<TextView>(R.id.tv_buy).isEnabled = true
    }
}
