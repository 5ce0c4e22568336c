/*
 * Guide screen that loads three remote images into its top background, top and bottom views. When
 * the go button is tapped, it opens the route "/app/ask/AskGuidePageActivity" through ARouter and
 * closes itself. Layout, views, listener and data are supplied through the BaseActivity hooks,
 * together with a customised immersive status bar.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ButtonUtils
import kotlinx.android.synthetic.main.activity_ask_guide.*

/**
 * Description : 智能诊疗引导页
 */
class AskGuideActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_ask_guide
    }

    // Lets the layout draw under a transparent status bar with dark icons; init() comes last so
    // that it applies the settings made before it.
    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.fitsSystemWindows(false)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.statusBarColor(R.color.transparent)
        mImmersionBar?.keyboardEnable(true)
        mImmersionBar?.init()
    }


    override fun initView() {
        setTitle("")
        isVisibleBack(true)
    }

    override fun initListener() {
        goTv.setOnClickListener(this)
    }

    override fun initData() {
        GlideImageLoader().displayImageView(
            this,
            "https://assets.example/common/icon_ditu.png",
            topBgIv
        )
        GlideImageLoader().displayImageView(
            this,
            "https://assets.example/common/icon_tutu.png",
            topIv
        )
        GlideImageLoader().displayImageView(
            this,
            "https://assets.example/common/tubz.png",
            bottomIv
        )

    }


    override fun onClick(v: View?) {
        //连续点击处理
        if (ButtonUtils.isFastDoubleClick()) {
            // Taps that ButtonUtils reports as fast repeats are dropped, so the route is not
            // opened twice.
            return
        }
        when (v?.id) {
            R.id.goTv -> {
                ARouter.getInstance().build("/app/ask/AskGuidePageActivity").navigation()
                // Finishing after navigation takes this guide off the back stack, so going back
                // from the opened page does not return here.
                finish()
            }
        }
    }

}
