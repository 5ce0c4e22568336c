/*
 * Shows a dialog listing coupons that are about to expire or have expired, with a countdown that
 * updates once a second and two buttons. initData reads a parcelled CouponBean and a starting
 * timestamp from the arguments, copies the coupon data into list, picks header images by coupon
 * type and refreshes the adapter built in initView. A Handler then adds 1000 to timestamp on each
 * tick and recomputes every entry's userEndTime from its vaildEndTime. Both buttons post the
 * comma-joined coupon ids on EventBus and stop the tick before dismissing.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.annotation.SuppressLint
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
import com.ralteria.slkbapp.events.UpdateExpirePopStatusEvent
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.TimeUtil
import com.ralteria.slkbapp.utils.ToolUtils

import org.greenrobot.eventbus.EventBus

class CouponExpireFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Filled from the "couponBean" argument in initData; stays null if no arguments were set.
     */
    var couponBean: CouponBean? = null
    private var adapter: BaseRecyclerAdapter<CouponBean.Data>? = null
    /**
     * Local clock for the countdown, advanced by 1000 on each tick; at 0 or below the tick
     * recomputes nothing.
     */
    private var timestamp: Long = 0
    /**
     * One shared instance backs the adapter and is changed in place by initData and the handler,
     * which then call refresh on it.
     */
    private var list: MutableList<CouponBean.Data> = mutableListOf()

    /**
     * The Bundle is attached before it is filled, but it is the same object, so the later puts
     * still reach the fragment; the keys must match the ones initData reads.
     */
    fun newInstance(couponBean: CouponBean, timestamp: Long): CouponExpireFragment {
        val args: Bundle = Bundle()
        val fragment: CouponExpireFragment = CouponExpireFragment().apply {
            arguments = args
        }
        args.putParcelable("couponBean", couponBean)
        args.putLong("timestamp", timestamp)
        return fragment;
    }

    override fun getContentView(): Int {
        return R.layout.dialog_coupon_expire;
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.couponRv).run {
            layoutManager = LinearLayoutManager(activity)
            // Kept in the field so initData and the tick handler can refresh the same adapter that
            // is set on the RecyclerView below.
            this@CouponExpireFragment.adapter = object :
                BaseRecyclerAdapter<CouponBean.Data>(list, R.layout.item_coupon_expire_lesson, null) {

                override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: CouponBean.Data,
                    position: Int
                ) {
                    holder?.text(R.id.amountTv, model.couponAmt)
                    // Only types "1" and "2" set the label, which of the two number hints is
                    // visible, and the two backgrounds.
                    if (model.couponType == "1") {//抵扣劵
                        holder?.text(R.id.discountTv, "抵价券")
                        holder?.findViewById<View>(R.id.numberLeftHintTv)!!.visibility = View.VISIBLE
                        holder?.findViewById<View>(R.id.numberHintTv)!!.visibility = View.GONE
                        holder?.backgroundResource(R.id.centerLineIv, R.drawable.icon_coupon_dj)
                        holder?.backgroundResource(R.id.lineLl, R.drawable.icon_coupon_djq)
                    } else if (model.couponType == "2") {//折扣券
                        holder?.text(R.id.discountTv, "折扣券")
                        holder?.findViewById<View>(R.id.numberLeftHintTv)!!.visibility = View.GONE
                        holder?.findViewById<View>(R.id.numberHintTv)!!.visibility = View.VISIBLE
                        holder?.backgroundResource(R.id.centerLineIv, R.drawable.icon_coupon_dis)
                        holder?.backgroundResource(R.id.lineLl, R.drawable.icon_expire_bg)
                    }
                    // userEndTime is written by the tick handler: a positive value is formatted as
                    // time left, and 0 shows the expired text and hides the labels around the
                    // time.
                    if (model.userEndTime > 0) {
                        holder?.findViewById<View>(R.id.timeLeftTv)!!.visibility = View.VISIBLE
                        holder?.findViewById<View>(R.id.timeRightTv)!!.visibility = View.VISIBLE
                        holder?.text(R.id.endTimeTv, TimeUtil.strForTimeToCoupon(model.userEndTime))
                    } else {
                        holder?.text(R.id.endTimeTv, "优惠券已过期")
                        holder?.findViewById<View>(R.id.timeLeftTv)!!.visibility = View.GONE
                        holder?.findViewById<View>(R.id.timeRightTv)!!.visibility = View.GONE
                    }
                }
            }
            this.adapter = this@CouponExpireFragment.adapter
        }
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.closeIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.goIv).setOnClickListener(this)
    }

    override fun initData() {
        // sendEmptyMessage only queues the first tick, so the arguments below are read before the
        // handler runs.
        initTimer()
        if (arguments != null) {
            couponBean = requireArguments().getParcelable<CouponBean>("couponBean")
            timestamp = requireArguments().getLong("timestamp")
            if (couponBean != null) {
                val data = couponBean!!.data
                // A null or empty data list leaves list and the header images untouched.
                if (data != null && data.isNotEmpty()) {
                    list.clear()
                    list.addAll(data)
                    var hasDJQ: Boolean = false;
                    var hasZKQ: Boolean = false;
                    for (bean in list) {
                        when (bean.couponType) {
                            "1" -> {//抵价券
                                hasDJQ = true;
                            }
                            "2" -> {//折扣券
                                hasZKQ = true;
                            }
                            else -> {}
                        }
                    }
                    // Any entry of type "1" selects the "three"/"six" header images; otherwise,
                    // including when no entry has a known type, the "one"/"two" images are used.
                    if (hasDJQ) {
                        requireView().findViewById<ImageView>(R.id.couponTopIv)
                            .setImageResource(R.drawable.icon_coupon_expire_three)
                        requireView().findViewById<ImageView>(R.id.couponCenterIv)
                            .setImageResource(R.drawable.icon_coupon_expire_six)
                    } else {
                        requireView().findViewById<ImageView>(R.id.couponTopIv)
                            .setImageResource(R.drawable.icon_coupon_expire_one)
                        requireView().findViewById<ImageView>(R.id.couponCenterIv)
                            .setImageResource(R.drawable.icon_coupon_expire_two)
                    }
                    adapter!!.refresh(list)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Ignores a click that comes too quickly after the previous one.
        if (ButtonUtils.isFastDoubleClick()) return
        val id = v?.id
        when (id) {
            R.id.closeIv -> {
                val sb = StringBuffer()
                // Joins the ids with commas and no trailing separator, e.g. ids 5, 7, 9 give
                // "5,7,9"; an empty list posts "".
                for (i in 0 until list.size) {
                    if (i == list.size - 1) {
                        sb.append(list[i].id)
                    } else {
                        sb.append(list[i].id)
                        sb.append(",")
                    }
                }
                EventBus.getDefault().post(UpdateExpirePopStatusEvent(sb.toString()))
                // Removes the pending tick so the handler stops refreshing and rescheduling once
                // the dialog is closed.
                mHandler.removeMessages(1)
                dismiss()
            }
            R.id.goIv -> {
                val sb = StringBuffer()
                for (i in 0 until list.size) {
                    if (i == list.size - 1) {
                        sb.append(list[i].id)
                    } else {
                        sb.append(list[i].id)
                        sb.append(",")
                    }
                }
                EventBus.getDefault().post(UpdateExpirePopStatusEvent(sb.toString()))
                mHandler.removeMessages(1)
                // The activity is started before dismiss, while the fragment still has its
                // activity as the Intent's context.
                startActivity(Intent(activity, SystemClassActivity::class.java))
                dismiss()
            }
        }
    }

    private fun initTimer() {
        mHandler.sendEmptyMessage(1)
    }

    override fun onDestroyView() {
        // Clears any queued tick; without this the handler would keep rescheduling itself after
        // the view is gone.
        mHandler.removeMessages(1)
        super.onDestroyView()
    }

    // Ticks once a second, advancing the time and recomputing each coupon's remaining time.
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // With timestamp 0, no arguments or a zero value, nothing is recomputed, but
                    // the tick is still rescheduled below.
                    if (timestamp > 0) {
                        // E.g. a starting timestamp of 1000 becomes 2000 on the first tick and
                        // 3000 on the next.
                        timestamp += 1000
                        if (list.isNotEmpty() && timestamp > 0) {
                            for (i in list.indices) {
                                // A missing or blank end time, or a difference that is zero or
                                // negative, marks the coupon expired with 0; otherwise the
                                // positive difference becomes userEndTime.
                                if (list[i].vaildEndTime == null || list[i].vaildEndTime!!.isBlank() || ToolUtils.dateDiff(
                                        timestamp,
                                        list[i].vaildEndTime!!
                                    ) <= 0
                                ) {
                                    list[i].userEndTime = 0
                                } else {
                                    list[i].userEndTime =
                                        ToolUtils.dateDiff(timestamp, list[i].vaildEndTime.toString())
                                }
                            }

                            // Rebinds every row so each coupon shows its new remaining time or the
                            // expired text.
                            adapter!!.refresh(list)

                        }
                    }
                    // Reschedules itself every second until removeMessages(1) is called on close,
                    // go or when the view is destroyed.
                    sendEmptyMessageDelayed(1, 1000)
                }
            }
        }
    }
}
