/*
 * Last page of account cancellation, shown once the server has confirmed; both finishTv and the
 * back button simply close it, and it keeps no state.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.TextView
import com.ralteria.slkbapp.R

/**
 * 注销成功：提示账号已注销，"完成" 关闭本页回到首页。
 */
class AccountCancelSuccessActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_account_cancel_success
    }

    override fun initView() {
        setTitle("注销成功")
        isVisibleBack(true)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.finishTv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.finishTv) {
            finish()
        }
    }
}
