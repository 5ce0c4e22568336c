/*
 * First page of account cancellation: it shows the notice, and nextTv opens the confirmation page.
 * It subscribes to AccountCancelEvent from initView until onDestroy, so when the confirmation page
 * succeeds and posts that event, this page closes too.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.events.AccountCancelEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 注销账号须知：说明注销后果，"下一步" 进入注销确认页；注销完成后随之关闭。
 */
class AccountCancelActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_account_cancel
    }

    override fun initView() {
        setTitle("注销账号")
        isVisibleBack(true)
        // Registered here rather than in onStart, so the page still receives the event while the
        // next page covers it.
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.nextTv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.nextTv) {
            startActivity(Intent(this, AccountCancelNextActivity::class.java))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountCancelEvent(event: AccountCancelEvent) {
        finish()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches a destroyed page.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
