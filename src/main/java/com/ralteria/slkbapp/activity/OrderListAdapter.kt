/*
 * Binds one order record to a reusable list row: it fills the order number and price, decides
 * which status label and action buttons to show, and sets up two nested lists, one for the order's
 * items and one for the refund action. The bind runs in passes that can overwrite each other:
 * every optional view is hidden first, then the audit or order-state branch switches some back on,
 * then the send and sign types adjust the agreement views, and finally refund statuses can replace
 * the status label. Item data is read from the hosting activity's list at the same position, so
 * that list must stay index-aligned with the adapter's data. Click listeners are created again on
 * every bind with the current model and position.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespOrderListBean
import com.ralteria.slkbapp.utils.TimeUtil
import com.ralteria.slkbapp.utils.ToolUtils

/**
 * Hands the collection, row layout and item click listener to BaseRecyclerAdapter, and keeps the
 * activity so binding can read its order list, call back into it and use it as the Context for
 * colours and layout managers.
 */
class OrderListAdapter(val activity: MyOrderListActivity, collection: Collection<RespOrderListBean.DataBean.RecordsBean?>?, layoutId: Int,mOnItemClickListener: AdapterView.OnItemClickListener? ):
BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean>(collection, layoutId, mOnItemClickListener) {
/**
 * Each step below sets a view's state outright instead of relying on its previous state, because
 * the holder may still show a different order from an earlier bind.
 */
protected override fun onBindViewHolder(holder: SmartViewHolder?, model: RespOrderListBean.DataBean.RecordsBean?, position: Int) {
// With a null order number the label shows only its prefix.
holder?.text(R.id.tv_order_number, if(model?.spocOrderNumber!=null) "订单号："+model?.spocOrderNumber else "订单号：")
// Fallback amount text used by several price branches further down when payAmt is null.
var price = "￥0.00"
// Raw payAmt placeholder; the item branches below overwrite it with a getRateStr-formatted amount,
// so this unformatted value stays only when the row has no item list.
holder?.text(R.id.tv_order_price, if(model?.payAmt!=null) "￥"+model?.payAmt else "￥0.00")
// the add-address entry is only offered while no address is set
if(model!!.addressId.isNullOrBlank()&&model.sarsType=="2"||model.addressId.isNullOrBlank()&&model.linkType!=null&&(model.linkType=="2"||model.linkType=="5"||model.linkType=="6"||model.linkType=="11")||model.addressId.isNullOrBlank()&&model.operationType!=null&&model.operationType=="2"){
    // Shown when addressId is null or blank and at least one of these holds: sarsType "2",
    // linkType "2", "5", "6" or "11", or operationType "2". For example, a blank addressId with
    // linkType "5" shows the entry, while a non-blank addressId always hides it. The condition
    // dereferences model with !!, so a null row model throws here.
    holder?.findViewById<View>(R.id.addAddressLl)!!.visibility = View.VISIBLE
}else{
    holder?.findViewById<View>(R.id.addAddressLl)!!.visibility = View.GONE
}
// The change-detail entry appears only when changeFlag equals "1".
if(model?.changeFlag!=null&&model?.changeFlag.equals("1")){
    holder?.findViewById<View>(R.id.changeDetailTv)!!.visibility = View.VISIBLE
}else{
    holder?.findViewById<View>(R.id.changeDetailTv)!!.visibility = View.GONE
}
// Resets every optional button and section to hidden, with detailTv as the only one switched on,
// so a recycled holder carries nothing over from the last order; the branches below then enable
// only what applies.
holder?.findViewById<View>(R.id.signTv)!!.visibility = View.GONE
holder?.findViewById<View>(R.id.cancelOrderTv)!!.visibility = View.GONE
holder?.findViewById<View>(R.id.appraiseTv)!!.visibility = View.GONE
holder?.findViewById<View>(R.id.tv_sign_agreement)!!.visibility = View.GONE
holder?.findViewById<View>(R.id.detailTv)!!.visibility = View.VISIBLE
holder?.findViewById<View>(R.id.payHintTv)!!.visibility = View.GONE
holder?.findViewById<View>(R.id.payTailMoneyTv)!!.visibility = View.GONE
holder?.findViewById<View>(R.id.payEarnestMoneyTv)!!.visibility = View.GONE
holder?.findViewById<View>(R.id.payNowTv)!!.visibility = View.GONE
holder?.findViewById<View>(R.id.deleteOrderTv)!!.visibility = View.GONE
holder?.findViewById<View>(R.id.voucherTv)!!.visibility = View.GONE
holder?.findViewById<View>(R.id.noticeLl)!!.visibility = View.GONE
holder?.findViewById<View>(R.id.actTypeLl)!!.visibility = View.GONE
holder?.findViewById<View>(R.id.changeGiftTv)!!.visibility = View.GONE
holder?.findViewById<View>(R.id.agreementTv)!!.visibility = View.GONE
holder?.findViewById<View>(R.id.layoutReturnPay)!!.visibility = View.GONE
holder?.findViewById<View>(R.id.relaRv)!!.visibility = View.GONE
// Audit status takes priority over order state: auditStatus "3" or "1" sets the label and voucher
// button and skips the whole orderState switch. The later send, sign and refund passes still run
// afterwards.
if((model?.auditStatus!=null&&model.auditStatus.equals("3"))){
    holder?.text(R.id.orderStateTv,"被驳回")
    holder?.textColorId(R.id.orderStateTv,R.color.color_1A1A1A)
    holder?.text(R.id.voucherTv,"重新上传")
    holder?.findViewById<View>(R.id.voucherTv)!!.visibility = View.VISIBLE
    holder?.findViewById<View>(R.id.noticeLl)!!.visibility = View.VISIBLE
}else if(model?.auditStatus!=null&&model.auditStatus.equals("1")){
    holder?.text(R.id.orderStateTv,"审核中")
    holder?.textColorId(R.id.orderStateTv,R.color.color_1A1A1A)
    holder?.text(R.id.voucherTv,"审核中")
    // While auditStatus is "1", the cancel button is offered next to a voucher button whose text
    // is set to match the label.
    holder?.findViewById<View>(R.id.cancelOrderTv)!!.visibility = View.VISIBLE
    holder?.findViewById<View>(R.id.voucherTv)!!.visibility = View.VISIBLE
}else if(model?.orderState!=null){
    when(model?.orderState) {
        "1" -> {
            holder?.text(R.id.orderStateTv,"未支付")
            holder?.textColorId(R.id.orderStateTv,R.color.color_1A1A1A)
            // orderModel picks the payment action for an unpaid order: "1" shows pay-now and
            // cancel, "3" shows the earnest-money button and cancel, and "4" changes the label and
            // colour instead. Any other orderModel value keeps only the unpaid label.
            if(model?.orderModel!=null){
                when(model?.orderModel){
                    "1"->{
                        holder?.findViewById<View>(R.id.payNowTv)!!.visibility = View.VISIBLE
                        holder?.findViewById<View>(R.id.cancelOrderTv)!!.visibility = View.VISIBLE
                    }
                    "3"->{
                        holder?.findViewById<View>(R.id.payEarnestMoneyTv)!!.visibility = View.VISIBLE
                        holder?.findViewById<View>(R.id.cancelOrderTv)!!.visibility = View.VISIBLE
                    }
                    "4"->{
                        //已支付定金
                        if(!model?.refundCount.isNullOrBlank()){
                            // The tail-payment button appears only when refundCount parses to zero
                            // or less. A null or blank refundCount leaves it hidden, and a
                            // non-numeric value makes toInt throw NumberFormatException.
                            if(model?.refundCount!!.toInt()<=0){
                                holder?.findViewById<View>(R.id.payTailMoneyTv)!!.visibility = View.VISIBLE
                            }
                        }
                        // For orderState "1" this agreement view is hidden again by the pass that
                        // follows the switch, so it does not stay visible.
                        holder?.findViewById<View>(R.id.tv_sign_agreement)!!.visibility = View.VISIBLE
                        holder?.text(R.id.orderStateTv,"已付定金")
                        holder?.textColorId(R.id.orderStateTv,R.color.color_FF19D6BD)
                    }
                }
            }
        }
        "2" -> {
            //待签约
            holder?.text(R.id.orderStateTv,"待签约")
            // States "2", "3" and "4" show the agreement and sign views here, but for all three
            // the pass after the switch recomputes both from sendType and signType.
            holder?.textColorId(R.id.orderStateTv,R.color.color_1A1A1A)
            holder?.findViewById<View>(R.id.tv_sign_agreement)!!.visibility = View.VISIBLE
            holder?.findViewById<View>(R.id.signTv)!!.visibility = View.VISIBLE
            // A chooseGiftFlag of exactly "0" adds the gift-change and agreement entries. A null
            // or any other value leaves them hidden from the reset.
            if(model?.chooseGiftFlag=="0"){
                holder?.findViewById<View>(R.id.changeGiftTv)!!.visibility = View.VISIBLE
                holder?.findViewById<View>(R.id.agreementTv)!!.visibility = View.VISIBLE
            }
        }
        "3" -> {
            //已支付
            holder?.text(R.id.orderStateTv,"已支付")
            holder?.textColorId(R.id.orderStateTv,R.color.color_FF19D6BD)
            holder?.findViewById<View>(R.id.tv_sign_agreement)!!.visibility = View.VISIBLE
            holder?.findViewById<View>(R.id.signTv)!!.visibility = View.VISIBLE
            // Same gift rule as state "2": both entries appear only when chooseGiftFlag is "0".
            if(model?.chooseGiftFlag=="0"){
                holder?.findViewById<View>(R.id.changeGiftTv)!!.visibility = View.VISIBLE
                holder?.findViewById<View>(R.id.agreementTv)!!.visibility = View.VISIBLE
            }
        }
        "4" -> {
            //订单完成
            holder?.text(R.id.orderStateTv,"订单完成")
            holder?.textColorId(R.id.orderStateTv,R.color.color_FF19D6BD)
            holder?.findViewById<View>(R.id.tv_sign_agreement)!!.visibility = View.VISIBLE
            holder?.findViewById<View>(R.id.signTv)!!.visibility = View.VISIBLE
            // Same gift rule again for state "4".
            if(model?.chooseGiftFlag=="0"){
                holder?.findViewById<View>(R.id.changeGiftTv)!!.visibility = View.VISIBLE
                holder?.findViewById<View>(R.id.agreementTv)!!.visibility = View.VISIBLE
            }
        }
        "5" -> {
            //订单关闭
            holder?.text(R.id.orderStateTv,"订单关闭")
            // A closed order gets a grey label and no actions beyond the always-visible detail
            // button.
            holder?.textColorId(R.id.orderStateTv,R.color.color_999999)
        }
        "6" -> {

            //订单取消
            holder?.text(R.id.orderStateTv,"订单取消")
            holder?.textColorId(R.id.orderStateTv,R.color.color_999999)
            // The delete button is offered only for states "6" and "7".
            holder?.findViewById<View>(R.id.deleteOrderTv)!!.visibility = View.VISIBLE

        }
        "7" -> {
            // Same grey styling and delete option as state "6", with a different label.
            holder?.text(R.id.orderStateTv,"已退款")
            holder?.textColorId(R.id.orderStateTv,R.color.color_999999)
            holder?.findViewById<View>(R.id.deleteOrderTv)!!.visibility = View.VISIBLE
        }
    }

}

// The nullable String equals extension returns false for a null orderState, so a null state falls
// through to the else pass.
if(model?.orderState.equals("1")||model?.orderState.equals("6")){
    holder?.findViewById<View>(R.id.tv_sign_agreement)!!.visibility = View.GONE
    holder?.findViewById<View>(R.id.signTv)!!.visibility = View.GONE
}
else{
    // Outside states "1" and "6", tv_sign_agreement depends only on sendType and overrides the
    // orderState branches. Example: orderState "3" with sendType "1" ends with it hidden even
    // though that branch showed it; only sendType "2" shows it.
    when(model?.sendType){
        "1"->{
            holder?.findViewById<View>(R.id.tv_sign_agreement)!!.visibility = View.GONE
        }
        "2"->{
            holder?.findViewById<View>(R.id.tv_sign_agreement)!!.visibility = View.VISIBLE
        }
        else->{
            holder?.findViewById<View>(R.id.tv_sign_agreement)!!.visibility = View.GONE
        }
    }
    // signType likewise decides signTv whatever the orderState branch did. "2" and "4" also
    // replace the status label and colour and switch the button to its view-agreement text, "1"
    // sets the sign text, and every other value, null included, hides it.
    when(model?.signType){
        "1"->{
            //签订
            holder?.findViewById<View>(R.id.signTv)!!.visibility = View.VISIBLE
            holder?.text(R.id.signTv,"签订协议")

        }
        "2"->{
            holder?.text(R.id.orderStateTv,"已签约")
            holder?.textColorId(R.id.orderStateTv,R.color.color_FF19D6BD)
            holder?.findViewById<View>(R.id.signTv)!!.visibility = View.VISIBLE
            holder?.text(R.id.signTv,"查看协议")
        }
        "4"->{
            holder?.text(R.id.orderStateTv,"已签约")
            holder?.textColorId(R.id.orderStateTv,R.color.color_FF19D6BD)
            holder?.findViewById<View>(R.id.signTv)!!.visibility = View.VISIBLE
            holder?.text(R.id.signTv,"查看协议")
        }
        "3"->{
            holder?.findViewById<View>(R.id.signTv)!!.visibility = View.GONE
        }
        else->{
            holder?.findViewById<View>(R.id.signTv)!!.visibility = View.GONE
        }
    }
}
        // First layout manager for orderItemRv. A configured one replaces it further down, before
        // any adapter is attached.
        var itemRv = holder?.findViewById<View>(R.id.orderItemRv) as RecyclerView
        itemRv.setLayoutManager(
            LinearLayoutManager(
                activity
            )
        )

                // The item section is built only when the activity's list is non-null and
                // non-empty, the entry at this position is non-null and its orderItemList is
                // non-null and non-empty. get(position) assumes that list is at least as long as
                // this adapter's data.
                if(activity?.list!=null&&!activity?.list!!.isEmpty()&&activity?.list!!.get(position)!=null&&activity?.list!!.get(position)!!.orderItemList!=null&&!activity?.list!!.get(position)!!.orderItemList.isEmpty()){
                    // Puts the tail-payment button back into its active style on every bind,
                    // because the else case of the payment-time switch below greys it out and a
                    // recycled holder would otherwise keep the grey.
                    holder?.findViewById<View>(R.id.payTailMoneyTv)!!.setBackgroundResource(R.drawable.shape_ellipse_stroke_ed470b_5dp);
                    (holder?.findViewById<View>(R.id.payTailMoneyTv) as TextView).setTextColor(ContextCompat.getColor((activity as Context), R.color.color_ed470b));
                    // orderModel "4" splits into two layouts: the deposit layout when actType is
                    // "1" and orderState is "1", and otherwise the paid-sum layout. Any other
                    // orderModel uses the plain payAmt layout in the outer else.
                    if (model?.orderModel != null && model?.orderModel!!.equals("4")) {
                        if (model?.actType != null && model?.actType!!.equals("1") && model?.orderState.equals("1")) {
                        //展示预定金信息
                            if (model?.advanceStartTime == null){
                                // Called only while advanceStartTime is null, with the row
                                // position passed as well. Both actId and productSkuId are
                                // dereferenced with !!, so either being null throws.
                                activity.getSkuActivityConfig(model?.actId!!, model?.productSkuId!!, position)
                            }

                        // In the deposit layout the bottom bar is hidden. tv_order_price shows the
                        // deposit from advanceOrder.payAmt, while couponPriceTv shows this order's
                        // own payAmt as the remaining balance.
                        holder?.findViewById<View>(R.id.bottomLl)!!.visibility = View.GONE;
                        holder?.findViewById<View>(R.id.actTypeLl)!!.visibility = View.VISIBLE;
                        holder?.text(R.id.tv_order_price, if(model.advanceOrder!=null&&model.advanceOrder.payAmt!=null) "￥"+ToolUtils.getRateStr(model.advanceOrder.payAmt) else "￥0.00")
                        holder?.text(R.id.couponPriceTv, "￥"+if(model?.payAmt!=null) ToolUtils.getRateStr(model?.payAmt) else "0.00")
                        // The count is the size of this position's orderItemList. Three items give
                        // a label starting with 共3件商品.
                        holder?.text(R.id.allNumberTv, "共" + activity?.list!!.get(position)!!.orderItemList.size.toString() + "件商品 预付定金：")
                        // Combines two amounts, each formatted by getRateStr: the deposit from
                        // advanceOrder.payAmt and the balance from payAmt. Each falls back to a
                        // zero amount when its source is null.
                        holder?.text(R.id.actPayPriceTv, "定金已支付" + (if(model.advanceOrder!=null&&model.advanceOrder.payAmt!=null) "￥"+ToolUtils.getRateStr(model.advanceOrder.payAmt) else "￥0.00") + " 尾款待支付：" + (if(model?.payAmt!=null) "￥"+ToolUtils.getRateStr(model?.payAmt) else price))
                            //支付尾款显示状态
                            when(model?.paymentTimeStatus){
                               // paymentTimeStatus 1 shows a countdown built by
                               // TimeUtil.strForTime from userPayEndTime, parsed with toLong, so a
                               // non-numeric value throws. Status 2 hides the time line. Any other
                               // value, null included, greys the tail-payment button and shows
                               // when tail payment starts, taken from paymentStartTime.
                               1-> {
                                   holder?.text(R.id.actTimeTv, "距离结束仅剩 "+if(model.userPayEndTime!=null) TimeUtil.strForTime(model.userPayEndTime!!.toLong()) else "")
                                   holder?.findViewById<View>(R.id.actTimeTv)!!.visibility=View.VISIBLE
                               }
                                2->{
                                    holder?.findViewById<View>(R.id.actTimeTv)!!.visibility=View.GONE
                                }
                                else->{
                                    holder?.findViewById<View>(R.id.payTailMoneyTv)!!.setBackgroundResource(R.drawable.shape_ellipse_stroke_eeeeee_5dp);
                                    (holder?.findViewById<View>(R.id.payTailMoneyTv) as TextView).setTextColor(ContextCompat.getColor((activity as Context), R.color.color_999999));
                                    holder?.text(R.id.actTimeTv, ""+ (if(model?.paymentStartTime!=null) ToolUtils.dateToMDHS(model?.paymentStartTime) else "") +" 开始支付尾款")
                                    holder?.findViewById<View>(R.id.actTimeTv)!!.visibility=View.VISIBLE
                                }
                            }
                    } else {
                        holder?.findViewById<View>(R.id.actTypeLl)!!.visibility = View.GONE;
                        // In the paid-sum layout the headline price comes from paidSum and
                        // couponPriceTv from payAmt, with the shared fallback text when payAmt is
                        // null.
                        holder?.text(R.id.tv_order_price, "￥"+if(model?.paidSum!=null) ToolUtils.getRateStr(model?.paidSum) else "0.00")
                        holder?.text(R.id.couponPriceTv, if(model?.payAmt!=null) "￥"+ToolUtils.getRateStr(model?.payAmt) else price)
                        holder?.text(R.id.allNumberTv, "共" + activity?.list!!.get(position)!!.orderItemList.size.toString() + "件商品 已付：")
                        // In this layout the bottom bar appears only while orderState is "1".
                        if (model?.orderState.equals("1")) {
                            holder?.findViewById<View>(R.id.bottomLl)!!.visibility = View.VISIBLE;
                        }else{
                            holder?.findViewById<View>(R.id.bottomLl)!!.visibility = View.GONE;
                        }

                    }
                } else {
                    holder?.findViewById<View>(R.id.actTypeLl)!!.visibility = View.GONE;
                    // For orderModel values other than "4", both price views show payAmt and the
                    // bottom bar stays hidden.
                    holder?.text(R.id.tv_order_price, "￥"+if(model?.payAmt!=null) ToolUtils.getRateStr(model?.payAmt) else "0.00")
                    holder?.text(R.id.couponPriceTv, if(model?.payAmt!=null) "￥"+ToolUtils.getRateStr(model?.payAmt) else price)
                    holder?.findViewById<View>(R.id.bottomLl)!!.visibility = View.GONE;
                    holder?.text(R.id.allNumberTv, "共" + activity?.list!!.get(position)!!.orderItemList.size.toString() + "件商品 实付：")
                }
            // Replaces the earlier layout manager with one that has smooth scrollbar and
            // auto-measure turned on, so the nested list is measured from its content.
            var linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.setSmoothScrollbarEnabled(true)
            linearLayoutManager.setAutoMeasureEnabled(true)
        var orderItemRv = holder?.findViewById<View>(R.id.orderItemRv) as RecyclerView
        orderItemRv.setLayoutManager(linearLayoutManager)
        orderItemRv.setHasFixedSize(true)
        if (activity?.list!!.get(position)!!.orderItemList.isNullOrEmpty()) {
            orderItemRv.setAdapter(null)
        } else {
            // A new OrderItemAdapter is made on every bind. It receives this adapter, the model,
            // the position and this order's item list, and its detail click listener carries the
            // same position and model.
            orderItemRv.setAdapter(OrderItemAdapter(this@OrderListAdapter, model, position, activity?.list!!.get(position)!!.orderItemList, R.layout.item_order_lesson, OrderItemDetailClickListener(this@OrderListAdapter, position, model)))
        }
                } else {
                    // Without items the count label shows zero and the adapter is cleared, so a
                    // recycled row does not keep the previous order's items.
                    holder?.text(R.id.allNumberTv, "共0件商品 实付：")
                    (holder?.findViewById<View>(R.id.orderItemRv) as RecyclerView).setAdapter(null)
                }

        // Horizontal list for the refund action. Nested scrolling is turned off so it does not
        // take part in the outer list's nested scrolling.
        var linearLayoutManager1 = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
        linearLayoutManager1.setSmoothScrollbarEnabled(true)
        linearLayoutManager1.setAutoMeasureEnabled(true)
        var mReturnRv=holder!!.findViewById<View>(R.id.refoundRv) as RecyclerView
        mReturnRv.setLayoutManager(linearLayoutManager1)
        mReturnRv.setHasFixedSize(true)
        mReturnRv.setNestedScrollingEnabled(false)

        // The refund list is built only for refundButtonStatus "1", "2" or "3", and it holds
        // exactly one entry: that status string.
        if(model?.refundButtonStatus!=null&&((model?.refundButtonStatus.equals("1")||model?.refundButtonStatus.equals("2")||model?.refundButtonStatus.equals("3")))){
            var mRefoundList = ArrayList<String>()
            model?.refundButtonStatus?.let { mRefoundList.add(it) }
            // refundRightShowStatus "1" to "5" overwrite the status label and colour a final time,
            // taking priority over the audit, order-state and sign labels. Example: orderState
            // "3", signType "2" and refundRightShowStatus "2" end with the refund-review label.
            // Other values keep the earlier label.
            when(model?.refundRightShowStatus){
                "1"-> {
                    holder?.text(R.id.orderStateTv, "退款信息待完善")
                    holder?.textColorId(R.id.orderStateTv, R.color.color_F6BB00)
                }
                "2"-> {
                    holder?.text(R.id.orderStateTv, "退款审核中")
                    holder?.textColorId(R.id.orderStateTv, R.color.color_2D73BE)
                }
                "3"-> {
                    holder?.text(R.id.orderStateTv, "退款待打款")
                    holder?.textColorId(R.id.orderStateTv, R.color.color_2D73BE)
                }
                "4"-> {
                    holder?.text(R.id.orderStateTv, "退款已打款")
                    holder?.textColorId(R.id.orderStateTv, R.color.color_00C290)
                }
                "5"-> {
                    holder?.text(R.id.orderStateTv, "退款失败")
                    holder?.textColorId(R.id.orderStateTv, R.color.color_FF8241)

                }

            }


            // The same list instance goes to the adapter, twice, and to its click listener, which
            // therefore see the same refund entry.
            holder!!.findViewById<View>(R.id.relaRv)!!.visibility=View.VISIBLE;
            mReturnRv.setAdapter(RefundButtonAdapter(this@OrderListAdapter, mRefoundList, model!!, position, mRefoundList as List<String>?, R.layout.item_refound_order_lesson, RefundButtonItemClickListener(this@OrderListAdapter, mRefoundList, model, position)))
        }else{
            // Hides the refund section and clears its adapter so a recycled row shows no stale
            // refund action.
            holder!!.findViewById<View>((R.id.relaRv))!!.visibility=View.GONE;
            mReturnRv.setAdapter(null)
        }


            // Waits 200 ms so the item list has been laid out and has a real height, then gives
            // its first child that height as minimum height, with a fifth of it as top and bottom
            // padding. A 500 px list gives a 500 px minimum and 100 px of padding on each side. If
            // the first child is not laid out yet, findViewByPosition returns null and the ?.
            // calls do nothing.
            holder?.findViewById<View>(R.id.itemScrollView)!!.postDelayed(Runnable {
                val itemRecyclerView=holder?.findViewById<View>(R.id.orderItemRv) as RecyclerView
                val itemHeight=itemRecyclerView.height
                (itemRecyclerView.layoutManager as LinearLayoutManager).findViewByPosition(0)?.setMinimumHeight(itemHeight)
                (itemRecyclerView.layoutManager as LinearLayoutManager).findViewByPosition(0)?.setPadding(0,1*itemHeight/5,0,1*itemHeight/5)
                (itemRecyclerView.layoutManager as LinearLayoutManager).findViewByPosition(0)?.requestLayout()
                (itemRecyclerView.layoutManager as LinearLayoutManager).findViewByPosition(0)?.invalidate()

            }, 200)

        // Listeners are attached to every action view whether or not it is visible. Views set to
        // GONE get no touches, so the visibility decided above controls which actions can fire.
        // Each listener holds the model, and most also hold the position, from this bind.
        holder?.findViewById<View>(R.id.payNowTv)!!.setOnClickListener(OrderPayClickListener(this,model))
        holder?.findViewById<View>(R.id.payEarnestMoneyTv)!!.setOnClickListener(OrderPaySecondClickListener(this,model))
        holder?.findViewById<View>(R.id.payTailMoneyTv)!!.setOnClickListener(OrderPayActClickListener(this,model))
        holder?.findViewById<View>(R.id.noticeLl)!!.setOnClickListener(AuditClickListener(this,model))
        holder?.findViewById<View>(R.id.changeDetailTv)!!.setOnClickListener(OpenChangeDetailListener(this,model))
        holder?.findViewById<View>(R.id.voucherTv)!!.setOnClickListener(ReuploadVoucherListener(this,holder,model))
        holder?.findViewById<View>(R.id.addAddressLl)!!.setOnClickListener(AddressListClickListener(this,model));
        holder?.findViewById<View>(R.id.agreementTv)!!.setOnClickListener(ChooseGiftSecondClickListener(this,position,model));
        holder?.findViewById<View>(R.id.changeGiftTv)!!.setOnClickListener(ChooseGiftClickListener(this,position,model));
        holder?.findViewById<View>(R.id.orderDetailLl)!!.setOnClickListener(OrderDetailClickListener(this,position,model));
        holder?.findViewById<View>(R.id.detailTv)!!.setOnClickListener(OrderDetailSecondClickListener(this,position,model));
        holder?.findViewById<View>(R.id.cancelOrderTv)!!.setOnClickListener(CancelOrderClickListener(this,position,model));
        holder?.findViewById<View>(R.id.deleteOrderTv)!!.setOnClickListener(DeleteOrderClickListener(this,position,model));
        // The agreement view opens a logistics listener that gets only the adapter and the
        // position, not the model.
        holder?.findViewById<View>(R.id.tv_sign_agreement)!!.setOnClickListener(LogisticsClickListener(this,position));
        holder?.findViewById<View>(R.id.appraiseTv)!!.setOnClickListener(CourseAppraiseClickListener(this,position));
        holder?.findViewById<View>(R.id.signTv)!!.setOnClickListener(ContractSignClickListener(this,position));
    }
}
