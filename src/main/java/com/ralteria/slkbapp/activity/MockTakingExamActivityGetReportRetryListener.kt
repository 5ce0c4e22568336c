/*
 * Retry click handler that calls getReport again with the observer's type.
 */
package com.ralteria.slkbapp.activity

import android.view.View

internal class MockTakingExamActivityGetReportRetryListener(val observer: MockTakingExamActivityGetReportObserver) : View.OnClickListener {
  override fun onClick(v: View) {
    observer.activity.getReport(observer.type)
  }
}
