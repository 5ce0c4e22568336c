/*
 * Hosts the bundled captcha page in a WebView and turns its result into either a server check or
 * closing the screen. The page calls the JsBridge object, which parses the JSON and posts a
 * JsBridgeEvent. This activity is registered on EventBus from initView until onDestroy and
 * receives the event on the main thread. On a passed result it sends the phone number and the
 * page's two tokens to getDescribeCaptchaResult. A confirmed check posts SendCodeEvent and closes
 * the screen.
 */
package com.ralteria.slkbapp.activity

import android.annotation.SuppressLint
import android.view.View
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.CaptchaBean
import com.ralteria.slkbapp.entitys.JsBridgeBean
import com.ralteria.slkbapp.events.JsBridgeEvent
import com.ralteria.slkbapp.events.SendCodeEvent
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_js_invalid.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 发送短信前的安全验证：验证页（assets/captcha.html，代替第三方验证码页面）在 WebView 中，
 * 通过 jsBridge 回传结果；服务端核验通过后发出 SendCodeEvent，由验证码页发送短信。
 */
class JsInvalidActivity : BaseActivity() {

    /**
     * Phone number from the phoneStr extra, empty when absent; it is sent with the tokens in the
     * server check.
     */
    private var phoneStr = ""

    override fun getContentView(): Int = R.layout.activity_js_invalid

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        EventBus.getDefault().register(this)
        setTitle("安全验证")
        isVisibleBack(true)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(JsBridge(), "jsBridge")
    }

    override fun initListener() {
    }

    override fun initData() {
        phoneStr = intent.getStringExtra("phoneStr") ?: ""
        webView.loadUrl("file:///android_asset/captcha.html")
    }

    override fun onClick(v: View?) {
    }

    /**
     * 验证页调用 jsBridge.getData(json)，json 为 JsBridgeBean
     */
    inner class JsBridge {
        @JavascriptInterface
        fun getData(json: String) {
            EventBus.getDefault().post(JsBridgeEvent(Gson().fromJson(json, JsBridgeBean::class.java)))
        }
    }

    /**
     * 验证页回传：ret 为 "0" 时到服务端核验，否则（用户关闭验证）退出
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJsBridgeEvent(event: JsBridgeEvent) {
        if (event.jsBridgeBean.ret == "0") {
            getDescribeCaptchaResult(event.jsBridgeBean.randstr, event.jsBridgeBean.ticket)
        } else {
            finish()
        }
    }

    /**
     * 核验验证结果，通过（captchaCode 为 "1"）后通知验证码页发送短信
     */
    private fun getDescribeCaptchaResult(randstr: String, ticket: String) {
        RetrofitFactory.getFactory().createService()
                .getDescribeCaptchaResult(phoneStr, randstr, ticket)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CaptchaBean>(this) {
                    override fun onSuccess(t: CaptchaBean?) {
                        // The response code must be 0 and captchaCode must be "1". Any other
                        // combination only shows the server message, or a default text when there
                        // is none, and leaves this screen open.
                        if (t?.code == 0 && t.data?.captchaCode == "1") {
                            EventBus.getDefault().post(SendCodeEvent())
                            finish()
                        } else {
                            toast(t?.message ?: "验证失败，请重试")
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        toast("验证失败，请重试")
                    }
                })
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        // This call must stay paired with the register in initView, or EventBus keeps holding the
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
