/*
 * Fetches a paper's questions again and rebuilds the exam pager from them. A code "0" response
 * with records replaces answerList and fixes one batchNo. It then appends one MockExamFragment per
 * record, passing its index and the list size, to fragmentList and installs a new adapter on
 * examVp. Unlike the first-load observer, examNo is left as the server sent it. Missing or empty
 * data shows the empty state. A failed call shows the no-network view, whose retry calls
 * getExamPaperTopicAgain with the same id.
 */
package com.ralteria.slkbapp.activity

import android.content.Context

import androidx.viewpager.widget.ViewPager

import vellador.zhixing.com.vellador.adapter.ExercisesTopicFragmentAdapter

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespExerciseListEntity
import com.ralteria.slkbapp.fragments.MockExamFragment
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView

/**
 * description：获取题目
 */
internal class MockTakingExamActivityGetExamPaperTopicAgainObserver(
  val activity: MockTakingExamActivity,
  val examPaperId: String,
  context: Context
) : BaseObserver<RespExerciseListEntity>(context) {
  override fun onSuccess(t: RespExerciseListEntity?) {
    if (t != null && ("0" == t.code)) {
      if (t.data != null && t.data.records != null && !t.data.records.isEmpty()) {
        activity.answerList.clear()
        activity.answerList.addAll(t.data.records)
        // When batchNo is null or empty, the current System.currentTimeMillis() value, as text,
        // stands in so all fragments of this load carry the same batch.
        activity.batchNo =
            if (t.data.batchNo != null && t.data.batchNo.length > 0) t.data.batchNo else System.currentTimeMillis().toString()
        for ((index, bean) in activity.answerList.withIndex()) {
          if (bean.duration != null && bean.duration.length > 0) bean.duration.toLong() else 0
          activity.fragmentList.add(
              MockExamFragment().newInstance(
                  bean,
                  index, activity.answerList.size, examPaperId, activity.mockType, activity.batchNo
              )
          )
        }
        activity.findViewById<ViewPager>(R.id.examVp).adapter =
            ExercisesTopicFragmentAdapter(activity.supportFragmentManager, activity.fragmentList, activity.answerList)
        activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
      } else {
        activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无习题数据")
      }
    } else {
      activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无习题数据")
    }
  }

  override fun onFail(e: ApiException) {
    activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showNoNetwork(
        MockTakingExamActivityGetExamPaperTopicAgainRetryListener(this@MockTakingExamActivityGetExamPaperTopicAgainObserver)
    )
  }
}
