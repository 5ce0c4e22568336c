/*
 * When ARouter injects an InvoiceHistoryActivity, copies the "successTag" int extra from its
 * intent into successTag, keeping the field's current value when the extra is absent.
 */
package com.ralteria.slkbapp.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `InvoiceHistoryActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as InvoiceHistoryActivity

    substitute.successTag = substitute.intent.getIntExtra("successTag", substitute.successTag)
  }
}
