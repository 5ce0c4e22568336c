/*
 * Drives the public course lists and the message centre against the shared test backend and checks
 * where each tap leads. Tests log an account in through login and open screens with start, which
 * records each controller for tearDown. They then poll with waitFor while the main looper runs,
 * until lists fill or server state changes. row lays out a RecyclerView so a given adapter
 * position has a view to read or click. liveStarted takes the next intent a screen started and
 * requires it to be LiveActivity. tearDown destroys the screens newest first and clears sticky
 * EventBus events, so none reach the next test.
 */
package com.ralteria.slkbapp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.HomeApi
import com.ralteria.slkbapp.activity.LiveActivity
import com.ralteria.slkbapp.activity.MessageActivity
import com.ralteria.slkbapp.activity.ShortNoticeActivity
import com.ralteria.slkbapp.fragments.PublicAllCourseFragment
import com.ralteria.slkbapp.fragments.PublicTodayCourseFragment
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

/**
 * The public courses (J1) and the message centre: both open lessons in the live room, so they wait
 * for the live and replay screens.
 */
@RunWith(RobolectricTestRunner::class)
class MessagesLiveTest {

    private val backend = TestBackend.backend
    private val service get() = RetrofitFactory.getFactory().createService()
    private val started = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        EventBus.getDefault().removeAllStickyEvents()
    }

    private fun <T : android.app.Activity> start(cls: Class<T>): T =
        Robolectric.buildActivity(cls).also { started.add(it) }.setup().get()

    /**
     * Moves the main looper clock four seconds ahead, running everything timed within that span.
     */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS)

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Up to 200 rounds, each of 50 ms of looper time plus 10 ms of real sleep, before the test
        // fails with a message naming what it waited for.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun login(phone: String): String {
        TestBackend.login(phone)
        // The user fetched from the server is put on App.instance, and its id is returned for
        // checks against the store.
        App.instance.user = service.user.blockingFirst().data
        return App.instance.user_2!!.id
    }

    private fun row(rv: RecyclerView, position: Int): View {
        // Measures at an exact width of 1080 and a height of up to 4000, then lays out, so the
        // RecyclerView binds rows down to that height; a position outside them makes the !! fail.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The live room the app went to: the lesson it opens. */
    private fun liveStarted(activity: android.app.Activity): Intent {
        var live: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept in
        // live.
        waitFor("the live room") { live = shadowOf(activity).nextStartedActivity; live != null }
        assertEquals(LiveActivity::class.java.name, live!!.component!!.className)
        return live!!
    }

    /** J1: today's live lesson and all public courses by day; a course is booked, and the live one joined. */
    @Test
    fun publicCoursesAreListedBookedAndJoined() {
        val userId = login("13800001702")
        val notice = start(ShortNoticeActivity::class.java)
        val pages = notice.supportFragmentManager.fragments
        val today = pages.first { it is PublicTodayCourseFragment }.requireView().findViewById<RecyclerView>(R.id.shortNoticeRv)
        val all = pages.first { it is PublicAllCourseFragment }.requireView().findViewById<RecyclerView>(R.id.shortNoticeRv)
        // Two rows for today and six in all: three courses, each after its day row.
        waitFor("the courses") { today.adapter!!.itemCount == 2 && all.adapter!!.itemCount == 6 }
        // all courses: a day row before each course, by begin time
        assertEquals(listOf("结构化面试答题技巧", "教师招聘笔试高频考点精讲", "教育学原理入门公开课"),
                listOf(1, 3, 5).map { row(all, it).findViewById<TextView>(R.id.courseNameTv).text.toString() })

        val book = row(all, 5).findViewById<TextView>(R.id.courseStatusTv)
        assertEquals("预约", book.text.toString())
        // other tests may book the same course first: the count goes up by this booking
        val before = row(all, 5).findViewById<TextView>(R.id.courseBuyersTv).text.toString().removeSuffix("人已预约").toInt()
        book.performClick()
        waitFor("the booking") { row(all, 5).findViewById<TextView>(R.id.courseStatusTv).text.toString() == "已预约" }
        // The store is read while holding its monitor, and HomeApi must show this user as booked
        // on pc-2.
        assertTrue(synchronized(backend.store()) { HomeApi.booked(backend.store(), userId, "pc-2") })
        assertEquals("${before + 1}人已预约", row(all, 5).findViewById<TextView>(R.id.courseBuyersTv).text.toString())

        val enter = row(today, 1).findViewById<TextView>(R.id.courseStatusTv)
        // Today's second row is the live lesson, and its button enters the live room.
        assertEquals("进入直播", enter.text.toString())
        enter.performClick()
        val live = liveStarted(notice)
        assertEquals("pl-1", live.getStringExtra("lesperiodId"))
        // The intent carries the lesson period pl-1 and marks it as a public class.
        assertTrue(live.getBooleanExtra("isPublicClass", false))
    }

    /** Message centre: the messages are listed and marked read; a message with a lesson opens it. */
    @Test
    fun messagesAreListedMarkedReadAndOpenTheirLesson() {
        login("13800001703")
        // The server reports unread messages before the centre opens, so the later change to false
        // comes from opening it.
        assertTrue(service.exitNewMsgInbox().blockingFirst().isData)
        val messages = start(MessageActivity::class.java)
        val rv = messages.findViewById<RecyclerView>(R.id.messageRv)
        waitFor("the messages") { rv.adapter!!.itemCount == 3 }
        assertEquals("教师招聘笔试高频考点精讲", row(rv, 0).findViewById<TextView>(R.id.courseTitleTv).text.toString())
        // The third message has no lesson, so its course view is hidden.
        assertEquals(View.GONE, row(rv, 2).findViewById<View>(R.id.courseTv).visibility)
        waitFor("the messages read") { !service.exitNewMsgInbox().blockingFirst().isData }

        pause()
        row(rv, 0).performClick()
        val live = liveStarted(messages)
        assertEquals("pl-1", live.getStringExtra("lesperiodId"))
        assertEquals("pc-1", live.getStringExtra("skuId"))
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(live.getBooleanExtra("isMiniClass", true))
    }
}
