/*
 * Handles the answer-submission response. The progress dialog is dismissed on failure and on
 * success. With code 0 and `examStatus` 2, it posts a refresh event, opens the report screen with
 * the returned report id and the exam's context, and closes. Any other status shows a saved toast
 * and closes. A failure or nonzero code leaves the activity open.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespDataBean
import com.ralteria.slkbapp.events.ExercisesRefreshEvent
import com.ralteria.slkbapp.utils.DataHolder
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import org.greenrobot.eventbus.EventBus

class TakingExamActivitySubmitObserver(private val activity: TakingExamActivity,
                                       private val examStatus: Int, context: Context) : BaseObserver<RespDataBean>(context) {
    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }

    override fun onSuccess(t: RespDataBean?) {
        activity.customeDialog?.dismiss()
        if (t != null && t.code == 0) {
            if (examStatus == 2) {
                // Posted before the report opens, so subscribers can refresh exercise data.
                EventBus.getDefault().post(ExercisesRefreshEvent())
                activity.startActivity(Intent(activity, ExamReportActivity::class.java).apply {
                    putExtra("reportId", t.data)
                    putExtra("subjectId", activity.subjectId)
                    // The report title is copied from the subject text currently shown on screen.
                    putExtra("title", activity.findViewById<TextView>(R.id.exercises_subjectTv).text.toString())
                    putExtra("relationType", activity.relationType)
                    putExtra("catg", activity.catg)
                    putExtra("id", activity.relationId)
                    putExtra("sourceFrom", activity.sourceFrom)
                    // The "examlist" marker is forwarded only when this activity was itself
                    // started with that extra.
                    if (activity.intent.hasExtra("examlist")) {
                        DataHolder.getInstance().getData("examlist")
                        putExtra("examlist", "examlist")
                    }
                })
                activity.finish()
            } else {
                activity.toast("做题数据已为您保存成功")
                activity.finish()
            }
        }
    }
}
