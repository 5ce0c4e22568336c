/*
 * Shows the recording-course beginner guide under a tinted status bar. Tapping sureIv stores
 * beginners_guide_recording = true under "jswApp" and finishes. Back presses are swallowed, so
 * that tap is the only way to close it.
 */
package com.ralteria.slkbapp.activity

import android.view.View

import vellador.zhixing.com.vellador.utils.SPUtils

import com.ralteria.slkbapp.R

import kotlinx.android.synthetic.main.guide_recording.*

/**
 * 录播课页（RePlayRecordingActivity、RePlayLocalRecordingActivity）的新手引导。
 * 页面在 SP "jswApp" 的 beginners_guide_recording 为 false 时打开它；
 * 点“我知道了”后记下已看过，以后不再出现。
 */
class GuideRecordingActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.guide_recording
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Runs the base setup first, then switches to light status-bar text on color_66000000.
        // init() applies the chained settings.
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
                SPUtils.setBooleanPreferences(this, "jswApp", "beginners_guide_recording", true)
                finish()
            }
        }
    }

    // 只能点“我知道了”关闭
    override fun onBackPressed() {
    }
}
