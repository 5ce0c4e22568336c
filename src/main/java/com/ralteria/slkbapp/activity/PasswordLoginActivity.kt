/*
 * Logs in with a phone number and password through a fixed chain of requests: phoneIsReg, then
 * isSetPwd, then phonePwd, then getUser_2 for the profile. Each step starts the next only when the
 * response code is 0. Otherwise it shows the server message if there is one, and every onFail
 * shows nothing, so the chain simply stops. phonePwd puts the tokens on App.instance before
 * getUser_2 runs, and getUser_2 then writes them to "jswApp" again together with the user JSON.
 * All requests are bound to this screen's lifecycle.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespSmsLoginBean
import com.ralteria.slkbapp.entitys.RespUserBean
import com.ralteria.slkbapp.events.LoginSuccessEvent
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_password_login.*
import org.greenrobot.eventbus.EventBus
import vellador.zhixing.com.vellador.utils.SPUtils

/**
 * 密码登录：手机号已注册且设置过密码时用密码登录，token 和用户与验证码登录一样保存在 "jswApp"；
 * 忘记密码进入验证码页（type 1）重新设置。
 */
class PasswordLoginActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_password_login

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
        loginTv.setOnClickListener(this)
        smsLoginTv.setOnClickListener(this)
        forgetPwdTv.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        // Read once and trimmed, then shared by the login and forgot-password branches.
        val phone = phoneEt.text.toString().trim()
        when (v?.id) {
            R.id.loginTv -> {
                // The whole string must be a 1 followed by exactly ten digits. Eleven digits
                // starting with 1 pass, while ten digits or a leading 2 fail.
                if (!phone.matches(Regex("1\\d{10}"))) {
                    toast("请输入正确的手机号")
                } else if (pwdEt.text.toString().isEmpty()) {
                    toast("请输入密码")
                } else {
                    ToolUtils.HideKeyboard(pwdEt)
                    // Only starts the chain; nothing further happens on screen until each response
                    // arrives.
                    phoneIsReg(phone, pwdEt.text.toString())
                }
            }
            // Closes this screen instead of opening another.
            R.id.smsLoginTv -> finish()
            R.id.forgetPwdTv -> {
                // Forgot-password also needs a valid phone, which is passed on with type 1.
                if (!phone.matches(Regex("1\\d{10}"))) {
                    toast("请输入正确的手机号")
                } else {
                    ARouter.getInstance().build("/app/login/IdentifyingCodeActivity")
                            .withString("phone", phone)
                            .withInt("type", 1)
                            .navigation()
                }
            }
        }
    }

    /**
     * 手机号是否已注册
     */
    private fun phoneIsReg(phone: String, pwd: String) {
        RetrofitFactory.getFactory().createService()
                .phoneIsReg(phone)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t?.code == 0) {
                            // A registered number moves on to the has-password check.
                            isSetPwd(phone, pwd)
                        } else if (null != t?.message) {
                            toast(t.message)
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * 是否设置过密码
     */
    private fun isSetPwd(phone: String, pwd: String) {
        RetrofitFactory.getFactory().createService()
                .isSetPwd(phone)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t?.code == 0) {
                            // Only when a password has been set is the actual login request sent.
                            phonePwd(phone, pwd)
                        } else if (null != t?.message) {
                            toast(t.message)
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * 密码登录
     */
    private fun phonePwd(phone: String, pwd: String) {
        RetrofitFactory.getFactory().createService()
                .phonePwd(phone, pwd)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSmsLoginBean>(this) {
                    override fun onSuccess(t: RespSmsLoginBean?) {
                        // Only access_token is checked for null. refresh_token and cc_token are
                        // stored as received.
                        if (t?.code == 0 && null != t.data && null != t.data.access_token) {
                            SPUtils.setStringPreferences(this@PasswordLoginActivity, "jswApp", "refreshToken", t.data.refresh_token)
                            SPUtils.setStringPreferences(this@PasswordLoginActivity, "jswApp", "ccToken", t.data.cc_token)
                            App.instance.token = t.data.access_token
                            App.instance.ccToken = t.data.cc_token
                            // Runs after the tokens are set on App.instance.
                            getUser_2()
                        } else if (null != t?.message) {
                            toast(t.message)
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * 获取用户信息：保存后，有 tag 的进入首页（loginType 为 0 时）并通知登录成功，没有 tag 的进入引导页
     */
    private fun getUser_2() {
        RetrofitFactory.getFactory().createService()
                .getUser()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespUserBean>(this) {
                    override fun onSuccess(t: RespUserBean?) {
                        if (t?.code == 0 && null != t.data) {
                            App.instance.user = t.data
                            // ccToken and token are written from App.instance, so they match the
                            // values set in phonePwd.
                            SPUtils.setStringPreferences(this@PasswordLoginActivity, "jswApp", "ccToken", App.instance.ccToken)
                            SPUtils.setStringPreferences(this@PasswordLoginActivity, "jswApp", "token", App.instance.token)
                            SPUtils.setStringPreferences(this@PasswordLoginActivity, "jswApp", "user", Gson().toJson(t.data))
                            if (null != t.data.tag && t.data.tag.isNotEmpty()) {
                                // With loginType 1 the main screen is not opened and only the
                                // event is posted, so finishing returns the user to the screen
                                // they came from.
                                if (App.instance.loginType == 0) {
                                    ARouter.getInstance().build("/app/main/MainActivity").navigation()
                                }
                                EventBus.getDefault().post(LoginSuccessEvent())
                            } else {
                                ARouter.getInstance().build("/app/main/guide/GuideOneActivity")
                                        .withBoolean("isLogin", true)
                                        .navigation()
                            }
                            // Reached only with code 0 and data. Otherwise this screen stays open
                            // and shows no message.
                            finish()
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }
}
