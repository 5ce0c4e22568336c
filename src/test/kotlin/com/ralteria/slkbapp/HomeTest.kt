package com.ralteria.slkbapp

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.HomeApi
import backend.LiveApi
import backend.Store
import com.google.gson.Gson
import com.ralteria.slkbapp.activity.AlertActivity
import com.ralteria.slkbapp.activity.CourseDetailActivity
import com.ralteria.slkbapp.activity.LiveActivity
import com.ralteria.slkbapp.activity.LoadingActivity
import com.ralteria.slkbapp.activity.MainActivity
import com.ralteria.slkbapp.activity.MyOrderListActivity
import com.ralteria.slkbapp.activity.PaySuccessAgreementActivity
import com.ralteria.slkbapp.activity.OrderDetailActivity
import com.ralteria.slkbapp.activity.SmsLoginActivity
import com.ralteria.slkbapp.entitys.PushBean
import com.ralteria.slkbapp.entitys.RecordProgressEntity
import com.ralteria.slkbapp.entitys.RespTodayCourseBean
import com.ralteria.slkbapp.fragments.MainFragment
import com.ralteria.slkbapp.fragments.dialog.CoursePopFragment
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.views.banner.Banner
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.ChoosePayWindow
import com.ralteria.slkbapp.views.popwindow.ChooseServiceWindow
import com.ralteria.slkbapp.views.popwindow.MainGuideWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.greenrobot.eventbus.EventBus
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import vellador.zhixing.com.vellador.utils.SPUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The main screen and its Home tab: the feed (B1), public-course bookings (B2), the pop-ups of the
 * home loop (B3), push payloads (B4), the live-now alert (B5), the tabs, the consent window, the
 * double back to exit and the network watcher's progress upload.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val backend = TestBackend.backend
    private val service get() = RetrofitFactory.getFactory().createService()
    private val started = mutableListOf<ActivityController<*>>()

    /** The screens of a test leave the event bus, so the next test's screens alone hear its events. */
    @After
    fun tearDown() {
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        EventBus.getDefault().removeAllStickyEvents()
    }

    private fun <T : android.app.Activity> start(cls: Class<T>, intent: Intent? = null): T {
        val controller = if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)
        started.add(controller)
        return controller.setup().get()
    }

    /** Lets the clock pass the app's double-click guard (ButtonUtils) before a tap. */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS)

    /** Runs the main looper (and its clock, by small steps) until the condition holds. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView && view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()

    /** Logs in as the app does, with an exam goal; the main guide counts as seen unless asked. */
    private fun login(phone: String, tag: String = "31", guideSeen: Boolean = true): String {
        TestBackend.login(phone)
        synchronized(backend.store()) { backend.store().userByPhone(phone).tag = tag }
        App.instance.user = service.user.blockingFirst().data
        SPUtils.setBooleanPreferences(app, "jswApp", "beginners_guide_main", guideSeen)
        SPUtils.setBooleanPreferences(app, "jswApp", "isAgree", guideSeen)
        return App.instance.user_2!!.id
    }

    private fun home(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag("homePageFragment") as MainFragment

    private fun count(activity: MainActivity, id: Int) = activity.findViewById<RecyclerView>(id).adapter!!.itemCount

    /** Lays the list out and gives the row at the position. */
    private fun row(rv: RecyclerView, position: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun popup() = shadowOf(app).latestPopupWindow

    /** B1: the Home tab shows the feed from the backend, for the user's exam goal. */
    @Test
    fun homeShowsTheFeedFromTheBackend() {
        login("13800001901", tag = "31")
        val main = start(MainActivity::class.java)
        waitFor("the feed") { listOf(R.id.publicRv, R.id.courseRv, R.id.teamRv, R.id.studentRv).all { count(main, it) > 0 } && main.findViewById<ViewPager>(R.id.newsVp).adapter != null &&
                main.findViewById<RecyclerView>(R.id.navigationRl).adapter != null && (main.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager).adapter != null &&
                texts(main.findViewById(R.id.feedbackRv)).contains("小林") }

        assertEquals("小学教师", main.findViewById<TextView>(R.id.titleTv).text.toString())
        assertEquals(3, (main.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager).adapter!!.count)
        assertEquals(4, count(main, R.id.navigationRl))
        // public courses: the live one first, then by recommendation
        val publicRv = main.findViewById<RecyclerView>(R.id.publicRv)
        assertEquals(listOf("直播中", "预约", "看回放"), (0..2).map { row(publicRv, it).findViewById<TextView>(R.id.item_public_status).text.toString() })
        // recommended courses of the goal (小学教师) and the level above it (教师招聘)
        val courseRv = main.findViewById<RecyclerView>(R.id.courseRv)
        assertEquals(listOf("教师资格证笔试系统班（小学·春季）", "教育知识与能力冲刺专题课", "教师招聘备考公开课"),
                (0..2).map { row(courseRv, it).findViewById<TextView>(R.id.tv_item_title).text.toString() })
        assertEquals(3, count(main, R.id.courseRv))
        assertEquals(3, count(main, R.id.teamRv))
        assertEquals(2, count(main, R.id.studentRv))
        assertTrue(texts(main.findViewById(R.id.feedbackRv)).contains("小林"))
        // news and free materials, each on its own tab
        assertEquals(2, main.findViewById<ViewPager>(R.id.newsVp).adapter!!.count)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.newsLl).visibility)
    }

    /** B2: booking a public course from Home, and booking it again to take it back. */
    @Test
    fun bookingAPublicCourseTogglesTheBooking() {
        val userId = login("13800001902")
        val main = start(MainActivity::class.java)
        val publicRv = main.findViewById<RecyclerView>(R.id.publicRv)
        waitFor("the public courses") { publicRv.adapter!!.itemCount == 3 }

        pause()
        row(publicRv, 1).performClick() // 教育学原理入门公开课, not started: 预约
        waitFor("the booking") { synchronized(backend.store()) { HomeApi.booked(backend.store(), userId, "pc-2") } }
        waitFor("the row") { row(publicRv, 1).findViewById<TextView>(R.id.item_public_status).text == "已预约" }
        assertEquals("129人已预约", row(publicRv, 1).findViewById<TextView>(R.id.item_public_buyers).text.toString())
        // a fresh load of the feed shows the booking too
        assertTrue(service.getIndexPcourseNew("2").blockingFirst().data.first { it.skuId == "pc-2" }.isOrderFlag)
    }

    /** B3 and the home loop: the promo image of the day shows once, then is gone from the backend; its tap opens its class. */
    @Test
    fun theHomeLoopShowsThePromoImageOfTheDay() {
        login("13800001903")
        val main = start(MainActivity::class.java)
        waitFor("the promo image") { home(main).childFragmentManager.findFragmentByTag("CoursePopFragment") is CoursePopFragment }

        assertEquals(ToolUtils.getTodayDay(), SPUtils.getStringPreference(app, "jswApp", "userPopList", ""))
        waitFor("the image marked seen") { service.popList.blockingFirst().data.isEmpty() }
        pause()
        (home(main).childFragmentManager.findFragmentByTag("CoursePopFragment") as CoursePopFragment).requireView().findViewById<View>(R.id.allLl).performClick()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("sku-201", detail.getStringExtra("skuId"))
    }

    /** A paid order of the user, as the purchase part keeps it. */
    private fun order(userId: String, id: String, build: Store.Order.() -> Unit) = synchronized(backend.store()) {
        backend.store().orders[id] = Store.Order().apply {
            this.id = id; this.userId = userId; productSkuId = "sku-101"; productType = "1"; orderState = "2"; signType = "3"
            orderItemList.add(Store.OrderItem().apply { skuName = "教师资格证笔试系统班（小学·春季）" })
            build()
        }
    }

    /** B3 and the home loop: an unpaid balance is reminded first, and leads to the order list. */
    @Test
    fun theHomeLoopRemindsOfAnUnpaidBalance() {
        val userId = login("13800001909")
        order(userId, "o-1909") { orderModel = "4"; orderState = "1" }
        start(MainActivity::class.java)
        waitFor("the balance reminder") { popup() is ChoosePayWindow && popup()!!.isShowing }

        popup()!!.contentView.findViewById<View>(R.id.yesTv).performClick()
        assertEquals(MyOrderListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** B3, the first run's chain: a contract still to be signed is reminded and opens the contract. */
    @Test
    fun theFirstRunRemindsOfAnUnsignedContract() {
        val userId = login("13800001910")
        // a class with no lesson live now: a live-now alert would end the first run's chain before the contract
        order(userId, "o-1910") { signType = "1"; productSkuId = "sku-201" }
        // the promo image and the mock contest were shown today already
        SPUtils.setStringPreferences(app, "jswApp", "userPopList", ToolUtils.getTodayDay())
        SPUtils.setStringPreferences(app, "jswApp", "getMockPopup", ToolUtils.getTodayDay())
        start(MainActivity::class.java)
        waitFor("the contract reminder") { popup() is ChooseNormalWindow && popup()!!.isShowing }

        popup()!!.contentView.findViewById<View>(R.id.rightTv).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(PaySuccessAgreementActivity::class.java.name, next.component!!.className)
        assertEquals("o-1910", next.getStringExtra("orderId"))
        assertEquals("1", next.getStringExtra("fromType"))
    }

    /** §2: each tab switch shows the coupons received; once closed they are not shown again. */
    @Test
    fun tabSwitchesShowTheCouponsReceivedOnce() {
        login("13800001911")
        val main = start(MainActivity::class.java)
        waitFor("the received coupons") { main.supportFragmentManager.findFragmentByTag("CouponSendListFragment") != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("CouponSendListFragment") as androidx.fragment.app.DialogFragment
        dialog.requireView().findViewById<View>(R.id.closeIv).performClick()
        waitFor("the coupons marked shown") { service.userSendPopList.blockingFirst().data.isNullOrEmpty() }

        main.findViewById<View>(R.id.ll_question).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertTrue(main.supportFragmentManager.fragments.none { it.tag == "CouponSendListFragment" && it.isAdded })
    }

    /** B4: a pushed order opens its detail once the main screen is up. */
    @Test
    fun aPushedOrderOpensItsDetail() {
        login("13800001904")
        val push = Gson().toJson(PushBean().apply { type = "8"; orderId = "order-1904" })
        start(LoadingActivity::class.java, Intent().putExtra("alertBean", push))
        waitFor("the main screen") { shadowOf(app).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        start(MainActivity::class.java, shadowOf(app).nextStartedActivity)

        waitFor("the order") { shadowOf(app).peekNextStartedActivity()?.component?.className == OrderDetailActivity::class.java.name }
        assertEquals("order-1904", shadowOf(app).nextStartedActivity.getStringExtra("orderId"))
    }

    /** B5: the live-now alert joins a class that is on, and asks to wait for one that is not. */
    @Test
    fun theLiveNowAlertJoinsTheClass() {
        login("13800001905")
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        fun course(id: String, beginsIn: Long) = RespTodayCourseBean.DataBean().apply {
            this.id = id; name = "课时 $id"; skuId = "sku-101"; type = "1"; role = "2"; status = "20"; teacherId = "t-101"
            beginDate = format.format(Date(System.currentTimeMillis() + beginsIn))
            urlLiveStudent = "https://view.csslcloud.example/live?roomid=R$id&userid=cc-R$id"
        }
        val alert = start(AlertActivity::class.java, Intent().putParcelableArrayListExtra("alertList",
                arrayListOf(course("a1", -60_000), course("a2", 3_600_000))))
        val list = alert.findViewById<RecyclerView>(R.id.alertRl)

        pause()
        row(list, 1).performClick()
        assertEquals("老师还未开课，请等待", ShadowToast.getTextOfLatestToast())
        pause()
        row(list, 0).performClick()
        waitFor("the live room") { shadowOf(app).peekNextStartedActivity()?.component?.className == LiveActivity::class.java.name }
        assertEquals("a1", shadowOf(app).nextStartedActivity.getStringExtra("lesperiodId"))
        waitFor("the screen closed") { alert.isFinishing }
    }

    /** The tabs: a guest tapping a logged-in tab is sent to login; a user switches tabs. */
    @Test
    fun aGuestTappingALoggedInTabReachesLogin() {
        App.instance.user = null
        App.instance.token = ""
        val main = start(MainActivity::class.java)
        main.findViewById<View>(R.id.ll_course).performClick()

        assertEquals(SmsLoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(1, App.instance.loginType)
        assertTrue(home(main).isVisible)
    }

    @Test
    fun aUserSwitchesTabs() {
        login("13800001906")
        val main = start(MainActivity::class.java)
        main.findViewById<View>(R.id.ll_question).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(main.supportFragmentManager.findFragmentByTag("exercisesFragment")!!.isVisible)
        assertTrue(home(main).isHidden)
        main.findViewById<View>(R.id.ll_home).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home(main).isVisible)
    }

    /** A10: the consent window shows until it is accepted; the consent is kept and the guide follows. */
    @Test
    fun acceptingTheTermsKeepsTheConsent() {
        login("13800001907", guideSeen = false)
        start(MainActivity::class.java)
        waitFor("the consent window") { popup() is ChooseServiceWindow && popup()!!.isShowing }

        popup()!!.contentView.findViewById<View>(R.id.confirmTv).performClick()
        assertTrue(SPUtils.getBooleanPreference(app, "jswApp", "isAgree", false))
        waitFor("the consent in the backend") { synchronized(backend.store()) { backend.store().userByPhone("13800001907").isAgree == 1 } }
        assertTrue(popup() is MainGuideWindow)
    }

    /** The back key twice within two seconds leaves the app; once only warns. */
    @Test
    fun theBackKeyTwiceExits() {
        val main = start(MainActivity::class.java)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(main.getString(R.string.main_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        waitFor("the screen closed") { main.isFinishing }
    }

    /** The network watcher uploads the progress the offline players stored, and drops each row sent. */
    @Test
    fun theNetworkWatcherUploadsStoredProgress() {
        val userId = login("13800001908")
        val dao = App.instance.progressDaoSession!!.recordProgressEntityDao
        dao.insert(RecordProgressEntity(null, userId, "l101-1", "2024-03-01 10:00:00", 600, "600", "2", "1"))
        dao.insert(RecordProgressEntity(null, userId, "l101-3", "2024-03-01 11:00:00", 300, "300", "2", "1"))
        start(MainActivity::class.java)

        waitFor("the upload") { dao.queryBuilder().list().none { it.userId == userId } }
        val sent = synchronized(backend.store()) { LiveApi.viewRecords(backend.store()) }.filter { it.userId == userId }
        assertEquals(listOf("l101-1", "l101-3"), sent.map { it.lesperiodId })
        assertNotNull(sent.first { it.lesperiodId == "l101-1" }.joinTime)
    }
}
