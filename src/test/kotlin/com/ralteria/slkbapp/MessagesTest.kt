/*
 * Drives the news, free-material and teaching-team screens under Robolectric against the shared
 * test backend. It checks both what the rows and detail screens show and what the backend store
 * keeps. Each test opens screens through start, which records their controllers so tearDown can
 * destroy them in reverse order and clear EventBus sticky events before the next test.
 * Asynchronous loads are awaited with waitFor, which advances the main looper's clock, and row
 * contents are read with row, which lays the RecyclerView out first.
 */
package com.ralteria.slkbapp

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.HomeApi
import com.ralteria.slkbapp.activity.FreebizActivity
import com.ralteria.slkbapp.activity.NewsDetailActivity
import com.ralteria.slkbapp.activity.NewsListActivity
import com.ralteria.slkbapp.activity.SmsLoginActivity
import com.ralteria.slkbapp.activity.TeacherDetailActivity
import com.ralteria.slkbapp.activity.TeamActivity
import com.ralteria.slkbapp.activity.WebsActivity
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * News (J2), free materials (J3) and the teaching team (J4); the public courses (J1) and the
 * message centre are in MessagesLiveTest.
 */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val backend = TestBackend.backend
    /**
     * Controllers of every activity a test built through start, in start order; tearDown walks it
     * backwards.
     */
    private val started = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        // Destroys the newest screen first, so a detail screen goes before the list that opened
        // it; runCatching keeps one failing teardown from skipping the rest.
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // Sticky events stay in the default EventBus between tests, so they are dropped here to
        // keep one test's posts from reaching the next test's screens.
        EventBus.getDefault().removeAllStickyEvents()
    }

    private fun <T : android.app.Activity> start(cls: Class<T>, intent: Intent? = null): T {
        // With an intent, its extras (such as those of an intent taken from nextStartedActivity)
        // reach the screen being built.
        val controller = if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)
        started.add(controller)
        return controller.setup().get()
    }

    /** Lets the clock pass the app's double-click guard before a tap. */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS)

    /**
     * Polls up to 200 times: each try moves the main looper's clock 50 ms and runs what falls due,
     * then sleeps 10 ms of real time. That gives 10 s of looper time before the AssertionError
     * naming what.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Signs in and then fetches the user synchronously with blockingFirst onto App.instance, which
     * the free-materials test needs before a material will open.
     */
    private fun login(phone: String) {
        TestBackend.login(phone)
        App.instance.user = RetrofitFactory.getFactory().createService().user.blockingFirst().data
    }

    /** Lays the list out and gives the row at the position. */
    private fun row(rv: RecyclerView, position: Int): View {
        // Width is exactly 1080 px and height at most 4000 px; rows below that height are not laid
        // out, so findViewHolderForAdapterPosition returns null and the !! throws for them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** J2: the news list opens an article, whose read counts and shows in the list; a like is kept and the article is shared. */
    @Test
    fun newsIsListedReadLikedAndShared() {
        val list = start(NewsListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.newsRv)
        // Waiting for the exact count of four keeps the reads below from meeting a partly filled
        // list.
        waitFor("the news") { rv.adapter!!.itemCount == 4 }
        assertEquals("2025 上半年教师资格笔试报名时间公布", text(row(rv, 0), R.id.itemTitleTv))
        assertEquals("1280", text(row(rv, 0), R.id.itemReadTv))

        pause()
        // The click only queues an intent in the activity's shadow; the detail screen is then
        // built by hand from that same intent, so it gets the article's extras.
        row(rv, 0).performClick()
        val opened = shadowOf(list).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, opened.component!!.className)
        val detail = start(NewsDetailActivity::class.java, opened)
        // The refresh layout turning visible is what marks the article as loaded.
        waitFor("the article") { detail.findViewById<View>(R.id.refreshLayout).visibility == View.VISIBLE }
        // Opening the article counts one read: 1280 in the list becomes 1281 here.
        assertEquals("1281人阅读", text(detail.window.decorView, R.id.readTv))
        // the list heard the new read count
        assertEquals("1281", text(row(rv, 0), R.id.itemReadTv))

        detail.findViewById<View>(R.id.bottomPraiseLl).performClick()
        // Reads news-1's praiseTotal straight from the backend store while holding the store's
        // monitor, and ends once it reaches 37.
        waitFor("the like") { synchronized(backend.store()) { HomeApi.newsRow(backend.store(), "news-1", null)["praiseTotal"].asInt } == 37 }
        // Both the detail's bottom bar and the still-open list row show the new total.
        assertEquals("37", text(detail.window.decorView, R.id.bottomPraiseTv))
        assertEquals("37", text(row(rv, 0), R.id.itemPraiseTv))

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        detail.findViewById<View>(R.id.rightIv).performClick()
        // The share panel is a PopupWindow reached through the application shadow; its
        // WeChat-friend entry is tapped and the success toast awaited.
        waitFor("the share panel") { shadowOf(app).latestPopupWindow?.isShowing == true }
        shadowOf(app).latestPopupWindow!!.contentView.findViewById<View>(R.id.ll_sendWxFriend).performClick()
        waitFor("the share result") { ShadowToast.getTextOfLatestToast() == "分享成功" }
    }

    /** J3: a material opens only after login, in the document viewer, and its read count rises. */
    @Test
    fun freeMaterialsOpenForUsersAndCountTheRead() {
        val guest = start(FreebizActivity::class.java)
        val guestRv = guest.findViewById<RecyclerView>(R.id.freeRv)
        waitFor("the materials") { guestRv.adapter!!.itemCount == 3 }
        pause()
        row(guestRv, 0).findViewById<View>(R.id.itemLl).performClick()
        // As a guest, tapping a material does not open it: the next started activity is the SMS
        // login screen.
        assertEquals(SmsLoginActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)

        // A fresh list is started after signing in, so it loads as the signed-in user.
        login("13800001701")
        val free = start(FreebizActivity::class.java)
        val rv = free.findViewById<RecyclerView>(R.id.freeRv)
        waitFor("the materials") { rv.adapter!!.itemCount == 3 }
        assertEquals("860", text(row(rv, 0), R.id.itemReadTv))
        pause()
        row(rv, 0).findViewById<View>(R.id.itemLl).performClick()
        var viewer: Intent? = null
        // nextStartedActivity takes the intent off the queue, so the value found on the successful
        // try is kept in viewer for the checks below.
        waitFor("the document") { viewer = shadowOf(free).nextStartedActivity; viewer != null }
        assertEquals(WebsActivity::class.java.name, viewer!!.component!!.className)
        assertEquals("教育知识与能力考点速记", viewer!!.getStringExtra("title"))
        assertTrue(viewer!!.getStringExtra("webUrl")!!.contains("mat-1.pdf"))
        assertEquals("861", text(row(rv, 0), R.id.itemReadTv))

        // the count is kept: a new visit shows it too
        val again = start(FreebizActivity::class.java)
        // A third instance loads the list again from the backend, so 861 here shows the count was
        // stored, not only changed in the first screen's row.
        val againRv = again.findViewById<RecyclerView>(R.id.freeRv)
        waitFor("the materials") { againRv.adapter!!.itemCount == 3 }
        assertEquals("861", text(row(againRv, 0), R.id.itemReadTv))
    }

    /** J4: the team lists the teachers; a teacher's page shows the profile, the video and the students' reviews. */
    @Test
    fun teachingTeamAndTeacherProfile() {
        val team = start(TeamActivity::class.java)
        val teamRv = team.findViewById<RecyclerView>(R.id.teamRv)
        waitFor("the team") { teamRv.adapter!!.itemCount == 3 }
        assertEquals("明远老师", text(row(teamRv, 0), R.id.nameTv))

        // The detail screen is opened directly with the teacherId extra instead of by tapping a
        // team row.
        val detail = start(TeacherDetailActivity::class.java, Intent(app, TeacherDetailActivity::class.java).putExtra("teacherId", "t-101"))
        waitFor("the profile") { text(detail.window.decorView, R.id.nameTv) == "明远老师" }
        assertEquals("把每一个考点讲透。", text(detail.window.decorView, R.id.sendWordTv))
        assertTrue(text(detail.window.decorView, R.id.contentTv).contains("张明远"))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.videoRv).visibility)

        detail.findViewById<ViewPager>(R.id.teacherVp).currentItem = 1
        val reviews = detail.findViewById<RecyclerView>(R.id.studentRv)
        // The reviews list belongs to the pager's second page; its adapter may still be null,
        // hence the safe call in the wait.
        waitFor("the reviews") { reviews.adapter?.itemCount == 2 }
        assertEquals("小林", text(row(reviews, 0), R.id.itemNameTv))
    }
}
