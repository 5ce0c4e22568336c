/*
 * Loads an exam paper's questions into the activity's pager when the request succeeds, and offers
 * a retry when it fails. A response with code "0" and a non-empty record list replaces answerList.
 * Each record gets a one-based examNo and its own MockExamFragment, appended to fragmentList,
 * before both lists go to a new adapter on examVp. Any other response shows the empty state. A
 * failed call shows the no-network view, whose retry click calls getExam again with the same
 * examPaperId.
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

internal class MockTakingExamActivityGetExamObserver(
  val activity: MockTakingExamActivity,
  val examPaperId: String,
  context: Context
) : BaseObserver<RespExerciseListEntity>(context) {
  override fun onSuccess(t: RespExerciseListEntity?) {
    if (t != null && ("0" == t.code)) {
      if (t.data != null && t.data.records != null && !t.data.records.isEmpty()) {
        activity.answerList.clear()
        activity.answerList.addAll(t.data.records)
        // A null or empty batchNo from the server is replaced by System.currentTimeMillis() as a
        // decimal string, so every fragment built below shares one batch value.
        activity.batchNo =
            if (t.data.batchNo != null && t.data.batchNo.length > 0) t.data.batchNo else System.currentTimeMillis().toString()
        for ((index, bean) in activity.answerList.withIndex()) {
          // Numbering is one-based, so the record at index 0 becomes examNo 1 and the last of ten
          // becomes examNo 10.
          bean.examNo = index + 1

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

  override fun onFail(e: ApiException?) {
    activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showNoNetwork(
        MockTakingExamActivityGetExamRetryListener(this)
    )
  }
}
