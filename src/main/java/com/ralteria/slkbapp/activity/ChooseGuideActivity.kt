/*
 * A single-button page: tapping startTv opens GuideOneActivity and finishes this one, so going
 * back from the next step does not return here.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import com.ralteria.slkbapp.R
import kotlinx.android.synthetic.main.activity_choose_guide.*

/**
 * 首次进入：引导新用户去选择考试目标
 */
class ChooseGuideActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_choose_guide
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {
        startTv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.startTv) {
            startActivity(Intent(this, GuideOneActivity::class.java))
            finish()
        }
    }
}
