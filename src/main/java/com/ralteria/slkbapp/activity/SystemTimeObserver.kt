/*
 * Handles the reply to the system-time request made before entering an exam. On both success and
 * failure it first dismisses the activity's customeDialog, which must be non-null or the !!
 * throws. A non-null reply leads to a dateDiff check between App's current time and endTime. Above
 * the threshold it routes by the passed label and signType; otherwise it asks the activity to show
 * its end-time popup.
 */
package com.ralteria.slkbapp.activity

import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.entitys.MockSubjectBean
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class SystemTimeObserver(
    private val activity: MockExamSignActivity,
    private val endTime: String,
    private val title: String,
    private val examPaperTitle: String,
    private val id: String,
    private val startTime: String,
    private val examPaperId: String,
    context: Context?
) : BaseObserver<MockSubjectBean>(context) {
    override fun onSuccess(t: MockSubjectBean?) {
        activity.customeDialog!!.dismiss()
        // A null reply dismisses the dialog and does nothing else.
        if (t != null) {
            // Enough time is left before the exam ends: open the exam, otherwise warn about the end time
            if (ToolUtils.dateDiff(
                    App.getInstance().getTime(),
                    endTime
                ) > 5
            ) {
                // title is compared with the 考试中 label. Only a different label combined with a
                // signType other than 2 goes straight to the exam with mockType 0. For example,
                // 继续考试 with signType 1 opens TakingMockExamActivity, while 考试中 or signType 2 opens
                // the notice page first.
                if (title != "考试中" && activity.signType != 2) {
                    ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
                        .withString("endTime", endTime)
                        .withString("examPaperTitle", examPaperTitle)
                        .withString("startTime", startTime)
                        .withInt("mockType", 0)
                        .withString("examPaperId", examPaperId)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/app/exam/mock/MockExamNoticeActivity")
                        .withString("examPaperTitle", examPaperTitle)
                        .withString("id", id)
                        .withString("startTime", startTime)
                        .withString("endTime", endTime)
                        .withString("examPaperId", examPaperId)
                        .navigation()
                }
            } else {
                // The popup receives the same paper id, times and title that the navigation would
                // have used.
                activity.showEndTimePop(examPaperId, startTime, endTime, examPaperTitle)
            }
        }
    }

    /**
     * This override only dismisses the dialog; it shows no message and does not navigate.
     */
    override fun onFail(e: ApiException?) {
        activity.customeDialog!!.dismiss()
    }
}
