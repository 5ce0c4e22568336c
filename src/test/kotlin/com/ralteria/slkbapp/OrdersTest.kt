/*
 * Drives the order screens after purchase under Robolectric against the backend. Each test checks
 * both what a screen shows and what its actions change in the backend store. Each test logs a user
 * in with user() and builds orders through the same saveOrder call the app uses. Where payment
 * matters, the test writes the paid state into the store directly, under the store's lock. Network
 * answers arrive off the main thread, so every check of screen or store state goes through
 * waitFor, which idles the main looper between polls. Private popup windows, the picture picker
 * result and the double-tap guard are reached by reflection.
 */
package com.ralteria.slkbapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.OrderApi
import backend.Store
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.ralteria.slkbapp.activity.AgreePdfActivity
import com.ralteria.slkbapp.activity.ChangeDetailActivity
import com.ralteria.slkbapp.activity.GuideOrderActivity
import com.ralteria.slkbapp.activity.InvoiceChooseOrderActivity
import com.ralteria.slkbapp.activity.InvoiceEnterpriseActivity
import com.ralteria.slkbapp.activity.InvoiceHistoryActivity
import com.ralteria.slkbapp.activity.InvoicePersonalActivity
import com.ralteria.slkbapp.activity.InvoiceQueryPersonalActivity
import com.ralteria.slkbapp.activity.LogisticsActivity
import com.ralteria.slkbapp.activity.MyDiscountCouponActivity
import com.ralteria.slkbapp.activity.MyOrderListActivity
import com.ralteria.slkbapp.activity.OrderChooseGiftActicity
import com.ralteria.slkbapp.activity.OrderDetailActivity
import com.ralteria.slkbapp.activity.OrderPayActivity
import com.ralteria.slkbapp.activity.RefundRecordListActivity
import com.ralteria.slkbapp.activity.RefundSubmitActivity
import com.ralteria.slkbapp.activity.SubmitOrderActivity
import com.ralteria.slkbapp.activity.SupplyAgainActivity
import com.ralteria.slkbapp.activity.SupplyAgainDetailDetailActivity
import com.ralteria.slkbapp.activity.UpdateClassActivity
import com.ralteria.slkbapp.entitys.InvoiceHistoryBean
import com.ralteria.slkbapp.entitys.UserAddressBean
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.views.popwindow.ReasonWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import vellador.zhixing.com.vellador.utils.SPUtils
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** Orders after purchase: list, gifts, detail, refunds, re-shipment, invoices, upgrades, coupons, parcels (C7–C14, K7). */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {

    private val backend = TestBackend.backend
    /**
     * A getter, so each use asks the factory for a service again instead of keeping one from
     * construction time.
     */
    private val service get() = RetrofitFactory.getFactory().createService()

    /** Runs the main looper until the condition holds (the calls answer on an io thread). */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // Polls for at most 8000 ms with 20 ms sleeps, so roughly 400 rounds.
        val end = System.currentTimeMillis() + 8000
        while (true) {
            // Running queued main-looper work first means anything posted to the main thread by an
            // answer is applied before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The deadline is checked after the condition, so a condition that turns true in the
            // last round still passes.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** A tap past the screens' double-tap guard. */
    private fun tap(view: View) {
        // The looper clock is moved 1.5 s ahead, and ButtonUtils' private clicked flag is reset
        // before clicking. The flag is static, hence the null receiver. performClick returns true
        // only if a click listener ran, so the assertion also fails on a view with no listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        ButtonUtils::class.java.getDeclaredField("clicked").apply { isAccessible = true }.setBoolean(null, false)
        assertTrue(view.performClick())
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun rows(rv: RecyclerView): List<View> {
        // Measuring at exactly 1080 by 6000 px and laying out gives the RecyclerView room for
        // every row the tests use, so childCount matches the items. With a shorter height, only
        // the rows that fit would exist as children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Reads a private field by reflection. The cast throws if the field is still null, which is
     * why the class-change test polls changePopWindow before calling this.
     */
    private fun popup(owner: Any, field: String) =
        owner.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(owner) as PopupWindow

    /** The picture picker hands the screen a photo, which it uploads to OSS (the replacement). */
    private fun pick(activity: Activity, name: String) {
        // The four bytes only give the file some content; the screen receives its path as both
        // path and compressPath.
        val photo = File(activity.cacheDir, name).apply { writeBytes(byteArrayOf(1, 8, 0, 2)) }
        // onActivityResult is protected, so it is invoked by reflection with the picker's request
        // code, RESULT_OK and a selection list holding one LocalMedia.
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                .apply { isAccessible = true }
                .invoke(activity, PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(
                        PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(LocalMedia().apply { compressPath = photo.path; path = photo.path })))
    }

    private fun started(activity: Activity): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so each started() call consumes one
        // launch. The direct nextStartedActivity reads in the tests do the same.
        waitFor("a started screen") { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    /**
     * Logs the phone in and loads the profile into App.instance.user for the screens. It returns
     * the backend's record for that phone, so tests can compare ids.
     */
    private fun user(phone: String): Store.User {
        TestBackend.login(phone)
        App.instance.user = service.user.blockingFirst().data
        return backend.store().userByPhone(phone)
    }

    /**
     * Every call adds the same address with contact phone 13912345678, which the upgrade test
     * later expects on the order form.
     */
    private fun address() = service.addUserAddress("中关村大街1号", "110108", "海淀区", "110100", "北京市",
            "0", "张三", "13912345678", "110000", "北京市").blockingFirst().data

    /**
     * Formats in the default time zone; every payTime written by these helpers uses this pattern.
     */
    private fun time(millis: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(millis))

    /** A new order through the purchase part's call; paid by test code when asked (payments never report back). */
    private fun order(skuId: String, addressId: String = "", paidHoursAgo: Int? = null): Store.Order {
        // The first argument is the coupon id: c14 passes a real one where this passes an empty
        // string.
        val id = service.saveOrder("", skuId, addressId, "").blockingFirst().data.id
        // Fields are written under the store's monitor because the screens' requests are answered
        // on another thread and read the same objects.
        return synchronized(backend.store()) {
            backend.store().orders[id]!!.also { o ->
                if (paidHoursAgo != null) {
                    o.orderState = "3"
                    o.payType = "ZFB"
                    // Hours become milliseconds through a Long factor. For example, 30 hours gives
                    // 30 × 3,600,000 = 108,000,000 ms before now.
                    o.payTime = time(System.currentTimeMillis() - paidHoursAgo * 3_600_000L)
                }
            }
        }
    }

    /** A presale order whose deposit is paid (set by test code), waiting for its balance. */
    private fun presale(skuId: String, actId: String): Store.Order = order(skuId, address().id).also {
        // Turns the new order into a presale one. payAmt 1530.00 is the balance c10 expects on
        // screen and on the pay intent. The 100.00 deposit is recorded as paid one day (86,400,000
        // ms) earlier.
        synchronized(backend.store()) {
            it.orderModel = "4"
            it.actType = "1"
            it.actId = actId
            it.payAmt = "1530.00"
            it.paidSum = "100.00"
            it.advanceOrder = Store.AdvanceOrder().apply { payAmt = "100.00"; payType = "WX"; payTime = time(System.currentTimeMillis() - 86_400_000L) }
        }
    }

    /**
     * setup() takes the screen through create, start and resume, so its first requests are already
     * sent when this returns.
     */
    private fun detail(orderId: String, isClass: Boolean = false): OrderDetailActivity =
        Robolectric.buildActivity(OrderDetailActivity::class.java, Intent().putExtra("orderId", orderId).putExtra("isClass", isClass)).setup().get()

    @Test
    fun c7_listShowsOrderStatesAndItsActionsWork() {
        user("13800011007")
        val unpaid = order("sku-201")
        val paid = order("sku-201", paidHoursAgo = 1)
        val activity = Robolectric.buildActivity(MyOrderListActivity::class.java).setup().get()
        // the first visit shows the guide
        assertEquals(GuideOrderActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val list = activity.findViewById<RecyclerView>(R.id.orderRv)
        // Waits on both the screen's list and the adapter count, since the rows are read from the
        // RecyclerView.
        waitFor("both orders") { activity.list.size == 2 && list.adapter!!.itemCount == 2 }
        // newest first
        var (paidRow, unpaidRow) = rows(list)
        // paidRow comes first because the paid order was created second. unpaidRow is a var
        // because it is fetched again after the cancel redraws the list.
        assertEquals("已支付", paidRow.findViewById<TextView>(R.id.orderStateTv).text.toString())
        assertEquals("未支付", unpaidRow.findViewById<TextView>(R.id.orderStateTv).text.toString())
        assertEquals(View.GONE, paidRow.findViewById<View>(R.id.payNowTv).visibility)

        unpaidRow.findViewById<View>(R.id.payNowTv).performClick()
        val pay = shadowOf(activity).nextStartedActivity
        assertEquals(OrderPayActivity::class.java.name, pay.component!!.className)
        assertEquals(unpaid.id, pay.getStringExtra("orderId"))
        paidRow.findViewById<View>(R.id.detailTv).performClick()
        assertEquals(paid.id, shadowOf(activity).nextStartedActivity.getStringExtra("orderId"))

        unpaidRow.findViewById<View>(R.id.cancelOrderTv).performClick()
        // The condition lays the list out again every round, so it passes only once both the store
        // and the redrawn row show the cancel; index 1 is still the older order.
        waitFor("the cancelled order") { unpaid.orderState == "6" && rows(list)[1].findViewById<TextView>(R.id.orderStateTv).text.toString() == "订单取消" }
        unpaidRow = rows(list)[1]
        assertEquals(View.VISIBLE, unpaidRow.findViewById<View>(R.id.deleteOrderTv).visibility)
        unpaidRow.findViewById<View>(R.id.deleteOrderTv).performClick()
        waitFor("the list without it") { activity.list.size == 1 }
        // Asking the server-side list directly shows the delete reached the store, not just the
        // screen.
        assertEquals(1, service.getUserOrderListPage("10", "1").blockingFirst().data.records.size)
        // the guide is marked seen once closed
        val guide = Robolectric.buildActivity(GuideOrderActivity::class.java).setup().get()
        // The guide is checked on its own instance; clicking sureIv must write
        // beginners_guide_order into the jswApp preferences.
        guide.findViewById<View>(R.id.sureIv).performClick()
        assertTrue(SPUtils.getBooleanPreference(guide, "jswApp", "beginners_guide_order", false))
    }

    @Test
    fun c7_aRejectedVoucherWithoutANoteShowsTheRejection() {
        user("13800011017")
        val rejected = order("sku-201")
        // Only an audit id and auditStatus "3" are set, with no note.
        synchronized(backend.store()) { rejected.auditId = "au-7"; rejected.auditStatus = "3" }
        val activity = Robolectric.buildActivity(MyOrderListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.orderRv)
        waitFor("the order") { list.adapter?.itemCount == 1 }
        rows(list)[0].findViewById<View>(R.id.noticeLl).performClick()
        // latestPopupWindow is the last popup shown anywhere in the app. The safe cast gives null
        // until that popup is a ReasonWindow, so an earlier popup doesn't end the wait.
        waitFor("the rejection") { (shadowOf(activity.application).latestPopupWindow as? ReasonWindow)?.isShowing == true }
    }

    @Test
    fun c9_giftIsChosenForAnOrder() {
        user("13800011009")
        val o = order("sku-101", address().id, paidHoursAgo = 1)
        // isFinish true is passed with the order and sku; the screen is then expected to close
        // once the gift is saved.
        val activity = Robolectric.buildActivity(OrderChooseGiftActicity::class.java, Intent()
                .putExtra("orderId", o.id).putExtra("skuId", "sku-101").putExtra("isFinish", true)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.giftRv)
        waitFor("the optional gifts") { list.adapter?.itemCount == 2 }
        // Confirming before any gift is picked must only toast.
        tap(activity.findViewById(R.id.sureTv))
        assertEquals("请选择赠品", ShadowToast.getTextOfLatestToast())
        // The second of the two optional gifts is picked; its sku name is then expected as the
        // order's last item.
        rows(list)[1].findViewById<View>(R.id.itemLl).performClick()
        tap(activity.findViewById(R.id.sureTv))
        waitFor("the gift saved") { o.chooseGiveaway == "1" }
        assertEquals("历年真题精讲视频课", o.orderItemList.last().skuName)
        // After the save, a further gift request for the same order must come back with a non-zero
        // code.
        waitFor("the screen closed") { activity.isFinishing }
        // no more gift to choose for this order
        assertNotEquals(0, service.setGiveawayOptional(o.id, "gift-handbook").blockingFirst().code)
    }

    @Test
    fun c10_detailPaysTheBalanceWithinItsWindow() {
        user("13800011010")
        val o = presale("sku-102", "act-presale-open")
        val activity = detail(o.id)
        // The two presale tests differ only in the activity id passed to presale, and each waits
        // for its own state text: "正在进行" here, "未开始" in the next.
        waitFor("the balance window") { text(activity, R.id.textStateEnd) == "正在进行" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutOrderaSSY).visibility)
        // The balance shown is the order's payAmt of 1530.00 itself, not 1530.00 minus the 100.00
        // deposit.
        assertEquals("尾款 ￥1530.00", text(activity, R.id.textPriceEnd))
        tap(activity.findViewById(R.id.payTv))
        val pay = started(activity)
        assertEquals(OrderPayActivity::class.java.name, pay.component!!.className)
        assertEquals(o.id, pay.getStringExtra("orderId"))
        assertEquals("1530.00", pay.getStringExtra("price"))
    }

    @Test
    fun balanceWindowRefusesPaymentBeforeItOpens() {
        user("13800011020")
        val o = presale("sku-103", "act-presale-soon")
        val activity = detail(o.id)
        waitFor("the balance window") { text(activity, R.id.textStateEnd) == "未开始" }
        tap(activity.findViewById(R.id.payTv))
        // Only the fixed start and end of the toast are compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("别心急哦"))
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("开始支付尾款"))
        // Idling first ensures a launch posted by the click would already be queued before
        // asserting that none was started.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun c10_detailChangesTheClassWithATopUp() {
        user("13800011030")
        val o = order("sku-101", address().id, paidHoursAgo = 1)
        val activity = detail(o.id, isClass = true)
        // Waits until the screen's productUsedList has entries before touching the class row.
        waitFor("the spec data") { activity.productUsedList.isNotEmpty() }
        val item = rows(activity.findViewById(R.id.productRl))[0]
        assertEquals("选择学科", item.findViewById<TextView>(R.id.changeTv).text.toString())
        item.findViewById<View>(R.id.changeTv).performClick()
        // The first question is confirmed with its rightTv; the spec filter window is then read by
        // reflection.
        popup(activity, "selectChangePopWindow").contentView.findViewById<View>(R.id.rightTv).performClick()
        // 中学 keeps 春季班: sku-103, 200.00 more than the class bought
        val window = popup(activity, "productSkufilterWindow")
        // Depth-first search of the popup's views for the first TextView whose text equals the
        // given value, visiting children in index order; gives null if none matches.
        fun value(root: View, text: String): View? = when {
            root is TextView && root.text.toString() == text -> root
            root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { value(root.getChildAt(it), text) }.firstOrNull()
            else -> null
        }
        // !! fails the test with an exception if the option is missing.
        value(window.contentView, "中学")!!.performClick()
        window.contentView.findViewById<View>(R.id.sureTv).performClick()
        // changePopWindow is polled until set, since popup() throws on a null field.
        waitFor("the change question") { activity.javaClass.getDeclaredField("changePopWindow").apply { isAccessible = true }.get(activity) != null }
        popup(activity, "changePopWindow").contentView.findViewById<View>(R.id.rightTv).performClick()
        val topUpQuestion = popup(activity, "changeTwoPopWindow").contentView
        // The question must state the 200.00 difference from the comment above. The same figure
        // must reach the pay intent and the new order's payAmt.
        assertEquals("您更换的课程需要补费200.00元，确认更换吗?", topUpQuestion.findViewById<TextView>(R.id.titleTv).text.toString())
        topUpQuestion.findViewById<View>(R.id.rightTv).performClick()
        val pay = started(activity)
        assertEquals(OrderPayActivity::class.java.name, pay.component!!.className)
        assertEquals("200.00", pay.getStringExtra("price"))
        // The pay intent's orderId names a separate new order that holds only the top-up.
        val topUp = backend.store().orders[pay.getStringExtra("orderId")]!!
        assertEquals("200.00", topUp.payAmt)
        // The original order already carries changeFlag "1" while the top-up is unpaid.
        assertEquals("1", o.changeFlag)
        // the change waits for the top-up; the detail screen shows it
        val change = Robolectric.buildActivity(ChangeDetailActivity::class.java, Intent().putExtra("orderId", o.id)).setup().get()
        waitFor("the change detail") { text(change, R.id.stateTv) == "待补费" }
        assertEquals("教师资格证笔试系统班（中学·春季）", text(change, R.id.newNameTv))
        // a second change is refused
        assertEquals("每个班级只有一次换课机会", service.jugeChangeClazz(o.id, "sku-102").blockingFirst().message)
    }

    @Test
    fun k7_logisticsShowsTheParcelTracking() {
        user("13800011077")
        // Paid 30 hours earlier, unlike the one- to three-hour-old orders of the other tests.
        val o = order("sku-101", address().id, paidHoursAgo = 30)
        val activity = Robolectric.buildActivity(LogisticsActivity::class.java, Intent().putExtra("orderId", o.id)).setup().get()
        waitFor("the parcel") { text(activity, R.id.expressStatusTv) == "签收成功" }
        // The tracking number is expected to be "SF" followed by the order's orderSn.
        assertEquals("SF" + o.orderSn, text(activity, R.id.expressNoTv))
        val traces = rows(activity.findViewById(R.id.traceRv))
        // Exactly five trace rows are expected, and the first holds the delivery entry.
        assertEquals(5, traces.size)
        assertEquals("【派送站】您的包裹已签收，感谢使用", traces[0].findViewById<TextView>(R.id.tv_logistics).text.toString())
    }

    @Test
    fun c11_reshipmentIsAskedAndCancelled() {
        user("13800011111")
        val address = address()
        val o = order("sku-101", address.id, paidHoursAgo = 2)
        val detail = detail(o.id)
        // Both the detail's orderList and a laid-out product row are needed before the feedback
        // button can be read.
        waitFor("the feedback button") { detail.orderList.isNotEmpty() && rows(detail.findViewById(R.id.productRl)).isNotEmpty() }
        val reSend = rows(detail.findViewById(R.id.productRl))[0].findViewById<TextView>(R.id.reSendTv)
        assertEquals("教材问题反馈", reSend.text.toString())
        reSend.performClick()
        // The intent the detail screen started is reused to build SupplyAgainActivity, so the
        // screen receives exactly the extras the detail screen sent.
        val ask = Robolectric.buildActivity(SupplyAgainActivity::class.java, started(detail)).setup().get()
        ask.findViewById<View>(R.id.reasonLl).performClick()
        val reasons = popup(ask, "popWindow").contentView.findViewById<ListView>(R.id.listLv)
        // Position 4 of the reason list is picked; the status screen later shows it as "教材漏发".
        reasons.performItemClick(reasons, 4, 4L)
        val picked = UserAddressBean().apply {
            id = address.id; name = address.name; phone = address.phone; provinceName = "北京市"; cityName = "北京市"; areaName = "海淀区"; addressMsg = "中关村大街1号"
        }
        ask.findViewById<View>(R.id.addressLl).performClick()
        // The address picker's reply is fed back as an activity result with request code 102 and
        // the address under "address". The invoice screens below use the same code.
        shadowOf(ask).receiveResult(shadowOf(ask).nextStartedActivity, 102, Intent().putExtra("address", picked))
        ask.findViewById<EditText>(R.id.descriptionEt).setText("少发了一本讲义")
        pick(ask, "IMG_reship_1.png")
        // The upload runs asynchronously, so the wait ends once the screen holds one picture path.
        waitFor("the uploaded photo") { ask.pictureList.size == 1 }
        // The stored path ends in android/supplyAgain/ plus the file name, and a key with that
        // ending is also in the backend's OSS objects.
        assertTrue(ask.pictureList[0].endsWith("android/supplyAgain/IMG_reship_1.png"))
        assertTrue(backend.store().ossObjects.keys.any { it.endsWith("android/supplyAgain/IMG_reship_1.png") })
        ask.findViewById<View>(R.id.submitTv).performClick()
        // The request shows in the store as supplyFlag "1" on the first item; after the cancel it
        // must be "0" again.
        waitFor("the request") { o.orderItemList[0].supplyFlag == "1" }
        waitFor("the screen closed") { ask.isFinishing }

        // The status screen is keyed by the order item id, not the order id.
        val status = Robolectric.buildActivity(SupplyAgainDetailDetailActivity::class.java, Intent().putExtra("orderItemId", o.orderItemList[0].id)).setup().get()
        waitFor("the request's detail") { text(status, R.id.stateTv) == "处理中" }
        assertEquals("教材漏发", text(status, R.id.reasonTv))
        status.findViewById<View>(R.id.cancelTv).performClick()
        waitFor("the cancelled request") { text(status, R.id.stateTv) == "已取消" }
        assertEquals("0", o.orderItemList[0].supplyFlag)
    }

    @Test
    fun c11_refundIsFilledInCancelledAndListed() {
        user("13800011112")
        val o = order("sku-201", paidHoursAgo = 1)
        // The refund work item is opened directly through OrderApi; the returned object is then
        // watched for the status changes the screens make.
        val work = OrderApi.of(backend.store()).openRefund(o.id, "2", "399.00", "4", "1")
        val list = Robolectric.buildActivity(MyOrderListActivity::class.java).setup().get()
        waitFor("the refund row") { list.list.size == 1 && list.findViewById<RecyclerView>(R.id.orderRv).adapter!!.itemCount == 1 }
        val row = rows(list.findViewById(R.id.orderRv))[0]
        assertEquals("退款信息待完善", row.findViewById<TextView>(R.id.orderStateTv).text.toString())
        assertEquals("完善退款信息", rows(row.findViewById(R.id.refoundRv))[0].findViewById<TextView>(R.id.refoundTv).text.toString())

        // Each screen gets Intent(extras), a copy, so no screen can change the extras the next one
        // starts with.
        val extras = Intent().putExtra("orderId", o.id).putExtra("payAmt", "399.00").putExtra("courseNum", "1")
        val fill = Robolectric.buildActivity(RefundSubmitActivity::class.java, Intent(extras)).setup().get()
        // The money field showing 399.00 marks that the work form has loaded.
        waitFor("the work form") { text(fill, R.id.tvRefundMoney) == "399.00" }
        assertEquals(View.VISIBLE, fill.findViewById<View>(R.id.llPerson).visibility)
        assertEquals(View.VISIBLE, fill.findViewById<View>(R.id.llBook).visibility)
        // Submitting the empty form must stop at the first missing field, the payee name.
        tap(fill.findViewById(R.id.tvSubmit))
        assertEquals("请填写收款人姓名", ShadowToast.getTextOfLatestToast())
        fill.findViewById<EditText>(R.id.etName).setText("张三")
        fill.findViewById<EditText>(R.id.etBankName).setText("中国银行")
        // Province and city are set on the screen's fields and in tvCity's text, without going
        // through the city picker.
        fill.nameProvince = "北京市"
        fill.nameCity = "北京市"
        fill.findViewById<TextView>(R.id.tvCity).text = "北京市北京市"
        fill.findViewById<EditText>(R.id.etBankLessonName).setText("中关村支行")
        fill.findViewById<EditText>(R.id.etBankNumber).setText("6222020200112233445")
        fill.findViewById<EditText>(R.id.etBookNumber).setText("SF1234567890")
        pick(fill, "IMG_sms_1.png")
        // The screenshot is uploaded under android/refund/, and that key becomes refundImg.
        waitFor("the uploaded screenshot") { fill.refundImg.endsWith("android/refund/IMG_sms_1.png") }
        assertTrue(backend.store().ossObjects.keys.any { it.endsWith("android/refund/IMG_sms_1.png") })
        tap(fill.findViewById(R.id.tvSubmit))
        // A complete submit must move the work item to status "2" and save the bank number
        // entered.
        waitFor("the completed form") { work.status == "2" }
        assertEquals("6222020200112233445", work.bankNo)
        waitFor("the screen closed") { fill.isFinishing }

        val cancel = Robolectric.buildActivity(RefundSubmitActivity::class.java, Intent(extras)).setup().get()
        // A second RefundSubmitActivity for the same order must show tvCancel once loaded.
        waitFor("the cancel button") { cancel.findViewById<View>(R.id.tvCancel).visibility == View.VISIBLE }
        tap(cancel.findViewById(R.id.tvCancel))
        // Cancelling goes through the confirm popup's right button; status "9" is then expected.
        popup(cancel, "popWindow").contentView.findViewById<View>(R.id.rightTv).performClick()
        waitFor("the cancelled refund") { work.status == "9" }

        // The record list gets the same extras and must list the one refund as cancelled.
        val records = Robolectric.buildActivity(RefundRecordListActivity::class.java, Intent(extras)).setup().get()
        val recordRows = records.findViewById<RecyclerView>(R.id.recordRv)
        waitFor("the records") { recordRows.adapter?.itemCount == 1 }
        assertEquals("已取消", rows(recordRows)[0].findViewById<TextView>(R.id.stateTv).text.toString())
    }

    @Test
    fun c12_invoicesAreAppliedForEditedRevokedAndViewed() {
        user("13800011012")
        val address = address()
        val first = order("sku-201", paidHoursAgo = 3)
        val second = order("sku-102", address.id, paidHoursAgo = 2)
        val choose = Robolectric.buildActivity(InvoiceChooseOrderActivity::class.java).setup().get()
        val list = choose.findViewById<RecyclerView>(R.id.orderRv)
        waitFor("the orders to invoice") { list.adapter?.itemCount == 2 }
        // The invoice button starts disabled while no order is selected.
        assertTrue(!choose.findViewById<View>(R.id.drawBillTv).isEnabled)
        rows(list)[1].findViewById<View>(R.id.orderDetailLl).performClick()
        // Selecting row 1 must total ￥399.00.
        assertEquals("￥399.00", text(choose, R.id.allPriceTv))

        // personal: an electronic invoice to the phone, after the confirmation is ticked
        val personal = Robolectric.buildActivity(InvoicePersonalActivity::class.java, Intent().putExtra("orderIds", first.id)
                .putExtra("invoiceCategory", "1").putExtra("invoiceCustName", "张三").putExtra("selectPrice", "399.00")).setup().get()
        // The personal screen is given the order ids, category "1", customer name and selected
        // price as extras.
        personal.findViewById<EditText>(R.id.phoneEt).setText("13912345678")
        personal.findViewById<View>(R.id.submitTv).performClick()
        // Submit only opens confirmWindow. The application is sent after checkLl is ticked and
        // rightTv is tapped.
        val confirm = popup(personal, "confirmWindow").contentView
        confirm.findViewById<View>(R.id.checkLl).performClick()
        tap(confirm.findViewById(R.id.rightTv))
        val history = started(personal)
        assertEquals(InvoiceHistoryActivity::class.java.name, history.component!!.className)
        // After a successful personal application, the history screen is started with successTag
        // 1.
        assertEquals(1, history.getIntExtra("successTag", 0))

        // company: details and the mailing address from the address book
        val company = Robolectric.buildActivity(InvoiceEnterpriseActivity::class.java, Intent().putExtra("orderIds", second.id)
                .putExtra("invoiceCategory", "1").putExtra("selectPrice", "1680.00")).setup().get()
        company.findViewById<EditText>(R.id.companyNameEt).setText("北京某某教育科技有限公司")
        company.findViewById<EditText>(R.id.taxpayerNoEt).setText("91110108MA01ABCD2X")
        val picked = UserAddressBean().apply {
            id = address.id; name = "张三"; phone = "13912345678"; provinceCode = "110000"; provinceName = "北京市"
            cityCode = "110100"; cityName = "北京市"; areaCode = "110108"; areaName = "海淀区"; addressMsg = "中关村大街1号"
        }
        company.findViewById<View>(R.id.addressLl).performClick()
        // Same picker reply as in the reshipment test, request code 102.
        shadowOf(company).receiveResult(shadowOf(company).nextStartedActivity, 102, Intent().putExtra("address", picked))
        company.findViewById<View>(R.id.submitTv).performClick()
        popup(company, "confirmWindow").contentView.let {
            it.findViewById<View>(R.id.checkLl).performClick()
            tap(it.findViewById(R.id.rightTv))
        }
        // Both applications land in OrderApi's invoices, and the wait ends only when the second is
        // there.
        waitFor("both applications") { OrderApi.of(backend.store()).invoices.size == 2 }
        val invoices = OrderApi.of(backend.store()).invoices.values.toList()
        // Index 0 is taken as the personal application and index 1 as the company one; every later
        // step relies on that order. Their statuses must be 7 and 1.
        assertEquals(7, invoices[0].status)
        assertEquals(1, invoices[1].status)

        // the company application is sent back; it is edited, then revoked
        synchronized(backend.store()) {
            // Status 3 and a suggestion are written directly. The history screen must then label
            // the row "审核驳回" and show revokeTv.
            invoices[1].status = 3
            invoices[1].suggestion = "税号有误"
        }
        val historyScreen = Robolectric.buildActivity(InvoiceHistoryActivity::class.java).setup().get()
        val historyRv = historyScreen.findViewById<RecyclerView>(R.id.historyRv)
        waitFor("the history") { historyRv.adapter?.itemCount == 2 }
        val rejected = rows(historyRv)[0]
        assertEquals("审核驳回", rejected.findViewById<TextView>(R.id.invoiceStateTv).text.toString())
        assertEquals(View.VISIBLE, rejected.findViewById<View>(R.id.revokeTv).visibility)
        // The edit screen is opened from a bean built by hand with the company application's id,
        // amount and rejection.
        val bean = InvoiceHistoryBean.DataBean.RecordsBean().apply { id = invoices[1].id; invoiceTitle = "2"; invoiceAmt = "1680.00"; status = 3; suggestion = "税号有误" }
        val edit = Robolectric.buildActivity(InvoiceEnterpriseActivity::class.java, Intent().putExtra("invoiceBean", bean)).setup().get()
        // The suggestion must be shown behind the "驳回原因：" prefix.
        assertEquals("驳回原因：税号有误", text(edit, R.id.suggestionTv))
        edit.findViewById<EditText>(R.id.companyNameEt).setText("北京某某教育科技有限公司")
        edit.findViewById<EditText>(R.id.taxpayerNoEt).setText("91110108MA01ABCD3Y")
        edit.findViewById<View>(R.id.addressLl).performClick()
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivity, 102, Intent().putExtra("address", picked))
        edit.findViewById<View>(R.id.submitTv).performClick()
        popup(edit, "confirmWindow").contentView.let {
            it.findViewById<View>(R.id.checkLl).performClick()
            tap(it.findViewById(R.id.rightTv))
        }
        // A resubmitted edit must put status back to 1. It is then forced to 3 again, so the
        // revoke can be offered.
        waitFor("the edited application") { invoices[1].status == 1 }
        synchronized(backend.store()) { invoices[1].status = 3 }
        // showSureOrCancelPop is called directly with the invoice id rather than through a row's
        // revoke button.
        historyScreen.showSureOrCancelPop(invoices[1].id)
        popup(historyScreen, "popWindow").contentView.findViewById<View>(R.id.rightTv).performClick()
        // The revoke shows in invoiceStatus, a separate field from status.
        waitFor("the revoked application") { invoices[1].invoiceStatus == 3 }

        // viewing the personal one lists its order
        val personalBean = InvoiceHistoryBean.DataBean.RecordsBean().apply { id = invoices[0].id; invoiceTitle = "1"; invoiceAmt = "399.00"; status = 7 }
        // The state is asserted without waiting, straight after setup.
        val view = Robolectric.buildActivity(InvoiceQueryPersonalActivity::class.java, Intent().putExtra("invoiceBean", personalBean)).setup().get()
        assertEquals("开票中", text(view, R.id.stateTv))
        val orders = view.findViewById<RecyclerView>(R.id.orderRv)
        waitFor("the invoiced order") { orders.adapter?.itemCount == 1 }
        // The invoiced order's row must show the first order's orderSn after "订单号：".
        assertEquals("订单号：" + first.orderSn, rows(orders)[0].findViewById<TextView>(R.id.orderNoTv).text.toString())
    }

    @Test
    fun c13_upgradeOptionsLeadToTheUpgradeOrder() {
        user("13800011013")
        address()
        order("sku-201", paidHoursAgo = 1)
        val activity = Robolectric.buildActivity(UpdateClassActivity::class.java, Intent().putExtra("skuIds", "sku-201")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.classRv)
        waitFor("the upgrade") { list.adapter?.itemCount == 1 }
        val row = rows(list)[0]
        val upgrade = service.getSkuRelationByType("sku-201", "1").blockingFirst().data[0]
        // The expected difference is recomputed from the backend's relation as |priceSale −
        // ppriceSale| in Double. The label therefore uses Double's text form: a difference of 80
        // would read "补差价 ￥80.0".
        val difference = Math.abs(upgrade.priceSale.toDouble() - upgrade.ppriceSale.toDouble())
        assertEquals("补差价 ￥$difference", row.findViewById<TextView>(R.id.diffTv).text.toString())
        row.findViewById<View>(R.id.updateTv).performClick()
        val submit = shadowOf(activity).nextStartedActivity
        assertEquals(SubmitOrderActivity::class.java.name, submit.component!!.className)
        // The upgrade leads to an order for sku-101, with sku-201 as the base sku and updateClass
        // true.
        assertEquals("sku-101", submit.getStringExtra("skuId"))
        assertEquals("sku-201", submit.getStringExtra("baseSkuId"))
        assertTrue(submit.getBooleanExtra("updateClass", false))

        // the upgrade order charges what its screen shows (the difference, at least the relation's priceMin)
        val form = Robolectric.buildActivity(SubmitOrderActivity::class.java, submit).setup().get()
        // The form counts as ready once the address phone, a bottom price of ￥1081.00 and the
        // agreement row all show.
        waitFor("address, price and agreement") {
            text(form, R.id.tv_phone) == "13912345678" && text(form, R.id.tv_realPriceBottom) == "￥1081.00" &&
                    form.findViewById<View>(R.id.rl_Agreement).visibility == View.VISIBLE
        }
        // The agreement is accepted on its own AgreePdfActivity, titled with the form's agreement
        // text. After that, the form is expected to start the pay screen.
        Robolectric.buildActivity(AgreePdfActivity::class.java, Intent().putExtra("url_path", "x").putExtra("isFirst", true)
                .putExtra("title", text(form, R.id.tv_Agreement))).setup().get().findViewById<View>(R.id.agreeTv).performClick()
        val pay = started(form)
        assertEquals(OrderPayActivity::class.java.name, pay.component!!.className)
        assertEquals("1081.00", pay.getStringExtra("price"))
        // The new order's payAmt must match the price handed to the pay screen.
        assertEquals("1081.00", backend.store().orders[pay.getStringExtra("orderId")]!!.payAmt)
    }

    @Test
    fun c14_couponsAreListedByState() {
        val user = user("13800011014")
        // The available-coupon call for spu-2 is made first; afterwards the store holds a "满减券"
        // for this user.
        service.findAllAvailableListBySpuId("spu-2", "1").blockingFirst()
        val coupon = backend.store().coupons.values.first { it.couponName == "满减券" && it.userId == user.id }
        // Saving an order with that coupon id is what must make it appear under the used tab.
        service.saveOrder(coupon.id, "sku-201", "", "").blockingFirst()
        val activity = Robolectric.buildActivity(MyDiscountCouponActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.couponRv)
        waitFor("the unused coupons") { list.adapter?.itemCount == 2 }
        // Of the two unused coupons, one must show a discount as "9折".
        assertTrue(rows(list).any { it.findViewById<TextView>(R.id.amountTv).text.toString() == "9折" })
        activity.findViewById<View>(R.id.usedTv).performClick()
        waitFor("the used coupon") { list.adapter?.itemCount == 1 && rows(list)[0].findViewById<TextView>(R.id.nameTv).text.toString() == "满减券" }
        activity.findViewById<View>(R.id.expiredTv).performClick()
        waitFor("the expired coupon") { list.adapter?.itemCount == 1 && rows(list)[0].findViewById<TextView>(R.id.nameTv).text.toString() == "过期满减券" }
        assertEquals("已过期", rows(list)[0].findViewById<TextView>(R.id.stateTv).text.toString())
    }

    @Test
    fun cancelledOrderCannotBePaid() {
        user("13800011040")
        val o = order("sku-201")
        // The cancel goes straight through the service; code 0 confirms it.
        assertEquals(0, service.cancelOrder(o.id).blockingFirst().code)
        val activity = detail(o.id)
        waitFor("the cancelled state") { text(activity, R.id.payTypeTopTv) == "已取消" }
        assertNotEquals(View.VISIBLE, activity.findViewById<View>(R.id.payTv).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottomLl).visibility)
        // The pay call itself must refuse a cancelled order with a message, not only the screen
        // hiding the button.
        val answer = service.orderPay(o.id, "ZFB", "ANDROID", "", "", "").blockingFirst()
        assertEquals("订单已取消", answer.message)
    }

    @Test
    fun c7_listShowsAnOrderOnceItsPaymentAnswersPaid() {
        user("13800011008")
        val o = order("sku-201")
        val list = Robolectric.buildActivity(MyOrderListActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.orderRv)
        waitFor("the unpaid order") { list.list.size == 1 && rows(rv)[0].findViewById<TextView>(R.id.orderStateTv).text.toString() == "未支付" }
        val pay = Robolectric.buildActivity(OrderPayActivity::class.java, Intent().putExtra("orderId", o.id).putExtra("price", o.payAmt)).setup().get()
        // paid by test code (payments never report back); JD pay's screen answers as its SDK does
        synchronized(backend.store()) { o.orderState = "3" }
        // The pay screen's onActivityResult is invoked by reflection with request and result code
        // 1024 and the JSON result; the screen must then finish.
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                .apply { isAccessible = true }
                .invoke(pay, 1024, 1024, Intent().putExtra("jdpay_Result", "{\"payStatus\":\"JDP_PAY_SUCCESS\"}"))
        waitFor("the pay screen closed") { pay.isFinishing }
        // The list screen, still alive, must redraw the row as "已支付" without being rebuilt.
        waitFor("the paid order") { rows(rv)[0].findViewById<TextView>(R.id.orderStateTv).text.toString() == "已支付" }
    }

    @Test
    fun c10_detailShowsTheShippingAddress() {
        user("13800011031")
        val o = order("sku-101", address().id, paidHoursAgo = 1)
        val activity = detail(o.id)
        waitFor("the address") { text(activity, R.id.addressTv).isNotEmpty() }
        // The address must show province, city, district and street joined with no separator.
        assertEquals("北京市北京市海淀区中关村大街1号", text(activity, R.id.addressTv))
    }
}
