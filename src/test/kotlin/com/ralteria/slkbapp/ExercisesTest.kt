/*
 * Walks the question-bank screens under Robolectric against the shared test backend. Most tests
 * start each activity with the intent the previous screen launched, read back from that screen's
 * shadow. Before each test a fresh random number logs in, the exam goal is set to tag 3 on the
 * server, both guide flags are marked seen and subject 1101 is preselected in the jswApp
 * preferences, so the dashboard opens straight to its categories. Server answers arrive on an io
 * thread, so waitFor idles the main looper until a check passes or five seconds run out. Some
 * tests call the Retrofit service directly, to seed data such as a submitted sitting or to confirm
 * what the server stored.
 */
package com.ralteria.slkbapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Store
import com.ralteria.slkbapp.activity.AnswerCardActivity
import com.ralteria.slkbapp.activity.ChooseExamFractionActivity
import com.ralteria.slkbapp.activity.ChooseExamTimeActivity
import com.ralteria.slkbapp.activity.CollectionPacketActivity
import com.ralteria.slkbapp.activity.ExamCourseActivity
import com.ralteria.slkbapp.activity.ExamReportActivity
import com.ralteria.slkbapp.activity.ExercisesItemListActivity
import com.ralteria.slkbapp.activity.ExercisesListActivity
import com.ralteria.slkbapp.activity.GuideExercisesActivity
import com.ralteria.slkbapp.activity.MistakesActivity
import com.ralteria.slkbapp.activity.QuestionRecordActivity
import com.ralteria.slkbapp.activity.TakingExamActivity
import com.ralteria.slkbapp.fragments.ExercisesFragment
import com.ralteria.slkbapp.utils.DataHolder
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vellador.zhixing.com.vellador.utils.SPUtils
import java.time.Duration

/** The question bank (G1–G9): dashboard, settings, practice, papers, reports, mistakes, favourites, history, locked banks. */
@RunWith(RobolectricTestRunner::class)
class ExercisesTest {

    private val backend = TestBackend.backend
    private val app get() = RuntimeEnvironment.getApplication()
    private val service get() = RetrofitFactory.getFactory().createService()

    /** A new user whose exam goal is 教师招聘 (tag 3), past both guides. */
    @Before
    fun user() {
        // The suffix is 10000000 plus a random value below 89999999, always eight digits (10000000
        // to 99999998). Each test therefore logs in as a new 139 number with no earlier answers,
        // mistakes or favourites.
        TestBackend.login("139" + (10000000 + (Math.random() * 89999999).toInt()))
        service.updateAppUserTag("3").blockingFirst()
        SPUtils.setBooleanPreferences(app, "jswApp", "beginners_guide_exercises", true)
        SPUtils.setBooleanPreferences(app, "jswApp", "beginners_guide_do_exercises", true)
        // A preselected subject keeps the subject picker from opening; g1 clears it to reach the
        // picker.
        SPUtils.setStringPreferences(app, "jswApp", "exam_subject_id", "1101")
        SPUtils.setStringPreferences(app, "jswApp", "exam_subject_name", "教育综合知识")
    }

    /** Runs the main looper until the condition holds (the calls answer on an io thread). */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // The deadline is checked only after the condition, so the condition is always tried at
        // least once, even when the previous wait used up the time.
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * Forces an exact 1080 by 4000 measure and layout so the adapter binds children even when
     * nothing has laid the view out. Only rows that fit in 4000 px come back, in child order.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Every returned row must contain a TextView with the id; a row without one throws.
     */
    private fun texts(rv: RecyclerView, id: Int) = rows(rv).map { it.findViewById<TextView>(id).text.toString() }

    /**
     * first throws if no row shows that exact text, which fails the test.
     */
    private fun row(rv: RecyclerView, id: Int, text: String) = rows(rv).first { it.findViewById<TextView>(id).text.toString() == text }

    /**
     * setClass points an intent copied from another screen's launch at the given activity. setup
     * then runs the activity through create, start and resume.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()

    /**
     * Reading nextStartedActivity also removes it from the shadow's queue, so each launch can be
     * checked only once.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return intent
    }

    /** ExercisesFragment as MainActivity hosts it. */
    private fun dashboard(): Pair<FragmentActivity, ExercisesFragment> {
        // A plain FragmentActivity hosts the fragment in android.R.id.content, and commitNow
        // attaches it before the wait starts.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ExercisesFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitFor("the categories") { rows(host.findViewById(R.id.exercisesRv)).isNotEmpty() }
        return host to fragment
    }

    private fun exam(paper: String, title: String): TakingExamActivity {
        // The activity counts as ready once its ViewPager has an adapter, that is, after the
        // questions have arrived.
        val activity = start(TakingExamActivity::class.java, TakingExamActivity.startMe(app, "1101", "1", "13").putExtra("id", paper).putExtra("title", title))
        waitFor("the questions") { activity.findViewById<ViewPager>(R.id.examVp).adapter != null }
        return activity
    }

    /** The question (page) on screen. */
    private fun page(activity: TakingExamActivity, index: Int = activity.findViewById<ViewPager>(R.id.examVp).currentItem): View {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so the page
        // fragment is looked up by position. The default index is the page on screen.
        waitFor("page $index") { activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.examVp}:$index")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.examVp}:$index")!!.requireView()
    }

    /** Taps option (0 = A) of the question on screen. */
    private fun choose(activity: TakingExamActivity, option: Int) {
        rows(page(activity).findViewById(R.id.answerRv))[option].performClick()
        // 400 ms of fake time lets the delayed step to the next question run before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    /** A submitted sitting of 第二章 教育心理学 made through the app's own calls: 1 right, 2 wrong, 3 not answered. */
    private fun report(): String {
        // The current time in milliseconds becomes the batch id that ties the two saved answers to
        // the saved paper.
        val batch = System.currentTimeMillis().toString()
        service.saveUserExamTopic(batch, "t110301", 1, "1101", "B", 20L, "1", 5, "p1102", "13", "2", null).blockingFirst()
        service.saveUserExamTopic(batch, "t110302", 2, "1101", "A", 30L, "1", 5, "p1102", "13", "0", null).blockingFirst()
        // Returns the report id from the response data; g5 and g8 open screens with it.
        return service.saveUserExamPaper(batch, "13", 2, "p1102", "1", "1101", 0, 2, 65L, 1, "123", "2.0").blockingFirst().data
    }

    @Test
    fun g1PickASubjectAndSeeTheDashboard() {
        // Undoes two settings from user(): the dashboard guide counts as unseen and no subject is
        // chosen.
        SPUtils.setBooleanPreferences(app, "jswApp", "beginners_guide_exercises", false)
        SPUtils.setStringPreferences(app, "jswApp", "exam_subject_id", "")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ExercisesFragment()).commitNow()
        // With the guide flag false, the fragment launches the guide first.
        next(host, GuideExercisesActivity::class.java)
        // no subject yet: the subject picker opens with the subjects of the exam goal
        waitFor("the subject picker") { shadowOf(app).latestPopupWindow?.isShowing == true }
        val picker = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.selectRv)
        assertEquals(listOf("教育综合知识", "小学语文学科知识"), texts(picker, R.id.typeTv))
        row(picker, R.id.typeTv, "教育综合知识").performClick()

        val list = host.findViewById<RecyclerView>(R.id.exercisesRv)
        waitFor("the categories") { rows(list).isNotEmpty() }
        assertEquals("教育综合知识", host.findViewById<TextView>(R.id.titleTv).text.toString())
        assertEquals(listOf("章节练习", "历年真题", "模拟试卷", "课后习题"), texts(list, R.id.typeTv))
        // A new user has done no questions yet.
        assertEquals("0", host.findViewById<TextView>(R.id.doSubjectNumTv).text.toString())
        assertEquals("1101", SPUtils.getStringPreference(app, "jswApp", "exam_subject_id", ""))
    }

    @Test
    fun g2SetTheTargetScoreAndTheExamDate() {
        val (host, _) = dashboard()
        host.findViewById<View>(R.id.pointsRl).performClick()
        // The dashboard uses startActivityForResult. The score screen is built separately, so its
        // result is handed back with receiveResult.
        val scoreIntent = shadowOf(host).nextStartedActivityForResult.intent
        val score = start(ChooseExamFractionActivity::class.java, Intent(scoreIntent))
        score.findViewById<View>(R.id.fen150Tv).performClick()
        // The score screen finishes itself once the choice is saved.
        waitFor("the score saved") { score.isFinishing }
        shadowOf(host).receiveResult(scoreIntent, shadowOf(score).resultCode, shadowOf(score).resultIntent)
        assertEquals("150", host.findViewById<TextView>(R.id.pointsTv).text.toString())

        host.findViewById<View>(R.id.dateRl).performClick()
        val dateIntent = shadowOf(host).nextStartedActivityForResult.intent
        val date = start(ChooseExamTimeActivity::class.java, Intent(dateIntent))
        waitFor("the exam dates") { rows(date.findViewById(R.id.timeRv)).isNotEmpty() }
        row(date.findViewById(R.id.timeRv), R.id.dateTv, "2027-05").performClick()
        waitFor("the date saved") { date.isFinishing }
        // The date screen answers with result code 1, not RESULT_OK, and that code is passed on as
        // is.
        assertEquals(1, shadowOf(date).resultCode)
        shadowOf(host).receiveResult(dateIntent, 1, shadowOf(date).resultIntent)
        // For 2027-05 the dashboard shows only the month, 5, with the per-month hint.
        assertEquals("5", host.findViewById<TextView>(R.id.dateTv).text.toString())
        assertEquals("预计开考/月", host.findViewById<TextView>(R.id.dateHintTv).text.toString())

        // Confirms both choices were stored on the server, not only shown.
        val home = service.getExamHomePage("0", "1101").blockingFirst().data
        assertEquals("150", home.targetScore)
        assertEquals("2027-05", home.examMonth)
    }

    @Test
    fun g3PractiseACategory() {
        val (host, _) = dashboard()
        // The click goes to exercisesLl inside the category row, not to the row itself.
        row(host.findViewById(R.id.exercisesRv), R.id.typeTv, "章节练习").findViewById<View>(R.id.exercisesLl).performClick()
        val list = start(ExercisesListActivity::class.java, next(host, ExercisesListActivity::class.java))
        waitFor("the papers") { rows(list.findViewById(R.id.collectRv)).isNotEmpty() }
        assertEquals(listOf("第一章 教育学基础", "第二章 教育心理学", "第三章 教育法律法规", "第四章 教师职业道德"), texts(list.findViewById(R.id.collectRv), R.id.nameTv))

        // a chapter with sections opens its sections, a section opens the questions
        row(list.findViewById(R.id.collectRv), R.id.nameTv, "第一章 教育学基础").performClick()
        // The section rows are read without a wait, so they must be bound as soon as setup
        // returns.
        val chapter = start(ExercisesItemListActivity::class.java, next(list, ExercisesItemListActivity::class.java))
        row(chapter.findViewById(R.id.collectRv), R.id.nameTv, "第二节 教育与社会发展").performClick()
        val exam = next(chapter, TakingExamActivity::class.java)
        // Section 2 of chapter 1 opens paper p1101-2, and catg 13 (the 章节练习 category) is carried
        // through.
        assertEquals("p1101-2", exam.getStringExtra("id"))
        assertEquals("13", exam.getStringExtra("catg"))
    }

    @Test
    fun g4TakeAPaperUseTheAnswerCardAndSubmit() {
        val activity = exam("p1102", "第二章 教育心理学")
        // The progress label reads current question over total, three here.
        assertEquals("1/3", activity.findViewById<TextView>(R.id.exercises_progressTv).text.toString())
        choose(activity, 1)   // B: right, and the next question comes up
        choose(activity, 0)   // A of A,B,C: wrong
        activity.findViewById<View>(R.id.examPaperBtn).performClick()
        val cardIntent = shadowOf(activity).nextStartedActivityForResult.intent
        // The answer card gets one code per question. After one right answer, one wrong one and an
        // untouched third question, the test expects [1, 3, 3].
        assertEquals(listOf(1, 3, 3), cardIntent.getIntArrayExtra("answers")!!.toList())
        val card = start(AnswerCardActivity::class.java, Intent(cardIntent))
        // Tapping the third cell jumps back to question 3, which the progress label then shows as
        // 3/3.
        rows(card.findViewById(R.id.rv_card))[2].performClick()
        shadowOf(activity).receiveResult(cardIntent, shadowOf(card).resultCode, shadowOf(card).resultIntent)
        assertEquals("3/3", activity.findViewById<TextView>(R.id.exercises_progressTv).text.toString())

        activity.findViewById<View>(R.id.submitBtn).performClick()
        // The right button of the confirm popup submits the paper.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.rightTv).performClick()
        waitFor("the report") { activity.isFinishing }
        val reportId = next(activity, ExamReportActivity::class.java).getStringExtra("reportId")!!
        // the report is scored against the keys from the answers the app saved on the way
        waitFor("the scored report") { service.getUserExamPaper(reportId).blockingFirst().data.examResult == "123" }
        val report = service.getUserExamPaper(reportId).blockingFirst().data
        assertEquals("2", report.score)
        assertEquals("33", report.accuracy)
    }

    @Test
    fun g5SeeTheReport() {
        val reportId = report()
        val activity = start(ExamReportActivity::class.java, Intent().putExtra("reportId", reportId).putExtra("subjectId", "1101")
                .putExtra("relationType", "1").putExtra("catg", "13").putExtra("id", "p1102").putExtra("title", "第二章 教育心理学"))
        waitFor("the report") { activity.findViewById<TextView>(R.id.scoreTv).text.isNotEmpty() }
        assertEquals("2", activity.findViewById<TextView>(R.id.scoreTv).text.toString())
        assertEquals("33%", activity.findViewById<TextView>(R.id.accuracyTv).text.toString())
        // The counts match report(): 3 questions, with 1 right, 1 wrong and 1 unanswered.
        assertEquals("共3题，答对1题，答错1题，未答1题", activity.findViewById<TextView>(R.id.numberTv).text.toString())

        activity.findViewById<View>(R.id.analysisTv).performClick()
        // The analysis link reopens TakingExamActivity; page 0 shows the user's answer next to the
        // key.
        val analysis = start(TakingExamActivity::class.java, next(activity, TakingExamActivity::class.java))
        val first = page(analysis, 0)
        assertEquals("B", first.findViewById<TextView>(R.id.userAnswerTv).text.toString())
        assertEquals("B", first.findViewById<TextView>(R.id.standAnswerTv).text.toString())
    }

    @Test
    fun g6ReviewMistakes() {
        report()
        // catgStringMap lists category name and catg id pairs, each followed by "~~".
        val activity = start(MistakesActivity::class.java, Intent().putExtra("subjectId", "1101").putExtra("catgStringMap", "章节练习~~13~~历年真题~~14~~"))
        val list = activity.findViewById<RecyclerView>(R.id.mistakesRv)
        waitFor("the mistakes") { rows(list).isNotEmpty() }
        // Only t110302 was answered wrong, so one mistake appears, repeated once.
        assertEquals(listOf("重复错题：1次"), texts(list, R.id.redTv))
        assertTrue(texts(list, R.id.itemTitleTv)[0].startsWith("下列属于学习动机理论的有"))

        activity.findViewById<View>(R.id.examStartBtn).performClick()
        val redo = next(activity, TakingExamActivity::class.java)
        // Redoing mistakes launches relationType 5. The questions travel through DataHolder under
        // "examlist" rather than in the intent.
        assertEquals("5", redo.getStringExtra("relationType"))
        assertEquals(1, (DataHolder.getInstance().getData("examlist") as List<*>).size)
    }

    @Test
    fun g7CollectAQuestionAndPractiseTheFavourites() {
        val activity = exam("p1103", "第三章 教育法律法规")
        // iv_right opens a popup whose collectLl collects the question on screen.
        activity.findViewById<View>(R.id.iv_right).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<LinearLayout>(R.id.collectLl).performClick()
        // The server reports status "1" once the question is collected.
        waitFor("the question collected") { service.getUserCollectionStatus("t110401").blockingFirst().data == "1" }

        val favourites = start(CollectionPacketActivity::class.java, Intent().putExtra("subjectId", "1101").putExtra("catgStringMap", "章节练习~~13~~"))
        val list = favourites.findViewById<RecyclerView>(R.id.collectRv)
        waitFor("the favourites") { rows(list).isNotEmpty() }
        assertTrue(texts(list, R.id.titleTv)[0].contains("教师的平均工资水平"))
        favourites.findViewById<View>(R.id.examStartBtn).performClick()
        val practice = next(favourites, TakingExamActivity::class.java)
        // Practising favourites launches relationType 6 with the 收藏夹 title.
        assertEquals("6", practice.getStringExtra("relationType"))
        assertEquals("收藏夹", practice.getStringExtra("title"))
    }

    @Test
    fun g8SeeThePracticeHistory() {
        val reportId = report()
        val activity = start(QuestionRecordActivity::class.java, Intent().putExtra("subjectId", "1101").putExtra("catgStringMap", "章节练习~~13~~历年真题~~14~~"))
        val pager = activity.findViewById<ViewPager>(R.id.recordVp)
        // The record pager has three tabs, the first being 全部记录.
        assertEquals(3, pager.adapter!!.count)
        assertEquals("全部记录", pager.adapter!!.getPageTitle(0))
        val tab = "android:switcher:${R.id.recordVp}:0"
        waitFor("the first tab") { activity.supportFragmentManager.findFragmentByTag(tab)?.view != null }
        val list = activity.supportFragmentManager.findFragmentByTag(tab)!!.requireView().findViewById<RecyclerView>(R.id.recordRv)
        waitFor("the records") { rows(list).isNotEmpty() }
        assertEquals(listOf("第二章 教育心理学"), texts(list, R.id.subtitleTv))
        assertEquals(listOf("33%"), texts(list, R.id.numTv))
        rows(list)[0].performClick()
        // Tapping the record opens the report that report() created.
        assertEquals(reportId, next(activity, ExamReportActivity::class.java).getStringExtra("reportId"))
    }

    @Test
    fun g9ALockedBankOffersItsCourse() {
        val (host, _) = dashboard()
        row(host.findViewById(R.id.exercisesRv), R.id.typeTv, "历年真题").findViewById<View>(R.id.exercisesLl).performClick()
        // A locked category starts nothing and shows a popup instead. Confirming it opens the
        // course list for catg 14.
        assertNull(shadowOf(host).nextStartedActivity)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.rightTv).performClick()
        val intent = next(host, ExamCourseActivity::class.java)
        assertEquals("14", intent.getStringExtra("relationId"))
        val courses = start(ExamCourseActivity::class.java, intent)
        waitFor("the courses") { rows(courses.findViewById(R.id.courseRv)).isNotEmpty() }
        assertEquals(listOf("教师资格证笔试系统班（小学·春季）", "教育知识与能力冲刺专题课"), texts(courses.findViewById(R.id.courseRv), R.id.titleTv))
    }

    @Test
    fun aWrongAnswerCountsAsAMistake() {
        val activity = exam("p1104", "第四章 教师职业道德")
        choose(activity, 0)   // A: wrong (the key is C); the next question comes up and the answer is saved
        // The mistake list for catg 13 is polled until the answer is saved. The same call with
        // catg 0 must then return exactly this one question, wrong once.
        waitFor("the answer saved") { service.listErrorExamTopic("1", "10", "13", "1101").blockingFirst().data.records.isNotEmpty() }
        val mistake = service.listErrorExamTopic("1", "10", "0", "1101").blockingFirst().data.records.single()
        assertEquals("t110501", mistake.id)
        assertEquals("1", mistake.errorFrequency)
        val home = service.getExamHomePage("0", "1101").blockingFirst().data
        // The dashboard record for catg 13 now counts one error.
        assertEquals(1, home.records.first { it.catg == "13" }.errorTotal)
    }

    @Test
    fun aLockedBankStaysLocked() {
        // Opens category 14 with relationType 2 directly, without going through the dashboard.
        val list = start(ExercisesListActivity::class.java, Intent().putExtra("subjectId", "1101").putExtra("catg", "14").putExtra("relationType", "2"))
        waitFor("the papers") { rows(list.findViewById(R.id.collectRv)).isNotEmpty() }
        rows(list.findViewById(R.id.collectRv))[0].performClick()
        // the buy prompt instead of the questions
        assertNull(shadowOf(list).nextStartedActivity)
        assertEquals("购买班级后可获得此题库权限哦~", shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.titleTv).text.toString())
        // and the server keeps the questions for paying users
        val topics = service.listExercises("p1141", "1101", "2", "0", "0").blockingFirst()
        // Without a purchase the server answers with a non-zero code and no data.
        assertNotEquals("0", topics.code)
        assertNull(topics.data)

        // a paid order of one of the bank's courses (set by the test: payments answer unpaid) opens it
        backend.store().orders["test-paid"] = Store.Order().apply {
            // The order is written straight into the backend store under a fixed id for the
            // logged-in user. With orderState 3 and sku 201, the same list call then returns the
            // paper's three questions.
            id = "test-paid"; userId = service.user.blockingFirst().data.id; productSkuId = "sku-201"; orderState = "3"
        }
        assertEquals(3, service.listExercises("p1141", "1101", "2", "0", "0").blockingFirst().data.records.size)
    }
}
