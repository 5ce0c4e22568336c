/*
 * Looks up the serialization service through ARouter, then copies four string extras from the
 * launching intent into a CardListActivity's fields.
 */
package com.ralteria.slkbapp.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter自动装载
 */
class `CardListActivity$$ARouter$$Autowired` : ISyringe
{
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any)
    {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as CardListActivity

        // Each extra is read by its key; a key absent from the intent leaves that field null.
        substitute.periodId = substitute.intent.getStringExtra("periodId")
        substitute.todayPeriodId = substitute.intent.getStringExtra("todayPeriodId")
        substitute.periodName = substitute.intent.getStringExtra("periodName")
        substitute.day = substitute.intent.getStringExtra("day")
    }
}
