/*
 * Holds the shared screen and session helpers that the login tests extend, then checks password
 * login, WeChat login, log-out and the expired-session path. Tests open screens with start, which
 * keeps each ActivityController so that tearDown can destroy it. They wait on background calls
 * with waitUntil, which alternates short sleeps with runs of the main looper. State is shared
 * through App.instance, the jswApp preferences and backend, whose store the tests query to see
 * what the app did on the server. loggedOut clears only the app's side of a session, so a test
 * logs an account in to create it and then logs out before it drives a login screen.
 */
package com.ralteria.slkbapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralteria.slkbapp.activity.BindPhoneActivity
import com.ralteria.slkbapp.activity.LoginOutDialogActivity
import com.ralteria.slkbapp.activity.PasswordLoginActivity
import com.ralteria.slkbapp.activity.PersonalActivity
import com.ralteria.slkbapp.activity.SmsLoginActivity
import com.ralteria.slkbapp.events.MessageEvent
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import org.greenrobot.eventbus.EventBus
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
    /**
     * A getter, so the service is taken from RetrofitFactory each time it is used rather than once
     * when the test class is built.
     */
    protected val service get() = RetrofitFactory.getFactory().createService()
    /**
     * Every controller that start builds is kept in order, so tearDown can take down each screen a
     * test left open.
     */
    private val controllers = ArrayList<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        // finished screens unregister from EventBus only when destroyed
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
    }

    protected fun loggedOut() {
        // Clears the in-memory token and user on App.instance and the stored token and refresh
        // token.
        App.instance.token = ""
        App.instance.user = null
        SPUtils.setStringPreferences(App.instance, "jswApp", "token", "")
        SPUtils.setStringPreferences(App.instance, "jswApp", "refreshToken", "")
    }

    /** Sets the password through the app's own calls, as the set-password screens do. */
    protected fun setPassword(phone: String, pwd: String) {
        // Sends a code, exchanges the stored code for an stsToken and sets the password with that
        // token, asserting that the server answers code 0.
        service.sendInvalidCodeSms(phone).blockingFirst()
        val stsToken = service.checkPhoneCodeForPwd(phone, backend.store().smsCode(phone)).blockingFirst().extra.stsToken
        assertEquals(0, service.setPwd4NotLogin(pwd, pwd, phone, stsToken, "5").blockingFirst().code)
    }

    protected fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T {
        // The intent is copied before setClass so the caller's intent, often one taken from
        // another screen, is left as it was; setup takes the screen through create, start and
        // resume.
        val controller = Robolectric.buildActivity(cls, Intent(intent).setClass(RuntimeEnvironment.getApplication(), cls)).setup()
        controllers.add(controller)
        return controller.get()
    }

    protected fun destroy(activity: Activity) {
        // Destroys the screen now and drops its controller, so tearDown does not destroy it a
        // second time; first throws if the activity was not opened through start.
        controllers.first { it.get() === activity }.pause().stop().destroy()
        controllers.removeAll { it.get() === activity }
    }

    /**
     * Runs every task already due on the main looper without moving its clock.
     */
    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds (network calls answer on other threads). */
    protected fun waitUntil(condition: () -> Boolean) {
        // A limit of 10 seconds of real time. The looper runs once before the first check so that
        // work already posted is seen, then again every 20 ms until the condition holds or the
        // assert fails.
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
 * Login and account security without the code screen: password login (A3), WeChat login (A4),
 * log-out from Personal (A9) and a
 * session that ends. The code-screen jobs are in LoginCodeTest.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest : LoginScreenTest() {

    @Test
    fun passwordLoginChecksThePasswordAndKeepsTheSession() {
        val phone = "13900000003"
        TestBackend.login(phone)
        // The password is set on the server before logging out, so the login screen has a password
        // to check.
        setPassword(phone, "secret123")
        loggedOut()

        val sms = start(SmsLoginActivity::class.java)
        sms.findViewById<TextView>(R.id.passwordLoginTv).performClick()
        // Tapping the password login link starts PasswordLoginActivity, and that intent is reused
        // to open it.
        val next = shadowOf(sms).nextStartedActivity
        assertEquals(PasswordLoginActivity::class.java.name, next.component!!.className)
        val pwdLogin = start(PasswordLoginActivity::class.java, next)
        pwdLogin.findViewById<EditText>(R.id.phoneEt).setText(phone)
        pwdLogin.findViewById<EditText>(R.id.pwdEt).setText("wrong123")
        pwdLogin.findViewById<TextView>(R.id.loginTv).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // A wrong password keeps the screen open with the server's message, so the same screen
        // then takes the right one.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())

        pwdLogin.findViewById<EditText>(R.id.pwdEt).setText("secret123")
        pwdLogin.findViewById<TextView>(R.id.loginTv).performClick()
        waitUntil { pwdLogin.isFinishing }

        val token = SPUtils.getStringPreference(App.instance, "jswApp", "token", "")
        assertEquals(phone, backend.store().userForToken(token)!!.phone)
        // The stored token and App.instance.user_2 both belong to this phone now.
        assertEquals(phone, App.instance.user_2!!.phone)
    }

    @Test
    fun wechatLoginLogsABoundAccountInAndSendsAnUnboundOneToBindAPhone() {
        val phone = "13900000023"
        TestBackend.login(phone)
        // The WeChat code auth-23 is bound to this account; the tag is set as in the SMS login
        // test.
        service.bindWechat("auth-23").blockingFirst()
        service.updateAppUserTag("1").blockingFirst()
        loggedOut()

        val sms = start(SmsLoginActivity::class.java)
        sms.findViewById<TextView>(R.id.wechatLoginTv).performClick()
        // No WeChat app is installed under Robolectric, so the click only shows this toast, and
        // the test posts the auth result itself.
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast())
        // WXEntryActivity hands the auth code on as MessageEvent(200, 201, code)
        EventBus.getDefault().post(MessageEvent(200, 201, "auth-23-unbound"))
        // A code that no account is bound to leads to BindPhoneActivity, with the unionId the
        // server gave for it.
        waitUntil { shadowOf(sms).peekNextStartedActivity() != null }
        val bind = shadowOf(sms).nextStartedActivity
        assertEquals(BindPhoneActivity::class.java.name, bind.component!!.className)
        assertEquals("wx-auth-23-unbound", bind.getStringExtra("unionId"))

        // The bound code logs in directly and closes the SMS screen.
        EventBus.getDefault().post(MessageEvent(200, 201, "auth-23"))
        waitUntil { sms.isFinishing }
        assertEquals(phone, backend.store().userForToken(SPUtils.getStringPreference(App.instance, "jswApp", "token", ""))!!.phone)
        assertEquals(phone, App.instance.user_2!!.phone)
    }

    @Test
    fun logoutFromPersonalEndsTheSessionOnTheServer() {
        TestBackend.login("13900000007")
        val token = App.instance.token
        val personal = start(PersonalActivity::class.java)

        personal.findViewById<View>(R.id.loginOutTv).performClick()
        // The log-out click opens a confirm popup, and rightTv confirms it.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.rightTv).performClick()

        // The test is done when the server no longer knows the old token.
        waitUntil { backend.store().userForToken(token) == null }
    }

    @Test
    fun anExpiredTokenWithAFailingRefreshOpensTheLoginOutDialog() {
        TestBackend.login("13900000008")
        // A token the server does not accept, with a refresh token it rejects, so the next request
        // cannot renew the session.
        App.instance.token = "expired"
        SPUtils.setStringPreferences(App.instance, "jswApp", "refreshToken", "unknown")
        // HeaderInterceptor asks AppManager for the screen on top
        start(SmsLoginActivity::class.java)

        // An error handler is given so RxJava does not raise the failure; the checks below look
        // only at what the failed session did to the app.
        service.user.subscribe({}, {})

        // The dialog's intent is read from the application's shadow.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginOutDialogActivity::class.java.name, intent.component!!.className)
        // The default x means the empty result shows that the stored token was set to an empty
        // string.
        assertEquals("", SPUtils.getStringPreference(App.instance, "jswApp", "token", "x"))
        assertNull(App.instance.user_2)
        val dialog = start(LoginOutDialogActivity::class.java, intent)
        assertEquals("登录已失效，请重新登录", dialog.findViewById<TextView>(R.id.contentTv).text.toString())
        dialog.findViewById<TextView>(R.id.sureTv).performClick()
        // Confirming the dialog sends the user back to SmsLoginActivity.
        assertEquals(SmsLoginActivity::class.java.name, shadowOf(dialog).nextStartedActivity.component!!.className)
    }
}
