/*
 * Offers two exits after signing. studyTv opens the class detail with the skuId and spuType this
 * page was started with, then closes it. finishTv just closes. initData loads nothing, so the page
 * works only from its Intent.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.R

/**
 * 签约成功（Intent 参数 skuId、spuType、orderId）：可去班级学习，或完成返回。
 */
class SignSuccessActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_sign_success
    }

    override fun initView() {
        setTitle("签约成功")
        isVisibleBack(true)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.studyTv).setOnClickListener(this)
        findViewById<TextView>(R.id.finishTv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.studyTv -> {
                ARouter.getInstance().build("/app/class/MyClassDetailActivity")
                    .withString("skuId", intent.getStringExtra("skuId"))
                    .withString("spuType", intent.getStringExtra("spuType")).navigation()
                // Finishing after navigating keeps this page out of the back stack behind the
                // class detail.
                finish()
            }
            R.id.finishTv -> finish()
        }
    }
}
