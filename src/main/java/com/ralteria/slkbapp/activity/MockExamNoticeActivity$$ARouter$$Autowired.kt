/*
 * Copies the launch extras id, endTime, startTime, examPaperTitle and examPaperId into
 * MockExamNoticeActivity, with "id" stored in id_2.
 */
package com.ralteria.slkbapp.activity

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * ARouter 的注入器（注解处理器会为 @Autowired 字段生成的那种）：把启动参数写进 MockExamNoticeActivity，
 * 没带的参数保留字段原值；"id" 写进 id_2。
 */
class `MockExamNoticeActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(target: Any?) {
        // The cast throws for any target that is not MockExamNoticeActivity.
        val substitute = target as MockExamNoticeActivity
        // The elvis keeps the field's current value when the extra is missing.
        substitute.id_2 = substitute.intent.getStringExtra("id") ?: substitute.id_2
        substitute.endTime = substitute.intent.getStringExtra("endTime") ?: substitute.endTime
        substitute.startTime = substitute.intent.getStringExtra("startTime") ?: substitute.startTime
        substitute.examPaperTitle = substitute.intent.getStringExtra("examPaperTitle") ?: substitute.examPaperTitle
        substitute.examPaperId = substitute.intent.getStringExtra("examPaperId") ?: substitute.examPaperId
    }
}
