/*
 * Phone binding page used after a first WeChat login. It takes the unionId passed in, checks the
 * number the user typed, and opens the verification code page with type 2 and that unionId. It
 * listens for LoginSuccessEvent from initView until onDestroy, so this page closes once the code
 * page completes the login.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.events.LoginSuccessEvent
import com.ralteria.slkbapp.utils.ToolUtils
import kotlinx.android.synthetic.main.activity_bind_phone.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 微信首次登录绑定手机号：输入手机号，到验证码页（type 2，带 unionId）验证并登录；登录成功后关闭。
 */
class BindPhoneActivity : BaseActivity() {

    private var unionId = ""

    override fun getContentView(): Int = R.layout.activity_bind_phone

    override fun initView() {
        EventBus.getDefault().register(this)
        setTitle("绑定手机号")
        isVisibleBack(true)
    }

    override fun initListener() {
        nextTv.setOnClickListener(this)
    }

    override fun initData() {
        // A missing extra becomes an empty string, which is still passed on as unionId.
        unionId = intent.getStringExtra("unionId") ?: ""
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.nextTv) {
            val phone = phoneEt.text.toString().trim()
            // Accepts exactly 11 digits starting with 1; a 10-digit number, a 12-digit number, or
            // one with a leading + fails.
            if (!phone.matches(Regex("1\\d{10}"))) {
                toast("请输入正确的手机号")
                return
            }
            // The keyboard is hidden before navigating, so it does not stay open over the next
            // page.
            ToolUtils.HideKeyboard(phoneEt)
            ARouter.getInstance().build("/app/login/IdentifyingCodeActivity")
                    .withString("phone", phone)
                    .withInt("type", 2)
                    .withString("unionId", unionId)
                    .navigation()
        }
    }

    /**
     * 登陆成功后关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches a destroyed page.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
