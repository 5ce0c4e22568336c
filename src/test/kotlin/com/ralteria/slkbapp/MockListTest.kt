/*
 * Checks the list of the user's mock exams, where each mock row holds a nested list of session
 * rows. The test reads and taps each session row's score, count, live-explanation panel,
 * courseware and replay buttons. Before each test a new user signs in; the test itself signs that
 * user up for mock-1 and saves one make-up answer and paper through the service, so the list has a
 * result to show. rows lays a RecyclerView out and returns its laid-out children, and sessions
 * uses it twice to reach the first mock's inner list.
 */
package com.ralteria.slkbapp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralteria.slkbapp.activity.MockExamListActivity
import com.ralteria.slkbapp.activity.RePlayActivity
import com.ralteria.slkbapp.activity.WebsActivity
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** My mock exams (H2): each mock with its sessions, results, live explanation and courseware. */
@RunWith(RobolectricTestRunner::class)
class MockListTest {

    private val backend = TestBackend.backend
    private val app get() = RuntimeEnvironment.getApplication()
    private val service get() = RetrofitFactory.getFactory().createService()

    @Before
    fun user() {
        // The phone number is 136 plus a value in 10000000..99999998, giving 11 digits and, in
        // most runs, an account no earlier run used.
        TestBackend.login("136" + (10000000 + (Math.random() * 89999999).toInt()))
        // the user as the start screen keeps him (the replay asks for a logged-in user)
        App.instance.user = service.user.blockingFirst().data
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            // Each try moves the looper clock 10 ms, so delayed main-thread work comes due; the 5
            // s limit is real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun rows(rv: RecyclerView): List<View> {
        // With an exact 4000 px height, only the rows that fit are laid out, and childCount counts
        // those, not the whole adapter.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** The session rows of the first mock. */
    private fun sessions(list: RecyclerView) = rows(rows(list)[0].findViewById(R.id.itemRv))

    @Test
    fun h2MyMocksWithSessionsLessonsAndDocuments() {
        // Signs the user up for mock-1 so it appears among their mocks.
        service.addUserMock("mock-1").blockingFirst()
        // a make-up of the finished session: one question right (2 points)
        val batch = System.currentTimeMillis().toString()
        service.saveUserExamTopic(batch, "mt-10101", 1, "0", "B", 12L, "1", 5, "mp-101", "0", "2", null).blockingFirst()
        // The paper save uses the same batch string as the topic save above it.
        service.saveUserExamPaper(batch, "0", 2, "mp-101", "2", "0", 33, 1, 12L, 0, "133", "2").blockingFirst()

        val activity = Robolectric.buildActivity(MockExamListActivity::class.java, Intent(app, MockExamListActivity::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.mockListRv)
        waitFor("my mocks") { rows(list).isNotEmpty() }
        assertEquals("2025教师资格证笔试全真模考（春季）", text(rows(list)[0], R.id.markTv))
        // The first mock's three session rows, in paper order.
        val rows = sessions(list)
        assertEquals(listOf("《综合素质》全真模考卷", "《教育知识与能力》全真模考卷", "《学科知识与教学能力》全真模考卷"), rows.map { text(it, R.id.itemTitleTv) })
        // The first session shows the make-up's 2 points and a personal count of 1; the second
        // session, with no result, hides its score.
        assertEquals("2", text(rows[0], R.id.average_score_tv))
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.average_score_tv).visibility)
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.average_score_tv).visibility)
        assertEquals("1", text(rows[0], R.id.personalTv))

        // the live explanation opens with its time and courseware
        rows[0].findViewById<View>(R.id.moreTv).performClick()
        // The session rows are fetched again after the tap instead of reusing rows.
        waitFor("the live explanation") { sessions(list)[0].findViewById<View>(R.id.coursewareIv).visibility == View.VISIBLE }
        val open = sessions(list)[0]
        assertEquals(View.VISIBLE, open.findViewById<View>(R.id.liveRl).visibility)
        assertEquals("收起-模考直播讲解", text(open, R.id.moreTv))
        assertTrue(text(open, R.id.itemLiveDateTv).isNotEmpty())
        open.findViewById<View>(R.id.coursewareIv).performClick()
        // peekNextStartedActivity waits without taking the intent; nextStartedActivity then takes
        // it.
        waitFor("the courseware") { shadowOf(activity).peekNextStartedActivity() != null }
        val doc = shadowOf(activity).nextStartedActivity
        assertEquals(WebsActivity::class.java.name, doc.component!!.className)
        assertEquals("《综合素质》模考解析.pdf", doc.getStringExtra("title"))
        assertTrue(doc.getStringExtra("webUrl")!!.endsWith("slkb-oss/mock/docs/mp-101-analysis.pdf"))

        // its replay opens, and the visit is counted
        open.findViewById<View>(R.id.replayIv).performClick()
        waitFor("the replay") { shadowOf(activity).peekNextStartedActivity() != null }
        val replay = shadowOf(activity).nextStartedActivity
        assertEquals(RePlayActivity::class.java.name, replay.component!!.className)
        assertTrue(replay.getBooleanExtra("isMock", false))
        // The visit is read back from getMockListPage: the first paper of the first record's mock
        // must reach peopleLesperiod 1.
        waitFor("the counted visit") {
            service.getMockListPage("10", "1").blockingFirst().data.records[0].mockVo.mockExampapers[0].peopleLesperiod == 1
        }
    }
}
