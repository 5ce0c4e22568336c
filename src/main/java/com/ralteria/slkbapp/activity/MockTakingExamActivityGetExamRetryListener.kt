/*
 * Retry click handler that calls getExam again with the paper id its observer was built with.
 */
package com.ralteria.slkbapp.activity

import android.view.View

internal class MockTakingExamActivityGetExamRetryListener(val observer: MockTakingExamActivityGetExamObserver) : View.OnClickListener {
  override fun onClick(v: View) {
    observer.activity.getExam(observer.examPaperId)
  }
}
