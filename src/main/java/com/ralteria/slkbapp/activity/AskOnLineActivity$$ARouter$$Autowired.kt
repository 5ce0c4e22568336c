/*
 * Runs at injection time: casts the target to AskOnLineActivity and copies the "schoolId" and
 * "schoolName" string extras from that activity's launching intent into its fields of the same
 * names.
 */
package com.ralteria.slkbapp.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Fills the @Autowired fields from the launching intent's extras
class `AskOnLineActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as AskOnLineActivity
        substitute.schoolId = substitute.intent.getStringExtra("schoolId")

        substitute.schoolName = substitute.intent.getStringExtra("schoolName")

    }
}
