package com.ralteria.slkbapp.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter finds this injector by the target class name plus "$$ARouter$$Autowired".
 */
class `MockTakingExamActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MockTakingExamActivity

        // The field's current value is the default, so a missing "mockType" extra leaves it
        // unchanged.
        substitute.mockType = substitute.getIntent().getIntExtra("mockType", substitute.mockType)
        // A missing string extra keeps the field's current value too (the report modes pass no
        // paper id or times).
        substitute.examPaperTitle = substitute.getIntent().getStringExtra("examPaperTitle") ?: substitute.examPaperTitle
        substitute.examPaperId = substitute.getIntent().getStringExtra("examPaperId") ?: substitute.examPaperId
        substitute.endTime = substitute.getIntent().getStringExtra("endTime") ?: substitute.endTime
        substitute.startTime = substitute.getIntent().getStringExtra("startTime") ?: substitute.startTime
        substitute.reportId = substitute.getIntent().getStringExtra("reportId") ?: substitute.reportId
    }
}
