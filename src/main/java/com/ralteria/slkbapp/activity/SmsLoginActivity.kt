package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.events.LoginSuccessEvent
import com.ralteria.slkbapp.utils.ToolUtils
import kotlinx.android.synthetic.main.activity_sms_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 验证码登录：输入手机号后进入验证码页（type 0），也可改用密码登录；登录成功后关闭。
 */
class SmsLoginActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_sms_login

    override fun initView() {
        EventBus.getDefault().register(this)
        isVisibleBack(true)
    }

    override fun initListener() {
        getCodeTv.setOnClickListener(this)
        passwordLoginTv.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.getCodeTv -> {
                val phone = phoneEt.text.toString().trim()
                if (!phone.matches(Regex("1\\d{10}"))) {
                    toast("请输入正确的手机号")
                    return
                }
                ToolUtils.HideKeyboard(phoneEt)
                ARouter.getInstance().build("/app/login/IdentifyingCodeActivity")
                        .withString("phone", phone)
                        .withInt("type", 0)
                        .navigation()
            }
            R.id.passwordLoginTv -> {
                startActivity(Intent(this, PasswordLoginActivity::class.java))
            }
        }
    }

    /**
     * 登陆成功（验证码或密码登录）后关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
