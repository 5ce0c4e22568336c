/*
 * Shows the coupons passed in through the fragment arguments as a list and counts each one down to
 * its valid end time. initData reads the CouponBean and a starting timestamp, copies the coupons
 * into the shared list, picks header images and refreshes the adapter. initTimer starts a Handler
 * loop that, once a second, adds 1000 to timestamp, recomputes each coupon's userEndTime with
 * ToolUtils.dateDiff and refreshes the rows. Both buttons post an UpdateSendPopStatusEvent with
 * the comma-joined coupon ids, stop the loop and dismiss; the go button also opens
 * SystemClassActivity.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.SystemClassActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.CouponBean
import com.ralteria.slkbapp.events.UpdateSendPopStatusEvent
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.TimeUtil
import com.ralteria.slkbapp.utils.ToolUtils

import org.greenrobot.eventbus.EventBus

class CouponSendFragment : BaseDialogFragment(), View.OnClickListener {
    private var adapter: BaseRecyclerAdapter<CouponBean.Data>? = null
    var couponBean: CouponBean? = null
    /**
     * Starting point of the countdown clock, advanced by 1000 on every tick; while it is zero or
     * negative the loop keeps ticking but changes nothing.
     */
    private var timestamp = 0L
    /**
     * The same list object is handed to the adapter and is changed in place by initData and the
     * timer, so rows and click handlers always see the current coupons.
     */
    private var list: MutableList<CouponBean.Data> = mutableListOf()
    /**
     * This is an instance method that builds a separate fragment; the argument keys it writes must
     * match the ones initData reads back.
     */
    fun newInstance(couponBean: CouponBean,timestamp:Long): CouponSendFragment {
        val fragment = CouponSendFragment()
        val args = Bundle()
        args.putParcelable("couponBean", couponBean)
        args.putLong("timestamp", timestamp)
        fragment.arguments = args
        return fragment
    }
    override fun getContentView(): Int {
        return R.layout.dialog_coupon_send
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.couponRv).run { 
            layoutManager = LinearLayoutManager(activity)
            this@CouponSendFragment.adapter = object : BaseRecyclerAdapter<CouponBean.Data>(list,R.layout.item_coupon_expire_lesson,null) {
                override fun onBindViewHolder(holder: SmartViewHolder?, model: CouponBean.Data?, position: Int) {
                    holder?.text(R.id.couponAmtTv, model!!.couponAmt)
                    // Only types "1" and "2" set the type label and backgrounds; any other value
                    // leaves those views as the reused holder last had them.
                    if (model!!.couponType == "1") {
                        holder?.text(R.id.couponTypeTv, "抵价券")
                        holder?.findViewById<View>(R.id.numberLeftHintTv)!!.visibility = View.VISIBLE
                        holder?.findViewById<View>(R.id.numberHintTv)!!.visibility = View.GONE
                        holder?.backgroundResource(R.id.centerLineIv, R.drawable.icon_coupon_dj)
                        holder?.backgroundResource(R.id.lineLl, R.drawable.icon_coupon_djq)
                    } else if (model.couponType == "2") {
                        holder?.text(R.id.couponTypeTv, "折扣券")
                        holder?.findViewById<View>(R.id.numberLeftHintTv)!!.visibility = View.GONE
                        holder?.findViewById<View>(R.id.numberHintTv)!!.visibility = View.VISIBLE
                        holder?.backgroundResource(R.id.centerLineIv, R.drawable.icon_coupon_dis)
                        holder?.backgroundResource(R.id.lineLl, R.drawable.icon_expire_bg)
                    }
                    // A positive userEndTime shows the remaining time; the timer sets it to 0 once
                    // the end has passed or no end time is given, and then both time views are
                    // hidden.
                    if (model.userEndTime > 0) {
                        holder?.findViewById<View>(R.id.timeLeftTv)!!.visibility = View.VISIBLE
                        holder?.findViewById<View>(R.id.timeRightTv)!!.visibility = View.VISIBLE
                        holder?.text(R.id.timeRightTv, TimeUtil.strForTimeToCoupon(model.userEndTime))
                    } else {
                        holder?.text(R.id.timeRightTv, "优惠券已过期")
                        holder?.findViewById<View>(R.id.timeLeftTv)!!.visibility = View.GONE
                        holder?.findViewById<View>(R.id.timeRightTv)!!.visibility = View.GONE
                    }

                }

            }
            requireView().findViewById<RecyclerView>(R.id.couponRv).adapter = this@CouponSendFragment.adapter
        }
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.closeIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.goIv).setOnClickListener(this)
    }

    override fun initData() {
        // sendEmptyMessage only queues the first tick, so handleMessage runs after initData
        // returns and already sees the timestamp read below.
        initTimer()
        arguments?.let {
            couponBean = arguments?.getParcelable("couponBean")
            timestamp = arguments!!.getLong("timestamp")
            if (couponBean != null) {
                if (couponBean?.data?.isNotEmpty() == true) {
                    list.clear()
                    list.addAll(couponBean!!.data!!)
                    // Set when any coupon is type "1"; for example, types "2" and "1" pick the
                    // first pair of header images, while all "2" picks the second pair.
                    var mjFlag = false
                    for (item in list) {
                        if (item.couponType == "1") {
                            mjFlag = true
                        }
                    }
                    if (mjFlag) {
                        requireView().findViewById<ImageView>(R.id.couponTopIv).setImageResource(R.drawable.icon_coupon_send_one)
                        requireView().findViewById<ImageView>(R.id.couponCenterIv).setImageResource(R.drawable.icon_coupon_send_two)
                    }else{
                        requireView().findViewById<ImageView>(R.id.couponTopIv).setImageResource(R.drawable.icon_coupon_send_three)
                        requireView().findViewById<ImageView>(R.id.couponCenterIv).setImageResource(R.drawable.icon_coupon_send_four)
                    }
                    // The !! depends on initView having created the adapter before initData runs;
                    // otherwise this throws.
                    adapter!!.refresh(list)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        //快速重复点击时，不执行下列代码
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.closeIv -> {
                // Joins the ids with commas and no trailing comma, so ids 5, 7 and 9 give "5,7,9";
                // an empty list gives an empty string.
                val ss = StringBuffer()
                for (item in list.indices){
                    if (item == list.size - 1) {
                        ss.append(list[item].id)
                    } else {
                        ss.append(list[item].id)
                        ss.append(",")
                    }
                }
                EventBus.getDefault()
                    .post(UpdateSendPopStatusEvent(ss.toString()))
                // Drops any pending tick so the loop stops before the dialog goes away.
                mHandler.removeMessages(1)
                dismiss()
            }
            R.id.goIv -> {
                val ss = StringBuffer()
                for (item in list.indices){
                    if (item == list.size - 1) {
                        ss.append(list[item].id)
                    } else {
                        ss.append(list[item].id)
                        ss.append(",")
                    }
                }
                EventBus.getDefault()
                    .post(UpdateSendPopStatusEvent(ss.toString()))
                mHandler.removeMessages(1)
                // Started before dismiss, while activity still gives the Intent its context.
                startActivity(Intent(activity, SystemClassActivity::class.java))
                dismiss()
            }
        }

    }

    private fun initTimer() {
        mHandler.sendEmptyMessage(1)
    }

    override fun onDestroyView() {
        // Without this, the handler keeps re-posting itself after the view is gone and keeps
        // refreshing the adapter.
        mHandler.removeMessages(1)
        super.onDestroyView()
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, which
     * is where ticks then run; only what == 1 is handled.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when(msg.what){
                1->{
                    // With no timestamp argument (0), the loop just reschedules itself every
                    // second without touching the list.
                    if (timestamp > 0 ) {
                        timestamp += 1000
                        if (list.isNotEmpty() && timestamp > 0) {
                            for (index in list.indices) {
                                // A blank vaildEndTime skips dateDiff and yields 0; otherwise a
                                // positive difference is stored as the remaining time and anything
                                // else becomes 0.
                                if (!list[index].vaildEndTime.isNullOrBlank() && ToolUtils.dateDiff(
                                        timestamp,
                                        list[index].vaildEndTime
                                    ) > 0
                                ) {
                                    list[index].userEndTime = ToolUtils.dateDiff(
                                        timestamp,
                                        list[index].vaildEndTime.toString()
                                    )
                                } else {
                                    list[index].userEndTime = 0
                                }
                            }
                            adapter!!.refresh(list)
                        }
                        // Rescheduling on every tick keeps the loop going; the clock moves a fixed
                        // 1000 per tick, however late the message is actually delivered.
                        sendEmptyMessageDelayed(1, 1000)
                    }else{
                        sendEmptyMessageDelayed(1, 1000)
                    }
                }

            }
        }
    }


}
