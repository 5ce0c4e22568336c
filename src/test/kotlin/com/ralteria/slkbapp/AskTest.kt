/*
 * Robolectric tests walk the questionnaire, school list, seniors list and web screen against the
 * shared test backend, checking what each screen shows and what the server keeps. Each screen is
 * built directly with the extras a real tap would send. Replies arrive on another thread, so
 * waitFor pumps the main looper until they do. tap moves the looper clock before clicking, and
 * rows forces a layout so RecyclerView children exist to read. The j5 test runs in order: the
 * saved answers come first, and the test expects them to decide the recommended school whose id
 * then opens the seniors screen.
 */
package com.ralteria.slkbapp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralteria.slkbapp.activity.AskGuidePageActivity
import com.ralteria.slkbapp.activity.AskOnLineActivity
import com.ralteria.slkbapp.activity.AskSeniorActivity
import com.ralteria.slkbapp.activity.WebsActivity
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Asking a senior (J5) and the web page screen (J6). */
@RunWith(RobolectricTestRunner::class)
class AskTest {

    private val backend = TestBackend.backend

    /** Runs the main looper until the condition holds (the calls answer on an io thread). */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // The deadline is wall-clock time, so a condition that never holds fails after about five
        // seconds; idle() only runs tasks already due and leaves the looper clock where it is.
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** A tap after the double-click window has passed. */
    private fun tap(view: View) {
        // Advancing the looper clock by 1100 ms also runs anything posted for that span, such as
        // delayed work left by the previous tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        view.performClick()
    }

    private fun rows(rv: RecyclerView): List<View> {
        // Measuring and laying out at a fixed 1080 by 4000 size makes the RecyclerView bind its
        // rows now; only rows that fit in that height become children, and they are returned in
        // screen order.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun j5_answerTheQuestionnaireAndAskASenior() {
        TestBackend.login("13800000601")

        // the questionnaire: 教育类, 985/211 (kept), 华中地区
        val page = Robolectric.buildActivity(AskGuidePageActivity::class.java, Intent()).setup().get()
        val cards = page.findViewById<RecyclerView>(R.id.askRv)
        // The outer list is laid out first so the card's holder exists; index then picks among the
        // option rows of that card's inner list, counted from 0.
        fun option(card: Int, index: Int): View {
            rows(cards)
            return rows(cards.findViewHolderForAdapterPosition(card)!!.itemView.findViewById(R.id.itemRv))[index]
        }
        tap(option(0, 1))
        tap(page.findViewById(R.id.nextTv))
        assertEquals("2", page.findViewById<TextView>(R.id.positionTv).text.toString())
        // The second card is passed without a tap, so whatever it has selected stands; the check
        // below expects it to be saved as "1".
        tap(page.findViewById(R.id.nextTv))
        tap(option(2, 1))
        tap(page.findViewById(R.id.nextTv))
        // Saving after the last card closes the screen, so the test waits for finishing before
        // reading the answers back.
        waitFor("the answers to be saved") { page.isFinishing }
        // The answers are read back through the app's own service with a blocking call on the test
        // thread.
        val answer = RetrofitFactory.getFactory().createService().userPaperAnswer.blockingFirst().data
        assertEquals(listOf("教育类", "1", "2"), listOf(answer.profession, answer.quality, answer.regionType))

        // the schools: the one matching the answer is recommended, the rest listed nationwide
        val senior = Robolectric.buildActivity(AskSeniorActivity::class.java).setup().get()
        val groups = senior.findViewById<RecyclerView>(R.id.schoolRv)
        waitFor("the school list") { rows(groups).size == 2 }
        assertEquals(listOf("推荐院校", "全国院校"), rows(groups).map { text(it, R.id.itemTitleTv) })
        val recommended = rows(rows(groups)[0].findViewById(R.id.itemRv)).single()
        assertEquals("华中师范大学", text(recommended, R.id.schoolNameTv))
        assertEquals("985、211高校", text(recommended, R.id.typeTv))
        // This counts laid-out rows, so it is bounded by the 4000-pixel height used in rows.
        assertEquals(10, rows(rows(groups)[1].findViewById(R.id.itemRv)).size)

        // the school's seniors, opened with the extras the school row sends
        val online = Robolectric.buildActivity(AskOnLineActivity::class.java, Intent()
                .putExtra("schoolId", "1004").putExtra("schoolName", "华中师范大学")).setup().get()
        waitFor("the seniors") { online.findViewById<TextView>(R.id.numTv).text == "目前2位学长在线" }
        val seniors = rows(online.findViewById(R.id.onLineRv))
        assertEquals(listOf("吴凡学长", "郑雪学姐"), seniors.map { text(it, R.id.nameTv) })
        assertEquals("华中师范大学", text(seniors[0], R.id.schoolTv))

        // a senior opens the chat page
        tap(seniors[0].findViewById(R.id.cardView))
        // nextStartedActivity removes the intent from the queue, so it is read once and then used
        // to build the chat screen.
        val chat = shadowOf(online).nextStartedActivity
        assertEquals(WebsActivity::class.java.name, chat.component!!.className)
        val web = Robolectric.buildActivity(WebsActivity::class.java, chat).setup().get()
        assertEquals("学长在线", web.findViewById<TextView>(R.id.titleTv).text.toString())
        // Only the start of the URL is compared, so anything appended after that path is not
        // checked.
        assertTrue(shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl.startsWith("http://group-live.easyliao.com/live/chat.do"))
    }

    @Test
    fun j6_aPageOpensWithItsTitle() {
        val web = Robolectric.buildActivity(WebsActivity::class.java, Intent()
                .putExtra("title", "用户协议").putExtra("webUrl", "file:///android_asset/UserAgreement.html")).setup().get()
        assertEquals("用户协议", web.findViewById<TextView>(R.id.titleTv).text.toString())
        assertEquals("file:///android_asset/UserAgreement.html", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertTrue(web.assets.open("UserAgreement.html").reader().readText().contains("用户协议"))
        web.findViewById<View>(R.id.backIv).performClick()
        waitFor("the screen closed") { web.isFinishing }
    }
}
