/*
 * Three login paths start here. A valid phone opens the code page, the password button opens
 * PasswordLoginActivity, and WeChat login asks the WeChat app for authorization. The WeChat result
 * comes back as a MessageEvent on EventBus. Its code is traded for tokens, and then the user
 * profile is fetched and stored before MainActivity or GuideOneActivity is chosen. Any
 * LoginSuccessEvent closes the page. The page registers with EventBus in initView and unregisters
 * in onDestroy.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespUserBean
import com.ralteria.slkbapp.entitys.RespWeChatCodeBean
import com.ralteria.slkbapp.events.LoginSuccessEvent
import com.ralteria.slkbapp.events.MessageEvent
import com.ralteria.slkbapp.utils.AppManager
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_sms_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import vellador.zhixing.com.vellador.utils.SPUtils
import vellador.zhixing.com.vellador.utils.wechat.WxUtils

/**
 * 验证码登录：输入手机号后进入验证码页（type 0），也可改用密码登录或微信登录；登录成功后关闭。
 */
class SmsLoginActivity : BaseActivity() {

    /**
     * Created and registered in initView. onClick checks it before starting WeChat login.
     */
    private var iwxapi: IWXAPI? = null

    override fun getContentView(): Int = R.layout.activity_sms_login

    override fun initView() {
        // Registered as the page is built, so WeChat and login events posted later reach this
        // page.
        EventBus.getDefault().register(this)
        isVisibleBack(true)
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        iwxapi?.registerApp("YOUR_WECHAT_APP_ID")
    }

    override fun initListener() {
        getCodeTv.setOnClickListener(this)
        passwordLoginTv.setOnClickListener(this)
        wechatLoginTv.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.getCodeTv -> {
                val phone = phoneEt.text.toString().trim()
                // Requires exactly 11 digits starting with 1, after trimming. For example,
                // "12345678901" passes and "23456789012" fails with a toast.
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
            R.id.wechatLoginTv -> {
                // Without the WeChat app installed, only a toast is shown.
                if (iwxapi != null && iwxapi!!.isWXAppInstalled) {
                    WxUtils.wxLogin(iwxapi!!)
                } else {
                    toast("请先安装微信！")
                }
            }
        }
    }

    /**
     * 微信授权结果（WXEntryActivity）：授权码换登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only type 200 events are handled. Code 201 carries the auth code in data, and any other
        // code carries a message that is toasted.
        if (event.type == 200) {
            if (event.code == 201) {
                wechatLogin(event.data)
            } else {
                toast(event.data)
            }
        }
    }

    /**
     * 微信登录：已绑定的账号直接登录，未绑定的先绑定手机号
     */
    private fun wechatLogin(code: String?) {
        RetrofitFactory.getFactory().createService().wechatLogin(code)
                .compose(bindToLifecycle<RespWeChatCodeBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespWeChatCodeBean>(this) {
                    override fun onSuccess(t: RespWeChatCodeBean?) {
                        // A returned access token means the WeChat account is already bound. The
                        // refresh and cc tokens go to preferences, and both tokens go to
                        // App.instance, before getUser_2 is called.
                        if (t?.code == 0 && t.data?.access_token != null) {
                            SPUtils.setStringPreferences(this@SmsLoginActivity, "jswApp", "refreshToken", t.data.refresh_token)
                            SPUtils.setStringPreferences(this@SmsLoginActivity, "jswApp", "ccToken", t.data.cc_token)
                            App.instance.token = t.data.access_token
                            App.instance.ccToken = t.data.cc_token
                            getUser_2()
                        } else if (t?.code == 0 && t.data?.unionId != null) {
                            startActivity(Intent(this@SmsLoginActivity, BindPhoneActivity::class.java).putExtra("unionId", t.data.unionId))
                        } else if (t?.message != null) {
                            toast(t.message)
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * 获取用户信息，同验证码登录：有目标进入主页，否则进入引导页选目标
     */
    private fun getUser_2() {
        RetrofitFactory.getFactory().createService().user
                .compose(bindToLifecycle<RespUserBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespUserBean>(this) {
                    override fun onSuccess(t: RespUserBean?) {
                        // A non-zero code or null data stops here, with no message and no
                        // navigation.
                        if (t?.code == 0 && t.data != null) {
                            App.instance.user = t.data
                            // The access token is written to preferences only here, after the user
                            // loads. refreshToken and ccToken were saved earlier in wechatLogin.
                            SPUtils.setStringPreferences(this@SmsLoginActivity, "jswApp", "token", App.instance.token)
                            SPUtils.setStringPreferences(this@SmsLoginActivity, "jswApp", "user", Gson().toJson(t.data))
                            // A non-empty tag means the user already has a target. Otherwise the
                            // guide page opens with isLogin true, no LoginSuccessEvent is posted,
                            // and this page stays open.
                            if (t.data.tag != null && t.data.tag.isNotEmpty()) {
                                // MainActivity is started when loginType is 0 or when AppManager
                                // has no MainActivity. In other cases the existing main page is
                                // left as it is.
                                if (App.instance.loginType == 0 || AppManager.getInstance().getActivity(MainActivity::class.java) == null) {
                                    startActivity(Intent(this@SmsLoginActivity, MainActivity::class.java))
                                }
                                // This event also reaches onLoginSuccessEvent on this page, which
                                // closes it.
                                EventBus.getDefault().post(LoginSuccessEvent())
                            } else {
                                startActivity(Intent(this@SmsLoginActivity, GuideOneActivity::class.java).putExtra("isLogin", true))
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * 登陆成功（验证码或密码登录）后关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        // Closes the page for a login success posted by this page or by any other login page.
        finish()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no later event reaches the destroyed page.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
