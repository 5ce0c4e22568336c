/*
 * Binds each line item of an order detail screen into a recycled row, showing its picture, title,
 * selected-spec text, activity badges and two action buttons. Row values come from the item model.
 * Order-wide flags come from the bean passed in, and screen state (spuType, isClass, productBean)
 * is read from and written to the owning activity. Binding sets each button's label, and the click
 * listeners later branch on that label text, so the label chosen during binding decides which
 * screen or popup a tap opens and which analytics event is sent with the order id.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.OrderDetailBean
import com.umeng.analytics.MobclickAgent
import java.util.HashMap
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * The constructor's orderId is used for analytics events and for the change-detail screen, while
 * the feedback screen gets the item model's own orderId.
 */
class OrderDetailAdapter(private val activity: OrderDetailActivity, private val orderId: String, private val bean: OrderDetailBean, data: Collection<OrderDetailBean.Data.OrderItemList>, layoutId: Int, listener: AdapterView.OnItemClickListener?)
    : BaseRecyclerAdapter<OrderDetailBean.Data.OrderItemList>(data, layoutId, listener) {

    override fun onBindViewHolder(holder: SmartViewHolder?, model: OrderDetailBean.Data.OrderItemList?, position: Int) {
        // Loads the item picture with a corner radius of 5 on all four corners.
        GlideImageLoader().displayRoundedCornersTransformation(activity, holder?.findViewById(R.id.iv_product) as ImageView, model?.productSkuPicture, 5.toFloat(), RoundedCornersTransformation.CornerType.ALL)

        // The badges and title hint are reset to hidden first because holders are reused and the
        // branches below only turn them on; without this a recycled row would keep the previous
        // item's badges.
        holder.findViewById(R.id.actTypeIv)!!.visibility = View.GONE
        holder.findViewById(R.id.actTagIv)!!.visibility = View.GONE


        holder?.findViewById(R.id.titleHintTv)!!.visibility = View.GONE


        when {
            // Only items with itemType "1" copy picture, name and price into the activity, so with
            // several such items the last one bound wins; any other type shows the title hint
            // instead.
            !TextUtils.isEmpty(model?.itemType) && model!!.itemType == "1" -> {
                activity.orderImg = model?.productSkuPicture ?: ""
                activity.orderTitle = model?.skuName ?: ""
                activity.orderPrice = model?.productPrice ?: ""
                if (this.bean.data.actType != null) {
                    // The order-wide actType picks the badge: "1" and "2" both show actTypeIv, "3"
                    // shows actTagIv, and any other value keeps both hidden.
                    when (bean.data.actType) {
                        "1" -> {
                            holder.findViewById(R.id.actTypeIv)!!.visibility = View.VISIBLE
                        }

                        "2" -> holder.findViewById(R.id.actTypeIv)!!.visibility = View.VISIBLE

                        "3" -> holder.findViewById(R.id.actTagIv)!!.visibility = View.VISIBLE

                        else -> {
                            holder.findViewById(R.id.actTypeIv)!!.visibility = View.GONE
                            holder.findViewById(R.id.actTagIv)!!.visibility = View.GONE
                            holder?.findViewById(R.id.titleHintTv)!!.visibility = View.GONE
                        }
                    }

                }


            }
            else -> {
                holder?.findViewById(R.id.titleHintTv)!!.visibility = View.VISIBLE
            }
        }


        /**
         * 设置sku内容
         */
        if (!(model?.skuName == null || model?.skuName!!.isEmpty())) {
            holder?.text(R.id.checkInfoTv, if (model?.valText != null) "已选：" + model?.valText else "已选：")
            holder?.findViewById(R.id.checkInfoTv)!!.visibility = View.VISIBLE
			holder?.findViewById(R.id.selectSubjectTv)!!.visibility = View.GONE
			holder.findViewById(R.id.subjectHintTv)!!.visibility = View.GONE
        } else {
            holder?.findViewById(R.id.checkInfoTv)!!.visibility = View.GONE
			holder.findViewById(R.id.selectSubjectTv)!!.visibility = View.VISIBLE
			holder.findViewById(R.id.subjectHintTv)!!.visibility = View.VISIBLE

        }

        // reSendTv is made visible only on the first row, then supplyFlag sets its label or hides
        // it. For example, position 0 with flag "0" shows the feedback label, while position 3
        // with flag "0" gets the label but stays hidden.
        if (model?.supplyFlag != null) {
            if (position == 0) {
                holder.findViewById(R.id.reSendTv)!!.visibility = View.VISIBLE
            } else {
                holder.findViewById(R.id.reSendTv)!!.visibility = View.GONE
            }

            when (model?.supplyFlag) {
                "0" -> (holder.findViewById(R.id.reSendTv) as TextView).text = "教材问题反馈"
                "1" -> (holder.findViewById(R.id.reSendTv) as TextView).text = "反馈详情"
                "2" -> holder.findViewById(R.id.reSendTv)!!.visibility = View.GONE
                else -> holder.findViewById(R.id.reSendTv)!!.visibility = View.GONE
            }
        } else {
            holder.findViewById(R.id.reSendTv)!!.visibility = View.GONE
        }

        // changeTv can appear only on row 0, for orders whose state is neither "1" nor "6" and
        // whose activity spuType is "1" or "2"; every other row hides it.
        if (position == 0 && (bean.data.orderState != "1" && bean.data.orderState != "6")
                && (activity.spuType == "1" || (activity.spuType == "2"))) {


            // With changeFlag "1" the label becomes the change-detail text and the button stays
            // hidden; otherwise isClass chooses between the subject-selection label, shown, and
            // the plain change label, hidden.
            if (this.bean.data.changeFlag != null && bean.data.changeFlag == "1") {

                (holder.findViewById(R.id.changeTv) as TextView).text = "换课详情"
                holder.findViewById(R.id.changeTv)!!.visibility = View.GONE

            } else {
                if (activity.isClass) {
                    (holder.findViewById(R.id.changeTv) as TextView).text = "选择学科"
                    holder.findViewById(R.id.changeTv)!!.visibility = View.VISIBLE
                } else {
                    (holder.findViewById(R.id.changeTv) as TextView).text = "换课"
                    holder.findViewById(R.id.changeTv)!!.visibility = View.GONE
                }
            }

            // isHide overrides the choice above and hides the button even when it would be shown.
            if (model!!.isHide) {
                holder.findViewById(R.id.changeTv)!!.visibility = View.GONE
            }


        } else {
            holder.findViewById(R.id.changeTv)!!.visibility = View.GONE
        }

        if (holder != null)
            holder.text(R.id.tvTitle, model?.skuName ?: "")


        // The handler reads the label at click time: the feedback label opens SupplyAgainActivity
        // with the item's picture, name, spec text and ids, and any other label opens the feedback
        // detail screen for the item id.
        holder.findViewById(R.id.reSendTv)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if ((holder.findViewById(R.id.reSendTv) as TextView).text == "教材问题反馈") {
                    val map = HashMap<String, String>()
                    map["orderId"] = orderId
                    MobclickAgent.onEvent(activity, "event255", map)
                    activity.startActivity(Intent(activity, SupplyAgainActivity::class.java)
                            .putExtra("courseUrl", model?.productSkuPicture ?: "")
                            .putExtra("courseTitle", model?.skuName ?: "")
                            .putExtra("courseType", model?.valText ?: "")
                            .putExtra("orderId", model?.orderId ?: "")
                            .putExtra("orderItemId", model?.id ?: "")
                            .putExtra("orderSn", model?.orderSn)
                            .putExtra("skuId", model?.productSkuId)
                            .putExtra("productId", model?.productId ?: ""))

                } else {
                    val map = HashMap<String, String>()
                    map["orderId"] = orderId
                    MobclickAgent.onEvent(activity, "event261", map)
                    activity.startActivity(Intent(activity, SupplyAgainDetailDetailActivity::class.java).putExtra("orderItemId", model?.id ?: ""))

                }
            }
        })

        holder.findViewById(R.id.changeTv)!!
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // For the change label, when the activity already holds productBean the
                        // spec filter window opens only if productUsedList has entries, otherwise
                        // a toast is shown; without productBean the key list is requested for the
                        // order's productId and the item's keyValJson.
                        if ((holder.findViewById(R.id.changeTv) as TextView).text.toString() == "换课") {
                            val map = HashMap<String, String>()
                            map["orderId"] = orderId
                            MobclickAgent.onEvent(activity, "event256", map)
                            if (activity.productBean != null) {
                                if (activity.productUsedList != null && !activity.productUsedList!!.isEmpty()) {
                                    activity.kufilterWindow(activity.productBean!!)
                                } else {
                                    activity.toast("暂无其他可选规格")
                                }
                            } else {
                                if (bean.data.productId != null)
                                    activity.getKeyListPage(bean.data.productId, model!!.keyValJson)
                            }


                        } else if ((holder.findViewById(R.id.changeTv) as TextView).text.toString() == "选择学科") {
                            val map = HashMap<String, String>()
                            map["orderId"] = orderId
                            MobclickAgent.onEvent(activity, "event259", map)
                            activity.showSelectChangePop()
                        } else {

                            val map = HashMap<String, String>()
                            map["orderId"] = orderId
                            MobclickAgent.onEvent(activity, "event260", map)

                            activity.startActivity(Intent(activity, ChangeDetailActivity::class.java).putExtra("orderId", orderId))
                        }

                    }
                })

    }
}
