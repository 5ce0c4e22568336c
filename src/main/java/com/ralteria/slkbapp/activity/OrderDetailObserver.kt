/*
 * Takes an order-detail response and puts it onto the order detail screen. It fills views found on
 * the activity and copies order values (timestamp, sku, audit id, state, price, address fields,
 * address id) into the activity's fields. It also calls back into the activity to load the key
 * list, activity-sale config, gift list and voucher images. onSuccess works top-down: it resets
 * the header layouts, builds the item list, picks a status header from auditStatus and then
 * orderState, then fills prices, order number, pay details, address, shipping, voucher and the
 * add-address button. Later steps can overwrite visibility or text set by earlier ones, so the
 * order of steps decides what the user finally sees. Both callbacks end by dismissing the
 * activity's customeDialog when it is set.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.OrderDetailBean
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

/**
 * Observer bound to one activity and order. orderId is only passed on to the item adapter, and
 * context goes to BaseObserver.
 */
class OrderDetailObserver(
    var activity: OrderDetailActivity,
    var orderId: String,
    context: Context?
) :
    BaseObserver<OrderDetailBean?>(context) {
    /**
     * Does nothing to the views when t is null. When code is not 0 or data is null, it only toasts
     * a non-null message. In every case it falls through to the dialog dismissal at the end.
     */
    override fun onSuccess(t: OrderDetailBean?) {
        if (t != null) {
            if (t.code == 0 && t.data != null) {

                // Default header: noActLl shown and layoutOrderaSSY hidden. Only the unpaid branch
                // with orderModel "4" and actType "1" swaps them, so this reset keeps that swap
                // tied to the current response.
                activity.findViewById<LinearLayout>(R.id.noActLl).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.layoutOrderaSSY).visibility = View.GONE

                // A null timestamp becomes 0. A non-null one is parsed with toLong.
                activity.timestamp = if (null != t.timestamp) t.timestamp.toLong() else 0
                activity.skuId = t.data.productSkuId

                // Missing values fall back: auditId to "" and orderState to "0". The status switch
                // further down reads t.data.orderState directly, so it does not use this "0"
                // default.
                activity.auditId = if (null != t.data.auditId) t.data.auditId else ""
                activity.orderState = if (null != t.data.orderState) t.data.orderState else "0"
                // The item block runs only for a non-empty list. Otherwise orderList keeps its
                // earlier contents, no adapter or layout manager is set, and getKeyListPage is not
                // called.
                if (t.data.orderItemList != null && !t.data.orderItemList.isEmpty()) {
                    // orderList is cleared and refilled so that it holds just this response's
                    // items. The same list instance is then handed to the adapter.
                    activity.orderList.clear()
                    activity.orderList.addAll(t.data.orderItemList)
                    // The item-count label is written only when discountAmt is present. orderModel
                    // "4" uses the "已付" wording and any other model uses "实付". For example, 3
                    // items with model "4" give "共3件商品 已付：".
                    if (t.data.discountAmt != null) {
                        if (t.data.orderModel == "4") {
                            activity.findViewById<TextView>(R.id.productNumTv).text =
                                "共" + t.data.orderItemList.size.toString() + "件商品 已付："

                        } else {
                            activity.findViewById<TextView>(R.id.productNumTv).text =
                                "共" + t.data.orderItemList.size.toString() + "件商品 实付："

                        }
                    }
                    if (t.data.productType != null) {
                        // spuType is only overwritten when productType is present; a null leaves
                        // the activity's previous value.
                        activity.spuType = t.data.productType
                    }
                    // A fresh vertical LinearLayoutManager with auto-measure is attached to
                    // productRl each time a response with items arrives.
                    val manager = LinearLayoutManager(activity)
                    manager.isSmoothScrollbarEnabled = true
                    manager.isAutoMeasureEnabled = true
                    activity.findViewById<RecyclerView>(R.id.productRl).layoutManager = manager
                    activity.findViewById<RecyclerView>(R.id.productRl).setHasFixedSize(true)
                    // The adapter receives the whole response t as well as the item list, so item
                    // rows can read order-level data. It uses the item_order_detail_lesson row
                    // layout.
                    activity.findViewById<RecyclerView>(R.id.productRl).setAdapter(
                        OrderDetailAdapter(
                            activity,
                            orderId,
                            t,
                            activity.orderList,
                            R.layout.item_order_detail_lesson,
                            null
                        )
                    )
                    // Requests the key list for the product using the first item's keyValJson.
                    // Index 0 exists because this block runs only for a non-empty list.
                    if (t.data.productId != null) {
                        activity.getKeyListPage(
                            t.data.productId,
                            t.data.orderItemList[0].keyValJson
                        )
                    }
                }
                // Audit text, reject reason, voucher button and bottom bar all start hidden. The
                // branches below turn on only what their state needs.
                activity.findViewById<TextView>(R.id.auditTv).visibility = View.GONE
                activity.findViewById<TextView>(R.id.reasonTv).visibility = View.GONE
                activity.findViewById<TextView>(R.id.remitVoucherTv).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.GONE
                // auditStatus takes precedence over orderState: "1" and "3" set the header
                // themselves. Any other value, null included, falls through to the orderState
                // switch.
                when (t.data.auditStatus) {
                    "1" -> {
                        // In review ("审核中"): the pay button is hidden, while the remit-voucher
                        // button and the bottom bar are shown.
                        activity.findViewById<TextView>(R.id.payTv).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.payTypeTopTv).text = "审核中"
                        activity.findViewById<ImageView>(R.id.payTypeIv)
                            .setImageResource(R.drawable.icon_order_pay)
                        activity.findViewById<TextView>(R.id.remitVoucherTv).visibility =
                            View.VISIBLE
                        activity.findViewById<LinearLayout>(R.id.bottomLl).visibility =
                            View.VISIBLE
                    }

                    "3" -> {
                        // Rejected ("被驳回"): the pay button is hidden, and the audit and reason
                        // texts are shown along with the bottom bar.
                        activity.findViewById<TextView>(R.id.payTv).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.payTypeTopTv).text = "被驳回"
                        activity.findViewById<ImageView>(R.id.payTypeIv)
                            .setImageResource(R.drawable.icon_order_pay)
                        activity.findViewById<TextView>(R.id.auditTv).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.reasonTv).visibility = View.VISIBLE
                        activity.findViewById<LinearLayout>(R.id.bottomLl).visibility =
                            View.VISIBLE
                    }
                    else -> {
                        // With a null orderState and no audit status match, the header text, icon
                        // and pay button keep whatever the layout or an earlier response gave
                        // them.
                        if (t.data.orderState != null)
                            when (t.data.orderState) {
                                "1" -> {
                                    // Unpaid ("未支付"): the pay button is shown with a solid color
                                    // background. The activity-sale case below may replace that
                                    // background.
                                    activity.findViewById<TextView>(R.id.payTypeTopTv).text = "未支付"
                                    activity.findViewById<ImageView>(R.id.payTypeIv)
                                        .setImageResource(R.drawable.icon_order_un_pay)
                                    activity.findViewById<TextView>(R.id.payTv).visibility =
                                        View.VISIBLE
                                    activity.findViewById<TextView>(R.id.payTv)
                                        .setBackgroundResource(R.color.color_ed470b)
                                    run {
                                        // For orderModel "4", actType is stored on the activity as
                                        // an Int (null becomes 0). Only actType "1" switches to
                                        // the activity-sale layout and loads its config.
                                        if (t.data.orderModel != null) {
                                            if (t.data.orderModel.equals("4")) {
                                                activity.actType =
                                                    if (null != t.data.actType) t.data.actType.toInt() else 0
                                                if (t.data.actType != null) {
                                                    if (t.data.actType.equals("1")) {
                                                        // The pay button gets the activity background, and
                                                        // the sale layout replaces the default one that was
                                                        // reset at the top.
                                                        activity.findViewById<TextView>(R.id.payTv)
                                                            .setBackgroundResource(R.drawable.icon_act_pay_bg)
                                                        activity.findViewById<LinearLayout>(
                                                            R.id.noActLl
                                                        ).visibility = View.GONE
                                                        activity.findViewById<LinearLayout>(
                                                            R.id.layoutOrderaSSY

                                                        ).visibility = View.VISIBLE


                                                        // Passes actId, the sku id stored above, and
                                                        // totalAmt and payAmt formatted by
                                                        // ToolUtils.getRateStr. A missing amount becomes "".
                                                        // It also passes the advance order's payTime, or ""
                                                        // when either the advance order or its payTime is
                                                        // null.
                                                        activity.getSkuActivityConfig(
                                                            t.data.actId,
                                                            activity.skuId,
                                                            if (t.data.totalAmt != null) ToolUtils.getRateStr(
                                                                t.data.totalAmt
                                                            ) else "",
                                                            if (t.data.payAmt != null) ToolUtils.getRateStr(
                                                                t.data.payAmt
                                                            ) else "",
                                                            if (t.data.advanceOrder != null) if (t.data.advanceOrder.payTime != null) t.data.advanceOrder.payTime else "" else "",
                                                        );
                                                        // Shows the advance order's payment method, mapping
                                                        // known codes to labels and showing unknown codes
                                                        // as-is. The order-level payType block further down
                                                        // runs later and overwrites payTypeTv whenever
                                                        // t.data.payType is non-null.
                                                        if (t.data.advanceOrder != null) {
                                                            if (t.data.advanceOrder.payType != null) {
                                                                activity.findViewById<LinearLayout>(R.id.payTypeLl)
                                                                    .setVisibility(View.VISIBLE)
                                                                if (t.data.advanceOrder.payType != null) {
                                                                    when (t.data.advanceOrder.payType) {
                                                                        "WX" -> activity.findViewById<TextView>(
                                                                            R.id.payTypeTv
                                                                        ).setText("微信")
                                                                        "ZFB" -> activity.findViewById<TextView>(
                                                                            R.id.payTypeTv
                                                                        ).setText(
                                                                            "支付宝"
                                                                        )
                                                                        "JD" -> activity.findViewById<TextView>(
                                                                            R.id.payTypeTv
                                                                        ).setText("京东")
                                                                        "DGZZ" -> activity.findViewById<TextView>(
                                                                            R.id.payTypeTv
                                                                        ).setText("线下转账")
                                                                        "APPLE" -> activity.findViewById<TextView>(
                                                                            R.id.payTypeTv
                                                                        ).setText("苹果")
                                                                        else -> activity.findViewById<TextView>(
                                                                            R.id.payTypeTv
                                                                        ).setText(
                                                                            t.data.advanceOrder.payType
                                                                        )
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // The advance order's payTime is written here, but
                                                        // it is overwritten later when t.data.payTime is
                                                        // non-null.
                                                        if (t.data.advanceOrder != null) {
                                                            if (t.data.advanceOrder.payTime != null) {
                                                                activity.findViewById<TextView>(R.id.payTimeTv).text = t.data.advanceOrder.payTime
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                "6" -> {
                                    // Cancelled ("已取消") and refunded ("已退款") only change the
                                    // header text and icon; the pay button visibility is left
                                    // unchanged.
                                    activity.findViewById<TextView>(R.id.payTypeTopTv).text = "已取消"
                                    activity.findViewById<ImageView>(R.id.payTypeIv)
                                        .setImageResource(R.drawable.icon_order_un_pay)
                                }
                                "7" -> {
                                    activity.findViewById<TextView>(R.id.payTypeTopTv).text = "已退款"
                                    activity.findViewById<ImageView>(R.id.payTypeIv)
                                        .setImageResource(R.drawable.icon_order_return)
                                }
                                else -> {
                                    // Any other state counts as paid ("已支付"): the pay button is
                                    // hidden and the pay-time row is shown.
                                    activity.findViewById<TextView>(R.id.payTv).visibility = View.GONE
                                    activity.findViewById<TextView>(R.id.payTypeTopTv).text = "已支付"
                                    activity.findViewById<ImageView>(R.id.payTypeIv).setImageResource(
                                        R.drawable.icon_order_pay
                                    )
                                    activity.findViewById<LinearLayout>(R.id.payTimeLl)
                                        .visibility = View.VISIBLE
                                    // A non-null signType shows the bottom bar and the sign
                                    // button. "1" offers signing. "2" and "4" set activity.sign
                                    // and offer viewing. "3" hides both again. Other values keep
                                    // the button visible with its existing text.
                                    if (t.data.signType != null) {
                                        activity.findViewById<LinearLayout>(R.id.bottomLl).visibility =
                                            View.VISIBLE
                                        activity.findViewById<TextView>(R.id.signTv).visibility =
                                            View.VISIBLE
                                        when (t.data!!.signType) {
                                            "1" -> activity.findViewById<TextView>(R.id.signTv).text =
                                                "签订协议"
                                            "2" -> {
                                                activity.sign = true
                                                activity.findViewById<TextView>(R.id.signTv).text = "查看协议"
                                            }
                                            "3" -> {
                                                activity.findViewById<LinearLayout>(R.id.bottomLl).visibility =
                                                    View.GONE
                                                activity.findViewById<TextView>(R.id.signTv).visibility = View.GONE
                                            }
                                            "4" -> {
                                                activity.sign = true
                                                activity.findViewById<TextView>(R.id.signTv).text = "查看协议"
                                            }
                                        }
                                    }
                                    // A chooseGiveaway value of exactly "0" makes the activity
                                    // load the gift list for the product sku.
                                    if (t.data.chooseGiveaway == "0") {
                                        activity.getGiftList(t.data.productSkuId)
                                    }
                                }
                            }
                    }
                }

                // Amounts are shown raw after a "￥" prefix, without getRateStr formatting. For
                // example, totalAmt "99.00" displays as "￥99.00".
                if (t.data.totalAmt != null) {
                    activity.findViewById<TextView>(R.id.priceTv).text =
                        "￥" + t.data.totalAmt
                }
                if (t.data.discountAmt != null) {
                    activity.findViewById<TextView>(R.id.discountTv).text =
                        "￥" + t.data.discountAmt
                }
                run {
                    // With orderModel "4" and a paidSum, realPriceTv shows the amount already paid
                    // and bottomPriceTv shows payAmt. That bottom row is visible only while
                    // orderState is "1". For example, paidSum "20", payAmt "80" and state "1" give
                    // "￥20" and a visible "￥80". Otherwise realPriceTv shows payAmt and the row is
                    // hidden.
                    if (t.data.payAmt != null) {
                        if (t.data.paidSum != null && t.data.orderModel == "4") {
                            activity.findViewById<TextView>(R.id.realPriceTv).text =
                                "￥" + t.data.paidSum
                            activity.findViewById<TextView>(R.id.bottomPriceTv).text =
                                "￥" + t.data.payAmt
                            if (t.data.orderState == "1") {
                                activity.findViewById<LinearLayout>(R.id.bottomPriceLl).visibility =
                                    View.VISIBLE
                            } else {
                                activity.findViewById<LinearLayout>(R.id.bottomPriceLl).visibility =
                                    View.GONE
                            }
                        } else {
                            activity.findViewById<TextView>(R.id.realPriceTv).text =
                                "￥" + t.data.payAmt
                            activity.findViewById<LinearLayout>(R.id.bottomPriceLl).visibility =
                                View.GONE
                        }
                        // activity.price always takes payAmt, even when paidSum is what
                        // realPriceTv displays. It is left unchanged when payAmt is null.
                        activity.price = t.data.payAmt
                    }
                }
                // The order number and creation time are only overwritten when present, so null
                // fields keep the layout's text.
                if (t.data.spocOrderNumber != null) {
                    activity.findViewById<TextView>(R.id.orderNumberTv).text =
                        t.data.spocOrderNumber
                }
                if (t.data.insertDate != null) {
                    activity.findViewById<TextView>(R.id.createTimeTv).text =
                        t.data.insertDate
                }
                // Order-level payment method: WX, ZFB, JD, DGZZ and APPLE map to their labels, and
                // any other code is shown raw. Because this runs after the advance-order mapping,
                // it wins when both are set.
                if (t.data.payType != null) {
                    activity.findViewById<LinearLayout>(R.id.payTypeLl).setVisibility(View.VISIBLE)
                    if (t.data.payType != null) {
                        when (t.data.payType) {
                            "WX" -> activity.findViewById<TextView>(R.id.payTypeTv).text = "微信"
                            "ZFB" -> activity.findViewById<TextView>(R.id.payTypeTv).text =
                                "支付宝"
                            "JD" -> activity.findViewById<TextView>(R.id.payTypeTv).text = "京东"
                            "DGZZ" -> activity.findViewById<TextView>(R.id.payTypeTv).text =
                                "线下转账"
                            "APPLE" -> activity.findViewById<TextView>(R.id.payTypeTv).text = "苹果"
                            else -> activity.findViewById<TextView>(R.id.payTypeTv).text =
                                t.data.payType
                        }
                    }
                }
                // A non-null order payTime replaces any advance-order payTime written earlier.
                if (t.data.payTime != null) {
                    activity.findViewById<TextView>(R.id.payTimeTv).text =
                        t.data.payTime
                }
                // The address block appears only for sendType "2". Each null name, phone or
                // address part becomes "".
                if (t.data.sendType != null && t.data.sendType.equals("2")) {
                    activity.findViewById<RelativeLayout>(R.id.addressRl).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.nameTv).text =
                        if (t.data.receiverName != null) t.data.receiverName else ""
                    activity.findViewById<TextView>(R.id.phoneTv).text =
                        if (t.data.receiverPhone != null) t.data.receiverPhone else ""
                    // The address parts are joined with no separator. For example, province "A",
                    // city "B", a null region and detail "C" give "ABC".
                    activity.findViewById<TextView>(R.id.addressTv).text =
                        (if (t.data.receiverProvinceName != null) t.data.receiverProvinceName else "") +
                                (if (t.data.receiverCityName != null) t.data.receiverCityName else "") +
                                (if (t.data.receiverRegionName != null) t.data.receiverRegionName else "") +
                                (if (t.data.receiverDetailAddress != null) t.data.receiverDetailAddress else "")
                    activity.addressName =
                        if (t.data.receiverName != null) t.data.receiverName else ""
                    // addresMsg is read back from the TextView, so it holds exactly the joined
                    // address that is displayed.
                    activity.addresMsg = activity.findViewById<TextView>(R.id.addressTv).text.toString()
                    activity.addressPhone =
                        if (t.data.receiverPhone != null) t.data.receiverPhone else ""
                }
                // Only the first shipping entry is shown, and its id is stored as addressId.
                if (t.data.orderShippingList != null && !t.data.orderShippingList.isEmpty()) {
                    activity.addressId = t.data.orderShippingList[0].id
                    // A non-empty shipping list shows the logistics row and the send-time row. A
                    // missing deliveryDate shows as "".
                    activity.findViewById<RelativeLayout>(R.id.logisticsRl).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.logisticsTv).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.sendTimeLl).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.sendTimeTv).text =
                        if (t.data.orderShippingList[0].deliveryDate != null) t.data.orderShippingList[0].deliveryDate else ""
                    if (t.data.orderShippingList[0] != null) {
                        if (t.data.orderShippingList[0].expressStatus != null) {
                            // Known express codes map to status labels. Any other code, including
                            // "6", leaves logisticsStatusTv unchanged.
                            when (t.data.orderShippingList[0].expressStatus) {
                                "0" -> activity.findViewById<TextView>(R.id.logisticsStatusTv).text =
                                    "包裹已打包"
                                "1" -> activity.findViewById<TextView>(R.id.logisticsStatusTv).text =
                                    "已收件"
                                "2" -> activity.findViewById<TextView>(R.id.logisticsStatusTv).text =
                                    "派送中"
                                "3" -> activity.findViewById<TextView>(R.id.logisticsStatusTv).text =
                                    "签收成功"
                                "4" -> activity.findViewById<TextView>(R.id.logisticsStatusTv).text =
                                    "签收失败"
                                "5" -> activity.findViewById<TextView>(R.id.logisticsStatusTv).text =
                                    "揽收失败"
                                "7" -> activity.findViewById<TextView>(R.id.logisticsStatusTv).text =
                                    "等待揽收"
                            }
                        }
                        // Express message and insert date are assigned directly from the first
                        // shipping entry, without null fallbacks.
                        activity.findViewById<TextView>(R.id.logisticsInfoTv).text =
                            t.data.orderShippingList[0].expressMsg
                        activity.findViewById<TextView>(R.id.logisticsTimeTv).text =
                            t.data.orderShippingList[0].insertDate
                    }
                }
                // The voucher row is shown only when remitterVoucher is present. The image lists
                // are cleared first so that images from an earlier response are not kept.
                if (t.data.remitVoucher != null && t.data.remitVoucher.remitterVoucher != null) {
                    activity.findViewById<LinearLayout>(R.id.voucherLl).visibility = View.VISIBLE
                    activity.imageList!!.clear()
                    activity.pictureAllList.clear()
                    activity.pictureList.clear()
                    // A comma-separated value is split, and the list plus its first entry go to
                    // wholeUrl. For example, "a,b" gives wholeUrl("a", ["a","b"]). This path does
                    // not add to pictureList here.
                    if (t.data.remitVoucher.remitterVoucher.contains(",")) {
                        val list: ArrayList<String> =
                            t.data.remitVoucher.remitterVoucher.split(",") as ArrayList<String>
                        activity.wholeUrl(list[0], list)
                    } else {
                        // A single voucher is added to pictureList and passed to wholeUrl along
                        // with a one-element list.
                        activity.pictureList.add(t.data.remitVoucher.remitterVoucher)
                        val list: ArrayList<String> = ArrayList()
                        list.add(t.data.remitVoucher.remitterVoucher)
                        activity.wholeUrl(t.data.remitVoucher.remitterVoucher, list)
                    }
                } else {
                    // Without a voucher, both picture lists are emptied and the row is hidden;
                    // imageList is not cleared on this path.
                    activity.pictureAllList.clear()
                    activity.pictureList.clear()
                    activity.findViewById<LinearLayout>(R.id.voucherLl).visibility = View.GONE
                }
                // The add-address button appears when addressId is null or blank and any one of
                // these holds: sarsType is "2", linkType is "2", "5", "6" or "11", or
                // operationType is "2". This also shows the bottom bar.
                if ((t.data.addressId.isNullOrBlank() && t.data.sarsType == "2") ||
                    (t.data.addressId.isNullOrBlank() && t.data.linkType != null &&
                            (t.data.linkType == "2" ||
                                    t.data.linkType == "5" ||
                                    t.data.linkType == "6" || t.data.linkType == "11")) ||
                    (t.data.addressId.isNullOrBlank() && t.data.operationType != null &&
                            t.data.operationType == "2")
                ) {
                    activity.findViewById<TextView>(R.id.addAddressTv).visibility =
                        View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.bottomLl).visibility =
                        View.VISIBLE
                } else {
                    // Only the button is hidden here; the bottom bar keeps whatever visibility the
                    // status branches gave it.
                    activity.findViewById<TextView>(R.id.addAddressTv).visibility = View.GONE
                }
                // A positive refundCount hides the pay button. Because this runs last, it
                // overrides the unpaid branch that showed it.
                if (!t.data.refundCount.isNullOrBlank() && t.data.refundCount.toInt() > 0) {
                    activity.findViewById<TextView>(R.id.payTv).visibility = View.GONE
                }
            } else {
                if (t.message != null) {
                    activity.toast(t.message)
                }
            }
        }
        // The loading dialog is dismissed on every success path, including a null response or an
        // error code.
        if (activity.customeDialog != null) activity.customeDialog!!.dismiss()
    }

    /**
     * A failure only dismisses the activity's dialog. No view is changed and no message is shown
     * here.
     */
    override fun onFail(e: ApiException?) {
        if (activity.customeDialog != null) activity.customeDialog!!.dismiss()
    }

}
