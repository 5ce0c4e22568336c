/*
 * Retry click handler that repeats getExamPaperTopicAgain on the observer's activity with the
 * observer's examPaperId.
 */
package com.ralteria.slkbapp.activity

import android.view.View

internal class MockTakingExamActivityGetExamPaperTopicAgainRetryListener(val observer: MockTakingExamActivityGetExamPaperTopicAgainObserver) : View.OnClickListener {
  override fun onClick(v: View) {
    observer.activity.getExamPaperTopicAgain(observer.examPaperId)
  }
}
