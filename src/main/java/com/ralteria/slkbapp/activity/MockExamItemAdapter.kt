/*
 * Binds the exam papers of one mock exam record as the inner rows of a single outer list row:
 * `model` is that record and `position` is the outer row's index. Each bind fills in the paper's
 * score, time, head count, report or retake icon, and its live lesson section. Clicks open the
 * report or exam screen through ARouter, or call back into `outer.activity` for replay, lesson
 * fetching and courseware. Expanding or collapsing the live section changes `isLesperiodShow` on
 * the paper itself. It then asks the activity's outer adapter to rebind the outer row at
 * `position`, so the flag must live on the model to survive the rebind.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import vellador.zhixing.com.vellador.utils.ConstantUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespMockInfo
import com.ralteria.slkbapp.utils.ToolUtils

/**
 * 模考试卷列表适配器
 */

class MockExamItemAdapter (
    private val outer: MockExamListAdapter,
    private val model: RespMockInfo.DataBean.RecordsBean,
    private val position: Int,
    items: Collection<RespMockInfo.DataBean.RecordsBean.MockVoBean.MockExampapersBean?>?,layoutId: Int,
    listener: AdapterView.OnItemClickListener?
) : BaseRecyclerAdapter<RespMockInfo.DataBean.RecordsBean.MockVoBean.MockExampapersBean>(items, layoutId, listener)  {
    /**
     * Every inner row is rebuilt from its paper item on each bind; click listeners close over
     * `modelItem` and `positionItem` from this call.
     */
    override fun onBindViewHolder(holder: SmartViewHolder?, modelItem: RespMockInfo.DataBean.RecordsBean.MockVoBean.MockExampapersBean?, positionItem: Int) {
        //考试信息
        if(modelItem?.score != null) {//分数
            holder?.text(R.id.average_score_tv,modelItem?.score?:"")
            if (outer.activity.typeface != null) {
                (holder?.findViewById<View>(R.id.average_score_tv) as TextView).typeface = outer.activity.typeface
            }
            holder?.findViewById<TextView>(R.id.average_score_tv)!!.visibility = View.VISIBLE
        }else {
            holder?.findViewById<TextView>(R.id.average_score_tv)!!.visibility = View.GONE
        }
        holder?.text(R.id.itemTitleTv,modelItem?.examPaperTitle?:"")
        //班级考试时间
        holder?.text(R.id.itemDateTv,if (modelItem?.beginDate !=null && modelItem?.beginDate!!.isNotEmpty()) {
            // The text reads "<day> <start>-<end>", built by ToolUtils from beginDate and endDate;
            // an empty or null beginDate gives a blank line, and endDate is not checked here.
            ToolUtils.dateToYMD(modelItem?.beginDate)+" "+ToolUtils.dateToMs(modelItem?.beginDate)+"-"+ToolUtils.dateToMs(modelItem?.endDate)
        }else{""})



        // `toString()` on a null count yields the text "null".
        holder?.text(R.id.personalTv,modelItem?.peopleTotle.toString())//考试人数统计

        //操作按钮
        if (modelItem!!.userExamState == 3){
            holder?.image(R.id.reportIv,R.drawable.icon_check_report)
        } else {
            holder?.image(R.id.reportIv,R.drawable.icon_bukao)
        }

        //直播讲解
        holder?.text(R.id.itemLiveTitleTv,"直播讲解")
        // The live time needs the lesson, its beginDate and its endDate to be present; otherwise
        // the line is blank.
        holder?.text(R.id.itemLiveDateTv,if (modelItem?.lesperiod != null && modelItem?.lesperiod!!.beginDate != null && modelItem?.lesperiod!!.beginDate.length > 0) {
            if (modelItem?.lesperiod!!.endDate != null)
                ToolUtils.dateToYMD(modelItem?.lesperiod!!.beginDate)+" "+ToolUtils.dateToMs(modelItem?.lesperiod!!.beginDate)+"-"+ToolUtils.dateToMs(modelItem?.lesperiod!!.endDate)
            else
                ""
        }else{""})
        holder?.text(R.id.livePersonNumTv, modelItem?.peopleLesperiod.toString())//直播人数统计

        //有课件时才显示课件按钮
        val lesDoc = modelItem?.lesperiodDocs
        // The courseware button only shows with at least one document, and its click handler reads
        // index 0, so this check guards it.
        if (lesDoc == null || lesDoc.isEmpty()) {
            holder?.findViewById<View>(R.id.coursewareIv)!!.visibility = View.GONE
        } else {
            holder?.findViewById<View>(R.id.coursewareIv)!!.visibility = View.VISIBLE
        }

        // The live section is only expanded when the paper has a lesson and its flag is set; the
        // moreTv label switches between collapse and view text to match.
        if (modelItem?.lesperiod != null   && modelItem.isLesperiodShow) {//无直播考试不展示模考直播相关内容
            holder?.findViewById<View>(R.id.liveRl)!!.visibility = View.VISIBLE
            holder?.text(R.id.moreTv,"收起-模考直播讲解")
        } else {
            holder?.findViewById<View>(R.id.liveRl)!!.visibility = View.GONE
            holder?.text(R.id.moreTv, "查看-模考直播讲解")
        }

        //查看报告
        holder?.findViewById<View>(R.id.reportIv)!!.setOnClickListener{
            // Paper state 3 opens the report by userExamPaperId; any other state starts the exam
            // by examPaperId with mockType 1. Both use the outer record's mockVo name as the
            // title, or "" if it has none.
            if (modelItem!!.userExamState == 3) {//评卷状态了
                ARouter.getInstance().build("/app/exam/mock/MockExamReportActivity")
                    .withString("startTime", modelItem?.beginDate)
                    .withString("examPaperTitle",if (model.mockVo?.name != null) model.mockVo?.name else "")
                    .withString("endTime",modelItem?.endDate)
                    .withString("id",modelItem!!.userExamPaperId).navigation()
            }else {
                //开考
                ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
                    .withString("startTime",modelItem?.beginDate)
                    .withString("examPaperTitle",if (model.mockVo?.name != null) model.mockVo?.name else "")
                    .withString("endTime",modelItem?.endDate)
                    .withInt("mockType",1)
                    .withString("examPaperId",modelItem.examPaperId).navigation()
            }
        }
        //模考直播讲解
        holder?.findViewById<View>(R.id.moreTv)!!.setOnClickListener{
            // Collapsing clears the flag and rebinds the whole outer row, which rebuilds this
            // adapter with the section hidden.
            if (modelItem!!.isLesperiodShow) {//收起直播讲解
                modelItem.isLesperiodShow = false
                outer.activity.adapter!!.notifyItemChanged(position)
            } else {//展开直播讲解
                    // With no documents yet, the activity is asked for the lesson and its
                    // documents, given both the outer and inner positions. The flag is set and the
                    // row rebound right away, whatever that request does.
                    if(modelItem.lesperiodDocs == null || modelItem.lesperiodDocs.isEmpty()) {//再次判断相应的数据是否为空
                        outer.activity.getLesperiodAndDoc(modelItem.lesperiodId,position,positionItem) //直播相关数据
                    }
                modelItem.isLesperiodShow = true
                outer.activity.adapter!!.notifyItemChanged(position)
            }
        }

        //回放
        holder?.findViewById<View>(R.id.replayIv)!!.setOnClickListener{
            // Replay is looked up by this paper's lesperiodId together with the outer record's
            // mockExamId.
            outer.activity.getLesperiod(modelItem!!.lesperiodId,model.mockExamId)//点击回放相应的功能按钮
        }

        //课件
        holder?.findViewById<View>(R.id.coursewareIv)!!.setOnClickListener{
            // The first document decides the target: a url with this fixed prefix opens in
            // WebsActivity with ConstantUtils.OFFICE_ONE put in front of it; any other url goes to
            // `activity.wholeUrl`, with a null url or name passed as "".
            if (modelItem!!.lesperiodDocs[0].url?.startsWith("https://public.docs.example") == true) {
                outer.activity.startActivity(
                    Intent(outer.activity, WebsActivity::class.java)
                        .putExtra("webUrl", ConstantUtils.OFFICE_ONE+modelItem.lesperiodDocs[0].url)
                        .putExtra("title", if (modelItem.lesperiodDocs[0].name != null) modelItem.lesperiodDocs[0].name else "")
                )
            } else {
                outer.activity.wholeUrl(
                    if (modelItem.lesperiodDocs[0].url != null) modelItem.lesperiodDocs[0].url else "",
                    if (modelItem.lesperiodDocs[0].name != null) modelItem.lesperiodDocs[0].name else ""
                )
            }
        }
    }

}
