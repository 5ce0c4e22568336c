/*
 * Binds one row of a lesson list per call, showing the lesson's name, start time, teacher avatar
 * and a nested horizontal tag list, and deciding what the two booking buttons show. The right
 * button covers interactive booking and the waitlist, and the left button covers watch-only
 * booking. A success overlay replaces them once a booking exists. Every visible state and every
 * click check is worked out again from the model's string flags, the two remaining counters, the
 * activity's isOverdue field and the gap between the lesson's beginDate and App time. Clicks hand
 * the actual booking or cancel work back to the activity.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.InterviewClassBean
import com.ralteria.slkbapp.utils.ToolUtils

/**
 * The activity is kept so the click handlers can read isOverdue, set dialogType and call its
 * dialog and request methods. bean is stored but never read in this class.
 */
class InterviewLessonAdapter(
    private val activity: InterviewClassActivity,
    private val bean: InterviewClassBean.DataBean,
    data: Collection<InterviewClassBean.DataBean.ListLesBean>?,
    layoutId: Int,
    listener: AdapterView.OnItemClickListener?
) : BaseRecyclerAdapter<InterviewClassBean.DataBean.ListLesBean>(data, layoutId, listener) {

    /**
     * Rows are recycled, so each bind first hides the overlay and both buttons and then shows only
     * what the current model calls for. The !! on model below throws if a null item is bound, so
     * every list item must be non-null.
     */
    override fun onBindViewHolder(holder: SmartViewHolder?, model: InterviewClassBean.DataBean.ListLesBean?, position: Int) {
        holder?.findViewById(R.id.imageSucces)?.setVisibility(View.GONE) //背景图
        holder?.findViewById(R.id.succesLl)?.setVisibility(View.GONE) //预约成功区域
        holder?.findViewById(R.id.leftLl)?.setVisibility(View.GONE)
        holder?.findViewById(R.id.rightLl)?.setVisibility(View.GONE)
        // A missing name, time range or teacher name is shown as an empty string, so a recycled
        // row never keeps the previous lesson's text.
        holder?.text(R.id.lesNameTv, model?.lesName ?: "")
        holder?.text(
            R.id.timeViewTv,
            if (model?.timeRangeStr != null) "开课时间：" + model?.timeRangeStr else ""
        )
        holder?.text(R.id.teacherTv, if (model?.teacherName != null) model?.teacherName else "")
        //老师头像
        GlideImageLoader().displayCircleCrop(
            activity,
            model?.teacherPhotoUrL,
            holder?.findViewById(R.id.teacherIv) as ImageView
        )
        //tags
        if (model!!.tags != null && !model.tags.isEmpty()) {
            // A new horizontal LinearLayoutManager and LessonItemAdapter are built on every bind.
            // When there are no tags, the adapter is set to null so old tags from a recycled row
            // are cleared.
            val linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.orientation = RecyclerView.HORIZONTAL
            (holder?.findViewById(R.id.lesTagRv) as RecyclerView).layoutManager = linearLayoutManager
            val adapter = LessonItemAdapter(
                model,
                model.tags,
                R.layout.item_interview_lesson,
                null
            )
            (holder?.findViewById(R.id.lesTagRv) as RecyclerView).adapter = adapter
        } else {
            (holder?.findViewById(R.id.lesTagRv) as RecyclerView).adapter = null
        }
        (holder?.findViewById(R.id.ruleIv))!!.visibility = View.GONE

        // A successful interactive booking takes priority over every right-button state. The
        // success area is shown and both buttons stay hidden.
        if (model.appointFlag != null && model.appointFlag == "1") { //已预约
            holder?.text(R.id.succesTv, "互动预约成功")
            holder?.findViewById(R.id.succesLl)!!.visibility = View.VISIBLE
            holder?.findViewById(R.id.imageSucces)?.setVisibility(View.VISIBLE) //背景图
            holder?.findViewById(R.id.rightLl)!!.visibility = View.GONE
            holder?.findViewById(R.id.leftLl)!!.visibility = View.GONE
        } else {
            // The right button counts as expired if any one of these holds: greyFlay is "1", the
            // activity is overdue, or beginDate parsed with the pattern "yyyy-MM-dd HH:mm:ss" is
            // not later than App time. A difference of exactly zero also counts as expired. The
            // click handlers use the negation of this same test.
            holder?.findViewById(R.id.succesLl)!!.visibility = View.GONE
            holder?.findViewById(R.id.rightLl)!!.visibility = View.VISIBLE
            if ((model.greyFlay != null && model.greyFlay == "1") || activity.isOverdue || (ToolUtils.getStringToDate(
                    model.beginDate,
                    "yyyy-MM-dd HH:mm:ss"
                ) - App.getInstance().getTime()) <= 0
            ) {
                // The expired state uses the grey background, while every other right-button state
                // uses the ed470b background.
                holder?.text(R.id.rightTv, "已过期")
                holder?.findViewById(R.id.rightSmileIv)!!.visibility = View.GONE
                holder?.findViewById(R.id.rightLl)!!
                    .setBackgroundResource(R.drawable.shape_ellipse_solid_cccccc_3dp)
                (holder?.findViewById(R.id.ruleIv))!!.visibility = View.GONE
            } else {
                // Being on the waitlist (lineFlag "1") is checked before any seat counts, so a
                // queued user sees the queued label even when seats are free.
                if (model.lineFlag != null && model.lineFlag == "1") {
                    holder?.text(R.id.rightTv, "候补中")
                    holder?.findViewById(R.id.rightSmileIv)!!.visibility = View.GONE
                    holder?.findViewById(R.id.rightLl)!!
                        .setBackgroundResource(R.drawable.shape_ellipse_solid_ed470b_3dp)
                    (holder?.findViewById(R.id.ruleIv))!!.visibility = View.GONE
                } else {
                    // Open seats win over waitlist places. For example, remainAppointNum 2 and
                    // remainlineNum 5 shows "剩余2", and the waitlist count is ignored.
                    if (model.remainAppointNum > 0) {
                        holder?.text(R.id.rightTv, "剩余" + model.remainAppointNum.toString())
                        holder?.findViewById(R.id.rightSmileIv)!!.visibility = View.GONE
                        holder?.findViewById(R.id.rightLl)!!
                            .setBackgroundResource(R.drawable.shape_ellipse_solid_ed470b_3dp)
                        (holder?.findViewById(R.id.ruleIv))!!.visibility = View.GONE
                    } else {
                        // This is the only state that shows the rule icon. For example,
                        // remainAppointNum 0 and remainlineNum 3 shows "候补3" with ruleIv visible,
                        // while 0 and 0 falls through to the fully booked label.
                        if (model.remainlineNum > 0) {
                            holder?.text(R.id.rightTv, "候补" + model.remainlineNum.toString())
                            holder?.findViewById(R.id.rightSmileIv)!!.visibility = View.GONE
                            (holder?.findViewById(R.id.ruleIv))!!.visibility = View.VISIBLE
                            holder?.findViewById(R.id.rightLl)!!
                                .setBackgroundResource(R.drawable.shape_ellipse_solid_ed470b_3dp)
                        } else {
                            holder?.text(R.id.rightTv, "已约满")
                            holder?.findViewById(R.id.rightSmileIv)!!.visibility = View.GONE
                            (holder?.findViewById(R.id.ruleIv))!!.visibility = View.GONE
                            holder?.findViewById(R.id.rightLl)!!
                                .setBackgroundResource(R.drawable.shape_ellipse_solid_ed470b_3dp)
                        }
                    }
                }
            }
        }

        // This block runs after the right-button block, so when both lookFlag and appointFlag are
        // "1", its success text replaces the interactive one.
        if (model.lookFlag != null && model.lookFlag == "1") { //旁观
            holder?.text(R.id.succesTv, "旁观预约成功")
            holder?.findViewById(R.id.succesLl)!!.visibility = View.VISIBLE
            holder?.findViewById(R.id.imageSucces)?.setVisibility(View.VISIBLE) //背景图
            holder?.findViewById(R.id.rightLl)!!.visibility = View.GONE
            holder?.findViewById(R.id.leftLl)!!.visibility = View.GONE
        } else {
            // The left button was hidden at the start of bind, so leaving this branch empty keeps
            // it hidden.
            if (model.appointFlag != null && model.appointFlag == "1") {
                //已预约互动，那旁观按钮隐藏
            } else {
                holder?.findViewById(R.id.succesLl)!!.visibility = View.GONE
                holder?.findViewById(R.id.leftLl)!!.visibility = View.VISIBLE
                // This is the same expiry test used for the right button. The text colour is set
                // in both branches because the colour of a recycled row would otherwise carry
                // over.
                if ((model.greyFlay != null && model.greyFlay == "1") || activity.isOverdue || (ToolUtils.getStringToDate(
                        model.beginDate,
                        "yyyy-MM-dd HH:mm:ss"
                    ) - App.getInstance().getTime())
                    <= 0
                ) {
                    holder?.text(R.id.leftTv, "已过期")
                    holder?.findViewById(R.id.leftSmileIv)!!.visibility = View.GONE
                    holder?.textColorId(R.id.leftTv, R.color.white)
                    holder?.findViewById(R.id.leftLl)!!
                        .setBackgroundResource(R.drawable.shape_ellipse_solid_cccccc_3dp)
                } else {
                    // The left button in its bookable state uses an outlined ed470b background
                    // with ed470b text.
                    holder?.text(R.id.leftTv, "预约旁观")
                    holder?.findViewById(R.id.leftSmileIv)!!.visibility = View.GONE
                    holder?.textColorId(R.id.leftTv, R.color.color_ed470b)
                    holder?.findViewById(R.id.leftLl)!!
                        .setBackgroundResource(R.drawable.shape_ellipse_stroke_ed470b_3dp)
                }
            }
        }

        (holder?.findViewById(R.id.ruleIv))!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The rule dialog opens only while the lesson is still bookable. This repeats the
                // bind-time test because time may have passed since the row was drawn.
                if (!activity.isOverdue) {
                    if ((ToolUtils.getStringToDate(
                            model?.beginDate,
                            "yyyy-MM-dd HH:mm:ss"
                        ) - App.getInstance().getTime()) > 0 && !(model?.greyFlay != null && model?.greyFlay == "1")
                    ) {
                        activity.showRuleDialog(
                            "候补规则",
                            "1.同一个课程只能候补一次，但每个用户有2次同时候补的机会，当候补失败后该候补机会会自动释放，或用户自动取消候补时，候补机会会自动释放；" +
                                "如果想候补其他时间的课程时，需取消当前的2次候补；" +
                                "\n2.本次预约规则最终解释权归示例机构所有。"
                        )
                    }
                }
            }
        })


        (holder?.findViewById(R.id.leftLl))!!.setOnClickListener(object : View.OnClickListener {
            // Clicking the left button does nothing if the lesson has become overdue, grey or
            // started. Otherwise it either asks to cancel a watch booking or books one.
            override fun onClick(v: View) {
                if (!activity.isOverdue) {
                    if ((ToolUtils.getStringToDate(
                            model?.beginDate,
                            "yyyy-MM-dd HH:mm:ss"
                        ) - App.getInstance().getTime()) > 0 && !(model?.greyFlay != null && model?.greyFlay == "1")
                    ) {
                        if (model?.lookFlag != null && model?.lookFlag == "1") {
                            // dialogType 3 is stored on the activity before the dialog opens,
                            // marking the pending confirmation as a watch cancellation. The return
                            // keeps the booking call below from also running.
                            activity.dialogType = 3
                            activity.showInteractDialog(
                                "确认取消旁观吗？",
                                model?.lesName ?: "",
                                "",
                                "确认取消",
                                "再想想",
                                R.color.color_666666,
                                R.color.color_ed470b,
                                false,
                                model?.lesId!!
                            )
                            return
                        }

                        // The "1" argument is passed when booking a watch place. The confirmed
                        // cancel path goes through the dialog instead.
                        activity.lookOrCancel(model?.lesId!!, "1")
                    }
                }
            }
        })
        (holder?.findViewById(R.id.rightLl))!!.setOnClickListener(object : View.OnClickListener {
            // Clicking the right button checks cases in order: cancel an interactive booking
            // (dialogType 0), cancel a queue place (dialogType 1), book a seat, then join the
            // waitlist. Each dialog case returns before the later cases.
            override fun onClick(v: View) {
                if (!activity.isOverdue) {
                    if ((ToolUtils.getStringToDate(
                            model?.beginDate,
                            "yyyy-MM-dd HH:mm:ss"
                        ) - App.getInstance().getTime()) > 0 && !(model?.greyFlay != null && model?.greyFlay == "1")
                    ) {
                        if ((model?.appointFlag != null && model?.appointFlag == "1")) {
                            //取消
                            activity.dialogType = 0
                            activity.showInteractDialog(
                                "确认取消互动吗？",
                                model?.lesName ?: "",
                                "每个人仅有一次取消的机会",
                                "确认取消",
                                "再想想",
                                R.color.color_666666,
                                R.color.color_ed470b,
                                false,
                                model?.lesId!!
                            )
                            return
                        }
                        if (!(model?.lineFlag == null) && model?.lineFlag == "1") {
                            activity.dialogType = 1
                            activity.showInteractDialog(
                                "确认取消排队吗？",
                                model?.lesName ?: "",
                                "",
                                "确认取消",
                                "再想想",
                                R.color.color_666666,
                                R.color.color_ed470b,
                                false,
                                model?.lesId!!
                            )
                            return
                        }
                        // When both counters are zero (the fully booked state), neither request is
                        // sent and the click does nothing.
                        if (model?.remainAppointNum!! > 0) {
                            activity.appointOrCancel(model?.lesId!!, "1")
                        } else if (model?.remainlineNum!! > 0) {
                            activity.lineOrCancel(model?.lesId!!, "1")
                        }
                    }
                }
            }
        })
        (holder?.findViewById(R.id.succesLl))!!.setOnClickListener(object : View.OnClickListener {
            // Clicking the success area has no expiry guard. An interactive booking is offered for
            // cancellation before a watch booking, matching how the bind chose which success text
            // to show.
            override fun onClick(v: View) {
                //取消
                if (model?.appointFlag != null && model?.appointFlag == "1") {
                    activity.dialogType = 0
                    activity.showInteractDialog(
                        "确认取消互动吗？",
                        model?.lesName ?: "",
                        "每个人仅有一次取消的机会",
                        "确认取消",
                        "再想想",
                        R.color.color_666666,
                        R.color.color_ed470b,
                        false,
                        model?.lesId!!
                    )
                    return
                }
                // This is reached only when there is no interactive booking. It offers the same
                // watch-cancel dialog as the left button, with dialogType 3.
                if (model?.lookFlag != null && model?.lookFlag == "1") {
                    activity.dialogType = 3
                    activity.showInteractDialog(
                        "确认取消旁观吗？",
                        model?.lesName ?: "",
                        "",
                        "确认取消",
                        "再想想",
                        R.color.color_666666,
                        R.color.color_ed470b,
                        false,
                        model?.lesId!!
                    )
                    return
                }
            }
        })
    }


}
