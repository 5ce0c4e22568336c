/*
 * Pause screen for a mock exam that talks to the exam screen only through EventBus posts and one
 * shared boolean preference. The night flag is kept in the "jswApp" preferences under "mockNight"
 * and defaults to false. initView paints from it, and the night button flips, stores, repaints and
 * broadcasts it, in that order.
 */
package com.ralteria.slkbapp.activity

import android.view.View

import vellador.zhixing.com.vellador.utils.SPUtils

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.events.MockNightEvent
import com.ralteria.slkbapp.events.OutMockEvent

import kotlinx.android.synthetic.main.activity_mock_suspend.*

import org.greenrobot.eventbus.EventBus

/**
 * 日常模考暂停页：继续做题回到考试；退出考试关掉考试页；还可切换日间 / 夜间模式（考试页随之换色）。
 */
class MockSuspendActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_mock_suspend
    }

    override fun initView() {
        // Reads the same key the toggle writes, so reopening the pause screen shows the last mode
        // chosen.
        showNight(SPUtils.getBooleanPreference(this, "jswApp", "mockNight", false))
    }

    override fun initListener() {
        continueTv.setOnClickListener(this)
        outTv.setOnClickListener(this)
        nightTv.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.continueTv -> finish()
            R.id.outTv -> {
                // Exit differs from continue only by this event. What closes the exam screen is
                // whatever subscribes to it.
                EventBus.getDefault().post(OutMockEvent())
                finish()
            }
            R.id.nightTv -> {
                // The new value is the negation of the stored one, so stored false gives true. It
                // is written back before the event, so anyone reading the preference sees the
                // value the event carries.
                val isNight = !SPUtils.getBooleanPreference(this, "jswApp", "mockNight", false)
                SPUtils.setBooleanPreferences(this, "jswApp", "mockNight", isNight)
                showNight(isNight)
                EventBus.getDefault().post(MockNightEvent(isNight))
            }
        }
    }

    private fun showNight(isNight: Boolean) {
        // The label names the mode a tap would switch to, not the current one.
        nightTv.text = if (isNight) "切换日间模式" else "切换夜间模式"
        allLl.setBackgroundResource(if (isNight) R.color.color_1e222a else R.color.color_f1f0ee)
    }
}
