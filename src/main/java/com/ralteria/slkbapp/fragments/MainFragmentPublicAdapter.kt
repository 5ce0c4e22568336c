/*
 * Binds one public-course row per DataBean: the label and the background of the status button come
 * from two separate switches on status and isOrderFlag, so a new status value has to be added to
 * both. The row's click handler is rebuilt on every bind with this adapter, the row position, the
 * holder and the model.
 */
package com.ralteria.slkbapp.fragments

import android.widget.AdapterView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.PublicCourseBean
import com.ralteria.slkbapp.utils.ToolUtils

/**
 * 首页公开课横条：每行显示课名、开课时间、预约人数和状态按钮（直播中 / 回放生成中 / 看回放，
 * 未开始时按是否已预约显示 “已预约” 或 “预约”）；点行交给 PublicCourseClickListener，它按按钮文字决定
 * 预约、提示时间还是进入课堂。
 */
class MainFragmentPublicAdapter(val fragment: MainFragment, collection: Collection<PublicCourseBean.DataBean>?, layoutId: Int, listener: AdapterView.OnItemClickListener?) :
    BaseRecyclerAdapter<PublicCourseBean.DataBean>(collection, layoutId, listener) {

    /**
     * A null holder or model returns before any view is touched, so that row keeps whatever it
     * showed before.
     */
    override fun onBindViewHolder(holder: SmartViewHolder?, model: PublicCourseBean.DataBean?, position: Int) {
        if (holder == null || model == null) return
        holder.text(R.id.item_public_title, model.skuName ?: "")
        // A null beginLesperiod shows an empty time instead of being formatted.
        holder.text(R.id.item_public_time, if (model.beginLesperiod != null) ToolUtils.dateToMDHS(model.beginLesperiod) else "")
        holder.text(R.id.item_public_buyers, "${model.buyers}人已预约")
        // Any status other than "20", "30" or "40", null included, falls to the booking label. For
        // example, a null status with isOrderFlag true shows "已预约".
        holder.text(R.id.item_public_status, when (model.status) {
            "20" -> "直播中"
            "30" -> "回放生成中"
            "40" -> "看回放"
            else -> if (model.isOrderFlag) "已预约" else "预约"
        })
        // Booked and unbooked rows use different backgrounds, so the two states are told apart.
        holder.backgroundResource(R.id.item_public_status, when (model.status) {
            "20", "30", "40" -> R.drawable.shape_public_status_enter
            else -> if (model.isOrderFlag) R.drawable.shape_public_status_booked else R.drawable.shape_public_status_book
        })
        // The listener is set again on every bind, so a recycled row never keeps the previous
        // row's position or model.
        holder.findViewById(R.id.item_tech_main).setOnClickListener(PublicCourseClickListener(this, position, holder, model))
    }
}
