/*
 * Shows a dialog that lists the coupons given in its arguments and counts down how long each one
 * stays valid. initData reads a CouponBean and a starting timestamp, copies the coupon data into
 * list and picks one of two sets of header images. It also starts the handler loop. Each tick
 * moves the shared timestamp forward by 1000, rewrites userEndTime on every entry of list and
 * refreshes the adapter, which draws each row from those same objects. Both buttons stop the loop,
 * post an UpdateSendPopStatusEvent carrying the comma-joined coupon ids and dismiss the dialog;
 * the go button also opens SystemClassActivity.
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
import com.ralteria.slkbapp.events.UpdateSendPopStatusEvent
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.TimeUtil
import com.ralteria.slkbapp.utils.ToolUtils

import org.greenrobot.eventbus.EventBus

class CouponSendListFragment : BaseDialogFragment(), View.OnClickListener {
    var couponBean: CouponBean? = null
    /**
     * The clock the countdown is measured against, seeded from the "timestamp" argument; while it
     * is 0 the ticks skip the recompute but still reschedule.
     */
    private var timestamp:Long=0
    /**
     * The single list shared by the handler, the adapter (built on this instance) and the click
     * handlers, so userEndTime changes made by a tick show on the next refresh.
     */
    private var list = mutableListOf<CouponBean.Data>()
    private var adapter: BaseRecyclerAdapter<CouponBean.Data>? = null
    // Ticks once a second and recomputes each coupon's remaining validity
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                if (timestamp>0){
                    timestamp += 1000
                    if (list.isNotEmpty() && timestamp > 0) {
                        for (i in list.indices) {
                            // A coupon with no end time gets 0, which the bind code treats as
                            // expired and hides the time views.
                            if (list[i].vaildEndTime.isNullOrBlank()) {
                                list[i].userEndTime=0L
                            } else {
                                // Only a positive difference is stored; zero or a negative
                                // difference clamps to 0, so once the clock passes vaildEndTime
                                // the row flips to its expired branch on that tick.
                                if (ToolUtils.dateDiff(timestamp, list[i].vaildEndTime)>0){
                                    list[i].userEndTime = ToolUtils.dateDiff(timestamp, list[i].vaildEndTime.toString())
                                }else{
                                    list[i].userEndTime=0L
                                }
                            }
                        }
                        adapter!!.refresh(list)
                    }
                }
                // Rescheduled on every tick, so the loop keeps running until removeMessages(1) in
                // onClick or onDestroyView.
                sendEmptyMessageDelayed(1, 1000)
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.dialog_coupon_send_list
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.couponRv).layoutManager=LinearLayoutManager(requireActivity())
        adapter = object : BaseRecyclerAdapter<CouponBean.Data>(list, R.layout.item_coupon_expire_lesson, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: CouponBean.Data?, position: Int) {
                // The divider shows only under the last row and only when there is more than one
                // row: with 3 coupons only position 2 shows it, and with 1 coupon none does.
                if (position == list.size - 1 && position != 0) {
                    holder?.findViewById<View>(R.id.lineView)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById<View>(R.id.lineView)!!.visibility = View.GONE
                }
                holder?.text(R.id.moneyTv, model!!.couponAmt)
                // Type "1" and type "2" each set their own label, choose which of the two number
                // hints is visible and set their own pair of backgrounds.
                if (model!!.couponType == "1") {
                    holder?.text(R.id.nameTv, "抵价券")
                    holder?.findViewById<View>(R.id.numberLeftHintTv)!!.visibility = View.VISIBLE
                    holder?.findViewById<View>(R.id.numberHintTv)!!.visibility = View.GONE
                    holder?.backgroundResource(R.id.centerLineIv,R.drawable.icon_coupon_dj)
                    holder?.backgroundResource(R.id.lineLl,R.drawable.icon_coupon_djq)
                } else if (model.couponType == "2") {
                    holder?.text(R.id.nameTv, "折扣券")
                    holder?.findViewById<View>(R.id.numberLeftHintTv)!!.visibility = View.GONE
                    holder?.findViewById<View>(R.id.numberHintTv)!!.visibility = View.VISIBLE
                    holder?.backgroundResource(R.id.centerLineIv,R.drawable.icon_coupon_dis)
                    holder?.backgroundResource(R.id.lineLl,R.drawable.icon_expire_bg)
                }
                // A positive userEndTime is formatted by TimeUtil.strForTimeToCoupon into
                // timeRightTv; 0 hides both time views.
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
        requireView().findViewById<RecyclerView>(R.id.couponRv).adapter = adapter
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.closeIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.goIv).setOnClickListener(this)
    }

    override fun initData() {
        // The message is queued rather than handled inline, so the first tick runs after the
        // assignments below have filled list and timestamp.
        mHandler.sendEmptyMessage(1)
        // Without arguments, list stays empty and the loop keeps ticking without refreshing
        // anything.
        if (arguments!=null){
            couponBean = arguments!!.getParcelable("couponBean")
            timestamp=arguments!!.getLong("timestamp")
            couponBean?.let {bean->
                if (!bean.data.isNullOrEmpty()){
                    list.clear()
                    list.addAll(bean.data!!)
                    // Set when any coupon has type "1". For example, types ["2","1"] pick the
                    // four/five/six images, and all-"2" picks one/two/three.
                    var isTrue = false
                    for (data in list) {
                        if (data.couponType == "1") {
                            isTrue = true
                        }
                    }
                    if (isTrue) {
                        requireView().findViewById<ImageView>(R.id.couponTopIv).setImageResource(R.drawable.icon_coupon_list_send_four)
                        requireView().findViewById<ImageView>(R.id.couponCenterIv).setImageResource(R.drawable.icon_copon_list_send_five)
                        requireView().findViewById<LinearLayout>(R.id.bottomLl).setBackgroundResource(R.drawable.icon_coupon_list_send_six)
                    } else {
                        requireView().findViewById<ImageView>(R.id.couponTopIv).setImageResource(R.drawable.icon_coupon_list_send_one)
                        requireView().findViewById<ImageView>(R.id.couponCenterIv).setImageResource(R.drawable.icon_coupon_list_send_two)
                        requireView().findViewById<LinearLayout>(R.id.bottomLl).setBackgroundResource(R.drawable.icon_coupon_list_send_three)
                    }
                    // Refreshes at once, so rows show the parceled userEndTime values before the
                    // first tick recomputes them.
                    adapter!!.refresh(list)
                }
            }
        }
    }

    /**
     * The bundle keys must match the ones initData reads back.
     */
    fun newInstance(couponBean:CouponBean,timestamp:Long):CouponSendListFragment{
        val couponSendListFragment=CouponSendListFragment()
        val bundle=Bundle()
        bundle.putParcelable("couponBean",couponBean)
        bundle.putLong("timestamp",timestamp)
        couponSendListFragment.arguments=bundle
        return  couponSendListFragment
    }
    override fun onDestroyView() {
        // Stops the loop so that no tick touches the adapter after the view is gone.
        mHandler.removeMessages(1)
        super.onDestroyView()
    }

    override fun onClick(v: View?) {

        // Ignores a tap that ButtonUtils judges too soon after the previous one.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.closeIv -> {
                // Joins the ids with commas and no trailing comma: ids 5, 8, 9 give "5,8,9", and
                // an empty list gives "".
                val buffer = StringBuffer()
                for (i in list.indices) {
                    if (i == list.size - 1) {
                        buffer.append(list[i].id)
                    } else {
                        buffer.append(list[i].id).append(",")
                    }
                }
                // Stops the countdown before the event is posted and the dialog dismissed.
                mHandler.removeMessages(1)
                EventBus.getDefault().post(UpdateSendPopStatusEvent(buffer.toString()))
                dismiss()
            }
            R.id.goIv -> {
                val buffer = StringBuffer()
                for (i in list.indices) {
                    if (i == list.size - 1) {
                        buffer.append(list[i].id)
                    } else {
                        buffer.append(list[i].id).append(",")
                    }
                }
                mHandler.removeMessages(1)
                EventBus.getDefault().post(UpdateSendPopStatusEvent(buffer.toString()))
                // Unlike close, this also starts SystemClassActivity before dismissing.
                startActivity(Intent(requireActivity(), SystemClassActivity::class.java))
                dismiss()
            }
        }
    }
}
