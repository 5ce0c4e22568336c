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
        // String extras have no default: a missing key sets the field to null, replacing any
        // initial value.
        substitute.examPaperTitle = substitute.getIntent().getStringExtra("examPaperTitle")
        substitute.examPaperId = substitute.getIntent().getStringExtra("examPaperId")
        substitute.endTime = substitute.getIntent().getStringExtra("endTime")
        substitute.startTime = substitute.getIntent().getStringExtra("startTime")
        substitute.reportId = substitute.getIntent().getStringExtra("reportId")
    }
}
