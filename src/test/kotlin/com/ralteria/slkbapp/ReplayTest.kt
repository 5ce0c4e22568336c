package com.ralteria.slkbapp

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo
import com.ralteria.slkbapp.activity.RePlayActivity
import com.ralteria.slkbapp.activity.RePlayRecordingActivity
import com.ralteria.slkbapp.activity.ViewRecordActivity
import com.ralteria.slkbapp.entitys.QualityBean
import com.ralteria.slkbapp.entitys.RespMyClassTaskBean
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vellador.zhixing.com.vellador.utils.SPUtils
import java.util.concurrent.TimeUnit

/** Class replays and recorded lessons (jobs E5, E6) and the progress they report. */
@RunWith(RobolectricTestRunner::class)
class ReplayTest {

    private val backend = TestBackend.backend
    private val service get() = RetrofitFactory.getFactory().createService()

    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun row(rv: RecyclerView, position: Int): View {
        rv.scrollToPosition(position)
        waitFor("row $position") { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The popup just opened: its row at position is tapped. */
    private fun choose(position: Int) {
        waitFor("popup") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val rv = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.chooseRv)
        row(rv, position).performClick()
    }

    private fun lesson(skuId: String, id: String): RespMyClassTaskBean.DataBean.ListLesperiodBean =
        service.listUserCourseLespBySkuId(skuId, "1").blockingFirst().data.flatMap { it.listLesperiod }.first { it.id == id }

    /** What the players send each minute: where the user is in the lesson, in seconds. */
    private fun report(lesperiodId: String, seconds: Int, videoType: String) {
        service.addUserCourseActionLog("1", "60", System.currentTimeMillis().toString(), lesperiodId, seconds.toString(), videoType).blockingFirst()
    }

    private fun lastPoint(lesperiodId: String): String? =
        service.lastLesperiodRecordByLesperiodId(lesperiodId).blockingFirst().data?.videoCoordinate

    /** E5: a replay opens at the last watched point with the key points and lesson list, changes page and speed, and goes to the next lesson. */
    @Test
    fun replayResumesChangesPageAndSpeedAndGoesToTheNextLesson() {
        TestBackend.login("13900001501")
        report("l101-1", 600, "2")
        SPUtils.setBooleanPreferences(RuntimeEnvironment.getApplication(), "jswApp", "beginners_guide_replay", true)
        // as the class screens do: log in to the lesson's replay, then open the replay screen
        val playback = Uri.parse(lesson("sku-101", "l101-1").urlLivePlayback)
        var loggedIn = false
        DWLiveReplay.getInstance().startLogin(ReplayLoginInfo().apply {
            userId = playback.getQueryParameter("userid"); roomId = playback.getQueryParameter("roomid")
            liveId = playback.getQueryParameter("liveid"); recordId = playback.getQueryParameter("recordid")
            viewerToken = App.instance.ccToken ?: ""; viewerName = "学员"
        }, object : DWLiveReplayLoginListener() {
            override fun onLogin(templateInfo: TemplateInfo?) { loggedIn = true }
        })
        waitFor("replay login") { loggedIn }
        val controller = Robolectric.buildActivity(RePlayActivity::class.java, Intent()
            .putExtra("relationId", "l101-1").putExtra("skuId", "sku-101").putExtra("title", "教育的概念与本质")
            .putExtra("examType", "1").putExtra("teacherId", "t-101")).setup()
        val activity = controller.get()

        // resumes at 10:00
        waitFor("playing") { activity.player?.isPlaying == true }
        assertTrue(activity.player!!.currentPosition in 600000L..603000L)
        waitFor("time") { activity.findViewById<TextView>(R.id.timeTv).text.startsWith("10:0") }

        // the lesson list: the chapter with the replay and the recorded lesson
        activity.findViewById<ViewPager>(R.id.liveVp).currentItem = 3
        waitFor("lesson list") { activity.findViewById<RecyclerView>(R.id.classRv)?.adapter?.itemCount == 1 }

        // key points come with the replay; a page is chosen from the page panel
        activity.findViewById<ViewPager>(R.id.liveVp).currentItem = 0
        val pages = arrayListOf(0L, 300L, 1200L).map { ReplayPageInfo().apply { time = it; url = "" } }
        activity.dwLiveReplayListener.onPageInfoList(ArrayList(pages))
        waitFor("key points") { activity.findViewById<TextView>(R.id.textTotalPage)?.text.toString() == "3" }
        activity.findViewById<View>(R.id.videoPageInfo).performClick()
        choose(2)
        val position = activity.player!!.currentPosition
        assertTrue("at page 3: $position", position in 1200000L..1203000L)

        // 1.5x: ten seconds of the clock play fifteen seconds of the lesson
        activity.findViewById<View>(R.id.speedTv).performClick()
        choose(3)
        assertEquals("1.5x", activity.findViewById<TextView>(R.id.speedTv).text.toString())
        val before = activity.player!!.currentPosition
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS)
        assertEquals(15000L, activity.player!!.currentPosition - before)

        // the next lesson is the recorded one: it opens in the recorded-lesson screen with its qualities,
        // and the point reached here is reported
        val reached = (activity.player!!.currentPosition / 1000).toString()
        activity.findViewById<View>(R.id.nextIv).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(RePlayRecordingActivity::class.java.name, next.component!!.className)
        assertEquals("l101-3", next.getStringExtra("relationId"))
        assertEquals(listOf("标清", "高清", "原画"), next.getParcelableArrayListExtra<QualityBean>("url")!!.map { it.title })
        waitFor("the screen closed") { activity.isFinishing }
        waitFor("progress reported") { lastPoint("l101-1") == reached }
        controller.destroy()
    }

    private fun openRecording(lesperiodId: String, publicClass: Boolean = false) = Robolectric.buildActivity(RePlayRecordingActivity::class.java, Intent()
        .apply { if (publicClass) putExtra("isPublicClass", true) }
        .putExtra("url", ArrayList(lesson("sku-101", lesperiodId).let { l ->
            listOf("标清" to l.urlVideoBd, "高清" to l.urlVideoHd, "原画" to l.urlVideoSource).map { (t, u) -> QualityBean().apply { title = t; url = u } }
        }))
        .putExtra("relationId", lesperiodId).putExtra("skuId", "sku-101").putExtra("title", "教育学的产生与发展（录播）")
        .putExtra("examType", "1")).setup()

    /** E6: a recorded lesson resumes, plays at a chosen quality and speed, and lists the class's lessons (or, for a public class, related courses). */
    @Test
    fun recordedLessonPlaysAtChosenQualityAndSpeedWithTheLessonList() {
        TestBackend.login("13900001502")
        report("l101-3", 120, "1")
        SPUtils.setBooleanPreferences(RuntimeEnvironment.getApplication(), "jswApp", "beginners_guide_recording", true)
        val controller = openRecording("l101-3")
        val activity = controller.get()

        waitFor("resumed") { activity.actionProgress.toLong() >= 120000 }
        assertEquals("标清", activity.findViewById<TextView>(R.id.qualityTv).text.toString())

        // 高清 plays on from the same point
        activity.findViewById<View>(R.id.qualityTv).performClick()
        choose(1)
        assertEquals("高清", activity.findViewById<TextView>(R.id.qualityTv).text.toString())
        waitFor("resumed in 高清") { activity.actionProgress.toLong() >= 120000 }

        // 1.25x: ten seconds of the clock play about twelve and a half seconds
        activity.findViewById<View>(R.id.speedTv).performClick()
        choose(2)
        assertEquals("1.25x", activity.findViewById<TextView>(R.id.speedTv).text.toString())
        val before = activity.actionProgress.toLong()
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS)
        val played = activity.actionProgress.toLong() - before
        assertTrue("played $played", played in 11000L..14000L)

        // the lesson list: one chapter holding the replay and this lesson
        val classRv = activity.findViewById<RecyclerView>(R.id.classRv)
        waitFor("chapters") { classRv.adapter?.itemCount == 1 }
        val chapter = row(classRv, 0)
        chapter.performClick()
        val lessons = row(classRv, 0).findViewById<RecyclerView>(R.id.liveClassRl)
        waitFor("lessons") { lessons.adapter?.itemCount == 2 }
        assertEquals("教育学的产生与发展（录播）", row(lessons, 1).findViewById<TextView>(R.id.titleTv).text.toString())
        controller.destroy()

        // opened as a public class, the tab lists the related courses instead
        val open = openRecording("l101-3", true)
        val aboutRv = open.get().findViewById<RecyclerView>(R.id.aboutRv)
        waitFor("related courses") { aboutRv.adapter?.itemCount == 2 }
        assertEquals("教师招聘备考公开课", row(aboutRv, 1).findViewById<TextView>(R.id.nameTv).text.toString())
        open.destroy()
    }

    /** The point the player reports each minute is what the watch history shows. */
    @Test
    fun reportedProgressIsWhatTheHistoryShows() {
        TestBackend.login("13900001503")
        SPUtils.setBooleanPreferences(RuntimeEnvironment.getApplication(), "jswApp", "beginners_guide_recording", true)
        val controller = openRecording("l101-3")
        val activity = controller.get()
        waitFor("playing") { activity.mVodPlayer?.isPlaying == true }
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS)
        waitFor("minute report") { lastPoint("l101-3") != null }
        val point = lastPoint("l101-3")!!
        assertTrue("reported $point", point.toLong() in 58L..61L)
        controller.pause().stop().destroy()

        val history = Robolectric.buildActivity(ViewRecordActivity::class.java).setup().get()
        val rv = history.findViewById<RecyclerView>(R.id.viewRecordRv)
        waitFor("history") { rv.adapter?.itemCount == 1 }
        val record = row(rv, 0)
        assertEquals("教育学的产生与发展（录播）", record.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("观看至" + ToolUtils.getHMS(point.toLong()), record.findViewById<TextView>(R.id.tvTime).text.toString())
    }
}
