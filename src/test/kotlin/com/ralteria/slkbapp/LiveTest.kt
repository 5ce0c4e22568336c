/*
 * Drives the app's live screens under Robolectric against the in-process test backend. Each test
 * logs a user in through TestBackend and the app's own Retrofit service, and seeds grants or
 * lesson times in the backend store under its lock. It then builds LiveActivity, ClassRoomActivity
 * or TodayCourseActivity and taps their views. Replies from the backend and the SDKs come back as
 * messages on the main looper, so every check after an action goes through waitFor, which advances
 * the looper clock step by step until the expected screen state or backend record appears.
 */
package com.ralteria.slkbapp

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.ClassApi
import backend.LiveApi
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.ralteria.slkbapp.activity.ClassRoomActivity
import com.ralteria.slkbapp.activity.GuideLiveActivity
import com.ralteria.slkbapp.activity.InterludeMediaListener
import com.ralteria.slkbapp.activity.LiveActivity
import com.ralteria.slkbapp.activity.NotifyInviteListener
import com.ralteria.slkbapp.activity.TodayCourseActivity
import com.ralteria.slkbapp.fragments.LiveCommentFragment
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The live class (job E3), the interactive small class (E4) and the ten-minute entry rule. */
@RunWith(RobolectricTestRunner::class)
class LiveTest {

    /**
     * One backend is shared by all tests; its store() is the object the tests lock on before
     * reading or changing it.
     */
    private val backend = TestBackend.backend
    /**
     * A getter, so each use calls createService() again rather than keeping one service from the
     * time the test class is constructed.
     */
    private val service get() = RetrofitFactory.getFactory().createService()

    /** Runs the main looper (and its clock, by small steps) until the condition holds. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // 150 rounds of 20 ms looper time plus a 20 ms real sleep: at most 3 s of simulated clock
        // and about 3 s of wall time. The sleep gives background threads real time to post their
        // results, and the next idleFor runs them.
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            // The condition is checked only after a step, so even one that is already true costs
            // 20 ms of looper time.
            if (condition()) return
            Thread.sleep(20)
        }
        // The message names the thing awaited, so a timeout shows which step of a long test
        // stalled.
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Collects the text of each visible TextView in the subtree, depth first in child order. Only
     * the leaf's own visibility is checked, so text under a hidden parent still counts. EditTexts
     * count too, since they are TextViews.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView && view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()

    /** Logs in as the app does and keeps the user and the classroom token. */
    private fun login(phone: String): String {
        // The classroom token from the login reply is kept on App.instance, where the SDK logins
        // below read it as ccToken.
        val tokens = TestBackend.login(phone)
        App.instance.ccToken = tokens.cc_token
        // The user is fetched with a blocking call through the app's service. The id is then read
        // back through user_2 after user is assigned.
        App.instance.user = service.user.blockingFirst().data
        return App.instance.user_2!!.id
    }

    /** Lays the list out and gives the row at the position. */
    private fun row(rv: RecyclerView, position: Int): View {
        // Measures at 1080 px wide and at most 2000 px tall, then lays out at the measured height,
        // so view holders exist only for rows that fit. A position past them has no holder, and
        // the !! throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * This is the last PopupWindow the app showed. The callers that skip ?. assume one has already
     * been shown.
     */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /**
     * Types into the room's shared input and taps send. Whether the text lands in chat or in Q&A
     * follows the liveVp page the test has selected.
     */
    private fun send(activity: android.app.Activity, text: String) {
        activity.findViewById<EditText>(R.id.sendEt).setText(text)
        activity.findViewById<View>(R.id.sendGoTv).performClick()
    }

    /** E3: the live room of a class lesson: chat, questions, gifts and quick answers, teacher, rating, share, logs, related courses. */
    @Test
    fun liveRoomChatsAsksSendsGiftsAndLogsTheViewing() {
        val userId = login("13900001401")
        // The grant is made under the store lock, because app requests on other threads touch the
        // same store.
        synchronized(backend.store()) { ClassApi.grant(backend.store(), userId, "sku-101", null) }
        var loggedIn = false
        // Logs into the live SDK before the activity exists; the room and viewer ids match the
        // roomId and userId extras given to LiveActivity below.
        DWLive.getInstance().startLogin(LoginInfo().also {
            it.roomId = "RL1015"; it.userId = "cc-RL1015"; it.viewerName = App.instance.user_2!!.nickname; it.viewerToken = App.instance.ccToken
        }, object : DWLiveLoginListener {
            override fun onLogin(t: TemplateInfo, v: Viewer, r: RoomInfo, p: PublishInfo) { loggedIn = true }
            // Errors are ignored, so a failed SDK login shows up only as the timeout of the wait
            // below.
            override fun onException(e: DWLiveException) {}
        })
        waitFor("SDK login") { loggedIn }
        // setup() takes the activity through create, start and resume before any assertion.
        val controller = Robolectric.buildActivity(LiveActivity::class.java, Intent()
            .putExtra("roomId", "RL1015").putExtra("userId", "cc-RL1015").putExtra("teacherId", "t-101")
            .putExtra("lesperiodId", "l101-5").putExtra("skuId", "sku-101").putExtra("isMiniClass", false)).setup()
        val activity = controller.get()
        // The first start of the room opens the guide screen as its next activity.
        assertEquals(GuideLiveActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Teacher name and lesson title arrive from the backend after setup, so they are waited
        // for.
        waitFor("teacher and title") {
            activity.findViewById<TextView>(R.id.teacherNameTv).text.toString() == "张明远" &&
                activity.findViewById<TextView>(R.id.titleTv).text.toString() == "课程改革"
        }
        val me = App.instance.user_2!!.nickname

        // chat, a quick answer and a gift go out as public chat and come back into the chat list
        send(activity, "老师好")
        // The quick answer goes out as chat text "1"; the gift is the first row of the gift popup,
        // confirmed with its send button.
        activity.findViewById<View>(R.id.oneTv).performClick()
        activity.findViewById<View>(R.id.giftIv).performClick()
        val giftRv = popup().contentView.findViewById<RecyclerView>(R.id.giftRv)
        row(giftRv, 0).performClick()
        popup().contentView.findViewById<View>(R.id.sendGiftTv).performClick()
        val chatRv = activity.liveFragment!!.requireView().findViewById<RecyclerView>(R.id.chatRv)
        waitFor("chat") { chatRv.adapter!!.itemCount == 3 }
        // Each chat row must show exactly one visible text, or single() fails; the order is the
        // order in which the three were sent.
        assertEquals(listOf("$me：老师好", "$me：1", "${me}给老师送了小星星x1"), (0..2).map { texts(row(chatRv, it)).single() })

        // a question on the Q&A tab shows there
        activity.findViewById<ViewPager>(R.id.liveVp).currentItem = 1
        send(activity, "这道题怎么做")
        val qaRv = activity.liveQaFragment!!.requireView().findViewById<RecyclerView>(R.id.qaRv)
        waitFor("question") { qaRv.adapter!!.itemCount == 1 }
        assertEquals("${me}提问：这道题怎么做", row(qaRv, 0).findViewById<TextView>(R.id.questionTv).text.toString())

        // raising a hand: the call connects, then hangs up
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // Switches back to the chat page before the hand is raised.
        activity.findViewById<ViewPager>(R.id.liveVp).currentItem = 0
        activity.findViewById<View>(R.id.handIv).performClick()
        // The microphone dialog is a fragment tagged "custom", and its view exists only once the
        // fragment has been created.
        waitFor("mic dialog") { activity.supportFragmentManager.findFragmentByTag("custom")?.view != null }
        // The permissions granted above let the right button go straight on to the call.
        activity.supportFragmentManager.findFragmentByTag("custom")!!.requireView().findViewById<View>(R.id.rightTv).performClick()
        val hangUp = activity.findViewById<TextView>(R.id.cancelRtcApply)
        // The button label and the visibility of rtcLl change together: "挂断" with the bar shown
        // while on the call, "取消申请" with it gone after hanging up.
        waitFor("call") { hangUp.text.toString() == "挂断" && activity.findViewById<View>(R.id.rtcLl).visibility == View.VISIBLE }
        hangUp.performClick()
        waitFor("hung up") { activity.findViewById<View>(R.id.rtcLl).visibility == View.GONE && hangUp.text.toString() == "取消申请" }

        // more: rating and share
        activity.findViewById<View>(R.id.moreIv).performClick()
        popup().contentView.findViewById<View>(R.id.commonQuestionLl).performClick()
        // The rating dialog reuses the tag "custom", so it is told apart from the microphone
        // dialog by its type.
        waitFor("rating") { activity.supportFragmentManager.findFragmentByTag("custom") is LiveCommentFragment }
        (activity.supportFragmentManager.findFragmentByTag("custom") as DialogFragment).dismiss()
        activity.findViewById<View>(R.id.moreIv).performClick()
        popup().contentView.findViewById<View>(R.id.shareLl).performClick()
        // The share window replaces the more popup as the latest popup; the friend-share row shows
        // that it is the one now shown.
        waitFor("share") { popup().contentView.findViewById<View?>(R.id.ll_sendWxFriend) != null }

        // a minute of watching is logged
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS)
        // After 61 s of looper time a view record for the lesson is expected; the 59..61 range
        // below allows for a second either way.
        waitFor("view record") { synchronized(backend.store()) { LiveApi.viewRecords(backend.store()) }.any { it.lesperiodId == "l101-5" } }
        val record = synchronized(backend.store()) { LiveApi.viewRecords(backend.store()) }.first { it.lesperiodId == "l101-5" }
        assertEquals("3", record.videoType)
        assertTrue(record.duration in 59..61)
        // Closes the first room through its lifecycle before a second room is built with the same
        // ids.
        controller.pause().stop().destroy()

        // a public class shows its related courses
        val public = Robolectric.buildActivity(LiveActivity::class.java, Intent()
            .putExtra("roomId", "RL1015").putExtra("userId", "cc-RL1015").putExtra("teacherId", "t-101")
            .putExtra("lesperiodId", "l101-5").putExtra("skuId", "sku-101").putExtra("isPublicClass", "1")).setup().get()
        public.findViewById<View>(R.id.aboutCourseTv).performClick()
        // The ?. chain lets the wait pass over the moment before any popup, or its list, exists.
        waitFor("related courses") { popup()?.contentView?.findViewById<RecyclerView?>(R.id.courseRl)?.adapter?.itemCount == 2 }
        val courseRl = popup().contentView.findViewById<RecyclerView>(R.id.courseRl)
        // Row one is a paid course showing its price and a buy label; row two a free one showing
        // "0元加入".
        assertTrue(texts(row(courseRl, 0)).containsAll(listOf("教育知识与能力冲刺专题课", "¥199.00", "立刻购买")))
        assertTrue(texts(row(courseRl, 1)).containsAll(listOf("教师招聘备考公开课", "0元加入")))
    }

    /** E4: the small class joins, chats, raises a hand onto the microphone, answers an invite, plays the teacher's intercut and leaves. */
    @Test
    fun smallClassJoinsChatsRaisesAHandAnswersAnInviteAndLeaves() {
        val userId = login("13900001402")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // The session id for the small class comes from the backend through the app's service and
        // is passed to the SDK join below.
        val session = service.yunCreateSessionid("1", App.instance.user_2!!.nickname, App.instance.ccToken, "1", "RL1016").blockingFirst()
        var joined = false
        CCAtlasClient.getInstance().join("RL1016", session.data.sessionid, "cc-RL1016", "HB", false, object : CCAtlasCallBack<CCInteractBean> {
            override fun onSuccess(bean: CCInteractBean?) { joined = true }
            override fun onFailure(errCode: Int, errMsg: String?) {}
        })
        // The classroom activity is built only after the SDK reports the join.
        waitFor("join") { joined }
        val controller = Robolectric.buildActivity(ClassRoomActivity::class.java, Intent()
            .putExtra("teacherId", "t-101").putExtra("classTitle", "结构化面试示范课")
            .putExtra("lesperiodId", "l101-6").putExtra("skuId", "sku-101")).setup()
        val activity = controller.get()
        // Lists the stored operation statuses of this user and lesson in stored order. The test
        // expects "1" on entry, "3" and "4" each time the user goes on and off the microphone, and
        // "2" on leaving.
        fun statuses() = synchronized(backend.store()) { LiveApi.miniClazzRecords(backend.store()) }
            .filter { it.userId == userId && it.lesperiodId == "l101-6" }.map { it.opreateStatus }

        waitFor("teacher") { activity.findViewById<TextView>(R.id.genshaoTv).text.toString() == "张老师" }
        assertEquals("欢迎${App.instance.user_2!!.nickname}进入直播间", activity.findViewById<TextView>(R.id.loginToLiveTv).text.toString())
        waitFor("entry record") { statuses() == listOf("1") }

        // chat
        send(activity, "大家好")
        val chatRv = activity.findViewById<RecyclerView>(R.id.chatRv)
        waitFor("chat") { chatRv.adapter!!.itemCount == 1 }
        // Small-class chat rows show the SDK user id rather than the nickname.
        assertEquals("cc-RL1016：大家好", texts(row(chatRv, 0)).single())

        // hands up: on the microphone, the own stream is listed; hanging up takes it away
        val videos = activity.findViewById<RecyclerView>(R.id.mVideos)
        val hangUp = activity.findViewById<TextView>(R.id.cancelRtcApply)
        activity.findViewById<View>(R.id.handIv).performClick()
        // All three must hold at once: the button label, one listed stream and the "3" record.
        waitFor("on the microphone") { hangUp.text.toString() == "挂断" && videos.adapter!!.itemCount == 1 && statuses() == listOf("1", "3") }
        assertEquals("cc-RL1016", row(videos, 0).findViewById<TextView>(R.id.nameTv).text.toString())
        hangUp.performClick()
        waitFor("off the microphone") { videos.adapter!!.itemCount == 0 && statuses() == listOf("1", "3", "4") }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rtcLl).visibility)

        // the teacher's invite, accepted
        NotifyInviteListener(activity).onInvite()
        // The invite dialog's view exists only after the fragment is created.
        waitFor("invite") { activity.supportFragmentManager.findFragmentByTag("inviteRpc")?.view != null }
        val invite = activity.supportFragmentManager.findFragmentByTag("inviteRpc") as DialogFragment
        assertEquals("老师正邀请你连麦", invite.requireView().findViewById<TextView>(R.id.titleTv).text.toString())
        invite.requireView().findViewById<View>(R.id.rightTv).performClick()
        waitFor("on the microphone again") { videos.adapter!!.itemCount == 1 && statuses() == listOf("1", "3", "4", "3") }

        // the teacher's intercut video pauses while the screen is in the background and plays again on its return
        val clip = activity.findViewById<ViewGroup>(R.id.interCutVideoView).getChildAt(0) as VideoView
        // init with a video src must come before play, and the clip starts at once, since
        // isPlaying is checked with no wait.
        InterludeMediaListener(activity).onInterlude(JSONObject(mapOf("handler" to "init", "type" to "video", "src" to "file:///clip.mp4", "status" to "1")))
        InterludeMediaListener(activity).onInterlude(JSONObject(mapOf("handler" to "play")))
        assertTrue(clip.isPlaying)
        // Lifecycle calls on the controller alone decide play and pause here.
        controller.pause()
        assertFalse(clip.isPlaying)
        controller.resume()
        assertTrue(clip.isPlaying)

        // leave
        activity.findViewById<View>(R.id.backIv).performClick()
        // Back asks for confirmation in a popup; its right button confirms leaving.
        popup().contentView.findViewById<View>(R.id.rightTv).performClick()
        // Leaving is done only when the screen finishes, the SDK room is no longer live and the
        // fifth status is stored.
        waitFor("left") { activity.isFinishing && !CCAtlasClient.getInstance().isRoomLive && statuses().size == 5 }
        assertEquals(listOf("1", "3", "4", "3", "2"), statuses())
    }

    /** A lesson more than ten minutes before its start can't be entered; one less than ten minutes before can. */
    @Test
    fun aLessonMoreThanTenMinutesAheadCannotBeEntered() {
        val userId = login("13900001403")
        val store = backend.store()
        // Rounds down to the whole minute. At 10:04:37 this gives 10:04:00, so l101-2 starts at
        // 10:34 and l101-4 at 10:13, 8 min 23 s away, under ten minutes.
        val minute = System.currentTimeMillis() / 60000 * 60000
        synchronized(store) {
            ClassApi.grant(store, userId, "sku-101", null)
            ClassApi.reschedule(store, "l101-2", minute + 30 * 60000)
            ClassApi.reschedule(store, "l101-4", minute + 9 * 60000)
        }
        // Built without extras; the list loads today's lessons from the backend.
        val activity = Robolectric.buildActivity(TodayCourseActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.todayRv)
        // Lays out each row and returns the first whose texts contain the name, or null while the
        // list is still loading.
        fun lesson(name: String): View? = (0 until rv.adapter!!.itemCount).map { row(rv, it) }.firstOrNull { texts(it).contains(name) }
        waitFor("today's lessons") { lesson("教育与社会发展") != null && lesson("课程的类型") != null }
        // Drains the started-activity queue, so each call sees only the activities started since
        // the previous one.
        fun started() = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.className }.toList()

        // the list drops a tap within a second of the last one (the clock restarts with each test)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        lesson("教育与社会发展")!!.performClick()
        assertEquals("老师还未开课，请等待", ShadowToast.getTextOfLatestToast())
        // Two seconds for a delayed start to happen before checking that none did; it also puts
        // the next tap past the one-second guard.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        assertTrue(LiveActivity::class.java.name !in started())

        lesson("课程的类型")!!.performClick()
        waitFor("live room") { LiveActivity::class.java.name in started() }
    }

    /** E3/E8: a live lesson left after asking and entered again from today's schedule shows the question asked. */
    @Test
    fun aLiveLessonEnteredAgainShowsTheQuestionAsked() {
        val userId = login("13900001404")
        val store = backend.store()
        synchronized(store) {
            ClassApi.grant(store, userId, "sku-101", null)
            ClassApi.reschedule(store, "l101-4", System.currentTimeMillis() / 60000 * 60000 + 9 * 60000)
        }
        // Each entry builds a fresh schedule screen and then starts LiveActivity from the intent
        // that screen started, so the room gets the schedule's own extras.
        fun enter(): LiveActivity {
            val today = Robolectric.buildActivity(TodayCourseActivity::class.java).setup().get()
            val rv = today.findViewById<RecyclerView>(R.id.todayRv)
            fun lesson(): View? = (0 until rv.adapter!!.itemCount).map { row(rv, it) }.firstOrNull { texts(it).contains("课程的类型") }
            waitFor("today's lessons") { lesson() != null }
            // Lets the tap guard's second pass before the first tap of this screen.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
            lesson()!!.performClick()
            waitFor("live room") { shadowOf(today).peekNextStartedActivity()?.component?.className == LiveActivity::class.java.name }
            return Robolectric.buildActivity(LiveActivity::class.java, shadowOf(today).nextStartedActivity).setup().get()
        }
        val first = enter()
        first.findViewById<ViewPager>(R.id.liveVp).currentItem = 1
        send(first, "第二题选什么")
        first.findViewById<View>(R.id.backIv).performClick()
        // Confirms leaving; the question must come back from the backend on the second entry.
        popup().contentView.findViewById<View>(R.id.rightTv).performClick()
        waitFor("left") { first.isFinishing }

        val again = enter()
        // Right after setup the Q&A fragment or its view may still be missing, so it is waited
        // for.
        waitFor("Q&A tab") { again.liveQaFragment?.view != null }
        val qaRv = again.liveQaFragment!!.requireView().findViewById<RecyclerView>(R.id.qaRv)
        // Matched by suffix because the row begins with the nickname; the adapter may still be
        // null, which counts as no rows.
        waitFor("question kept") { (0 until (qaRv.adapter?.itemCount ?: 0)).any { row(qaRv, it).findViewById<TextView>(R.id.questionTv).text.endsWith("提问：第二题选什么") } }
    }
}
