/*
 * Drives IdentifyingCodeActivity through each job it serves and checks what each one leaves
 * behind. Each test follows the same path. It reaches the code screen with a phone and a type
 * extra (0 for SMS login, 1 for a forgotten password, and 4 and 5 for the old and new phone in
 * these tests). It gets a code sent, reads that code back from backend.store() and types it into
 * codeEt. Then it checks the preferences, the server or the next screen. Screens opened by
 * startActivity are taken from the shadow's nextStartedActivity, and each read of it removes the
 * intent it returns.
 */
package com.ralteria.slkbapp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralteria.slkbapp.activity.ChangePhoneActivity
import com.ralteria.slkbapp.activity.GuideOneActivity
import com.ralteria.slkbapp.activity.IdentifyingCodeActivity
import com.ralteria.slkbapp.activity.JsInvalidActivity
import com.ralteria.slkbapp.activity.MainActivity
import com.ralteria.slkbapp.activity.PasswordLoginActivity
import com.ralteria.slkbapp.activity.PersonalActivity
import com.ralteria.slkbapp.activity.SetPwdActivity
import com.ralteria.slkbapp.activity.SmsLoginActivity
import com.ralteria.slkbapp.events.SendCodeEvent
import com.ralteria.slkbapp.events.UpdatePhoneEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import vellador.zhixing.com.vellador.utils.SPUtils
import java.time.Duration

/**
 * The jobs that go through the SMS code screen (IdentifyingCodeActivity): SMS login (A2), a wrong
 * code, a new account that ends its login in the guide (A2), setting a forgotten password and the
 * change-password code from Personal (A5) and changing the phone (A6). ARouter routes are not
 * registered yet, so where a screen navigates by route the test starts the next screen by Intent
 * with the extras the code puts on the route; the captcha step posts SendCodeEvent.
 */
@RunWith(RobolectricTestRunner::class)
class LoginCodeTest : LoginScreenTest() {

    @Test
    fun smsLoginTypingTheSixthDigitKeepsTokensAndUser() {
        // Each test uses its own phone number, so accounts and codes that other tests leave in the
        // shared backend do not mix with this one's.
        val phone = "13900000001"
        // The account is logged in once so it exists on the server and carries a user tag, the tag
        // that the guide stores for a new account in aNewAccountEndsTheLoginOnceTheGoalIsChosen;
        // loggedOut then clears only the app's side of the session.
        TestBackend.login(phone)
        service.updateAppUserTag("1").blockingFirst()
        loggedOut()

        val sms = start(SmsLoginActivity::class.java)
        sms.findViewById<EditText>(R.id.phoneEt).setText(phone)
        sms.findViewById<TextView>(R.id.getCodeTv).performClick()
        // route /app/login/IdentifyingCodeActivity, then its route to /app/login/JsInvalidActivity
        val code = start(IdentifyingCodeActivity::class.java, Intent().putExtra("phone", phone).putExtra("type", 0))
        // The code screen reaches the captcha screen by a route, so it is started here by hand,
        // with the phone under phoneStr.
        val captcha = start(JsInvalidActivity::class.java, Intent().putExtra("phoneStr", phone))
        // The Robolectric WebView shadow keeps the objects added with addJavascriptInterface, so
        // the test can call the bridge as the captcha page would.
        val bridge = shadowOf(captcha.findViewById<WebView>(R.id.webView)).getJavascriptInterface("jsBridge") as JsInvalidActivity.JsBridge
        // A captcha answer with ret 0; the next lines check that it leads to an SMS code being
        // stored and to the captcha screen closing.
        bridge.getData("""{"appid":"captcha","randstr":"@r","ret":"0","ticket":"t-1"}""")
        waitUntil { backend.store().smsCode(phone) != null }
        idle()
        assertTrue(captcha.isFinishing)
        // Moves the main looper clock one second ahead so the resend countdown has ticked once, to
        // 59 seconds left, with getCodeTv disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val getCodeTv = code.findViewById<TextView>(R.id.getCodeTv)
        assertEquals("59秒后可重新获取", getCodeTv.text.toString())
        assertTrue(!getCodeTv.isEnabled)

        // No button is pressed: filling codeEt with the stored six-digit code is enough for the
        // screen to check it and log in.
        code.findViewById<EditText>(R.id.codeEt).setText(backend.store().smsCode(phone))
        waitUntil { code.isFinishing }

        // The token, refresh token and user are read back from the jswApp preferences, the same
        // keys loggedOut clears.
        val token = SPUtils.getStringPreference(App.instance, "jswApp", "token", "")
        assertEquals(phone, backend.store().userForToken(token)!!.phone)
        assertTrue(SPUtils.getStringPreference(App.instance, "jswApp", "refreshToken", "").isNotEmpty())
        assertTrue(SPUtils.getStringPreference(App.instance, "jswApp", "user", "").contains(phone))
        // nextStartedActivity removes the intent it returns, so the following assertNull proves
        // that the login started MainActivity once and nothing after it.
        assertEquals(MainActivity::class.java.name, shadowOf(code).nextStartedActivity.component!!.className)
        assertNull("one main screen", shadowOf(code).nextStartedActivity)
        // The SMS login screen under the code screen is closed as well.
        assertTrue(sms.isFinishing)
    }

    @Test
    fun aNewAccountEndsTheLoginOnceTheGoalIsChosen() {
        val phone = "13900000021"
        // This phone is never logged in beforehand, so the account the code check leads to has no
        // tag yet.
        loggedOut()
        val sms = start(SmsLoginActivity::class.java)
        val code = start(IdentifyingCodeActivity::class.java, Intent().putExtra("phone", phone).putExtra("type", 0))
        EventBus.getDefault().post(SendCodeEvent())
        waitUntil { backend.store().smsCode(phone) != null }
        code.findViewById<EditText>(R.id.codeEt).setText(backend.store().smsCode(phone))
        waitUntil { code.isFinishing }

        // The intent the code screen started is replayed on GuideOneActivity, the screen where a
        // login without a tag continues.
        val guide = start(GuideOneActivity::class.java, shadowOf(code).nextStartedActivity)
        val list = guide.findViewById<RecyclerView>(R.id.guideRv)
        // Waits until at least two rows are bound, so the list has loaded before the first row is
        // clicked.
        waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // a category, then its first goal
        // The first click swaps the list from categories to goals; the wait holds until the first
        // row no longer shows that category's name, so the second click lands on a goal.
        waitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.nameTv)?.text != "公务员" }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { guide.isFinishing }

        // Choosing a goal stores a tag on the account and closes the SMS login screen too.
        assertTrue(backend.store().userByPhone(phone).tag.isNotEmpty())
        assertTrue(sms.isFinishing)
    }

    @Test
    fun changingThePasswordFromPersonalSendsACode() {
        val phone = "13900000022"
        TestBackend.login(phone)
        // The user is loaded from the server into App.instance before PersonalActivity starts.
        App.instance.user = service.user.blockingFirst().data
        val personal = start(PersonalActivity::class.java)
        personal.findViewById<View>(R.id.updatePsdRl).performClick()
        idle()

        // ARouter keeps the application it was first set up with (an earlier test's); give it this one
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
                .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        // The code screen is started from the intent Personal sent, keeping the extras it put
        // there.
        start(IdentifyingCodeActivity::class.java, shadowOf(personal).nextStartedActivity)
        // route /app/login/JsInvalidActivity, whose captcha step posts SendCodeEvent
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        assertEquals(JsInvalidActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        EventBus.getDefault().post(SendCodeEvent())
        // The test ends once the backend holds a code for this phone, which shows that the code
        // screen opened from Personal got one sent.
        waitUntil { backend.store().smsCode(phone) != null }
    }

    @Test
    fun aWrongCodeShowsTheServersMessage() {
        val phone = "13900000002"
        loggedOut()
        val code = start(IdentifyingCodeActivity::class.java, Intent().putExtra("phone", phone).putExtra("type", 0))
        EventBus.getDefault().post(SendCodeEvent())
        waitUntil { backend.store().smsCode(phone) != null }
        // Any code other than the stored one is wrong: if the backend's code is 000000 the test
        // types 111111, otherwise it types 000000.
        val wrong = if (backend.store().smsCode(phone) == "000000") "111111" else "000000"

        code.findViewById<EditText>(R.id.codeEt).setText(wrong)
        // The check answers on another thread, so the test polls until its toast has been shown on
        // the main looper.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // A failed check leaves App.instance.token empty, as loggedOut set it.
        assertEquals("", App.instance.token)
    }

    @Test
    fun forgottenPasswordIsSetAfterTheCodeCheck() {
        val phone = "13900000004"
        // The forgotten-password flow needs an existing account, so one is logged in once and then
        // logged out.
        TestBackend.login(phone)
        loggedOut()

        val pwdLogin = start(PasswordLoginActivity::class.java)
        pwdLogin.findViewById<EditText>(R.id.phoneEt).setText(phone)
        pwdLogin.findViewById<TextView>(R.id.forgetPwdTv).performClick()
        // route /app/login/IdentifyingCodeActivity with type 1
        val code = start(IdentifyingCodeActivity::class.java, Intent().putExtra("phone", phone).putExtra("type", 1))
        EventBus.getDefault().post(SendCodeEvent())
        waitUntil { backend.store().smsCode(phone) != null }
        code.findViewById<EditText>(R.id.codeEt).setText(backend.store().smsCode(phone))
        // With type 1 the code screen does not end in a login; the wait is for the screen it
        // starts next, replayed below as SetPwdActivity.
        waitUntil { shadowOf(code).peekNextStartedActivity() != null }

        val setPwd = start(SetPwdActivity::class.java, shadowOf(code).nextStartedActivity)
        setPwd.findViewById<EditText>(R.id.pwdEt).setText("newpass1")
        setPwd.findViewById<EditText>(R.id.againPwdEt).setText("newpass1")
        setPwd.findViewById<TextView>(R.id.sureTv).performClick()
        waitUntil { setPwd.isFinishing }

        assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast())
        // A login with the new password through phonePwd must answer code 0, so the server holds
        // the new password.
        assertEquals(0, service.phonePwd(phone, "newpass1").blockingFirst().code)
    }

    @Test
    fun changingThePhoneChecksTheOldOneAndPostsUpdatePhoneEvent() {
        val oldPhone = "13900000005"
        val newPhone = "13900000006"
        TestBackend.login(oldPhone)
        // An anonymous subscriber counts UpdatePhoneEvent posts; the finally block below
        // unregisters it even when an assertion fails, so later tests do not feed it.
        val events = object {
            var count = 0

            @Subscribe
            fun onUpdatePhoneEvent(event: UpdatePhoneEvent) {
                count++
            }
        }
        EventBus.getDefault().register(events)
        try {
            // PersonalActivity editPhoneRl
            val oldCode = start(IdentifyingCodeActivity::class.java, Intent().putExtra("phone", oldPhone).putExtra("type", 4))
            EventBus.getDefault().post(SendCodeEvent())
            waitUntil { backend.store().smsCode(oldPhone) != null }
            oldCode.findViewById<EditText>(R.id.codeEt).setText(backend.store().smsCode(oldPhone))
            waitUntil { oldCode.isFinishing }
            // The intent started after the old phone's check carries the oldSign extra, which is
            // passed on with the new phone below.
            val next = shadowOf(oldCode).nextStartedActivity
            // The old code screen is destroyed before the next SendCodeEvent, because a finished
            // screen stays registered with EventBus until it is destroyed and would be posted to
            // as well.
            destroy(oldCode)

            val change = start(ChangePhoneActivity::class.java, next)
            change.findViewById<EditText>(R.id.phoneEt).setText(newPhone)
            change.findViewById<TextView>(R.id.nextTv).performClick()
            // route /app/login/IdentifyingCodeActivity with type 5 and oldSign
            val newCode = start(IdentifyingCodeActivity::class.java, Intent().putExtra("phone", newPhone).putExtra("type", 5)
                    .putExtra("oldSign", next.getStringExtra("oldSign")))
            EventBus.getDefault().post(SendCodeEvent())
            waitUntil { backend.store().smsCode(newPhone) != null }
            newCode.findViewById<EditText>(R.id.codeEt).setText(backend.store().smsCode(newPhone))
            waitUntil { newCode.isFinishing }

            // Exactly one UpdatePhoneEvent comes from the new phone's check, and the server now
            // returns the new phone for this user.
            assertEquals(1, events.count)
            assertEquals("修改手机号成功", ShadowToast.getTextOfLatestToast())
            assertTrue(change.isFinishing)
            assertEquals(newPhone, service.user.blockingFirst().data.phone)
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }
}
