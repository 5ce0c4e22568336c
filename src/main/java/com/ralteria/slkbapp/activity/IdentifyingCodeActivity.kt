/*
 * Collects a six-digit SMS code for a phone number and submits it to one of several server checks,
 * chosen by the integer mode in the launching intent. initData reads the phone, mode, unionId and
 * oldSign extras, and the text watcher on codeEt fires the matching request as soon as the trimmed
 * input reaches six characters. Login-style modes store the returned tokens in App.instance and
 * preferences, then getUser_2 fetches the user and picks the next screen; other modes open a
 * follow-up screen or post an update event. EventBus timer events drive the resend label and a
 * SendCodeEvent restarts a timer and resends the code, so registration in initView must be paired
 * with unregistering in onDestroy.
 */
package com.ralteria.slkbapp.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import vellador.zhixing.com.vellador.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.CheckOldPhoneBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespSetPsdCodeBean
import com.ralteria.slkbapp.entitys.RespSmsLoginBean
import com.ralteria.slkbapp.entitys.RespUserBean
import com.ralteria.slkbapp.events.LoginSuccessEvent
import com.ralteria.slkbapp.events.SendCodeEvent
import com.ralteria.slkbapp.events.SmsTimerEvent
import com.ralteria.slkbapp.events.SmsTimerTwoEvent
import com.ralteria.slkbapp.events.UpdatePhoneEvent
import com.ralteria.slkbapp.fragments.dialog.ServiceFragment
import com.ralteria.slkbapp.utils.AppManager
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_identifying_code.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IdentifyingCodeActivity : BaseActivity() {

    /**
     * Chooses which request a completed code triggers: 0 smsLogin, 1 and 3 checkPhoneCodeForPwd, 2
     * weChatSmscode, 4 checkOldPhone, 5 updatePhone; mode 5 also follows the second timer pair. It
     * stays 0 when the extra is absent.
     */
    private var type: Int = 0//0登陆 1设置密码 2微信登录 3修改密码 4验证旧手机 5绑定新手机
    /**
     * Filled from the "phone" extra and sent unchanged with every request; it stays empty if the
     * extra is missing.
     */
    var phoneStr = ""
    /**
     * Forwarded only by weChatSmscode; it stays empty unless the "unionId" extra is supplied.
     */
    private var unionId: String = ""
    /**
     * Comes from the launching intent and is the first argument of updatePhone in mode 5.
     */
    private var oldSign: String = ""
    /**
     * Calls the base class first, then passes the same arrays to MPermissionUtils so its pending
     * permission callbacks can resolve.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * For a message whose what is 1, writes the message object's text into codeEt; that edit fires
     * the text watcher, so a six-character value is submitted at once.
     */
    private val mHandler = @SuppressLint("SetTextI18n")
    object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (null != msg && msg.what == 1) {
                val code = msg.obj.toString()
                codeEt.setText(code)
            }
        }
    }

    override fun getContentView(): Int = R.layout.activity_identifying_code

    override fun initView() {
        // 注册事件
        EventBus.getDefault().register(this)
        //后退键显示
        isVisibleBack(true, 0, this)
    }

    override fun initListener() {
        // 获取验证码
        getCodeTv.setOnClickListener(this)
        //联系客服
        serviceTv.setOnClickListener(this)
        // The watcher submits on every change that leaves exactly six trimmed characters, so
        // deleting and retyping a digit sends the request again, while a seventh character stops
        // further submissions.
        codeEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The length test uses the trimmed text, but each request below receives codeEt's
                // text as typed.
                val getVC = codeEt.text.toString()
                if (getVC.trim().length == 6) {
                    // A mode outside 0 to 5, for example 6, matches no branch and sends nothing.
                    when (type) {
                        0 -> smsLogin(phoneStr, codeEt.text.toString())
                        1 -> checkPhoneCodeForPwd(phoneStr, codeEt.text.toString(), 1)
                        2 -> weChatSmscode(phoneStr, codeEt.text.toString())
                        3 -> checkPhoneCodeForPwd(phoneStr, codeEt.text.toString(), 3)
                        4 -> checkOldPhone(phoneStr, codeEt.text.toString())
                        5 -> updatePhone(oldSign, phoneStr, codeEt.text.toString())
                    }
                }
            }
        })
    }

    /**
     * Each field keeps its default when its key is missing; without "type", for example, the
     * screen behaves as SMS login and serviceLl keeps the visibility set by the layout.
     */
    override fun initData() {
        if (intent.hasExtra("phone")) {
            phoneStr = intent.getStringExtra("phone")
            phoneTv.text = "短信验证码已发送至+86 $phoneStr"
        }
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0)
            // Only mode 4 shows serviceLl, where serviceTv opens ServiceFragment; every other mode
            // hides it.
            if (type == 4) {
                serviceLl.visibility = View.VISIBLE
            } else {
                serviceLl.visibility = View.GONE
            }
        }
        if (intent.hasExtra("unionId")) {
            unionId = intent.getStringExtra("unionId")
        }
        if (intent.hasExtra("oldSign")) {
            oldSign = intent.getStringExtra("oldSign")
        }
        // Records in App.instance.codeTime the moment this screen opened.
        App.instance.codeTime = System.currentTimeMillis()
        // When the relevant App counter reads 60, the same value at which the timer handlers
        // re-enable the resend label, JsInvalidActivity is opened with the phone number. Mode 5
        // reads getSecond2 and every other mode reads getSecond.
        if (type == 5) {
            if (App.instance.getSecond2() == 60) {
                ARouter.getInstance().build("/app/login/JsInvalidActivity")
                        .withString("phoneStr", phoneStr)
                        .navigation()
            }
        } else {
            if (App.instance.getSecond() == 60) {
                ARouter.getInstance().build("/app/login/JsInvalidActivity")
                        .withString("phoneStr", phoneStr)
                        .navigation()
            }
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.backIv -> {
                //返回
                ToolUtils.HideKeyboard(p0)
                finish()
            }
            R.id.getCodeTv -> {
                // The analytics event is recorded on every click, whether or not navigation
                // follows.
                MobclickAgent.onEvent(this, "event006")
                // Navigation happens only while the label holds the idle text that the timer
                // handlers set at position 60; during a countdown the text differs and the view is
                // also disabled.
                if (getCodeTv.text == "获取短信验证码") {
                    ARouter.getInstance().build("/app/login/JsInvalidActivity")
                            .withString("phoneStr", phoneStr)
                            .navigation()
                }
            }
            R.id.serviceTv -> {
                ServiceFragment().newInstance().show(supportFragmentManager, "ServiceFragment")
            }
        }
    }

    /**
     * 验证码登录
     */
    private fun smsLogin(phone: String, code: String) {
        // Sends an empty third argument, where weChatSmscode passes unionId to smscode instead.
        // onFail is empty, so network or API errors leave the screen unchanged apart from whatever
        // BaseObserver does.
        RetrofitFactory.getFactory().createService()
                .smsLogin(phone, code, "")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSmsLoginBean>(this) {
                    override fun onSuccess(t: RespSmsLoginBean?) {
                        when {
                            // Success requires code 0, non-null data and a non-null access token.
                            // The refresh and cc tokens are persisted first and the access and cc
                            // tokens go into App.instance, because getUser_2 reads them from there
                            // and saves them.
                            t?.code == 0 && null != t.data && null != t.data.access_token -> {
                                SPUtils.setStringPreferences(this@IdentifyingCodeActivity, "jswApp", "refreshToken", t.data.refresh_token)
                                SPUtils.setStringPreferences(this@IdentifyingCodeActivity, "jswApp", "ccToken", t.data.cc_token)
                                App.instance.token = t.data.access_token
                                App.instance.ccToken = t.data.cc_token
                                getUser_2()
                            }
                            else -> {
                                // Any other response shows the server message only when it is
                                // non-null and non-empty, so a failed code with no message gives
                                // no feedback.
                                if (null != t?.message && t.message?.length!! > 0) {
                                    toast(t.message!!)
                                }
                            }
                        }

                    }

                    override fun onFail(e: ApiException?) {

                    }
                })

    }

    /**
     * 登录重新获取短信验证码
     */
    private fun sendInvalidCodeSms(phone: String) {
        // Asks the server to send a new code. Both callbacks are empty, so the countdown started
        // in onSendCodeEvent keeps running whatever the outcome.
        RetrofitFactory.getFactory().createService()
                .sendInvalidCodeSms(phone)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {

                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    /**
     * 修改手机号重新获取短信验证码
     */
    private fun sendNewInvalidCodeSms(phone: String) {
        // Used for mode 5 resends. It calls the same sendInvalidCodeSms service method as the
        // login resend; the two differ only in which App timer their caller restarts.
        RetrofitFactory.getFactory().createService()
                .sendInvalidCodeSms(phone)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {

                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    /**
     * 修改手机号1：验证码验证接口
     */
    private fun checkOldPhone(phone: String, code: String) {
        RetrofitFactory.getFactory().createService()
                .checkOldPhone(phone, code)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CheckOldPhoneBean>(this) {
                    override fun onSuccess(t: CheckOldPhoneBean?) {
                        when {
                            t?.code == 0 -> {
                                // The next screen always receives a non-null oldSign: a single
                                // space replaces it when extra or extra.oldSign is null. This
                                // screen then finishes.
                                startActivity(Intent(this@IdentifyingCodeActivity, ChangePhoneActivity::class.java)
                                        .putExtra("oldSign", if (null == t.extra) {
                                            " "
                                        } else if (null == t.extra.oldSign) {
                                            " "
                                        } else {
                                            t.extra.oldSign
                                        }))
                                finish()
                            }
                            else -> {
                                if (null != t?.message && t.message?.length!! > 0) {
                                    toast(t.message!!)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * 修改手机2：修改新手机
     */
    private fun updatePhone(oldSign: String, phone: String, code: String) {
        RetrofitFactory.getFactory().createService()
                .updateNewPhone(oldSign, phone, code)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        when {
                            t?.code == 0 -> {
                                // Hides the keyboard through phoneTv's window, posts
                                // UpdatePhoneEvent for other subscribers, shows a long toast, then
                                // closes.
                                ToolUtils.HideKeyboard(phoneTv)
                                EventBus.getDefault().post(UpdatePhoneEvent())
                                ToastUtil.showLong(this@IdentifyingCodeActivity, "修改手机号成功")
                                finish()
                            }
                            else -> {
                                if (null != t?.message && t.message?.length!! > 0) {
                                    toast(t.message!!)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    /**
     * 获取用户信息
     */
    private fun getUser_2() {
        // Called only after a login-type request has put the tokens into App.instance. Non-zero
        // codes show no message here, and the screen stays open with the code still entered.
        RetrofitFactory.getFactory().createService()
                .getUser()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespUserBean>(this) {
                    override fun onSuccess(t: RespUserBean?) {
                        when {
                            t?.code == 0 -> {
                                // Stores the user in App.instance and writes ccToken, token and
                                // the user as Gson JSON under "jswApp". The access token is
                                // persisted only at this point, after the user fetch succeeds.
                                App.instance.user = t.data
                                SPUtils.setStringPreferences(this@IdentifyingCodeActivity, "jswApp", "ccToken", App.instance.ccToken)//保存cctoken
                                SPUtils.setStringPreferences(this@IdentifyingCodeActivity, "jswApp", "token", App.instance.token)
                                SPUtils.setStringPreferences(this@IdentifyingCodeActivity, "jswApp", "user", Gson().toJson(t.data))
                                ToolUtils.HideKeyboard(codeEt)
                                // tag 为空进入引导页，否则进入主页
                                if (null == App.instance.user_2) {
                                    throw NullPointerException()
                                } else if (null != App.instance.user_2!!.tag && App.instance.user_2!!.tag.length > 0) {
                                    if (App.instance.loginType == 0) {
                                        startActivity(Intent(this@IdentifyingCodeActivity, MainActivity::class.java))
                                    } else if (null == AppManager.getInstance().getActivity(MainActivity::class.java)) {
                                        startActivity(Intent(this@IdentifyingCodeActivity, MainActivity::class.java))
                                    }
                                    // 登陆成功通知
                                    EventBus.getDefault().post(LoginSuccessEvent())
                                } else startActivity(Intent(this@IdentifyingCodeActivity, GuideOneActivity::class.java).putExtra("isLogin", true))
                                finish()
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * 验证接口方法
     */
    private fun checkPhoneCodeForPwd(phone: String, code: String, type: Int) {
        // The type parameter shadows the field and only chooses the next screen, since the request
        // itself is the same for modes 1 and 3.
        RetrofitFactory.getFactory().createService()
                .checkPhoneCodeForPwd(phone, code)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSetPsdCodeBean>(this) {
                    override fun onSuccess(t: RespSetPsdCodeBean?) {
                        when {
                            // A success also needs a non-null extra and stsToken, which is handed
                            // to the next screen together with the phone number.
                            t?.code == 0 && null != t.extra && null != t.extra.stsToken -> {
                                // Mode 3 opens UpdatePwdActivity and finishes. Mode 1 opens
                                // SetPwdActivity but leaves this screen on the back stack, so
                                // going back shows the entered code again.
                                if (type == 3) {
                                    startActivity(Intent(this@IdentifyingCodeActivity, UpdatePwdActivity::class.java)
                                            .putExtra("phone", phoneStr)
                                            .putExtra("stsToken", t.extra.stsToken))
                                    finish()
                                } else {
                                    startActivity(Intent(this@IdentifyingCodeActivity, SetPwdActivity::class.java)
                                            .putExtra("phone", phoneStr)
                                            .putExtra("stsToken", t.extra.stsToken))
                                }
                            }
                            else -> {
                                if (null != t?.message && t.message?.length!! > 0) {
                                    toast(t.message!!)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    /**
     * 微信登录验证码
     */
    private fun weChatSmscode(phone: String, code: String) {
        // Same success handling as smsLogin, but the request goes to smscode and carries unionId,
        // so the server can link the WeChat account to this phone.
        RetrofitFactory.getFactory().createService()
                .smscode(phone, code, unionId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSmsLoginBean>(this) {
                    override fun onSuccess(t: RespSmsLoginBean?) {
                        when {
                            t?.code == 0 && null != t.data && null != t.data.access_token -> {
                                SPUtils.setStringPreferences(this@IdentifyingCodeActivity, "jswApp", "refreshToken", t.data.refresh_token)
                                SPUtils.setStringPreferences(this@IdentifyingCodeActivity, "jswApp", "ccToken", t.data.cc_token)
                                App.instance.token = t.data.access_token
                                App.instance.ccToken = t.data.cc_token
                                getUser_2()
                            }
                            else -> {
                                if (null != t?.message && t.message?.length!! > 0) {
                                    toast(t.message!!)
                                }
                            }
                        }

                    }

                    override fun onFail(e: ApiException?) {
                    }
                })

    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops timer and login events from touching views
        // that are being torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 短信计时推送（非修改新手机）
     *
     * @param event 短信计时器事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSmsTimerEvent(event: SmsTimerEvent) {
        // Handles only the non-mode-5 countdown. Position 60 restores the idle label, the orange
        // color and the enabled state; any other value, such as 45, shows 45 followed by the
        // countdown suffix in grey and disables the view.
        if (type != 5) {
            if (event.position == 60) {
                getCodeTv.text = "获取短信验证码"
                getCodeTv.setTextColor(ContextCompat.getColor(this, R.color.color_ed470b))
                getCodeTv.isEnabled = true
            } else {
                getCodeTv.text = "${event.position}秒后可重新获取"
                getCodeTv.setTextColor(ContextCompat.getColor(this, R.color.color_b3b3b3))
                getCodeTv.isEnabled = false
            }
        }
    }

    /**
     * 修改手机计时 MAIN 主线程
     *
     * @param event 修改手机计时事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSmsTimerTwoEvent(event: SmsTimerTwoEvent) {
        // Mirrors onSmsTimerEvent for mode 5 only, so each screen responds to just one of the two
        // timers even though both events reach every registered instance.
        if (type == 5) {
            if (event.position == 60) {
                getCodeTv.text = "获取短信验证码"
                getCodeTv.setTextColor(ContextCompat.getColor(this, R.color.color_ed470b))
                getCodeTv.isEnabled = true
            } else {
                getCodeTv.text = "${event.position}秒后可重新获取"
                getCodeTv.setTextColor(ContextCompat.getColor(this, R.color.color_b3b3b3))
                getCodeTv.isEnabled = false
            }
        }
    }

    /**
     * 登陆成功方法推送
     *
     * @param event 登陆成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        // Any LoginSuccessEvent closes this screen, including one posted after a login finished
        // elsewhere.
        finish()
    }

    /**
     * 发送验证码推送
     *
     * @param event 发送验证码事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendCodeEvent(event: SendCodeEvent) {
        // Mode 5 calls initTimer2 and every other mode calls startTimer before requesting the
        // resend. The timer events that follow then drive getCodeTv's countdown.
        if (type == 5) {
            App.instance.initTimer2()
            //重新获取验证码
            sendNewInvalidCodeSms(phoneStr)
        } else {
            App.instance.startTimer()
            //重新获取验证码
            sendInvalidCodeSms(phoneStr)
        }
    }
}
