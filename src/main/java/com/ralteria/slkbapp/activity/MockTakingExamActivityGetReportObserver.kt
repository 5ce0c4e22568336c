/*
 * Loads a report's questions into the activity's pager, optionally keeping only some records. A
 * code "0" response with a record list refills answerList, either with every record or, for type
 * 1, only with records whose status is not "1". Each kept record is renumbered from 1 and gets its
 * own MockExamFragment carrying the activity's examPaperId, mockType and batchNo. A response
 * without data shows the empty state. A failed call shows the no-network view, whose retry calls
 * getReport with the same type.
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
 * Type 1 keeps only the records whose status is not "1".
 */
internal class MockTakingExamActivityGetReportObserver(
  val activity: MockTakingExamActivity,
  val type: Int,
  context: Context
) : BaseObserver<RespExerciseListEntity>(
    context
) {
  override fun onSuccess(t: RespExerciseListEntity?) {
    if (t != null && ("0" == t.code)) {
      // Unlike the two exam loaders, an empty record list passes this check, so the pager can be
      // given an adapter with no pages.
      if (t.data != null && t.data.records != null) {
        activity.answerList.clear()
        if (type == 1) {
          activity.answerList.clear()
          for (i in 0 until t.data.records.size) {
            // Example: statuses "1", "0", "2" keep only the second and third records, which then
            // become examNo 1 and 2 below.
            if (t.data.records[i].status != "1") {
              activity.answerList.add(t.data.records[i])
            }
          }
        } else {
          activity.answerList.addAll(t.data.records)
        }
        // A missing or empty batchNo falls back to the current time in milliseconds as a string,
        // shared by every fragment of this load.
        activity.batchNo =
            if (t.data.batchNo != null && t.data.batchNo.length > 0) t.data.batchNo else System.currentTimeMillis().toString()
        for ((index, bean) in activity.answerList.withIndex()) {
          bean.examNo = index + 1
          if (bean.duration != null && bean.duration.length > 0) bean.duration.toLong() else 0
          activity.fragmentList.add(
              MockExamFragment().newInstance(
                  bean,
                  index, activity.answerList.size, activity.examPaperId, activity.mockType, activity.batchNo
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
        MockTakingExamActivityGetReportRetryListener(this)
    )
  }
}
