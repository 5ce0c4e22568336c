/*
 * Shows a dialog listing coupons from a CouponBean passed in the arguments, each with a live
 * countdown to its end time. initData copies the bean's data into list and reads timestamp. Each
 * handler tick then adds one second to timestamp, recomputes every item's userEndTime with
 * ToolUtils.dateDiff and refreshes the adapter, whose bind shows either the countdown or the
 * expired text. Both buttons join the coupon ids, stop the tick, post UpdateExpirePopStatusEvent
 * and dismiss, and the go button also opens SystemClassActivity. initView must have created the
 * adapter before initData or any tick reaches adapter!!.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.SystemClassActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.CouponBean
import com.ralteria.slkbapp.events.UpdateExpirePopStatusEvent
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.TimeUtil
import com.ralteria.slkbapp.utils.ToolUtils

import org.greenrobot.eventbus.EventBus

class CouponExpireListFragment:BaseDialogFragment(),View.OnClickListener {
    /**
     * Filled from the arguments in initData. It stays null when the dialog was created without
     * newInstance.
     */
    var couponBean:CouponBean?=null
    private var list= mutableListOf<CouponBean.Data>()
    /**
     * Reference time passed to ToolUtils.dateDiff. While it is 0 or less, ticks leave every
     * userEndTime unchanged.
     */
    private var timestamp:Long=0L
    private var adapter: BaseRecyclerAdapter<CouponBean.Data>?=null

    /**
     * Called on an existing instance, this builds a separate fragment. The bundle keys must match
     * the ones initData reads back.
     */
    fun newInstance(couponBean: CouponBean,timestamp:Long):CouponExpireListFragment{
        val couponExpireListFragment= CouponExpireListFragment()
        val bundle= Bundle()
        bundle.putParcelable("couponBean",couponBean)
        bundle.putLong("timestamp",timestamp)
        couponExpireListFragment.arguments=bundle
        return couponExpireListFragment
    }

    /**
     * Message 1 is a once-per-second tick. It re-posts itself, so it keeps running until
     * removeMessages(1) is called when the dialog is closed, the go button is tapped or the view is destroyed.
     */
    private val mHandler= object : Handler() {
        override fun handleMessage(msg: Message) {
            when(msg.what){
                1->{
                    // A non-positive timestamp skips the update but still falls through to the
                    // reschedule below.
                    if(timestamp>0L){
                        timestamp += 1000L
                        if(list.isNotEmpty()){
                            if(timestamp>0L){
                                for (item in 0 until  list.size) {
                                    // Only a positive difference is stored. A blank end time, or a
                                    // zero or negative difference, stores 0, which the bind shows
                                    // as expired.
                                    if (!list[item].vaildEndTime.isNullOrBlank() && ToolUtils.dateDiff(
                                            timestamp,
                                            list[item].vaildEndTime!!
                                        )>0L)
                                        list[item].userEndTime = ToolUtils.dateDiff(
                                            timestamp,
                                            list[item].vaildEndTime.toString()
                                        )
                                    else
                                        list[item].userEndTime = 0L
                                }
                                // Passes the same list the adapter was built with, after its items
                                // were changed in place.
                                adapter!!.refresh(list)
                            }
                        }
                    }
                    // Rescheduled outside every check, so the tick keeps running even with an
                    // empty list or a zero timestamp.
                    sendEmptyMessageDelayed(1,1000)
                }
            }
        }
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.couponRv).layoutManager= LinearLayoutManager(activity)
        // The adapter is built over the same mutable list that initData fills and the tick
        // updates.
        adapter= object :BaseRecyclerAdapter<CouponBean.Data>(list,R.layout.item_coupon_expire_lesson,null){
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: CouponBean.Data?,
                position: Int
            ) {
                // The cover shows only on the last row and only when there is more than one row.
                // With 3 items it shows at position 2. With 1 item, position 0 is excluded and it
                // stays hidden.
                if(position==list.size-1 && position!=0)
                    holder!!.itemView.findViewById<View>(R.id.moreCoverView).visibility=View.VISIBLE
                else
                    holder!!.itemView.findViewById<View>(R.id.moreCoverView).visibility=View.GONE
                holder.text(R.id.moneyTv,model!!.couponAmt)
                //优惠券使用类型（1->直接抵用；2->折扣）
                if(model.couponType=="1") {
                        holder.text(R.id.couponTypeTv,"抵价券")
                        holder.itemView.findViewById<View>(R.id.numberLeftHintTv).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<View>(R.id.numberHintTv).visibility = View.GONE
                        holder.backgroundResource(
                            R.id.centerLineIv,
                            R.drawable.icon_coupon_dj
                        )
                        holder.backgroundResource(
                            R.id.lineLl,
                            R.drawable.icon_coupon_djq
                        )
                }
                else if(model.couponType=="2"){
                        holder.text(R.id.couponTypeTv,"折扣券")
                        holder.itemView.findViewById<View>(R.id.numberLeftHintTv).visibility =
                            View.GONE
                        holder.itemView.findViewById<View>(R.id.numberHintTv).visibility =
                            View.VISIBLE
                        holder.backgroundResource(
                            R.id.centerLineIv,
                            R.drawable.icon_coupon_dis
                        )
                        holder.backgroundResource(
                            R.id.lineLl,
                            R.drawable.icon_expire_bg
                        )
                }
                // Only a positive remaining time shows the countdown views. Otherwise the left time
                // view is hidden and the right one shows the expired text.
                if (model.userEndTime > 0L) {
                    holder.itemView.findViewById<View>(R.id.timeLeftTv).visibility=View.VISIBLE
                    holder.itemView.findViewById<View>(R.id.timeRightTv).visibility=View.VISIBLE
                    holder.text(
                        R.id.timeRightTv,
                        TimeUtil.strForTimeToCoupon(
                            model.userEndTime
                        )
                    )
                }
                else {
                    holder.text(R.id.timeRightTv,"优惠券已过期")
                    holder.itemView.findViewById<View>(R.id.timeLeftTv).visibility=View.GONE
                    holder.itemView.findViewById<View>(R.id.timeRightTv).visibility=View.VISIBLE
                }
            }
        }
        // Attached only after the adapter is assigned, so later refresh calls reach a bound list.
        requireView().findViewById<RecyclerView>(R.id.couponRv).adapter=adapter

    }

    /**
     * Both buttons are handled in onClick.
     */
    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.closeIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.goIv).setOnClickListener(this)
    }

    override fun initData() {
        // The handler runs on the looper of the thread that created it. When initData runs on that
        // same thread, the first tick is handled only after this method returns, so timestamp has
        // already been read.
        mHandler.sendEmptyMessage(1)
        arguments?.let {
            couponBean= it.getParcelable<CouponBean>("couponBean")
            timestamp = it.getLong("timestamp")
            couponBean?.let { bean ->
                if(bean.data!=null && bean.data.isNotEmpty()){
                    list.clear()
                    list.addAll(bean.data)
                    // A single type "1" coupon picks the first image set, even when type "2"
                    // coupons are also present.
                    var isDj= false
                    var isDis= false
                    for (item in list) {
                        if(item.couponType=="1")
                            isDj=true
                        if(item.couponType=="2")
                            isDis = true
                    }
                    if(isDj){
                        requireView().findViewById<ImageView>(R.id.couponTopIv).setImageResource(R.drawable.icon_coupon_list_two)
                        requireView().findViewById<ImageView>(R.id.couponCenterIv).setImageResource(R.drawable.icon_coupon_list_three)
                        requireView().findViewById<LinearLayout>(R.id.bottomLl).setBackgroundResource(R.drawable.icon_coupon_list_four)
                    } else {
                        requireView().findViewById<ImageView>(R.id.couponTopIv).setImageResource(R.drawable.icon_coupon_list_one)
                        requireView().findViewById<ImageView>(R.id.couponCenterIv).setImageResource(R.drawable.icon_coupon_expire_four)
                        requireView().findViewById<LinearLayout>(R.id.bottomLl).setBackgroundResource(R.drawable.icon_coupon_five)
                    }
                    // Shows the copied items at once, without waiting for the first tick.
                    adapter!!.refresh(list)
                }
            }
        }
    }

    override fun onDestroyView() {
        // Stops the tick before the view goes away, so no later tick refreshes the adapter of a
        // destroyed view.
        mHandler.removeMessages(1)
        super.onDestroyView()
    }

    override fun getContentView(): Int=R.layout.dialog_coupon_expire_list

    override fun onClick(v: View?) {
        // A second tap within the debounce window is dropped, so the event is not posted twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when(v?.id){
            R.id.closeIv->{
                // Joins the ids with commas and no trailing comma. For ids 7, 8 and 9 this gives
                // "7,8,9". An empty list gives an empty string.
                val buffer=StringBuffer()
                for(index in 0 until list.size){
                    if(index==list.size-1)
                        buffer.append(list[index].id)
                    else{
                        buffer.append(list[index].id)
                        buffer.append(",")
                    }
                }
                // Stops the tick before the event is posted and the dialog is dismissed.
                mHandler!!.removeMessages(1)
                EventBus.getDefault().post(
                    UpdateExpirePopStatusEvent(
                        buffer.toString()
                    )
                )
                dismiss()
            }
            R.id.goIv->{
                // Same id joining as for the close button.
                val buffer=StringBuffer()
                for(index in 0 until list.size){
                    if(index==list.size-1)
                        buffer.append(list[index].id)
                    else{
                        buffer.append(list[index].id)
                        buffer.append(",")
                    }
                }
                // Stops the tick before navigating away.
                mHandler!!.removeMessages(1)
                EventBus.getDefault().post(
                    UpdateExpirePopStatusEvent(
                        buffer.toString()
                    )
                )
                // Starts the screen from the host activity before the dialog is dismissed.
                startActivity(Intent(activity,SystemClassActivity::class.java))
                dismiss()
            }
        }
    }
}
