package com.ralteria.slkbapp.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `MockExamReportActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  /**
   * Copies each string extra into the matching field (a missing or null one keeps the field's
   * value). The keys must equal those the caller passed with withString, and "id" lands in id_2.
   */
  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as MockExamReportActivity
    substitute.endTime =
        substitute.intent.getStringExtra("endTime") ?: substitute.endTime
    substitute.examPaperTitle =
        substitute.intent.getStringExtra("examPaperTitle") ?: substitute.examPaperTitle
    substitute.startTime =
        substitute.intent.getStringExtra("startTime") ?: substitute.startTime
    substitute.id_2 =
        substitute.intent.getStringExtra("id") ?: substitute.id_2
  }
}
