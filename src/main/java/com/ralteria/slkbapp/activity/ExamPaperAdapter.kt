/*
 * Binds each MockExampapersBean to a recycled list row. The row shows a title, the exam date with
 * its weekday, a time range and a state button. The button's label, colour and outline come from
 * examState and userExamState. An optional live-lecture section is driven by lesperiod.status.
 * Dates are formatted through ToolUtils. At the end of each bind, an ExamStateClickListener is
 * attached to the exam area and an ExamLiveClickListener to the live area. Both reach the owning
 * MockExamSignActivity through the public activity property. The state label written here is the
 * text the state listener later reads to choose its action.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.AdapterView

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.MockSubjectBean.DataBean.MockExampapersBean
import com.ralteria.slkbapp.utils.ToolUtils

/**
 * activity is public because both click listeners call its methods and read its views through this
 * adapter.
 */
class ExamPaperAdapter(
    val activity: MockExamSignActivity,
    collection: Collection<MockExampapersBean?>?,
    layoutId: Int,
    listener: AdapterView.OnItemClickListener?
) : BaseRecyclerAdapter<MockExampapersBean>(collection, layoutId, listener) {
    override fun onBindViewHolder(
        holder: SmartViewHolder?,
        model: MockExampapersBean?,
        position: Int
    ) {
        // holder must be non-null. A null model gets an empty title here but then fails at the
        // examState check below.
        holder!!.text(2131297929, model?.examPaperTitle ?: "")
        // str stays empty unless the lecture has a beginDate. In that case the live time field is
        // cleared rather than left with a previous row's text.
        var str = ""
        // The date text is built only when beginDate is non-empty, as the formatted date followed
        // by the weekday in parentheses. Otherwise the field is set to an empty string, so a
        // recycled row shows nothing stale.
        holder.text(
            2131296663, if (model?.beginDate != null && model.beginDate.isNotEmpty()) ToolUtils.dateToStr(
                model.beginDate
            ) + " (" + ToolUtils.dateToWeek(
                model.beginDate
            ) + ")" else ""
        )
        // The time range formats both beginDate and endDate, but only beginDate is checked before
        // formatting.
        holder.text(
            2131297911,
            if (model?.beginDate != null && model.beginDate.isNotEmpty()) ToolUtils.dateToMs(model.beginDate) + "-" + ToolUtils.dateToMs(
                model.endDate
            ) else ""
        )
        // examState chooses the button. "1" and any unmatched value, null included, give the grey
        // waiting label. "2" and "3" use the green style, with a label refined by userExamState.
        when (model!!.examState) {
            "1" -> {
                holder.text(2131297769, "等待考试")
                holder.textColorId(2131297769, R.color.color_999999)
                holder.backgroundResource(
                    2131297769,
                    R.drawable.shape_ellipse_stroke_dddddd_15dp
                )
            }
            "2" -> {
                // While the exam runs, userExamState "2" gives the continue label and "3" the
                // report label. Any other value, null included, shows the in-progress label; for
                // example examState "2" with userExamState null shows 考试中.
                if (model.userExamState != null && model.userExamState == "2") {
                    holder.text(
                        2131297769,
                        "继续考试"
                    )
                } else if (model.userExamState != null && model
                        .userExamState == "3"
                ) {
                    holder.text(
                        2131297769,
                        "查看报告"
                    )
                } else {
                    holder.text(2131297769, "考试中")
                }
                holder.textColorId(2131297769, R.color.color_0AB681)
                holder.backgroundResource(
                    2131297769,
                    R.drawable.shape_ellipse_stroke_0ab681_15dp
                )
            }
            "3" -> {
                // After the exam, only userExamState "3" offers the report. Every other value gets
                // the 补考 label, which the state listener routes to a makeup attempt.
                if (model.userExamState != null && model.userExamState == "3") {
                    holder.text(
                        2131297769,
                        "查看报告"
                    )
                } else {
                    holder.text(
                        2131297769,
                        "补考"
                    )
                }
                holder.textColorId(2131297769, R.color.color_0AB681)
                holder.backgroundResource(
                    2131297769,
                    R.drawable.shape_ellipse_stroke_0ab681_15dp
                )
            }
            else -> {
                holder.text(2131297769, "等待考试")
                holder.textColorId(2131297769, R.color.color_999999)
                holder.backgroundResource(
                    2131297769,
                    R.drawable.shape_ellipse_stroke_dddddd_15dp
                )
            }
        }
        val lesperiod = model.lesperiod
        if (lesperiod != null) {
            holder.text(R.id.liveTitleTv, "直播讲解")
            holder.text(
                R.id.liveDateTv,
                if (lesperiod.beginDate != null && lesperiod.beginDate
                        .isNotEmpty()
                ) ToolUtils.dateToStr(
                    lesperiod.beginDate
                ) + " (" + ToolUtils.dateToWeek(
                    lesperiod.beginDate
                ) + ")" else ""
            )
            if (lesperiod.beginDate != null && lesperiod.beginDate
                    .isNotEmpty()
            ) {
                str =
                    ToolUtils.dateToMs(lesperiod.beginDate) + "-" + ToolUtils.dateToMs(
                        lesperiod.endDate
                    )
            }
            holder.text(R.id.liveTimeTv, str)
            // status "40" shows replay, "30" shows replay being generated and "20" shows live now,
            // all with their own styles. Any other value, null included, shows not started in
            // grey.
            when (lesperiod.status) {
                "40" -> {
                    holder.text(R.id.liveStateTv, "回放")
                    holder.textColorId(R.id.liveStateTv, R.color.color_0AB681)
                    holder.backgroundResource(
                        R.id.liveStateTv,
                        R.drawable.shape_ellipse_stroke_0ab681_15dp
                    )
                }
                "30" -> {
                    holder.text(R.id.liveStateTv, "回放生成中")
                    holder.textColorId(R.id.liveStateTv, R.color.color_999999)
                    holder.backgroundResource(
                        R.id.liveStateTv,
                        R.drawable.shape_ellipse_stroke_dddddd_15dp
                    )
                }
                "20" -> {
                    holder.text(R.id.liveStateTv, "直播中")
                    holder.textColorId(R.id.liveStateTv, R.color.color_0AB681)
                    holder.backgroundResource(
                        R.id.liveStateTv,
                        R.drawable.shape_ellipse_stroke_0ab681_15dp
                    )
                }
                else -> {
                    holder.text(R.id.liveStateTv, "未开始")
                    holder.textColorId(R.id.liveStateTv, R.color.color_999999)
                    holder.backgroundResource(
                        R.id.liveStateTv,
                        R.drawable.shape_ellipse_stroke_dddddd_15dp
                    )
                }
            }
        }
        // New listeners are created on every bind, so each one captures this row's holder and
        // model. Both views must be found, or the !! throws.
        holder.findViewById(R.id.examRl)!!
            .setOnClickListener(ExamStateClickListener(this, holder, model))
        val liveRl = holder.findViewById(R.id.examLiveRl)!!
        // Without a lecture, the live texts above are not rewritten. Hiding the row keeps text
        // from an earlier bind of this recycled holder out of sight.
        liveRl.visibility = if (lesperiod != null) View.VISIBLE else View.GONE
        liveRl.setOnClickListener(ExamLiveClickListener(this, model))
    }
}
