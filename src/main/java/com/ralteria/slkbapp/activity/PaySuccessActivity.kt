/*
 * Shows the shared pay-result layout with success text. Tapping its single button just finishes
 * the page, and initData loads nothing.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.TextView
import com.ralteria.slkbapp.R

/**
 * 支付成功（路由 /app/user/order/PaySuccessActivity）。
 */
class PaySuccessActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_pay_result
    }

    override fun initView() {
        setTitle("支付成功")
        isVisibleBack(true)
        // resultTv and finishTv come from the shared pay-result layout. Only their texts change
        // here.
        findViewById<TextView>(R.id.resultTv).text = "支付成功"
        findViewById<TextView>(R.id.finishTv).text = "完成"
    }

    override fun initListener() {
        findViewById<TextView>(R.id.finishTv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.finishTv) {
            finish()
        }
    }
}
