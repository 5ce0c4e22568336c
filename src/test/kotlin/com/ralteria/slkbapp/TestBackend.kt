package com.ralteria.slkbapp

import backend.Backend
import com.ralteria.slkbapp.entitys.RespSmsLoginBean
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import vellador.zhixing.com.vellador.utils.SPUtils

/** The backend replacement on a free loopback port, with the app pointed at it. */
object TestBackend {

    private val server: Backend by lazy { Backend.start(0) }

    /**
     * The server; Robolectric resets system properties after each test, so the setting is made on each use.
     * Robolectric's clock also starts over with each test, so ButtonUtils forgets the last test's tap.
     */
    val backend: Backend
        get() = server.also {
            System.setProperty("slkbapp.baseUrl", it.baseUrl())
            ButtonUtils::class.java.getDeclaredField("clicked").apply { isAccessible = true }.setBoolean(null, false)
        }

    /** Logs the phone in through the app's own API and keeps the tokens as the login screen does. */
    fun login(phone: String): RespSmsLoginBean.DataBean {
        val store = backend.store()
        val service = RetrofitFactory.getFactory().createService()
        service.sendInvalidCodeSms(phone).blockingFirst()
        val tokens = service.smsLogin(phone, store.smsCode(phone), null).blockingFirst().data
        App.instance.token = tokens.access_token
        SPUtils.setStringPreferences(App.instance, "jswApp", "refreshToken", tokens.refresh_token)
        return tokens
    }
}
