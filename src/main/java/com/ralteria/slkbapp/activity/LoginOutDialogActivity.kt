/*
 * Shows a re-login prompt whose text depends on the code extra; it then either opens
 * SmsLoginActivity or just closes.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import com.ralteria.slkbapp.R
import kotlinx.android.synthetic.main.activity_login_out_dialog.*

/**
 * 登录失效提示：App.startToLogin 清除登录状态后打开（extra code，如 401），可重新登录或取消。
 */
class LoginOutDialogActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_login_out_dialog

    override fun initView() {
    }

    override fun initListener() {
        cancelTv.setOnClickListener(this)
        sureTv.setOnClickListener(this)
    }

    override fun initData() {
        // Only code 401 gets the expired-session text. Any other value, including the default 0
        // when the extra is missing, gets the logged-out text.
        contentTv.text = if (intent.getIntExtra("code", 0) == 401) "登录已失效，请重新登录" else "您已退出登录，请重新登录"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sureTv -> {
                // The prompt finishes after starting the login screen, so it does not stay behind
                // it in the back stack.
                startActivity(Intent(this, SmsLoginActivity::class.java))
                finish()
            }
            R.id.cancelTv -> finish()
        }
    }
}
