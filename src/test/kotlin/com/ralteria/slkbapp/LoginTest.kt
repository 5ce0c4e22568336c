package com.ralteria.slkbapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.ralteria.slkbapp.activity.LoginOutDialogActivity
import com.ralteria.slkbapp.activity.PasswordLoginActivity
import com.ralteria.slkbapp.activity.SmsLoginActivity
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import vellador.zhixing.com.vellador.utils.SPUtils

/** Starting login screens, waiting for their calls, and the session helpers the login tests share. */
abstract class LoginScreenTest {

    protected val backend = TestBackend.backend
    protected val service get() = RetrofitFactory.getFactory().createService()
    private val controllers = ArrayList<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        // finished screens unregister from EventBus only when destroyed
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
    }

    protected fun loggedOut() {
        App.instance.token = ""
        App.instance.user = null
        SPUtils.setStringPreferences(App.instance, "jswApp", "token", "")
        SPUtils.setStringPreferences(App.instance, "jswApp", "refreshToken", "")
    }

    /** Sets the password through the app's own calls, as the set-password screens do. */
    protected fun setPassword(phone: String, pwd: String) {
        service.sendInvalidCodeSms(phone).blockingFirst()
        val stsToken = service.checkPhoneCodeForPwd(phone, backend.store().smsCode(phone)).blockingFirst().extra.stsToken
        assertEquals(0, service.setPwd4NotLogin(pwd, pwd, phone, stsToken, "5").blockingFirst().code)
    }

    protected fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T {
        val controller = Robolectric.buildActivity(cls, Intent(intent).setClass(RuntimeEnvironment.getApplication(), cls)).setup()
        controllers.add(controller)
        return controller.get()
    }

    protected fun destroy(activity: Activity) {
        controllers.first { it.get() === activity }.pause().stop().destroy()
        controllers.removeAll { it.get() === activity }
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds (network calls answer on other threads). */
    protected fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        idle()
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }
}

/**
 * Login and account security without the code screen: password login (A3), log-out (A9) and a
 * session that ends. The code-screen jobs are in LoginCodeTest.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest : LoginScreenTest() {

    @Test
    fun passwordLoginChecksThePasswordAndKeepsTheSession() {
        val phone = "13900000003"
        TestBackend.login(phone)
        setPassword(phone, "secret123")
        loggedOut()

        val sms = start(SmsLoginActivity::class.java)
        sms.findViewById<TextView>(R.id.passwordLoginTv).performClick()
        val next = shadowOf(sms).nextStartedActivity
        assertEquals(PasswordLoginActivity::class.java.name, next.component!!.className)
        val pwdLogin = start(PasswordLoginActivity::class.java, next)
        pwdLogin.findViewById<EditText>(R.id.phoneEt).setText(phone)
        pwdLogin.findViewById<EditText>(R.id.pwdEt).setText("wrong123")
        pwdLogin.findViewById<TextView>(R.id.loginTv).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())

        pwdLogin.findViewById<EditText>(R.id.pwdEt).setText("secret123")
        pwdLogin.findViewById<TextView>(R.id.loginTv).performClick()
        waitUntil { pwdLogin.isFinishing }

        val token = SPUtils.getStringPreference(App.instance, "jswApp", "token", "")
        assertEquals(phone, backend.store().userForToken(token)!!.phone)
        assertEquals(phone, App.instance.user_2!!.phone)
    }

    @Test
    fun logoutEndsTheSessionOnTheServer() {
        // the log-out screens (SettingActivity, PersonalActivity) call loginOut with the current token
        TestBackend.login("13900000007")
        val token = App.instance.token

        assertEquals(0, service.loginOut(token).blockingFirst().code)

        assertNull(backend.store().userForToken(token))
    }

    @Test
    fun anExpiredTokenWithAFailingRefreshOpensTheLoginOutDialog() {
        TestBackend.login("13900000008")
        App.instance.token = "expired"
        SPUtils.setStringPreferences(App.instance, "jswApp", "refreshToken", "unknown")
        // HeaderInterceptor asks AppManager for the screen on top
        start(SmsLoginActivity::class.java)

        service.user.subscribe({}, {})

        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginOutDialogActivity::class.java.name, intent.component!!.className)
        assertEquals("", SPUtils.getStringPreference(App.instance, "jswApp", "token", "x"))
        assertNull(App.instance.user_2)
        val dialog = start(LoginOutDialogActivity::class.java, intent)
        assertEquals("登录已失效，请重新登录", dialog.findViewById<TextView>(R.id.contentTv).text.toString())
        dialog.findViewById<TextView>(R.id.sureTv).performClick()
        assertEquals(SmsLoginActivity::class.java.name, shadowOf(dialog).nextStartedActivity.component!!.className)
    }
}
