/*
 * Copies the launch extra mockId into MockExamSignActivity.mockId.
 */
package com.ralteria.slkbapp.activity

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * ARouter 的注入器：把启动参数 mockId 写进 MockExamSignActivity，没带时保留原值。
 */
class `MockExamSignActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(target: Any?) {
        // The cast throws for any other target type.
        val substitute = target as MockExamSignActivity
        substitute.mockId = substitute.intent.getStringExtra("mockId") ?: substitute.mockId
    }
}
