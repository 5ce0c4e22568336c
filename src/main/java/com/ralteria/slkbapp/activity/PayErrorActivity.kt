/*
 * Shows the shared pay-result layout with failure text, and its one button only closes the page,
 * so the user returns to the screen where payment started and can pay again.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.TextView
import com.ralteria.slkbapp.R

/**
 * 支付失败（路由 /app/user/order/PayErrorActivity）：订单仍未支付，返回后可重新支付。
 */
class PayErrorActivity : BaseActivity() {

    override fun getContentView(): Int {
        // Uses the same layout as PaySuccessActivity. Only the texts set in initView differ.
        return R.layout.activity_pay_result
    }

    override fun initView() {
        setTitle("支付失败")
        isVisibleBack(true)
        findViewById<TextView>(R.id.resultTv).text = "支付失败，订单未支付"
        findViewById<TextView>(R.id.finishTv).text = "返回重新支付"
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
