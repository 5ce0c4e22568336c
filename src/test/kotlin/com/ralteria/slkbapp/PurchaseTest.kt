/*
 * Robolectric tests drive the app's catalogue, course detail, ordering, payment, contract and
 * bank-transfer screens against an in-process test backend. Each test builds activities from
 * intents and runs the main looper until asynchronous answers land. It then checks both what the
 * screens show and what the backend's store recorded. Helpers log a user in and put it on
 * App.instance, add an address, read orders from the store under its lock, and lay out
 * RecyclerViews so their rows exist. Tests that need a user each log in a different phone number,
 * so their orders, coupons and favourites don't mix. Where payment can't complete, a test writes
 * the order state into the store itself, and reflection reaches private fields and methods.
 */
package com.ralteria.slkbapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Store
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.ralteria.slkbapp.activity.AgreePdfActivity
import com.ralteria.slkbapp.activity.ChooseDiscountCouponActivity
import com.ralteria.slkbapp.activity.CourseDetailActivity
import com.ralteria.slkbapp.activity.MyOrderListActivity
import com.ralteria.slkbapp.activity.OrderPayActivity
import com.ralteria.slkbapp.activity.PaySuccessAgreementActivity
import com.ralteria.slkbapp.activity.PdfActivity
import com.ralteria.slkbapp.activity.SignActivity
import com.ralteria.slkbapp.activity.SignSuccessActivity
import com.ralteria.slkbapp.activity.SubmitOrderActivity
import com.ralteria.slkbapp.activity.SystemClassActivity
import com.ralteria.slkbapp.activity.SystemItemClassActivity
import com.ralteria.slkbapp.activity.UploadCertificatesPayActivity
import com.ralteria.slkbapp.fragments.CourseDescriptionFragment
import com.ralteria.slkbapp.fragments.SystemClassFragment
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.views.popwindow.ChooseProductSkufilterWindow
import com.ralteria.slkbapp.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import vellador.zhixing.com.vellador.adapter.SystemCategoryFragmentAdapter
import java.io.File
import java.net.URL
import java.time.Duration

/** Catalogue, course detail, ordering, payment, contract and bank transfer (C1–C6). */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {

    /**
     * The shared test backend; its store() holds the state the app's calls change, and tests read
     * it directly to check results.
     */
    private val backend = TestBackend.backend
    /**
     * Declared with get(), so the expression runs again on each use instead of once when the test
     * class is built.
     */
    private val service get() = RetrofitFactory.getFactory().createService()

    /** Runs the main looper until the condition holds (the calls answer on an io thread). */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // An 8-second deadline; a condition that never holds fails the test with the given
        // description instead of hanging.
        val end = System.currentTimeMillis() + 8000
        while (true) {
            // Runs what has been posted to the main looper so far, which lets callbacks from the
            // io thread reach the views before the condition is read.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The deadline is checked only after the condition, so a condition that turns true on
            // the last pass still succeeds.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // A short sleep gives the io thread time to answer before the next pass.
            Thread.sleep(20)
        }
    }

    /**
     * A tap; the clock moves on first so that the screens' double-tap guard lets it through (the
     * guard's last tap is forgotten, since an earlier test's clock may have left it just behind).
     */
    private fun tap(view: View) {
        // Advancing the main looper's clock by 1.5 s also runs anything that comes due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // Passing null as the receiver works only because clicked is a static field of
        // ButtonUtils.
        ButtonUtils::class.java.getDeclaredField("clicked").apply { isAccessible = true }.setBoolean(null, false)
        // performClick returns true only when a click listener is attached, so a view without a
        // handler fails here.
        assertTrue(view.performClick())
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Returns the rows the RecyclerView has laid out, not every adapter position; rows past 4000
     * px would be missing.
     */
    private fun rows(rv: RecyclerView): List<View> {
        // Both sizes are EXACTLY, so the list takes a fixed 1080 × 4000 box whatever its layout
        // params say, and its layout manager creates child views.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Depth-first search for the first TextView (Buttons and EditTexts included) whose text equals
     * the given string exactly; returns null if no view in the tree matches.
     */
    private fun withText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { withText(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** A logged-in user, kept in App as the login screen keeps it. */
    private fun user(phone: String): Store.User {
        // The login comes first, so the user call after it answers for this phone.
        TestBackend.login(phone)
        // The fetched profile is what screens find on App.instance.user; the returned Store.User
        // is the backend's own record, used for ids.
        App.instance.user = service.user.blockingFirst().data
        return backend.store().userByPhone(phone)
    }

    /**
     * The phone number here is the one c3 later expects to see as the default address on the order
     * screen.
     */
    private fun address() = service.addUserAddress("中关村大街1号", "110108", "海淀区", "110100", "北京市",
            "0", "张三", "13912345678", "110000", "北京市").blockingFirst().data

    /**
     * The backend answers on another thread, so the store is read under its own lock; !! throws if
     * no order has that id.
     */
    private fun order(id: String) = synchronized(backend.store()) { backend.store().orders[id]!! }

    /** An 18-digit ID number with its check code. */
    private fun idNumber(first17: String): String {
        // One weight for each of the first 17 digits.
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        // Subtracting '0' turns each character into its digit value, so first17 must hold digits
        // only.
        val sum = first17.indices.sumOf { (first17[it] - '0') * weights[it] }
        // The weighted sum modulo 11 gives an index from 0 to 10 into the 11-character table, and
        // that character is appended as the 18th.
        return first17 + "10X98765432"[sum % 11]
    }

    @Test
    fun c1_catalogueListsCoursesByProjectAndCategory() {
        val activity = Robolectric.buildActivity(SystemClassActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.courseVp)
        // The adapter is set once the project list has arrived, and the backend has two projects.
        waitFor("the project tabs") { pager.adapter?.count == 2 }
        val first = (pager.adapter as SystemCategoryFragmentAdapter).fragmentList!![0] as SystemClassFragment
        // The first tab's fragment loads its own courses separately, so this waits a second time.
        waitFor("the first project's courses") { first.systemList.size == 2 }
        assertEquals(listOf("sku-101", "sku-201"), first.systemList.map { it.id })

        // The filter icon opens the category screen, and the intent carries the current project's
        // id.
        activity.findViewById<View>(R.id.rightIv).performClick()
        val filter = shadowOf(activity).nextStartedActivity
        assertEquals("p1", filter.getStringExtra("projectId"))
        // The captured intent is used to build the next screen, the way the system would start it.
        val items = Robolectric.buildActivity(SystemItemClassActivity::class.java, filter).setup().get()
        waitFor("the category groups and courses") { items.categoryList.size == 2 && items.systemAdapter!!.itemCount == 2 }
        // 班型: 专题课
        val group = rows(items.findViewById(R.id.categoryRv))[1]
        // Choosing that option reloads the course list, which narrows to one course.
        withText(group, "专题课")!!.performClick()
        waitFor("the filtered list") { items.systemAdapter!!.itemCount == 1 }
        // Tapping the remaining course opens its detail with its sku id.
        rows(items.findViewById(R.id.systemRv))[0].performClick()
        val detail = shadowOf(items).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("sku-201", detail.getStringExtra("skuId"))
    }

    @Test
    fun c2_detailShowsTheCourseAndASpecChoiceGoesOnToTheOrder() {
        user("13800001002")
        val activity = Robolectric.buildActivity(CourseDetailActivity::class.java,
                Intent().putExtra("skuId", "sku-101")).setup().get()
        val buy = activity.findViewById<TextView>(R.id.tv_buy)
        // The buy button is only checked once the detail has arrived and the button is enabled.
        waitFor("the detail") { activity.courseBean != null && buy.isEnabled }
        val description = activity.courseDescriptionFragment!!.requireView()
        assertEquals("教师资格证笔试系统班（小学·春季）", description.findViewById<TextView>(R.id.titleTv).text.toString())
        assertEquals("￥1980.00", description.findViewById<TextView>(R.id.priceTv).text.toString())
        // The chosen spec is filled in after the detail itself, so it needs its own wait.
        waitFor("the chosen spec") { description.findViewById<TextView>(R.id.courseTypeTv).text.toString() == "小学、春季班" }
        assertEquals(View.VISIBLE, description.findViewById<View>(R.id.giftRl).visibility)
        assertEquals("立刻报名", buy.text.toString())
        tap(activity.findViewById(R.id.collectLl))
        waitFor("the course among the favourites") { text(activity, R.id.collectTv) == "已收藏" }
        // The favourite is checked in the backend's store under the user's id, not only on screen.
        assertTrue(backend.store().collectedCourses[backend.store().userByPhone("13800001002").id]!!.contains("sku-101"))

        // first sign-up: the spec window; 秋季班 switches the course and goes on to the order
        val field = CourseDescriptionFragment::class.java.getDeclaredField("productSkufilterWindow").apply { isAccessible = true }
        // The tap is repeated inside the wait until the fragment has created its window, since it
        // only opens once the spec list has loaded.
        waitFor("the spec list") {
            tap(buy)
            field.get(activity.courseDescriptionFragment) != null
        }
        val window = field.get(activity.courseDescriptionFragment) as ChooseProductSkufilterWindow
        // Choosing 秋季班 switches the window to the autumn course, so its name changes.
        withText(window.contentView, "秋季班")!!.performClick()
        waitFor("the autumn course in the window") {
            window.contentView.findViewById<TextView>(R.id.nameTv).text.toString() == "教师资格证笔试系统班（小学·秋季）"
        }
        window.contentView.findViewById<View>(R.id.sureTv).performClick()
        var next: Intent? = null
        // next is a var outside the lambda so the intent caught inside the wait stays available
        // afterwards.
        waitFor("the order screen") { next = shadowOf(activity).nextStartedActivity; next != null }
        assertEquals(SubmitOrderActivity::class.java.name, next!!.component!!.className)
        assertEquals("sku-102", next!!.getStringExtra("skuId"))
        assertTrue(next!!.getBooleanExtra("hasAddress", false))
        // The order screen gets the autumn course's details, whose sale price is 1680.00, not the
        // spring course's 1980.00.
        assertEquals("1680.00", (next!!.getParcelableExtra<android.os.Parcelable>("courseInfo") as com.ralteria.slkbapp.entitys.RespClassDetailBean.DataBean).priceSale)
    }

    @Test
    fun pausedCourseCannotBeBought() {
        user("13800001012")
        val activity = Robolectric.buildActivity(CourseDetailActivity::class.java,
                Intent().putExtra("skuId", "sku-401")).setup().get()
        val buy = activity.findViewById<TextView>(R.id.tv_buy)
        // The paused state arrives with the detail, so the wait is on the button text.
        waitFor("the paused state") { buy.text.toString() == "已暂停售卖" }
        assertFalse(buy.isEnabled)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.shelfTv).visibility)
        // performClick's result isn't asserted; the check is only that no screen is started.
        buy.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        // the backend refuses it too
        val answer = service.saveOrder("", "sku-401", "", "").blockingFirst()
        assertNotEquals(0, answer.code)
        assertEquals("该课程已暂停售卖", answer.message)
    }

    @Test
    fun c3_orderIsSubmittedWithSpecCouponsAndAddress() {
        val user = user("13800001003")
        val address = address()
        val detail = service.getAppSkuDetail("sku-101").blockingFirst().data
        // The course detail is fetched through the service first and passed as the parcelable the
        // detail screen would send.
        val activity = Robolectric.buildActivity(SubmitOrderActivity::class.java, Intent()
                .putExtra("skuId", "sku-101").putExtra("courseInfo", detail).putExtra("hasAddress", true)
                .putExtra("actFlag", false).putExtra("actPrice", "")).setup().get()
        // the default address and the coupon that saves most (九折: 1980 × 0.9)
        waitFor("address, best coupon and agreement") {
            text(activity, R.id.tv_phone) == "13912345678" && text(activity, R.id.tv_realPriceBottom) == "￥1782.00" &&
                    activity.findViewById<View>(R.id.rl_Agreement).visibility == View.VISIBLE &&
                    text(activity, R.id.tv_buyNum) == "已选：小学、春季班"
        }

        // The coupon row opens the chooser screen, which this test builds from the captured
        // intent.
        tap(activity.findViewById(R.id.rl_discountCoupon))
        val choose = shadowOf(activity).nextStartedActivity
        assertEquals(ChooseDiscountCouponActivity::class.java.name, choose.component!!.className)
        val chooser = Robolectric.buildActivity(ChooseDiscountCouponActivity::class.java, choose).setup().get()
        val list = chooser.findViewById<RecyclerView>(R.id.couponRv)
        // the expired coupon isn't offered
        waitFor("the usable coupons") { list.adapter?.itemCount == 3 }
        // The ￥100 label is found inside its row, and the click goes to the label's parent view,
        // the one holding the listener.
        withText(rows(list).first { withText(it, "￥100") != null }, "￥100")!!.let { (it.parent as View).performClick() }
        chooser.findViewById<View>(R.id.sureTv).performClick()
        // Confirming ends the chooser with result code 104 and the chosen coupons in its result
        // intent.
        assertEquals(104, shadowOf(chooser).resultCode)
        // Robolectric doesn't pass results between separately built activities, so the chooser's
        // result is handed to the order screen by hand.
        shadowOf(activity).receiveResult(choose, 104, shadowOf(chooser).resultIntent)
        // a type 1 coupon first, then the discount: (1980 - 100) × 0.9
        assertEquals("￥1692.00", text(activity, R.id.tv_realPriceBottom))

        // the contract: agreeing on the agreement screen submits the order
        val agree = Robolectric.buildActivity(AgreePdfActivity::class.java, Intent()
                .putExtra("url_path", "x").putExtra("isFirst", true).putExtra("title", text(activity, R.id.tv_Agreement))).setup().get()
        // The pay screen is then started from the order screen, not from the agreement screen.
        agree.findViewById<View>(R.id.agreeTv).performClick()
        var pay: Intent? = null
        waitFor("the pay screen") { pay = shadowOf(activity).nextStartedActivity; pay != null }
        assertEquals(OrderPayActivity::class.java.name, pay!!.component!!.className)
        // The price passed on is the one shown after both coupons.
        assertEquals("1692.00", pay!!.getStringExtra("price"))
        assertTrue(pay!!.getBooleanExtra("sign", false))
        val saved = order(pay!!.getStringExtra("orderId")!!)
        assertEquals(user.id, saved.userId)
        assertEquals("1692.00", saved.payAmt)
        assertEquals("1980.00", saved.totalAmt)
        assertEquals(address.id, saved.addressId)
        assertEquals("1", saved.orderState)
        // Two coupons are on the order: the ￥100 one and the discount one.
        assertEquals(2, saved.couponIds.size)
        // Each coupon used by the order is in state "2" in the store.
        saved.couponIds.forEach { assertEquals("2", backend.store().coupons[it]!!.state) }
    }

    @Test
    fun couponsLowerThePriceAsTheRulesSay() {
        user("13800001013")
        val addressId = address().id
        // Only coupons offered for this user on spu-1 count, so id() below can't pick up another
        // user's coupon with the same name.
        val coupons = service.findAllAvailableListBySpuId("spu-1", "1").blockingFirst().data
        // Looks a coupon up by name in the store, restricted to the ids in the available list.
        fun id(name: String) = backend.store().coupons.values.first { it.couponName == name && coupons.any { c -> c.id == it.id } }.id
        // one amount coupon: 1680 - 100
        assertEquals("1580.00", service.saveOrder(id("满减券"), "sku-102", addressId, "").blockingFirst().data.payAmt)
        // a mutex coupon can't be combined, and an expired one is refused with 64004
        assertNotEquals(0, service.saveOrder(id("立减券（不可叠加）") + "," + id("九折券"), "sku-103", addressId, "").blockingFirst().code)
        // The expired coupon isn't in the available list, so it is found in the store by name and
        // this user's id.
        val old = backend.store().coupons.values.first { it.couponName == "过期满减券" && it.userId == backend.store().userByPhone("13800001013").id }.id
        assertEquals(64004, service.saveOrder(old, "sku-103", addressId, "").blockingFirst().code)
        // the price never goes below priceMin: 2180 × 0.9 = 1962 stays above 1080
        assertEquals("1962.00", service.saveOrder(id("九折券"), "sku-103", addressId, "").blockingFirst().data.payAmt)
    }

    @Test
    fun c4_paymentAnswersUnpaidAndTheOrderStaysUnpaid() {
        user("13800001004")
        val saved = service.saveOrder("", "sku-201", "", "").blockingFirst().data
        val activity = Robolectric.buildActivity(OrderPayActivity::class.java, Intent()
                .putExtra("orderId", saved.id).putExtra("price", saved.payAmt).putExtra("skuId", "sku-201")).setup().get()
        // The price extra is shown with the ￥ sign.
        assertEquals("￥399.00", text(activity, R.id.tv_price))

        // WeChat Pay is chosen first; with WeChat not installed, paying only shows a toast.
        tap(activity.findViewById(R.id.rl_wxpay))
        tap(activity.findViewById(R.id.tv_pay))
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())

        // JD Pay answers asynchronously, hence the wait on its failure toast.
        tap(activity.findViewById(R.id.rl_jd))
        tap(activity.findViewById(R.id.tv_pay))
        waitFor("JD pay's answer") { ShadowToast.getTextOfLatestToast() == "支付失败,请稍后再试" }
        // A failed payment leaves the pay screen open.
        assertFalse(activity.isFinishing)
        // The order stays unpaid in the store with nothing paid, and the order call returns the
        // same state.
        assertEquals("1", order(saved.id).orderState)
        assertEquals("0.00", order(saved.id).paidSum)
        assertEquals("1", service.getUserOrder(saved.id).blockingFirst().data.orderState)
    }

    @Test
    fun c5_agreementIsSignedWithASignatureUploadedThroughOss() {
        user("13800001005")
        val saved = service.saveOrder("", "sku-102", address().id, "").blockingFirst().data
        // paid by the test (payment can't complete here): the order now waits for its contract
        synchronized(backend.store()) { order(saved.id).orderState = "2" }
        // a record begun before: the form fills in its name once the screen's answer is in
        val record = service.ContractSign(saved.id).blockingFirst().data
        synchronized(backend.store()) { backend.store().contracts[record.id]!!.name = "张三" }
        val form = Robolectric.buildActivity(PaySuccessAgreementActivity::class.java, Intent()
                .putExtra("orderId", saved.id).putExtra("spuType", "1")).setup().get()
        // The form fills its name field from the record once the screen's call has answered.
        waitFor("the saved name") { form.findViewById<EditText>(R.id.et_name).text.toString() == "张三" }
        val number = idNumber("11010519900307123")
        // The last character is swapped for one that always differs ("2" if it was '1', otherwise
        // "1"), so the check code is wrong.
        form.findViewById<EditText>(R.id.et_number).setText(number.dropLast(1) + if (number.last() == '1') "2" else "1")
        tap(form.findViewById(R.id.tv_write_agreement))
        assertEquals("请正确输入证件号码", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.et_number).setText(number)
        tap(form.findViewById(R.id.tv_write_agreement))
        val sign = shadowOf(form).nextStartedActivity
        assertEquals(SignActivity::class.java.name, sign.component!!.className)

        // Storage permissions are granted before the signing screen is built, so it can work
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(SignActivity::class.java, sign).setup().get()
        // Confirming with an empty pad only shows a toast.
        tap(activity.findViewById(R.id.tv_sure))
        assertEquals("请签字", ShadowToast.getTextOfLatestToast())
        val pad = activity.findViewById<View>(R.id.tv_sign)
        // The three events share one down time and draw a single stroke, down, move and up, across
        // the pad.
        val t = SystemClock.uptimeMillis()
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120f, 60f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200f, 80f, 0))
        tap(activity.findViewById(R.id.tv_sure))
        var done: Intent? = null
        // A signed contract opens the success screen, after which both the signing screen and the
        // form close.
        waitFor("the signed contract") { done = shadowOf(activity).nextStartedActivity; done != null }
        assertEquals(SignSuccessActivity::class.java.name, done!!.component!!.className)
        waitFor("the screen closed") { activity.isFinishing }
        waitFor("the screen closed") { form.isFinishing }
        val contract = backend.store().contracts.values.first { it.orderId == saved.id }
        assertEquals("张三", contract.name)
        assertEquals(number, contract.idCard)
        // The signature file is stored in OSS under its path with the "slkb-oss/" prefix.
        assertTrue(backend.store().ossObjects.containsKey("slkb-oss/" + contract.signFilePath))
        // Signing sets the order's sign type to "2" and moves it from "2" to state "3".
        assertEquals("2", order(saved.id).signType)
        assertEquals("3", order(saved.id).orderState)
    }

    @Test
    fun c6_bankTransferVoucherPutsTheOrderUnderReview() {
        user("13800001006")
        val saved = service.saveOrder("", "sku-201", "", "").blockingFirst().data
        val activity = Robolectric.buildActivity(UploadCertificatesPayActivity::class.java, Intent()
                .putExtra("orderId", saved.id).putExtra("price", saved.payAmt).putExtra("skuId", "sku-201")).setup().get()
        waitFor("the payee and the course") {
            // The payee's bank text only has to be filled in; its exact value isn't checked.
            text(activity, R.id.bankTv).isNotEmpty() && text(activity, R.id.classNameTv) == "教育知识与能力冲刺专题课"
        }
        assertEquals("示例教育科技有限公司", text(activity, R.id.nameTv))
        // Sending without a remitter's name stops at a toast.
        tap(activity.findViewById(R.id.sendTv))
        assertEquals("请输入转账人姓名", ShadowToast.getTextOfLatestToast())

        // a photo comes back from the picture picker and goes up through OSS
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "IMG_voucher.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val media = LocalMedia().apply { compressPath = photo.path; path = photo.path }
        // onActivityResult is protected on Activity; calling it by reflection still runs the
        // screen's override, as if the picker had answered.
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                .apply { isAccessible = true }
                .invoke(activity, PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK,
                        Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
        // The upload runs asynchronously and adds the photo to both lists once done.
        waitFor("the uploaded voucher") { activity.pictureList.size == 1 && activity.pictureAllList.size == 1 }
        // The list entry is the OSS path, which the store keeps with the "slkb-oss/" prefix.
        assertTrue(backend.store().ossObjects.containsKey("slkb-oss/" + activity.pictureList[0]))

        activity.findViewById<EditText>(R.id.realNameEt).setText("李四")
        tap(activity.findViewById(R.id.sendTv))
        // With a name and a voucher, sending closes the screen.
        waitFor("the screen to close") { activity.isFinishing }
        val o = order(saved.id)
        // The voucher puts the order under review (audit status "1") but leaves the order state at
        // "1".
        assertEquals("1", o.auditStatus)
        assertEquals("李四", o.remitVoucher.remitterName)
        assertEquals("1", o.orderState)
        assertEquals("1", service.getUserOrder(saved.id).blockingFirst().data.auditStatus)
    }

    @Test
    fun c2_faqTabShowsTheCoursesImage() {
        val controller = Robolectric.buildActivity(CourseDetailActivity::class.java,
                Intent().putExtra("skuId", "sku-103")).setup()
        val activity = controller.get()
        // The fragment's view may not exist yet, hence the null-safe calls inside the wait.
        waitFor("the FAQ image") { activity.courseAnswerFragment!!.view?.findViewById<ImageView>(R.id.answerIv)?.drawable != null }
        // leaving the course closes its tabs with it
        controller.pause().stop().destroy()
    }

    @Test
    fun c2_giftWindowListsEveryGift() {
        user("13800001016")
        val activity = Robolectric.buildActivity(CourseDetailActivity::class.java,
                Intent().putExtra("skuId", "sku-103")).setup().get()
        waitFor("the detail") { activity.courseBean != null }
        val description = activity.courseDescriptionFragment!!.requireView()
        // The description's gift list shows two rows, while the window below lists all three
        // gifts.
        assertEquals(2, rows(description.findViewById(R.id.giftRv)).size)
        tap(description.findViewById(R.id.giftRl))
        // The gift window is a PopupWindow, found through the application's shadow as the latest
        // one shown.
        val window = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals(listOf("笔试讲义（两册）", "历年真题卷", "面试指导手册"),
                rows(window.findViewById(R.id.listRv)).map { it.findViewById<TextView>(R.id.skuNameTv).text.toString() })
    }

    @Test
    fun c3_agreementOpensInThePdfViewer() {
        // Set up before the agreement screen is built, so its download can take place.
        AndroidHost.downloads(RuntimeEnvironment.getApplication())
        val agree = Robolectric.buildActivity(AgreePdfActivity::class.java, Intent().putExtra("isFirst", true)
                .putExtra("url_path", service.getBySkuId("sku-101").blockingFirst().data.path).putExtra("title", "购课协议")).setup().get()
        val web = shadowOf(agree.findViewById<WebView>(R.id.pdfWeb))
        // The viewer page gets the local file's path after this prefix, so stripping the prefix
        // gives the downloaded file.
        val viewer = "file:///android_asset/pdfjs/web/viewer.html?file=file://"
        // Aria's answers are timed, so the clock runs on
        waitFor("the agreement in the viewer") {
            // Each pass moves the clock on by 20 ms before idling, so that timed answers come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            web.lastLoadedUrl?.startsWith(viewer) == true
        }
        // ISO_8859_1 maps each byte to one character, so the file's first bytes can be compared
        // with the PDF header.
        assertTrue(File(web.lastLoadedUrl.removePrefix(viewer)).readText(Charsets.ISO_8859_1).startsWith("%PDF"))
    }

    @Test
    fun c4_weChatPayAnswerClosesThePayScreen() {
        user("13800001014")
        val saved = service.saveOrder("", "sku-201", "", "").blockingFirst().data
        val activity = Robolectric.buildActivity(OrderPayActivity::class.java, Intent()
                .putExtra("orderId", saved.id).putExtra("price", saved.payAmt).putExtra("skuId", "sku-201")).setup().get()
        // paid by the test (WeChat can't pay here); WeChat answers through the SDK's callback screen
        synchronized(backend.store()) { order(saved.id).orderState = "3" }
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        // onResp is called directly with ERR_OK, standing in for WeChat calling the SDK's callback
        // screen.
        entry.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        assertTrue(entry.isFinishing)
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        // The pay screen closes asynchronously after the callback screen reports success.
        waitFor("the pay screen closed") { activity.isFinishing }
    }

    @Test
    fun c5_signedContractOpensAsAPdf() {
        user("13800001015")
        val saved = service.saveOrder("", "sku-102", address().id, "").blockingFirst().data
        // paid by the test; the signature stored as SignActivity uploads it
        synchronized(backend.store()) {
            order(saved.id).orderState = "2"
            // The signature is put into OSS at the path the contract below names, as
            // SignActivity's upload would store it.
            backend.store().ossObjects["slkb-oss/android/sign/c5.png"] = byteArrayOf(1, 2, 3)
        }
        val contract = service.ContractSign(saved.id).blockingFirst().data
        // modifyContractSign saves the ID number, name and signature path on the record; code 0
        // means it was accepted.
        assertEquals(0, service.modifyContractSign(idNumber("11010519900307123"), "张三", "1", contract.id, "android/sign/c5.png").blockingFirst().code)
        val list = Robolectric.buildActivity(MyOrderListActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.orderRv)
        // The order row shows 查看协议 once the order has a signed contract.
        waitFor("the signed order") { list.list.size == 1 && rows(rv)[0].findViewById<TextView>(R.id.signTv).text.toString() == "查看协议" }
        tap(rows(rv)[0].findViewById(R.id.signTv))
        var viewer: Intent? = null
        // Each nextStartedActivity call takes one intent off the queue, so intents for other
        // screens are dropped until the PDF viewer's turns up.
        waitFor("the contract viewer") { viewer = shadowOf(list).nextStartedActivity; viewer?.component?.className == PdfActivity::class.java.name }
        // The viewer's url_path is read over the URL, and the bytes are kept one-to-one as
        // characters.
        val pdf = String(URL(viewer!!.getStringExtra("url_path")).readBytes(), Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF"))
        assertTrue(pdf.contains("5F204E09"))
    }
}
