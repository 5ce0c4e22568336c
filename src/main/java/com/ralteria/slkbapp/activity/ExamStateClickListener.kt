/*
 * Decides what a tap on an exam row does by reading the state label the adapter wrote into the
 * row, rather than the model's state fields. Running exams go through the activity's system-time
 * check. Makeup and report labels navigate directly through ARouter, and the waiting label only
 * shows a toast.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.MockSubjectBean.DataBean.MockExampapersBean
import com.ralteria.slkbapp.utils.ToastUtil

class ExamStateClickListener(
    private val adapter: ExamPaperAdapter,
    private val holder: SmartViewHolder?,
    private val model: MockExampapersBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The action depends on the state label shown on the exam button
        val examState = (holder?.findViewById(R.id.examStateTv) as TextView).text
        // Both labels call getSystemTime, which also receives the label text itself and the page
        // title from mockTitleTv.
        if (examState == "考试中" || examState == "继续考试") {
            adapter.activity.getSystemTime(
                model.beginDate,
                model.endDate,
                model.examPaperId,
                (holder?.findViewById(R.id.examStateTv) as TextView).text
                    .toString(),
                adapter.activity.findViewById<TextView>(R.id.mockTitleTv).text
                    .toString(),
                model.id
            )
        } else if (examState == "补考") {
            // A makeup attempt skips the time check and opens the exam with mockType 1, using the
            // paper's own begin and end dates.
            ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
                .withString("endTime", model.endDate)
                .withString("startTime", model.beginDate)
                .withString(
                    "examPaperTitle",
                    adapter.activity.findViewById<TextView>(R.id.mockTitleTv).text
                        .toString()
                )
                .withInt("mockType", 1)
                .withString("examPaperId", model.examPaperId)
                .navigation()
        } else if (examState == "查看报告") {
            // The report page is keyed by userExamPaperId rather than examPaperId.
            ARouter.getInstance().build("/app/exam/mock/MockExamReportActivity")
                .withString("startTime", model.beginDate)
                .withString(
                    "examPaperTitle",
                    adapter.activity.findViewById<TextView>(R.id.mockTitleTv).text
                        .toString()
                )
                .withString("endTime", model.endDate)
                .withString("id", model.userExamPaperId).navigation()
        } else if (examState == "等待考试") {
            // With isSign 0 while isBeginMock is false, the sign-up toast is shown and the method
            // returns early; otherwise the time-not-reached toast is shown. A label that matches
            // no branch does nothing.
            if (adapter.activity.isSign == 0 && !adapter.activity.isBeginMock) {
                ToastUtil.showShort(adapter.activity, "报名后才可以参加考试哦~")
                return
            }
            adapter.activity.toast("还未到达考试时间哦~")
        }
    }
}
