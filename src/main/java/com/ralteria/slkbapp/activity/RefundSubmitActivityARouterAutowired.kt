package com.ralteria.slkbapp.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.entitys.RespOrderListBean

class `RefundSubmitActivity$$ARouter$$Autowired` : ISyringe {
	private var serializationService: SerializationService? = null

	override fun inject(target:Any?) {
		serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
		val substitute = target as RefundSubmitActivity
		substitute.orderId = substitute.getIntent().getStringExtra("orderId")
		substitute.payAmt = substitute.getIntent().getStringExtra("payAmt")
		substitute.courseNum = substitute.getIntent().getStringExtra("courseNum")
		// A missing extra keeps the empty default list. The element type is not checked at runtime,
		// so a wrong list type only fails when an element is read.
		substitute.orderItemList=substitute.getIntent().getSerializableExtra("orderItemList") as ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>? ?: substitute.orderItemList
	}
}
