/*
 * Shows the order-list beginner guide. The sureIv button writes beginners_guide_order = true into
 * the "jswApp" preferences and then finishes, so the caller's check for false no longer opens this
 * screen.
 */
package com.ralteria.slkbapp.activity

import android.view.View

import vellador.zhixing.com.vellador.utils.SPUtils

import com.ralteria.slkbapp.R

import kotlinx.android.synthetic.main.guide_order.*

/**
 * 我的订单的新手引导。MyOrderListActivity 在 SP "jswApp" 的 beginners_guide_order 为 false 时打开它；
 * 点“我知道了”后记下已看过，以后不再出现。
 */
class GuideOrderActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.guide_order
    }

    override fun initView() {
    }

    override fun initListener() {
        sureIv.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sureIv -> {
                SPUtils.setBooleanPreferences(this, "jswApp", "beginners_guide_order", true)
                finish()
            }
        }
    }
}
