/*
 * Runs the Mine tab and the profile, archive, settings, reminder, favourites, invitation and
 * account screens under Robolectric against the shared test backend. Each test first signs a fixed
 * phone number in through user, which also returns the backend's own User record so assertions can
 * read what the server stored. Screens are built with start and driven by clicks. Popups are
 * reached through latestPopupWindow, and WeChat's answers arrive as events posted on EventBus.
 * waitFor here counts wall-clock time and idles the main looper without moving its clock.
 */
package com.ralteria.slkbapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Store
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.ralteria.slkbapp.activity.AccountCancelActivity
import com.ralteria.slkbapp.activity.AccountCancelNextActivity
import com.ralteria.slkbapp.activity.AccountCancelSuccessActivity
import com.ralteria.slkbapp.activity.CollectionClassActivity
import com.ralteria.slkbapp.activity.CompanyInformationActivity
import com.ralteria.slkbapp.activity.GuideMineActivity
import com.ralteria.slkbapp.activity.InvitationActivity
import com.ralteria.slkbapp.activity.LogisticsActivity
import com.ralteria.slkbapp.activity.PersonalActivity
import com.ralteria.slkbapp.activity.PersonalArchivesActivity
import com.ralteria.slkbapp.activity.SettingActivity
import com.ralteria.slkbapp.activity.SmsLoginActivity
import com.ralteria.slkbapp.activity.UpdateNickActivity
import com.ralteria.slkbapp.activity.WebsActivity
import com.ralteria.slkbapp.activity.WechatLearningActivity
import com.ralteria.slkbapp.events.MessageEvent
import com.ralteria.slkbapp.events.WeChatLearningEvent
import com.ralteria.slkbapp.fragments.MineFragment
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** The Mine tab, profile, archive, settings, WeChat reminders, favourites and account (K1–K8, A7, A8). */
@RunWith(RobolectricTestRunner::class)
class MineTest {

    private val backend = TestBackend.backend
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks RetrofitFactory for a service again.
     */
    private val service get() = RetrofitFactory.getFactory().createService()

    /**
     * Polls for up to 5 s of real time. idle() runs only main-looper tasks already due and does
     * not move the looper clock, so delayed posts are not reached; the 20 ms sleeps give
     * background threads time to answer.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Logs in as the login screen does (tokens and App.user). */
    private fun user(phone: String): Store.User {
        TestBackend.login(phone)
        App.instance.user = service.user.blockingFirst().data
        // Returns the store's own User object, so later asserts on its fields see changes the
        // backend makes to that user.
        return backend.store().userByPhone(phone)
    }

    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()): T =
            Robolectric.buildActivity(type, intent).setup().get()

    private fun text(root: Activity, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Content view of the most recently shown PopupWindow, read right after a tap that opens a
     * confirmation or a picker list.
     */
    private fun popup() = shadowOf(app).latestPopupWindow.contentView

    @Test
    fun k1_mineTabShowsTheUserVipAndTheLatestParcel() {
        val u = user("13800001801")
        // Creates an address and then an order for sku-101 at it; the nested blockingFirst calls
        // run in order because the order needs the new address id.
        val orderId = service.saveOrder("", "sku-101", service.addUserAddress("中关村大街1号", "110108", "海淀区", "110100",
                "北京市", "0", "张三", "13912345678", "110000", "北京市").blockingFirst().data.id, "").blockingFirst().data.id
        // Payment is set 25 hours back, and the order's state is set to 3 under the store's lock.
        // The VIP end shown is then payment plus 365 days.
        val paid = System.currentTimeMillis() - 25 * 3_600_000L
        synchronized(backend.store()) {
            backend.store().orders[orderId]!!.apply { orderState = "3"; payTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(paid)) }
        }
        // A bare FragmentActivity hosts MineFragment; commitNow adds it at once, so requireView
        // works on the next line.
        val host = start(FragmentActivity::class.java)
        val mine = MineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        val view = mine.requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        waitFor("the parcel") { view.findViewById<View>(R.id.logisticsLl).visibility == View.VISIBLE && text(R.id.tvLimitedTime).endsWith("到期") }
        assertEquals(u.nickname, text(R.id.nameTv))
        // Only the date part is compared: paid plus 365 × 86 400 000 ms, formatted yyyy-MM-dd,
        // plus the expiry suffix.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date(paid + 365 * 86_400_000L)) + " 到期", text(R.id.tvLimitedTime))
        assertEquals("派送中", text(R.id.statusTv))
        assertEquals("【派送站】快递员正在为您派送", text(R.id.infoTv))
        // nextStartedActivity takes intents oldest first, so the guide screen queued when the tab
        // appeared comes out before the logistics screen from the tap below.
        assertEquals(GuideMineActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        view.findViewById<View>(R.id.logisticsLl).performClick()
        val logistics = shadowOf(host).nextStartedActivity
        assertEquals(LogisticsActivity::class.java.name, logistics.component!!.className)
        assertEquals(orderId, logistics.getStringExtra("orderId"))

        // logged out: any tap goes to the SMS login
        App.instance.user = null
        // With App.instance.user cleared, the favourites row sends the user to SMS login instead
        // of to its own screen.
        view.findViewById<View>(R.id.myCollectRl).performClick()
        assertEquals(SmsLoginActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun k2_changeTheAvatarAndTheNickname() {
        val u = user("13800001802")
        val personal = start(PersonalActivity::class.java)
        waitFor("the user") { text(personal, R.id.phoneTv) == "13800001802" }

        personal.findViewById<View>(R.id.nickNameRl).performClick()
        // The nickname row starts UpdateNickActivity for a result. The test builds that screen
        // from the recorded intent, then hands its result code and intent back with receiveResult.
        val nickIntent = shadowOf(personal).nextStartedActivityForResult
        val nick = start(UpdateNickActivity::class.java, nickIntent.intent)
        nick.findViewById<EditText>(R.id.nickEt).setText("小王老师")
        nick.findViewById<View>(R.id.saveTv).performClick()
        // isFinishing turns true once the save has been answered and the screen has closed itself.
        waitFor("the nickname saved") { nick.isFinishing }
        shadowOf(personal).receiveResult(nickIntent.intent, shadowOf(nick).resultCode, shadowOf(nick).resultIntent)
        assertEquals("小王老师", text(personal, R.id.nickNameTv))
        // u is the store's object, so this shows the backend saved the name.
        assertEquals("小王老师", u.nickname)

        // the picture picker hands back a photo; it goes to OSS (the replacement) and becomes the avatar
        val photo = File(app.cacheDir, "IMG_avatar_1802.png").apply { writeBytes(byteArrayOf(1, 8, 0, 2)) }
        // Activity.onActivityResult is protected, so reflection calls it with the picture picker's
        // request code and a selection list holding this one photo.
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                .apply { isAccessible = true }
                .invoke(personal, PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(
                        PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(LocalMedia().apply { compressPath = photo.path; path = photo.path })))
        waitFor("the avatar") { ShadowToast.getTextOfLatestToast() == "头像修改成功" }
        // Both the stored object key and the user's photoUrl end with the photo's name under
        // android/photo/.
        assertTrue(backend.store().ossObjects.keys.any { it.endsWith("android/photo/IMG_avatar_1802.png") })
        assertTrue(u.photoUrl.endsWith("android/photo/IMG_avatar_1802.png"))
    }

    @Test
    fun k3_fillInAndSaveTheArchive() {
        val u = user("13800001803")
        val archive = start(PersonalArchivesActivity::class.java)
        archive.findViewById<EditText>(R.id.nameTv).setText("王小明")
        archive.findViewById<View>(R.id.educationRl).performClick()
        // The education row opens a popup list; position 2 shows 本科 and is saved as education 3.
        val list = popup().findViewById<ListView>(R.id.listLv)
        list.performItemClick(null, 2, 2L)
        assertEquals("本科", text(archive, R.id.educationTv))
        archive.findViewById<View>(R.id.rightTv).performClick()
        waitFor("the archive saved") { archive.isFinishing }
        assertEquals("王小明", u.realname)
        assertEquals("3", u.education)
        // The app's user_2 copy carries the new education as well as the store.
        assertEquals("3", App.instance.user_2!!.education)
    }

    @Test
    fun k4_settingsClearTheCacheOpenThePagesAndLogOut() {
        val u = user("13800001804")
        // Kept so that after logout the test can check the server no longer knows this token.
        val token = App.instance.token
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val setting = start(SettingActivity::class.java)
        // 4096 bytes are written into the cache directory; after the confirmed clear, the size
        // label reads 0B and the file is gone.
        File(app.cacheDir, "junk.bin").writeBytes(ByteArray(4096))
        setting.findViewById<View>(R.id.clearCacheRl).performClick()
        popup().findViewById<View>(R.id.rightTv).performClick()
        // Lets the main-looper work queued by the confirm tap run before the label is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("0B", text(setting, R.id.cacheNumTv))
        assertTrue(!File(app.cacheDir, "junk.bin").exists())

        setting.findViewById<View>(R.id.companyInfoRl).performClick()
        assertEquals(CompanyInformationActivity::class.java.name, shadowOf(setting).nextStartedActivity.component!!.className)
        setting.findViewById<View>(R.id.privateProtocolRl).performClick()
        // The privacy page is a bundled asset, opened through the web screen's webUrl extra.
        assertEquals("file:///android_asset/PrivacyProtocol.html", shadowOf(setting).nextStartedActivity.getStringExtra("webUrl"))

        setting.findViewById<View>(R.id.loginOutTv).performClick()
        popup().findViewById<View>(R.id.rightTv).performClick()
        // Logging out closes settings and clears user_2; the token's removal on the server is
        // awaited separately.
        waitFor("the screen closed") { setting.isFinishing }
        assertNull(App.instance.user_2)
        waitFor("the logout") { backend.store().userForToken(token) == null }
        // Logout keeps the account: the same user is still found by phone.
        assertEquals(u, backend.store().userByPhone("13800001804"))
    }

    @Test
    fun k5_turnWechatRemindersOnAndOff() {
        user("13800001805")
        // Turns reminders on through the API first, so the switch has to load as checked.
        service.setMsgRemind("1", "2").blockingFirst()
        val learning = start(WechatLearningActivity::class.java)
        val switch = learning.findViewById<Switch>(R.id.wechatWwitch)
        waitFor("the reminder state") { switch.isChecked }
        switch.isChecked = false
        // A nonzero code from isMsgRemind means reminders are off; each toggle is checked against
        // the server, not the switch.
        waitFor("reminders off") { service.isMsgRemind("2").blockingFirst().code != 0 }
        switch.isChecked = true
        waitFor("reminders on") { service.isMsgRemind("2").blockingFirst().code == 0 }

        // turning them on asks the user to follow the official account; 去关注 hands the subscription to WeChat
        val follow = shadowOf(app).latestPopupWindow
        assertTrue(follow.isShowing)
        assertEquals("去关注", popup().findViewById<TextView>(R.id.rightTv).text.toString())
        popup().findViewById<View>(R.id.rightTv).performClick()
        assertTrue(!follow.isShowing)

        // WeChat's subscription answer (through WXEntryActivity) is sent on and the follow-up popup shows
        EventBus.getDefault().post(WeChatLearningEvent("openid-1805"))
        // After the subscription event, isAttention answers code 0 and a further popup shows.
        waitFor("the subscription") { service.isAttention().blockingFirst().code == 0 }
        waitFor("the popup") { shadowOf(app).latestPopupWindow?.isShowing == true }
    }

    @Test
    fun k6_listTheFavouriteClasses() {
        user("13800001806")
        // Two classes are collected through the API before the screen opens, so the list has both
        // on its first load.
        service.userCollectClass("1", "sku-103", "2", "", "", "").blockingFirst()
        service.userCollectClass("1", "sku-101", "2", "", "", "").blockingFirst()
        val list = start(CollectionClassActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.collectRv)
        waitFor("the favourites") { rv.adapter?.itemCount == 2 }
        // An exact 2000 px height lays out both rows, so childCount covers the two favourites; the
        // names must come in the order asserted.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        assertEquals(listOf("教师资格证笔试系统班（中学·春季）", "教师资格证笔试系统班（小学·春季）"),
                (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.nameTv).text.toString() })
        // With entries present, the empty-state text stays hidden.
        assertEquals(View.GONE, list.findViewById<View>(R.id.emptyTv).visibility)
    }

    @Test
    fun k8_inviteFriendsSharesTheApp() {
        user("13800001808")
        val invitation = start(InvitationActivity::class.java)
        assertEquals("邀请好友", text(invitation, R.id.titleTv))
        invitation.findViewById<View>(R.id.inviteTv).performClick()
        // Picks the WeChat-friend entry of the share popup; success shows as a toast.
        popup().findViewById<View>(R.id.ll_sendWxFriend).performClick()
        waitFor("the share result") { ShadowToast.getTextOfLatestToast() == "分享成功" }
    }

    @Test
    fun a7_bindAndUnbindWechat() {
        val u = user("13800001807")
        // Kept so the wait can tell when the screen's own user query has replaced
        // App.instance.user with a new object.
        val before = App.instance.user
        val personal = start(PersonalActivity::class.java)
        // the layout shows "未绑定" before the screen's user query answers; an answer landing after the bind would undo it
        waitFor("the user") { App.instance.user !== before && text(personal, R.id.bindWxTv) == "未绑定" }
        personal.findViewById<View>(R.id.bindWxRl).performClick()
        // With no WeChat app installed in the test environment, tapping bind only shows this
        // toast.
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast())

        // WXEntryActivity hands the auth code on as MessageEvent(200, 201, code)
        EventBus.getDefault().post(MessageEvent(200, 201, "auth-1807"))
        waitFor("bound") { text(personal, R.id.bindWxTv) == "已绑定" }
        // The backend stores the WeChat id made from the posted code: auth-1807 becomes
        // wx-auth-1807.
        assertEquals("wx-auth-1807", u.unionId)

        personal.findViewById<View>(R.id.bindWxRl).performClick()
        // Once bound, the same row asks in a popup to confirm the unbinding.
        assertEquals("是否解除当前绑定的微信号?", popup().findViewById<TextView>(R.id.titleTv).text.toString())
        popup().findViewById<View>(R.id.rightTv).performClick()
        // the screen shows the unbind's answer, and the server has dropped the WeChat id
        waitFor("unbound") { text(personal, R.id.bindWxTv) == "未绑定" && u.unionId == null }
    }

    @Test
    fun a8_cancelTheAccount() {
        user("13800001809")
        val token = App.instance.token
        val personal = start(PersonalActivity::class.java)
        personal.findViewById<View>(R.id.deleteUserRv).performClick()
        // Each step of the cancellation is its own screen, built from the intent the previous one
        // queued.
        val notice = start(AccountCancelActivity::class.java, shadowOf(personal).nextStartedActivity)
        notice.findViewById<View>(R.id.nextTv).performClick()
        val confirm = start(AccountCancelNextActivity::class.java, shadowOf(notice).nextStartedActivity)
        confirm.findViewById<View>(R.id.sureTv).performClick()
        // Without the agreement box ticked, tapping confirm only shows this toast.
        assertEquals("请先勾选已阅读并同意注销须知", ShadowToast.getTextOfLatestToast())
        confirm.findViewById<CheckBox>(R.id.agreeCb).isChecked = true
        confirm.findViewById<View>(R.id.sureTv).performClick()
        waitFor("the account closed") { confirm.isFinishing }
        assertEquals(AccountCancelSuccessActivity::class.java.name, shadowOf(confirm).nextStartedActivity.component!!.className)
        // The success screen opens, and the personal and notice screens of the flow are both
        // finishing.
        assertTrue(personal.isFinishing && notice.isFinishing)
        // The account and its token are gone from the store, and the app's token is left as the
        // empty string.
        assertNull(backend.store().userByPhone("13800001809"))
        assertNull(backend.store().userForToken(token))
        assertEquals("", App.instance.token)
    }
}
