/*
 * Robolectric tests follow a student through their classes: the class tab, class detail with its
 * syllabus and notices, interview lesson booking, today's schedule, watch history, ratings and a
 * special class. userWith logs in, writes class grants straight into the backend store and sets
 * both beginner-guide flags. Tests then change more store state, such as lesson times and resume
 * points, before building screens with the extras their callers send. next checks which screen a
 * tap starts without running it. waitFor advances the main looper clock in 20 ms steps for up to
 * five wall-clock seconds, and later clears the app's double-tap guard between taps.
 */
package com.ralteria.slkbapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.ClassApi
import com.ralteria.slkbapp.activity.ClassNoticeActivity
import com.ralteria.slkbapp.activity.CourseDetailActivity
import com.ralteria.slkbapp.activity.CourseAppraiseActivity
import com.ralteria.slkbapp.activity.GuideMyClassActivity
import com.ralteria.slkbapp.activity.InterviewClassActivity
import com.ralteria.slkbapp.activity.LiveActivity
import com.ralteria.slkbapp.activity.MyClassDetailActivity
import com.ralteria.slkbapp.activity.MySpecialClassDetailActivity
import com.ralteria.slkbapp.activity.RePlayRecordingActivity
import com.ralteria.slkbapp.activity.TakingExamActivity
import com.ralteria.slkbapp.activity.TodayCourseActivity
import com.ralteria.slkbapp.activity.ViewRecordActivity
import com.ralteria.slkbapp.activity.WebsActivity
import com.ralteria.slkbapp.fragments.CourseFragment
import com.ralteria.slkbapp.fragments.LiveCommentFragment
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import vellador.zhixing.com.vellador.utils.ConstantUtils
import vellador.zhixing.com.vellador.utils.SPUtils
import java.time.Duration

/** My classes (E1, E2, E7–E11): the class list, class detail, interview booking, calendar, history, ratings, special class. */
@RunWith(RobolectricTestRunner::class)
class ClassesTest {

    private val backend = TestBackend.backend
    private val store = backend.store()
    private val app = RuntimeEnvironment.getApplication()
    private val service get() = RetrofitFactory.getFactory().createService()

    /** Logs in and gives the user the classes (as a purchase does); returns the user id. */
    private fun userWith(phone: String, vararg classes: Pair<String, String?>): String {
        TestBackend.login(phone)
        val id = store.userByPhone(phone).id
        // Store changes in this class are made under the store's lock because the backend answers
        // the app on another thread; the second of each pair is the expiry date, or null for none.
        synchronized(store) {
            classes.forEach { ClassApi.grant(store, id, it.first, it.second) }
        }
        // Both guide flags are set to true so the guides do not start; e1 sets the first back to
        // false and then expects GuideMyClassActivity.
        SPUtils.setBooleanPreferences(app, "jswApp", "beginners_guide_myclass", true)
        SPUtils.setBooleanPreferences(app, "jswApp", "beginners_guide_myclass_detail", true)
        return id
    }

    /** Runs the main looper (and its clock) until the condition holds (the calls answer on an io thread). */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // Unlike a bare idle, idleFor moves the looper clock 20 ms each round, so countdowns and
        // delayed posts advance while the test waits.
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * The app's double-tap guard drops a tap that follows the last one (also one of an earlier test)
     * within a second; a tap on another button in between, as here, lets the next tap through.
     */
    private fun later() {
        // The result is ignored; only recording a click on an unrelated id matters, and idle()
        // then runs what is already due.
        ButtonUtils.isFastDoubleClick(R.id.loadingLayout)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * setClass fills in the component on the given intent, so an intent taken from next starts the
     * same screen.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()

    /** The next screen the app starts (waiting for it). */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): Intent {
        // peek waits without removing the intent; nextStartedActivity then takes it, so each call
        // reads the next start in order.
        waitFor("${cls.simpleName} to start") { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return intent
    }

    private fun rows(rv: RecyclerView): List<View> {
        // The 6000-pixel height lets long lists lay out all their rows as children at once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Rows without a view of that id are skipped, so the result can be shorter than the row count.
     */
    private fun texts(rv: RecyclerView, id: Int) = rows(rv).mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }

    /**
     * first throws when no laid-out row shows that text.
     */
    private fun row(rv: RecyclerView, id: Int, text: String) = rows(rv).first { it.findViewById<TextView>(id)?.text?.toString() == text }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * TextView is tested before ViewGroup and visibility is ignored, so hidden texts and EditText
     * contents are included.
     */
    private fun allTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun classTab(): Pair<FragmentActivity, RecyclerView> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its courseRv can be looked up on the next
        // line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CourseFragment()).commitNow()
        return host to host.findViewById(R.id.courseRv)
    }

    @Test
    fun e1MyClassesCountDownToTheNextLesson() {
        // One class never expires and the other expires far ahead, so both are listed as current.
        userWith("13700000001", "sku-101" to null, "sku-201" to "2099-12-31")
        synchronized(store) {
            // Lesson l101-2 moves to five minutes ahead and l101-4 to a day ahead; only the first
            // is near enough for the countdown checked below.
            ClassApi.reschedule(store, "l101-2", System.currentTimeMillis() + 5 * 60_000)
            ClassApi.reschedule(store, "l101-4", System.currentTimeMillis() + 24 * 3600_000)
        }
        SPUtils.setBooleanPreferences(app, "jswApp", "beginners_guide_myclass", false)
        val (host, list) = classTab()
        next(host, GuideMyClassActivity::class.java)
        waitFor("the classes") { rows(list).size == 2 }
        assertEquals(listOf("教师资格证笔试系统班（小学·春季）", "教育知识与能力冲刺专题课"), texts(list, R.id.title))
        // a lesson of the system class begins in five minutes: its row counts down
        waitFor("the countdown") { rows(list)[0].findViewById<View>(R.id.timerTv).visibility == View.VISIBLE }
        // Five minutes less the seconds already passed shows as 04:5x; at 8 s elapsed, for
        // example, 300 − 8 = 292 s reads 04:52.
        assertTrue(text(rows(list)[0], R.id.timerTv), text(rows(list)[0], R.id.timerTv).startsWith("距开课 04:5"))
        assertEquals(View.GONE, rows(list)[1].findViewById<View>(R.id.timerTv).visibility)

        rows(list)[0].performClick()
        val detail = next(host, MyClassDetailActivity::class.java)
        assertEquals("sku-101", detail.getStringExtra("skuId"))
        assertEquals("1", detail.getStringExtra("spuType"))
        // A class granted with no expiry date sends no expiryDate extra.
        assertFalse(detail.hasExtra("expiryDate"))
    }

    @Test
    fun anExpiredClassCannotBeEntered() {
        userWith("13700000002", "sku-101" to "2020-01-01")
        val (host, list) = classTab()
        waitFor("the class") { rows(list).size == 1 }
        rows(list)[0].performClick()
        // an expired row opens the class only to look at
        val intent = next(host, MyClassDetailActivity::class.java)
        // The past expiry date makes the row send expiryDate, and the screen opened with it
        // refuses to start a lesson below.
        assertTrue(intent.hasExtra("expiryDate"))
        val detail = start(MyClassDetailActivity::class.java, intent)
        waitFor("the latest lesson") { detail.findViewById<View>(R.id.latelyCourseLl).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.latelyCourseLl).performClick()
        detail.findViewById<View>(R.id.armGoTv).performClick()
        assertEquals("班级已过期，有问题请联系管理员哟~", ShadowToast.getTextOfLatestToast())
        // Idling first lets any start the tap might post be queued before the queue is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(detail).nextStartedActivity)
        // The server also still reports the class as not being studied.
        assertFalse(service.isStudySku("sku-101").blockingFirst().isData)
    }

    @Test
    fun e2OpenAClassAndStudyIt() {
        val user = userWith("13700000003", "sku-101" to null)
        // 754 is the resume point stored for lesson l101-3, the lesson the prompt below offers.
        synchronized(store) { store.watched(user, "sku-101", "l101-3", 754) }
        val detail = start(MyClassDetailActivity::class.java, Intent().putExtra("skuId", "sku-101").putExtra("spuType", "1"))
        val pager = detail.findViewById<ViewPager>(R.id.courseVp)
        waitFor("the tabs") { pager.adapter?.count == 4 && detail.findViewById<View>(R.id.noticeLl).visibility == View.VISIBLE }
        assertEquals(listOf("笔试课程", "面试课程", "教辅资料", "学习总记录"), (0 until 4).map { pager.adapter!!.getPageTitle(it).toString() })
        // noticeTv is walked as a tree and its texts joined, since its text may sit in child
        // views.
        assertTrue(allTexts(detail.findViewById(R.id.noticeTv)).joinToString("").contains("本周六 19:00 加开一节答疑课"))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.armRl).visibility)
        assertEquals("正在直播：", text(detail.window.decorView, R.id.latelyStateTv))
        assertEquals("课程改革", text(detail.window.decorView, R.id.latelyTitleTv))

        // the last lesson watched is offered again and resumes
        waitFor("the resume prompt") { shadowOf(app).latestPopupWindow?.isShowing == true }
        val prompt = shadowOf(app).latestPopupWindow.contentView
        assertEquals("教育学的产生与发展（录播）", text(prompt, R.id.nameTv))
        prompt.findViewById<View>(R.id.goTv).performClick()
        val play = next(detail, RePlayRecordingActivity::class.java)
        assertEquals("l101-3", play.getStringExtra("relationId"))

        // the syllabus: a chapter opens into its lessons
        waitFor("the written course") { detail.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.courseVp}:0")?.view != null }
        val syllabus = detail.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.courseVp}:0")!!.requireView().findViewById<RecyclerView>(R.id.writtenRv)
        waitFor("the chapters") { texts(syllabus, R.id.courseTitleTv) == listOf("第一章 教育基础", "第二章 中小学课程") }
        // Tapping the first chapter adds its three lessons below it, so five titles show, with the
        // second chapter last.
        rows(syllabus)[0].performClick()
        waitFor("the lessons") { texts(syllabus, R.id.courseTitleTv).size == 5 }
        assertEquals(listOf("第一章 教育基础", "教育的概念与本质", "教育与社会发展", "教育学的产生与发展（录播）", "第二章 中小学课程"), texts(syllabus, R.id.courseTitleTv))

        // the notices
        val notices = start(ClassNoticeActivity::class.java, Intent().putExtra("skuId", "sku-101"))
        val noticeRv = notices.findViewById<RecyclerView>(R.id.noticeRv)
        waitFor("the notices") { rows(noticeRv).size == 2 }
        assertEquals(listOf("本周六 19:00 加开一节答疑课，请准时参加~", "第一章讲义已上传到教辅资料。"), texts(noticeRv, R.id.noticeContentTv))
    }

    /** The lesson row of the interview calendar with this name. */
    private fun lesson(activity: InterviewClassActivity, name: String): View {
        val days = activity.findViewById<RecyclerView>(R.id.courseRv)
        // Each day row's inner list is laid out and the lists are flattened; first throws if no
        // lesson has the name.
        return rows(days).flatMap { rows(it.findViewById(R.id.calendarItemRv)) }.first { text(it, R.id.lesNameTv) == name }
    }

    private fun interview(): InterviewClassActivity {
        // Clearing the stored interview time makes the once-a-day chances reminder show again on
        // this screen.
        SPUtils.setStringPreferences(app, "jswApp", "interview_time", "")
        val activity = start(InterviewClassActivity::class.java, Intent().putExtra("skuId", "sku-101").putExtra("title", "教师资格证笔试系统班（小学·春季）"))
        waitFor("the chances") { text(activity.window.decorView, R.id.numberTv) == "剩余预约互动机会：1次" }
        // the once-a-day reminder of the chances left
        waitFor("the reminder") { (activity.supportFragmentManager.findFragmentByTag("cancelInteractDialog") as DialogFragment?)?.view != null }
        // rightTv closes the reminder; the lessons are read only after that.
        activity.supportFragmentManager.findFragmentByTag("cancelInteractDialog")!!.requireView().findViewById<View>(R.id.rightTv).performClick()
        waitFor("tomorrow's lessons") { rows(activity.findViewById(R.id.courseRv)).isNotEmpty() }
        return activity
    }

    private fun dialogButton(activity: InterviewClassActivity, id: Int) {
        waitFor("the dialog") { activity.supportFragmentManager.findFragmentByTag("cancelInteractDialog")?.isVisible == true }
        activity.supportFragmentManager.findFragmentByTag("cancelInteractDialog")!!.requireView().findViewById<View>(id).performClick()
    }

    @Test
    fun e7BookQueueWatchAndCancelInterviewLessons() {
        // another student holds the only place of the 19:00 lesson
        userWith("13700000014", "sku-101" to null)
        assertEquals(0, service.appointOrCancel("mini101-2", "sku-101", "1").blockingFirst().code)
        val user = userWith("13700000004", "sku-101" to null)
        val activity = interview()
        assertTrue(text(lesson(activity, "结构化面试1V1（一）"), R.id.rightTv).startsWith("剩余"))
        // With its only place taken, lesson two offers the queue, at position 2.
        assertEquals("候补2", text(lesson(activity, "结构化面试1V1（二）"), R.id.rightTv))

        lesson(activity, "结构化面试1V1（一）").findViewById<View>(R.id.rightLl).performClick()
        waitFor("the booking") { ShadowToast.getTextOfLatestToast() == "恭喜您预约成功，请等待上课通知！" }
        waitFor("the booked lesson") { text(lesson(activity, "结构化面试1V1（一）"), R.id.succesTv) == "互动预约成功" }
        lesson(activity, "结构化面试1V1（二）").findViewById<View>(R.id.rightLl).performClick()
        waitFor("the line") { ShadowToast.getTextOfLatestToast() == "恭喜您排队成功，请等待排队结果通知！" }
        waitFor("the list") { text(lesson(activity, "结构化面试1V1（三）"), R.id.leftTv) == "预约旁观" }
        lesson(activity, "结构化面试1V1（三）").findViewById<View>(R.id.leftLl).performClick()
        // Bookings are read straight from the store; each earlier action was already awaited, so
        // the look booking is the last to land.
        waitFor("the watching place") { ClassApi.bookings(store, user)["mini101-4"] == "look" }
        assertEquals(mapOf("mini101-1" to "appoint", "mini101-2" to "line", "mini101-4" to "look"), ClassApi.bookings(store, user))
        // Only the interactive booking of lesson one used a chance: after it is cancelled the
        // count goes back to 1, while the queue and look bookings stay.
        waitFor("no chance left") { text(activity.window.decorView, R.id.numberTv) == "剩余预约互动机会：0次" }

        // cancelling the interaction gives the chance back
        lesson(activity, "结构化面试1V1（一）").findViewById<View>(R.id.succesLl).performClick()
        // leftTv of the confirm dialog carries out the cancellation.
        dialogButton(activity, R.id.leftTv)
        waitFor("the chance back") { text(activity.window.decorView, R.id.numberTv) == "剩余预约互动机会：1次" }
        assertEquals(mapOf("mini101-2" to "line", "mini101-4" to "look"), ClassApi.bookings(store, user))
    }

    @Test
    fun aBookingBeyondTheChancesLeftIsRefused() {
        val user = userWith("13700000005", "sku-101" to null)
        val activity = interview()
        // The one chance is spent on lesson one, so the second interactive booking, of lesson
        // three, must be refused.
        lesson(activity, "结构化面试1V1（一）").findViewById<View>(R.id.rightLl).performClick()
        waitFor("the booking") { ClassApi.bookings(store, user).isNotEmpty() }
        waitFor("no chance left") { text(activity.window.decorView, R.id.numberTv) == "剩余预约互动机会：0次" }
        lesson(activity, "结构化面试1V1（三）").findViewById<View>(R.id.rightLl).performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "您的预约互动机会已用完" }
        assertEquals(mapOf("mini101-1" to "appoint"), ClassApi.bookings(store, user))
    }

    @Test
    fun e8TodaysScheduleOpensALiveLesson() {
        userWith("13700000006", "sku-101" to null)
        // Starting the lesson a minute ago makes it live in today's schedule.
        synchronized(store) { ClassApi.reschedule(store, "l101-5", System.currentTimeMillis() - 60_000) }
        val activity = start(TodayCourseActivity::class.java, Intent())
        val today = activity.findViewById<RecyclerView>(R.id.todayRv)
        waitFor("today's lessons") { texts(today, R.id.courseTitleTv).contains("课程改革") }
        assertEquals("直播中", text(row(today, R.id.courseTitleTv, "课程改革"), R.id.statusTv))
        // later() clears the double-tap guard so the row tap below is not dropped.
        later()
        row(today, R.id.courseTitleTv, "课程改革").performClick()
        val room = next(activity, LiveActivity::class.java)
        assertEquals("l101-5", room.getStringExtra("lesperiodId"))
        // The live screen receives the lesson, room and class ids as extras.
        assertEquals("RL1015", room.getStringExtra("roomId"))
        assertEquals("sku-101", room.getStringExtra("skuId"))
    }

    @Test
    fun e9WatchHistoryResumesALesson() {
        val user = userWith("13700000007", "sku-101" to null)
        synchronized(store) {
            // Two resume points are stored; the history is expected to list l101-3, stored second,
            // at the top.
            store.watched(user, "sku-101", "l101-1", 100)
            store.watched(user, "sku-101", "l101-3", 754)
        }
        val activity = start(ViewRecordActivity::class.java, Intent())
        val list = activity.findViewById<RecyclerView>(R.id.viewRecordRv)
        waitFor("the history") { rows(list).size == 2 }
        assertEquals(listOf("教育学的产生与发展（录播）", "教育的概念与本质"), texts(list, R.id.tvName))
        // 754 seconds is 12 min 34 s, shown as 00:12:34.
        assertEquals("观看至00:12:34", text(rows(list)[0], R.id.tvTime))
        later()
        rows(list)[0].performClick()
        val play = next(activity, RePlayRecordingActivity::class.java)
        assertEquals("l101-3", play.getStringExtra("relationId"))
        assertEquals("sku-101", play.getStringExtra("skuId"))
    }

    @Test
    fun e10RateACourseAndALesson() {
        val user = userWith("13700000008", "sku-101" to null)
        val activity = start(CourseAppraiseActivity::class.java, Intent().putExtra("skuId", "sku-101"))
        val tags = activity.findViewById<RecyclerView>(R.id.tagRv)
        // Before any change the rating is at five stars, and the tag set for that level is awaited
        // here.
        waitFor("the tags of five stars") { texts(tags, R.id.tagTv) == listOf("讲解清晰", "服务周到", "资料丰富") }
        // Setting three stars swaps in the tags for that level.
        activity.findViewById<RatingBar>(R.id.ratingBar).rating = 3f
        waitFor("the tags of three stars") { texts(tags, R.id.tagTv) == listOf("资料丰富", "进度太快") }
        row(tags, R.id.tagTv, "进度太快").performClick()
        activity.findViewById<EditText>(R.id.contentEt).setText("讲得很细，就是有点快")
        later()
        activity.findViewById<View>(R.id.submitTv).performClick()
        waitFor("the rating sent") { activity.isFinishing }

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // newInstance is called on a throwaway instance, and its result is shown as a dialog
        // tagged custom.
        LiveCommentFragment().newInstance("sku-101", "l101-1").show(host.supportFragmentManager, "custom")
        waitFor("the lesson rating") { host.supportFragmentManager.findFragmentByTag("custom")?.view != null }
        val dialog = host.supportFragmentManager.findFragmentByTag("custom")!!.requireView()
        waitFor("the lesson tags") { texts(dialog.findViewById(R.id.tagRv), R.id.tagTv) == listOf("老师讲得好", "互动有趣", "重点突出") }
        later()
        dialog.findViewById<View>(R.id.submitTv).performClick()
        // Submitting dismisses the dialog, so the tag leaving the manager marks the rating as
        // sent.
        waitFor("the lesson rating sent") { host.supportFragmentManager.findFragmentByTag("custom") == null }

        val mine = ClassApi.evaluations(store).filter { it.userId == user }
        // Fields are lesson, stars, tag and text: the course rating has no lesson, 3 stars, tag
        // et-4 and the typed text; the lesson rating has l101-1 and 5 stars with no tag or text.
        assertEquals(listOf("/3/et-4/讲得很细，就是有点快", "l101-1/5//"), mine.map { "${it.lesperiodId}/${it.star}/${it.tagId}/${it.evaluateText}" })
    }

    @Test
    fun e11ASpecialClassShowsItsLessonsAndHomework() {
        userWith("13700000009", "sku-201" to null)
        val activity = start(MySpecialClassDetailActivity::class.java, Intent().putExtra("skuId", "sku-201").putExtra("title", "教育知识与能力冲刺专题课"))
        val list = activity.findViewById<RecyclerView>(R.id.specialRv)
        waitFor("the lessons") { rows(list).size == 3 }
        assertEquals(listOf("教育知识冲刺：教育学", "教育知识冲刺：心理学（录播）", "教育知识冲刺：法规"), texts(list, R.id.nameTv))
        assertEquals(listOf("回放", "点播", "未开始"), texts(list, R.id.statusTv))
        // Only two rows show a visible work button; the filter drops the hidden one before the
        // texts are compared.
        assertEquals(listOf("写作业", "作业-已批阅"), rows(list).map { it.findViewById<TextView>(R.id.workTv) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() })

        later()
        rows(list)[1].findViewById<View>(R.id.workTv).performClick()
        val report = next(activity, TakingExamActivity::class.java)
        // The homework button opens the exam screen with the paper id and title as extras.
        assertEquals("ep-201-2", report.getStringExtra("id"))
        assertEquals("课后作业", report.getStringExtra("title"))
        later()
        rows(list)[0].findViewById<View>(R.id.docTv).performClick()
        // The document link opens the web screen with ConstantUtils.OFFICE_ONE put before the file
        // URL.
        assertEquals(ConstantUtils.OFFICE_ONE + "https://docs.example/l201-1.pdf", next(activity, WebsActivity::class.java).getStringExtra("webUrl"))
        rows(list)[1].performClick()
        // Tapping the row itself, not a button in it, plays the lesson.
        assertEquals("l201-2", next(activity, RePlayRecordingActivity::class.java).getStringExtra("relationId"))
    }

    /** E2 with no notices; drawn as the start draws (there the window is shown and the notice bar's flipper runs). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun e2AClassWithoutNoticesOpens() {
        userWith("13700000261", "sku-201" to null)
        val detail = start(MyClassDetailActivity::class.java, Intent().putExtra("skuId", "sku-201").putExtra("spuType", "2"))
        waitFor("the tabs") { (detail.findViewById<ViewPager>(R.id.courseVp).adapter?.count ?: 0) > 0 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))   // past the notice bar's flip interval
        // With no notices the bar stays hidden, and the screen is still open after the flip
        // interval.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.noticeLl).visibility)
        assertFalse(detail.isFinishing)
    }

    @Test
    fun e1AFreeCourseJoinedShowsInTheClassList() {
        val user = userWith("13700000011")
        // The user fetched from the service is stored in App.instance before the screens are
        // built.
        App.instance.user = service.user.blockingFirst().data
        val (host, list) = classTab()
        // The empty-state text is read as one string, line break included.
        waitFor("the empty list") { allTexts(host.window.decorView).contains("暂无班级\n购买后体验更多服务") }
        val detail = start(CourseDetailActivity::class.java, Intent().putExtra("skuId", "sku-301"))
        val join = detail.findViewById<TextView>(R.id.tv_buy)
        waitFor("the free course") { join.isEnabled && join.text.toString() == "0元加入" }
        // The tap repeats each round, after later(), until the store holds an order for sku-301,
        // so a dropped tap is retried.
        waitFor("the join") {
            later()
            join.performClick()
            store.ordersOf(user).any { it.productSkuId == "sku-301" }
        }
        // The list of the tab opened earlier is polled until it shows the joined course.
        waitFor("the class in the list") { texts(list, R.id.title).contains("教师招聘备考公开课") }
    }
}
