/*
 * Exercises the mock exam flow against the shared test backend: signing up for mock-1, a session's
 * notice, taking and handing in the exam, the report, and the refusals outside a session's time
 * window. Each test signs in a new random user. Screens are started through start, which fixes the
 * intent's class and records the controller so tearDown can destroy them. Session data come fresh
 * from getMock through session, and the exam screen's pages are MockExamFragments fetched by their
 * pager tag once their views exist.
 */
package com.ralteria.slkbapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.ralteria.slkbapp.activity.MockAnswerCardActivity
import com.ralteria.slkbapp.activity.MockExamNoticeActivity
import com.ralteria.slkbapp.activity.MockExamReportActivity
import com.ralteria.slkbapp.activity.MockExamSignActivity
import com.ralteria.slkbapp.activity.MockTakingExamActivity
import com.ralteria.slkbapp.entitys.MockSubjectBean
import com.ralteria.slkbapp.fragments.MockExamFragment
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Mock exams (H1, H3–H5): sign-up, notice, taking the exam, the report; and the exam window. */
@RunWith(RobolectricTestRunner::class)
class MockTest {

    private val backend = TestBackend.backend
    private val app get() = RuntimeEnvironment.getApplication()
    private val service get() = RetrofitFactory.getFactory().createService()
    private val started = mutableListOf<ActivityController<*>>()

    @Before
    fun user() {
        // The phone number is 137 plus a random eight-digit value, so each test in most runs gets
        // an account with no earlier sign-ups or answers.
        TestBackend.login("137" + (10000000 + (Math.random() * 89999999).toInt()))
    }

    @After
    fun tearDown() {
        // finished screens unregister from EventBus only when destroyed; a left-over exam screen would hand in too
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            // Moves the looper clock 10 ms per try so timed main-thread work runs; the limit is 5
            // s of wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun texts(rv: RecyclerView, id: Int) = rows(rv).map { it.findViewById<TextView>(id).text.toString() }

    private fun text(root: Activity, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * setClass gives the intent its component, so the extras-only intents from extras() can start
     * any of these screens.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent.setClass(app, cls)).also { started.add(it) }.setup().get()

    /**
     * Reads mock-1 from the service on every call and picks the session by id; first throws if no
     * session has that id.
     */
    private fun session(id: String): MockSubjectBean.DataBean.MockExampapersBean =
            service.getMock("mock-1").blockingFirst().data.mockExampapers.first { it.id == id }

    /** The extras the sign-up screen sends to the notice and the exam screens. */
    private fun extras(s: MockSubjectBean.DataBean.MockExampapersBean) = Intent().putExtra("examPaperId", s.examPaperId)
            .putExtra("examPaperTitle", "2025教师资格证笔试全真模考（春季）").putExtra("startTime", s.beginDate)
            .putExtra("endTime", s.endDate).putExtra("id", s.id)

    private fun page(activity: FragmentActivity, index: Int): MockExamFragment {
        // A pager adapter tags each page fragment android:switcher:<pager id>:<index>, and pages
        // come into being as the pager reaches them, so the wait holds until the fragment and its
        // view both exist.
        waitFor("page $index") { activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.examVp}:$index")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.examVp}:$index") as MockExamFragment
    }

    private fun pager(activity: Activity) = activity.findViewById<ViewPager>(R.id.examVp)

    @Test
    fun h1SignUpForAMock() {
        val activity = start(MockExamSignActivity::class.java, Intent().putExtra("mockId", "mock-1"))
        waitFor("the mock") { text(activity, R.id.mockTitleTv).isNotEmpty() }
        assertEquals("2025教师资格证笔试全真模考（春季）", text(activity, R.id.mockTitleTv))
        // Sign-up count before the tap; both the label and the server must rise by one.
        val before = service.getMock("mock-1").blockingFirst().data.peopleNum
        assertEquals("已报名人数   |   ${before}人", text(activity, R.id.buyNumTv))
        val sessions = activity.findViewById<RecyclerView>(R.id.subjectRv)
        assertEquals(listOf("《综合素质》全真模考卷", "《教育知识与能力》全真模考卷", "《学科知识与教学能力》全真模考卷"), texts(sessions, R.id.titleTv))
        // State labels of the three sessions in paper order: make-up, in progress, and waiting.
        assertEquals(listOf("补考", "考试中", "等待考试"), texts(sessions, R.id.examStateTv))
        assertEquals("立即报名", text(activity, R.id.signTv))

        activity.findViewById<View>(R.id.signTv).performClick()
        waitFor("the sign-up") { text(activity, R.id.signTv) == "报名成功" }
        // After signing up, the button shows the success text and is disabled.
        assertFalse(activity.findViewById<View>(R.id.signTv).isEnabled)
        assertEquals("已报名人数   |   ${before + 1}人", text(activity, R.id.buyNumTv))
        val mock = service.getMock("mock-1").blockingFirst().data
        assertEquals(1, mock.isSign)
        assertEquals(before + 1, mock.peopleNum)
    }

    @Test
    fun h3ReadTheNoticeAndStartInTheWindow() {
        service.addUserMock("mock-1").blockingFirst()
        // mep-102 is the session whose window is open now.
        val running = session("mep-102")
        val notice = start(MockExamNoticeActivity::class.java, extras(running))
        waitFor("the paper") { text(notice, R.id.scoreTv).isNotEmpty() && text(notice, R.id.totalNumTv).isNotEmpty() }
        assertEquals("《教育知识与能力》全真模考卷", text(notice, R.id.titleTv))
        assertEquals("考试时间：120分钟", text(notice, R.id.timeTv))
        // Notice figures for mep-102: 120 minutes, 18 points in four parts, the first part 2
        // questions worth 4 points.
        assertEquals("总分：18分", text(notice, R.id.scoreTv))
        assertEquals("共分为4个部分", text(notice, R.id.totalNumTv))
        val tips = notice.findViewById<RecyclerView>(R.id.tipsRv)
        assertEquals(listOf("第一部分 单项选择题", "第二部分 多项选择题", "第三部分 判断题", "第四部分 简答题"), texts(tips, R.id.leftTv))
        assertEquals("共2题，共4分", texts(tips, R.id.rightTv)[0])

        // within the window the exam opens (no make-up prompt), and its questions come
        notice.findViewById<View>(R.id.goTv).performClick()
        // Half a second of looper time for any make-up popup to appear; inside the window none may
        // show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(shadowOf(app).latestPopupWindow?.isShowing != true)
        // The exam screen is started directly with mockType 0 instead of from the notice's queued
        // intent.
        val exam = start(MockTakingExamActivity::class.java, extras(running).putExtra("mockType", 0))
        // The mep-102 paper has five questions, one pager page each.
        waitFor("the questions") { pager(exam).adapter?.count == 5 }
        assertEquals("单项选择题", page(exam, 0).requireView().findViewById<TextView>(R.id.examTypeTv).text.toString())
    }

    @Test
    fun h4TakeTheExamScoreYourselfAndHandIn() {
        service.addUserMock("mock-1").blockingFirst()
        val exam = start(MockTakingExamActivity::class.java, extras(session("mep-102")).putExtra("mockType", 0))
        waitFor("the questions") { pager(exam).adapter?.count == 5 }
        // single choices: a tap answers and moves on
        rows(page(exam, 0).requireView().findViewById(R.id.answerRv))[2].performClick()
        waitFor("question 2") { pager(exam).currentItem == 1 }
        rows(page(exam, 1).requireView().findViewById(R.id.answerRv))[0].performClick()
        waitFor("question 3") { pager(exam).currentItem == 2 }
        // multiple choice: toggle A, B, C, then swipe on
        val options = rows(page(exam, 2).requireView().findViewById(R.id.answerRv))
        // A multiple-choice tap does not advance, so the page is changed by setting currentItem.
        options[0].performClick(); options[1].performClick(); options[2].performClick()
        pager(exam).currentItem = 3
        rows(page(exam, 3).requireView().findViewById(R.id.answerRv))[0].performClick()
        waitFor("question 5") { pager(exam).currentItem == 4 }
        // the written answer, with a photo from the picture picker uploaded through OSS
        val written = page(exam, 4)
        written.requireView().findViewById<EditText>(R.id.answerEt).setText("了解和研究学生；组织和培养班集体。")
        val photo = File(app.cacheDir, "IMG_mock_answer.png").apply { writeBytes(byteArrayOf(7, 7, 7)) }
        val media = LocalMedia().apply { compressPath = photo.path; path = photo.path }
        // onActivityResult is protected on Activity, hence the reflective call; the written page's
        // pictureList holds the photo once it is uploaded.
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                .apply { isAccessible = true }
                .invoke(exam, PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK,
                        Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
        waitFor("the uploaded photo") { written.pictureList.size == 1 }
        assertTrue(backend.store().ossObjects.keys.any { it.endsWith("/IMG_mock_answer.png") })
        // the first four answers are kept as the pages were left (the sitting resumes with them)
        waitFor("the kept answers") {
            service.listExercises("mp-102", "0", "2", "0", "0").blockingFirst().data.records.count { it.userAnswer != null } == 4
        }

        // answer card: hand in the objective part, then score the written answer
        val card = start(MockAnswerCardActivity::class.java, Intent().putExtra("isScore", false).putExtra("mockType", 0)
                .putParcelableArrayListExtra("answerList", exam.answerList))
        // A card built with isScore false offers to hand in the objective part and start
        // self-scoring.
        assertEquals("提交作答，开始主观题自评", text(card, R.id.sendTv))
        card.findViewById<View>(R.id.sendTv).performClick()
        // Tapping it puts the exam screen into scoring and leaves it on the written page, index 4.
        assertTrue(exam.isScore)
        assertEquals(4, pager(exam).currentItem)
        written.requireView().findViewById<View>(R.id.saveScoreTv).performClick()
        // The score popup caps this answer at 10 points; 8 is entered and then shown on the page's
        // score button.
        val scoreWindow = shadowOf(app).latestPopupWindow.contentView
        assertEquals("本题最高得分为10分", scoreWindow.findViewById<TextView>(R.id.scoreHintTv).text.toString())
        scoreWindow.findViewById<EditText>(R.id.scoreEt).setText("8")
        scoreWindow.findViewById<View>(R.id.rightTv).performClick()
        assertEquals("8", written.requireView().findViewById<TextView>(R.id.saveScoreTv).text.toString())
        // 400 ms of looper time passes before the second card is built from exam.answerList.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

        val send = start(MockAnswerCardActivity::class.java, Intent().putExtra("isScore", true).putExtra("mockType", 0)
                .putParcelableArrayListExtra("answerList", exam.answerList))
        // With isScore true, the card offers the final hand-in and the report.
        assertEquals("交卷查看报告", text(send, R.id.sendTv))
        send.findViewById<View>(R.id.sendTv).performClick()
        // Handing in closes the exam screen and shows a toast that the answers were saved.
        waitFor("the hand-in") { exam.isFinishing }
        assertEquals("做题数据已为您保存成功", ShadowToast.getTextOfLatestToast())
        val handedIn = session("mep-102")
        // The session now reads state 3, and its userExamPaperId leads to the report.
        assertEquals("3", handedIn.userExamState)
        val report = service.getUserExamPaperForApp(handedIn.userExamPaperId).blockingFirst().data
        // BigDecimal.compareTo ignores scale, so 16 and 16.00 both pass. The total is 8 self-given
        // plus 8 objective, which is every objective point, since the written answer takes 10 of
        // the paper's 18.
        assertEquals(0, report.score.compareTo(java.math.BigDecimal("16")))
        assertEquals(0, report.scoreSubjective.compareTo(java.math.BigDecimal("8")))
    }

    @Test
    fun h5SeeTheReportBySectionAndKnowledgePoint() {
        service.addUserMock("mock-1").blockingFirst()
        val batch = System.currentTimeMillis().toString()
        // Five answers are saved in one batch, then the paper, before the report screen opens with
        // the paper's id.
        service.saveUserExamTopic(batch, "mt-10201", 1, "0", "C", 20L, "1", 5, "mp-102", "0", "2", null).blockingFirst()
        service.saveUserExamTopic(batch, "mt-10202", 2, "0", "B", 15L, "1", 5, "mp-102", "0", "", null).blockingFirst()
        service.saveUserExamTopic(batch, "mt-10203", 1, "0", "A,B,C", 30L, "1", 5, "mp-102", "0", "3", null).blockingFirst()
        service.saveUserExamTopic(batch, "mt-10204", 1, "0", "A", 5L, "1", 5, "mp-102", "0", "1", null).blockingFirst()
        service.saveUserExamTopic(batch, "mt-10205", 1, "0", "组织和培养班集体", 25L, "1", 5, "mp-102", "0", "6", null).blockingFirst()
        // The returned data is the saved paper's id, used by both the report and the
        // wrong-question screen.
        val id = service.saveUserExamPaper(batch, "0", 2, "mp-102", "2", "0", 80, 4, 95L, 1, "12111", "12").blockingFirst().data

        val report = start(MockExamReportActivity::class.java, Intent().putExtra("id", id).putExtra("examPaperTitle", "《教育知识与能力》全真模考卷")
                .putExtra("startTime", "").putExtra("endTime", ""))
        waitFor("the report") { text(report, R.id.scoreTv).isNotEmpty() }
        // The sections add up to the total: 2 + 3 + 1 objective gives 6, the written 6/10 gives 6,
        // together 12 of 18 (4 + 3 + 1 + 10).
        assertEquals("12", text(report, R.id.scoreTv))
        assertEquals("合格", text(report, R.id.scoreHintTv))
        assertEquals("总分：18", text(report, R.id.allScoreTv))
        assertEquals("6", text(report, R.id.objectiveScoreTv))
        assertEquals("6", text(report, R.id.subjectiveScoreTv))
        val sections = report.findViewById<RecyclerView>(R.id.scoreRv)
        assertEquals(listOf("单选题", "多选题", "判断题", "简答题"), texts(sections, R.id.typeTv))
        assertEquals(listOf("2/4", "3/3", "1/1", "6/10"), texts(sections, R.id.scoreAllTv))
        // The knowledge-point list shows once expanded, but its entries may arrive later, hence
        // the wait below.
        report.findViewById<View>(R.id.knowledgeMoreTv).performClick()
        val knowledge = report.findViewById<RecyclerView>(R.id.tagRv)
        assertEquals(View.VISIBLE, knowledge.visibility)
        waitFor("the knowledge points") { texts(knowledge, R.id.knowledgeTv).isNotEmpty() }
        assertEquals(listOf("教育学的发展", "班主任工作"), texts(knowledge, R.id.knowledgeTv))

        // 错题重做 opens the wrong questions of the report only
        val wrong = start(MockTakingExamActivity::class.java, Intent().putExtra("mockType", 3).putExtra("reportId", id)
                .putExtra("examPaperTitle", "《教育知识与能力》全真模考卷"))
        // mockType 3 with reportId loads only the questions answered wrong in that report: here
        // one, the answer B.
        waitFor("the wrong questions") { pager(wrong).adapter?.count == 1 }
        assertEquals("B", page(wrong, 0).requireView().findViewById<TextView>(R.id.mineAnswerTv).text.toString())
    }

    @Test
    fun anExamOutsideItsWindowCantBeStarted() {
        service.addUserMock("mock-1").blockingFirst()
        // over: the notice offers the make-up exam instead
        val notice = start(MockExamNoticeActivity::class.java, extras(session("mep-101")))
        waitFor("the paper") { text(notice, R.id.scoreTv).isNotEmpty() }
        notice.findViewById<View>(R.id.goTv).performClick()
        waitFor("the make-up prompt") { shadowOf(app).latestPopupWindow?.isShowing == true }
        assertEquals("考试已结束，可以参加补考哦~",
                shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.titleTv).text.toString())

        // not begun: the sign-up screen says so, and the server gives no questions
        val sign = start(MockExamSignActivity::class.java, Intent().putExtra("mockId", "mock-1"))
        val sessions = sign.findViewById<RecyclerView>(R.id.subjectRv)
        waitFor("the sessions") { rows(sessions).size == 3 }
        // The third session has not begun, so tapping it only shows a toast.
        rows(sessions)[2].findViewById<View>(R.id.examRl).performClick()
        assertEquals("还未到达考试时间哦~", ShadowToast.getTextOfLatestToast())
        // Started directly anyway, the exam screen gets no questions: the pager is hidden with an
        // empty adapter, and listExercises answers with the same not-yet-time message.
        val exam = start(MockTakingExamActivity::class.java, extras(session("mep-103")).putExtra("mockType", 0))
        waitFor("the refusal") { pager(exam).visibility != View.VISIBLE }
        assertEquals(0, pager(exam).adapter!!.count)
        assertEquals("还未到达考试时间哦~", service.listExercises("mp-103", "0", "2", "0", "0").blockingFirst().message)
    }
}
