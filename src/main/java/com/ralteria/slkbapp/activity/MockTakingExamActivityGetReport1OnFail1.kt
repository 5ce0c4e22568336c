package com.ralteria.slkbapp.activity

import android.view.View

internal class MockTakingExamActivityGetReport1OnFail1(val observer: MockTakingExamActivityGetReport1) : View.OnClickListener {
  override fun onClick(v: View) {
    // Retry repeats the report request with the same type, so the status filter is applied again.
    observer.activity.getReport(observer.type)
  }
}
