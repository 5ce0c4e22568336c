package com.ralteria.slkbapp.activity

import android.view.View

internal class MockTakingExamActivityGetExamPaperTopicAgain1OnFail1(val observer: MockTakingExamActivityGetExamPaperTopicAgain1) : View.OnClickListener {
  override fun onClick(v: View) {
    // Retry reloads the same paper through getExamPaperTopicAgain, not getExam.
    observer.activity.getExamPaperTopicAgain(observer.examPaperId)
  }
}
