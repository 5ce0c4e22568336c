/*
 * Sets DoCardActivity.doCardBean from the Parcelable intent extra "doCardBean". ARouter finds this
 * class by its name when initView calls inject.
 */
package com.ralteria.slkbapp.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.entitys.DoCardBean

// ARouter 按类名查找注入类
class `DoCardActivity$$ARouter$$Autowired` : ISyringe {

    //1.声明序列化对象
    private var serializationService: SerializationService? = null

    /**
     * The serialization service is fetched but not used here; a missing extra leaves doCardBean
     * null.
     */
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as DoCardActivity

        //2.从 Intent 取出参数赋值
        substitute.doCardBean = substitute.getIntent().getParcelableExtra("doCardBean") as DoCardBean.DataBean?
    }
}
