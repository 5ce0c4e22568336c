/*
 * Robolectric tests of the app's start: the splash leading to the guide or the main screen, and
 * choosing a study goal. waitFor alternates between advancing the main looper's clock and short
 * real sleeps, so answers from the local test server can arrive and be posted. TestBackend points
 * the app at that server and logs users in by phone. The tests then read the server's user record,
 * the shared preferences and the next started activity to see what each screen saved and where it
 * went.
 */
package com.ralteria.slkbapp

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ralteria.slkbapp.activity.ChooseGuideActivity
import com.ralteria.slkbapp.activity.GuideOneActivity
import com.ralteria.slkbapp.activity.LoadingActivity
import com.ralteria.slkbapp.activity.MainActivity
import com.ralteria.slkbapp.entitys.RespUserBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vellador.zhixing.com.vellador.utils.SPUtils
import java.util.concurrent.TimeUnit

/** Job A1: the start, the first-run guide and the refresh of a stored user. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Runs the clock and lets network answers reach the main thread until the condition holds. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // 200 rounds of 100 ms allow 20 seconds on the Robolectric clock, but only about 2 seconds
        // of real sleeping.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (condition()) return
            // The real sleep gives threads outside the main looper, such as the server's and the
            // HTTP client's, time to finish and post their results.
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Peeking leaves the intent queued, so the later nextStartedActivity call still finds it.
     */
    private fun started() = shadowOf(app).peekNextStartedActivity() != null

    @Test
    fun newUserIsShownTheGuideAfterTheSplash() {
        // Read only for its getter's side effects: it sets the base URL property and clears
        // ButtonUtils' clicked flag, neither of which persists from an earlier test.
        TestBackend.backend
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        waitFor("the next screen") { started() }
        assertEquals(ChooseGuideActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun pickingAGoalKeepsItForTheUser() {
        TestBackend.login("13800000011")
        // App.instance.user is filled from the server with the new login's token, so the guide
        // screen starts with that user set.
        App.instance.user = com.ralteria.slkbapp.utils.http.RetrofitFactory.getFactory().createService().user.blockingFirst().data
        val activity = Robolectric.buildActivity(GuideOneActivity::class.java,
                Intent().putExtra("isLogin", true)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.guideRv)
        // A holder at position 1 means at least two goals have been loaded and bound.
        waitFor("the goals") { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // 公务员
        // Once the first row's name is no longer 公务员, the list has been replaced by that goal's
        // sub-goals.
        waitFor("the goals of 公务员") { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.nameTv)?.text != "公务员" }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // 省考
        waitFor("the next screen") { started() }

        // The chosen tag "12" must reach the server's record for this phone as well as the local
        // guideId preference.
        assertEquals("12", TestBackend.backend.store().userByPhone("13800000011").tag)
        assertEquals("12", SPUtils.getStringPreference(app, "jswApp", "guideId", ""))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun storedUserWithATagIsRefreshedFromTheServer() {
        TestBackend.login("13800000012")
        TestBackend.backend.store().userByPhone("13800000012").tag = "11"
        // The local user has tag 11 to match the server but carries id "old" and no phone. The
        // phone checks below therefore show that the splash replaced it with the server's copy.
        App.instance.user = RespUserBean.DataBean().apply { id = "old"; tag = "11" }
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        waitFor("the next screen") { started() }
        assertEquals("13800000012", App.instance.user_2!!.phone)
        // The user saved under "user" is read back as JSON, so the check covers what was persisted
        // and not only the in-memory object.
        assertEquals("13800000012", Gson().fromJson(SPUtils.getStringPreference(app, "jswApp", "user", ""),
                RespUserBean.DataBean::class.java).phone)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
