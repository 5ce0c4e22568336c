/*
 * Binds each course row in MainFragment's list: title, rounded top image, buyer count, a price
 * line and a type tag, plus a click that logs an analytics event and opens the course detail. The
 * price line has three cases: actType "3" (countdown and a price adjusted by deposit), spuType "8"
 * (zero), or priceSale as is. Countdown timers are kept in the fragment's countDownCounters map
 * and countDownTimer field, so the adapter and fragment share that timer state.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.CourseDetailActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespMainCourseBean
import com.ralteria.slkbapp.utils.ActicitvCountDownTimer
import com.ralteria.slkbapp.utils.BigDecimalUtils
import com.ralteria.slkbapp.utils.ToolUtils
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * The items, layout id and listener go straight to BaseRecyclerAdapter, and the fragment supplies
 * the context, timestamp and timer cache.
 */
class MainCourseAdapter (private val fragment: MainFragment,collection: Collection<RespMainCourseBean.DataBean?>?, layoutId: Int,listener: AdapterView.OnItemClickListener?) : BaseRecyclerAdapter<RespMainCourseBean.DataBean?>(collection, layoutId, listener) {
    override fun onBindViewHolder(holder: SmartViewHolder?, model: RespMainCourseBean.DataBean?, position: Int) {
        // A null skuName is shown as an empty title.
        holder?.text(R.id.tv_item_title, if (model!!.skuName != null) model.skuName else "")
        GlideImageLoader().displayRoundedCornersTransformation(fragment.activity,
                holder?.findViewById(R.id.iv_src) as ImageView,
                model?.image, 5f, RoundedCornersTransformation.CornerType.TOP)
        holder?.text(R.id.tv_buyPerson, StringBuilder().append(model!!.buyers.toString()).append("人购买").toString())


        //计算当前现价

        if (null != holder.findViewById(R.id.item_tv_countdown)){
            // Recycled rows may still show the countdown views from an earlier actType "3" item,
            // so they are hidden first and shown again only for that case.
            holder.findViewById(R.id.item_tv_countdown).visibility = View.GONE
        }
        if (null != holder.findViewById(R.id.itemTechStatusIvLl)){
            holder.findViewById(R.id.itemTechStatusIvLl).visibility = View.GONE
        }

        // TextUtils.isEmpty also guards against a null actType before the comparison.
        if (!TextUtils.isEmpty(model?.actType) && model?.actType=="3"){
            if (null != holder.findViewById(R.id.item_tv_countdown)){
                holder.findViewById(R.id.item_tv_countdown).visibility = View.VISIBLE
            }
            if (null != holder.findViewById(R.id.itemTechStatusIvLl)){
                holder.findViewById(R.id.itemTechStatusIvLl).visibility = View.VISIBLE
            }
            val itemTvDay: TextView = holder.findViewById(R.id.item_tv_day) as TextView
            val  itemTvHour : TextView =  holder.findViewById(R.id.item_tv_hour) as TextView
            val   itemTvMinute: TextView =  holder.findViewById(R.id.item_tv_minute) as TextView
            val  itemTvSecond  : TextView =  holder.findViewById(R.id.item_tv_second) as TextView

            //倒计时
            //按倒计时控件缓存的计时器先取消，再重新开始
            fragment.countDownTimer = fragment.countDownCounters.get(holder.findViewById(R.id.item_tv_countdown).hashCode()) as ActicitvCountDownTimer?
            if (fragment.countDownTimer != null) {
                // The timer cached for this countdown view is cancelled before a new one starts,
                // so two timers never write into the same day, hour, minute and second views.
                val timer = fragment.countDownTimer
                timer?.cancel()
            }
            // The dateDiff result is multiplied by 1000 before being passed to the timer. For
            // example, a diff of 90 becomes 90000.
            fragment.countDownTimer = ActicitvCountDownTimer(( ToolUtils.dateDiff(fragment.timestamp, model.countdownDate) * 1000L),  itemTvDay,   itemTvHour,   itemTvMinute,   itemTvSecond ).start() as ActicitvCountDownTimer
            // The cache key is the countdown view's hashCode, so a recycled row finds and replaces
            // the timer it started for its previous item.
            fragment.countDownCounters.put(holder.findViewById(R.id.item_tv_countdown).hashCode(), fragment.countDownTimer)

            // An empty or null deposit is sent as "0", and 2 is passed as the scale argument.
            val price = BigDecimalUtils.sub(model.priceSale
                    , if (!TextUtils.isEmpty(model.deposit)) model.deposit else "0"
                    , 2)
            holder.text(R.id.itemTechPriceSaleTv,"￥${price}")
        }else if (model?.spuType =="8"){
            // spuType "8" always shows ￥0.00, whatever priceSale holds.
            holder?.text(R.id.itemTechPriceSaleTv, "￥0.00")
        }else{
            // priceSale is shown exactly as it comes, after the ￥ sign.
            holder?.text(R.id.itemTechPriceSaleTv, StringBuilder().append("￥").append(model!!.priceSale.toString()).toString())
        }

        if (model?.spuType != null) {
            val tagTv: View = holder.findViewById(R.id.tagTv)
            tagTv.visibility = View.VISIBLE
            // The default background is set before the when, so types that do not set their own
            // keep it instead of the colour a recycled row last used.
            holder.findViewById(R.id.tagTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ff19d6bd_5dp)
            // An spuType outside these seven values leaves the tag visible with whatever text the
            // view already had.
            when (model?.spuType) {
                "8"-> {
                    holder?.text(R.id.tagTv, "免费")
                    holder.findViewById(R.id.tagTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ff19d6bd_5dp)
                }
                "3"-> holder?.text(R.id.tagTv, "公开课")
                "5"-> holder?.text(R.id.tagTv, "章节习题")
                "1"-> {
                    holder?.text(R.id.tagTv, "系统班")
                    holder.findViewById(R.id.tagTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ffb400_5dp)
                }
                "4"-> holder?.text(R.id.tagTv, "书籍")
                "6"-> holder?.text(R.id.tagTv, "试卷习题")
                "2"-> holder?.text(R.id.tagTv, "专题课")
            }
        } else {
            val tagTv: View = holder.findViewById(R.id.tagTv)
            tagTv.visibility = View.GONE
        }
        val item = if (holder != null) holder.findViewById(R.id.item_tech_main) else null
        item!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The analytics map carries the course name and id under the keys name and mid.
                val result: MutableMap<String, String> = HashMap()
                result["name"] = model!!.skuName
                result["mid"] = model!!.id
                MobclickAgent.onEvent(fragment.activity, "event023", result)
                // The detail screen receives the item id as skuId.
                fragment.startActivity(Intent(fragment.activity, CourseDetailActivity::class.java).putExtra("skuId", model?.id))
            }
        })

    }
}
