/*
 * Copies the routing extras from MockAnswerCardActivity's intent into its fields when ARouter
 * injects it, keeping each field's current value when the extra is absent.
 */
package com.ralteria.slkbapp.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.entitys.RespExerciseListEntity

class `MockAnswerCardActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as MockAnswerCardActivity
        //mock type
        substitute.mockType = substitute.intent.getIntExtra("mockType", substitute.mockType)
        substitute.isScore = substitute.intent.getBooleanExtra("isScore", substitute.isScore)
        // A missing or null answerList extra keeps the empty list the activity starts with.
        substitute.answerList = substitute.intent.getSerializableExtra("answerList")
                as java.util.ArrayList<RespExerciseListEntity.DataBean.RecordsBean>? ?: substitute.answerList
    }
}
