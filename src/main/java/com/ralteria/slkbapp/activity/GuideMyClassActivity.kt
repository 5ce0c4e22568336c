/*
 * A first-run overlay for the class tab. It registers on EventBus in initView, shows classTipTv
 * when a MyClassGuideEvent arrives on the main thread, and unregisters in onDestroy before the
 * base teardown. Only sureIv closes it, after storing beginners_guide_myclass = true in "jswApp".
 */
package com.ralteria.slkbapp.activity

import android.view.View
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.events.MyClassGuideEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import vellador.zhixing.com.vellador.utils.SPUtils

/**
 * 班级 tab 的新手引导：半透明遮罩上的提示；班级列表有班级时（MyClassGuideEvent）再提示点击班级。
 * 只能点“我知道了”关闭，关闭时记下已看过（beginners_guide_myclass），以后不再打开。
 */
class GuideMyClassActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.guide_myclass

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_66000000)?.init()
    }

    override fun initView() {
        // Paired with unregister in onDestroy. The subscriber is not sticky, so an event posted
        // before this call is not received.
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        // Views here are looked up with findViewById rather than synthetic properties.
        findViewById<View>(R.id.sureIv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sureIv -> {
                SPUtils.setBooleanPreferences(this, "jswApp", "beginners_guide_myclass", true)
                finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMyClassGuideEvent(event: MyClassGuideEvent) {
        // This only ever shows the tip; nothing here hides it again.
        findViewById<View>(R.id.classTipTv).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // Matches the register in initView, so EventBus stops holding and calling the finished
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    // 只能点“我知道了”关闭
    override fun onBackPressed() {
    }
}
