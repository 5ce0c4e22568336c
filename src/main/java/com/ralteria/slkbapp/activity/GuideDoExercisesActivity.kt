/*
 * Shows the exercise guide overlay, and the sureIv button is its only listener. Tapping it sets
 * beginners_guide_do_exercises to true in the jswApp preferences via SPUtils, then finishes the
 * activity.
 */
package com.ralteria.slkbapp.activity

import android.view.View

import vellador.zhixing.com.vellador.utils.SPUtils

import com.ralteria.slkbapp.R

import kotlinx.android.synthetic.main.guide_do_exercises.*

class GuideDoExercisesActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.guide_do_exercises
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Matches the status bar setup in GuideClassDetailActivity.
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_66000000)?.init()
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun initListener() {
        sureIv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sureIv -> {
                SPUtils.setBooleanPreferences(this, "jswApp", "beginners_guide_do_exercises", true)
                finish()
            }
        }
    }

    // The guide can only be closed with its confirm button
    override fun onBackPressed() {
    }

}
