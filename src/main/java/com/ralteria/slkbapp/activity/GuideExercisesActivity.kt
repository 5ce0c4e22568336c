/*
 * A full-screen first-run tip for the exercises page. It closes only through sureIv, which saves
 * beginners_guide_exercises = true in the "jswApp" preferences and then finishes. initImmersionBar
 * switches the base status bar to light icons on color_66000000.
 */
package com.ralteria.slkbapp.activity

import android.view.View

import vellador.zhixing.com.vellador.utils.SPUtils

import com.ralteria.slkbapp.R

import kotlinx.android.synthetic.main.guide_exercises.*

/**
 * 习题首页的新手引导。ExercisesFragment 在 SP "jswApp" 的 beginners_guide_exercises 为 false 时打开它；
 * 点“我知道了”后记下已看过，以后不再出现。
 */
class GuideExercisesActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.guide_exercises
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // The safe calls do nothing when the base class has not created mImmersionBar.
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_66000000)?.init()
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
                // The flag is written before finish, and it is the key the opener checks before
                // showing this guide.
                SPUtils.setBooleanPreferences(this, "jswApp", "beginners_guide_exercises", true)
                finish()
            }
        }
    }

    // 只能点“我知道了”关闭
    override fun onBackPressed() {
    }
}
