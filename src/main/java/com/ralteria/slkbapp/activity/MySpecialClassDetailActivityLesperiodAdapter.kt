/*
 * Binds each lesson row and wires three click targets to listeners that receive the activity and
 * the row's model. Type "2" marks a recorded lesson and overrides both the time and the status
 * columns. Otherwise the status code picks the label.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespSpecialClassBean

/**
 * 专题班课时列表：名称、开课时间、状态；“课件”打开本节的文档，作业按钮按作业状态写作业或看批阅，
 * 点一行看直播、回放或录播。
 */
internal class MySpecialClassDetailActivityLesperiodAdapter(
    val activity: MySpecialClassDetailActivity,
    data: Collection<RespSpecialClassBean.DataBean>?
) : BaseRecyclerAdapter<RespSpecialClassBean.DataBean>(data, R.layout.item_special_class) {

    override fun onBindViewHolder(holder: SmartViewHolder?, model: RespSpecialClassBean.DataBean?, position: Int) {
        holder?.text(R.id.nameTv, model?.name ?: "")
        // Recorded lessons show a fixed label instead of a start date; a null beginDate shows
        // empty.
        holder?.text(R.id.timeTv, if (model?.type == "2") "录播课" else model?.beginDate ?: "")
        holder?.text(
            R.id.statusTv, when {
                model?.type == "2" -> "点播"
                // Status is checked only when type is not "2"; for example, type "1" with status
                // "40" shows the replay label.
                model?.status == "20" -> "直播中"
                model?.status == "30" -> "回放生成中"
                model?.status == "40" -> "回放"
                else -> "未开始"
            }
        )
        holder?.findViewById(R.id.docTv)?.setOnClickListener(LesperiodDocClickListener(activity, model))
        // 作业状态：1 写作业，2、3 批阅中，4 已批阅；没有作业时不显示
        val workTv = holder?.findViewById(R.id.workTv)
        when (model?.workStatus) {
            "1" -> holder?.text(R.id.workTv, "写作业")
            "2", "3" -> holder?.text(R.id.workTv, "作业-批阅中")
            "4" -> holder?.text(R.id.workTv, "作业-已批阅")
        }
        // Visibility is set on every bind because rows are recycled. A status outside "1" to "4"
        // hides the button, so text left over from another row is never seen.
        workTv?.visibility = if (model?.workStatus in listOf("1", "2", "3", "4")) View.VISIBLE else View.GONE
        workTv?.setOnClickListener(WorkStatusClickListener(activity, model))
        // The row listener is given the adapter itself rather than the activity.
        holder?.findViewById(R.id.itemLl)?.setOnClickListener(MySpecialClassDetailActivityLesperiodClickListener(this, model))
    }
}
