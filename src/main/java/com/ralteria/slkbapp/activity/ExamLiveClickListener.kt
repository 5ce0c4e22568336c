/*
 * Forwards a tap on the live-lecture row to the adapter's activity, passing the bound paper's
 * lesperiodId and mockExamId to getLesperiod.
 */
package com.ralteria.slkbapp.activity

import android.view.View

import com.ralteria.slkbapp.entitys.MockSubjectBean.DataBean.MockExampapersBean

class ExamLiveClickListener(
    private val adapter: ExamPaperAdapter,
    private val model: MockExampapersBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.activity.getLesperiod(model.lesperiodId, model.mockExamId)
    }
}
