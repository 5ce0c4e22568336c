/*
 * Drives the real address screens in Robolectric against the test backend: it fills forms, clicks
 * views and compares the rows shown with the list the API returns. Network answers arrive off the
 * main thread, so waitFor keeps idling the main looper until a condition holds or five seconds
 * pass. The activities are built separately, so results are handed from a form back to the list by
 * hand with receiveResult. rows() lays out a RecyclerView before reading it, because rows exist as
 * children only after layout. Each test logs in with a different phone number.
 */
package com.ralteria.slkbapp

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.AddressApi
import com.ralteria.slkbapp.activity.ChooseAddressActivity
import com.ralteria.slkbapp.activity.ChooseOrderAddressActivity
import com.ralteria.slkbapp.activity.IncreaseAddressActivity
import com.ralteria.slkbapp.entitys.UserAddressBean
import com.ralteria.slkbapp.events.IncreaseAddressEvent
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.contrarywind.view.WheelView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Address book (D1) and the address step of an order (C8). */
@RunWith(RobolectricTestRunner::class)
class AddressTest {

    /**
     * store() on this backend is read directly to check an order's address.
     */
    private val backend = TestBackend.backend
    /**
     * This is a getter, so each use asks RetrofitFactory for a service at that moment.
     */
    private val service get() = RetrofitFactory.getFactory().createService()

    /** Runs the main looper until the condition holds (the calls answer on an io thread). */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // The deadline is five seconds, with a poll every 20 ms.
        val end = System.currentTimeMillis() + 5000
        while (true) {
            // Idling runs all queued main-thread work, including callbacks that were posted back
            // from the io thread.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * Reads the backend's list synchronously; blockingFirst waits for the call's first emission.
     */
    private fun addresses() = service.getAddressList("20", "1").blockingFirst().data.records

    /**
     * Adds an address through the API without any screen and returns the saved record, whose id is
     * compared later.
     */
    private fun addByApi(name: String) = service.addUserAddress("中关村大街1号", "110108", "海淀区", "110100", "北京市",
            "0", name, "13912345678", "110000", "北京市").blockingFirst().data

    private fun rows(rv: RecyclerView): List<View> {
        // An exact 1080×4000 measure and layout makes the RecyclerView bind its rows as children;
        // the height fits the few rows these tests add.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun rowNames(rv: RecyclerView) = rows(rv).map { it.findViewById<TextView>(R.id.userNameTv).text.toString() }

    /**
     * Collects views of the given type depth-first, starting with the root itself.
     */
    private fun <T : View> views(root: View, type: Class<T>): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), type) }
        else -> emptyList()
    }

    /** Fills the form, picks the second province in the region picker and saves. */
    private fun fillAndSave(activity: IncreaseAddressActivity, name: String) {
        activity.findViewById<EditText>(R.id.et_name).setText(name)
        activity.findViewById<EditText>(R.id.et_phone).setText("13812345678")
        activity.findViewById<EditText>(R.id.et_address).setText("建国路88号")
        // The picker needs the province data, so the click waits until it has loaded.
        waitFor("the region list") { activity.provinceList.isNotEmpty() }
        activity.findViewById<View>(R.id.ll_address).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The region picker is the most recently shown dialog.
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // a tap one row below the middle of the province wheel moves it to the next province
        val province = views(picker, WheelView::class.java)[0]
        // For example, a wheel 500px tall is tapped at 250 + 100 = 350.
        val y = province.height / 2f + province.height / 5f
        // A down event at time 0 followed by an up event at 10 ms forms a short tap at the same
        // point.
        province.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, y, 0))
        province.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10f, y, 0))
        views(picker, TextView::class.java).first { it.text == "确定" }.performClick()
        // The picked province, city and district are shown joined into one text.
        assertEquals("上海市上海市黄浦区", activity.findViewById<TextView>(R.id.tv_address).text.toString())
        activity.findViewById<View>(R.id.tv_commit).performClick()
    }

    @Test
    fun d1_addAndEditAnAddress() {
        TestBackend.login("13800000701")
        // setup() takes the activity through create, start and resume, so the list starts loading.
        val list = Robolectric.buildActivity(ChooseOrderAddressActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.addressRv)

        // add: the list opens the form, the form saves, the list reloads and shows it
        list.findViewById<View>(R.id.addAddressTv).performClick()
        // The list starts the form for a result, and that same intent is used to build the form.
        val addIntent = shadowOf(list).nextStartedActivityForResult
        val add = Robolectric.buildActivity(IncreaseAddressActivity::class.java, addIntent.intent).setup().get()
        fillAndSave(add, "张三")
        waitFor("the add") { add.isFinishing }
        // The form's result code is passed to the list by hand, which makes the list reload.
        shadowOf(list).receiveResult(addIntent.intent, shadowOf(add).resultCode, null)
        waitFor("the new row") { rowNames(rv) == listOf("张三") }
        val saved = addresses().single()
        // The saved area code is the one for the district chosen in the picker.
        assertEquals("310101", saved.areaCode)
        assertEquals("1", saved.defaultFlag) // the first address is the default

        // edit: the row opens the form with the address, the list shows the change
        rows(rv)[0].findViewById<View>(R.id.redactLl).performClick()
        val editIntent = shadowOf(list).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(IncreaseAddressActivity::class.java, editIntent.intent).setup().get()
        // The edit form opens filled in with the row's data.
        assertEquals("张三", edit.findViewById<EditText>(R.id.et_name).text.toString())
        edit.findViewById<EditText>(R.id.et_name).setText("李四")
        waitFor("the region list") { edit.provinceList.isNotEmpty() }
        edit.findViewById<View>(R.id.tv_commit).performClick()
        waitFor("the edit") { edit.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        shadowOf(list).receiveResult(editIntent.intent, shadowOf(edit).resultCode, null)
        waitFor("the edited row") { rowNames(rv) == listOf("李四") }
        // Editing replaced the address rather than adding a second one.
        assertEquals(1, addresses().size)
    }

    @Test
    fun d1_setDefaultAndDelete() {
        TestBackend.login("13800000702")
        addByApi("王五")
        val second = addByApi("赵六")
        val list = Robolectric.buildActivity(ChooseOrderAddressActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.addressRv)
        // Rows appear in the order the addresses were added.
        waitFor("two rows") { rowNames(rv) == listOf("王五", "赵六") }

        // set the second as default
        val icons = { rows(rv).map { shadowOf(it.findViewById<ImageView>(R.id.isDefaultIv).drawable).createdFromResId } }
        // Before any change, only the first address added is the default.
        assertEquals(listOf(R.drawable.icon_check_select, R.drawable.icon_check), icons())
        rows(rv)[1].findViewById<View>(R.id.isDefaultLl).performClick()
        waitFor("the default icon") { icons() == listOf(R.drawable.icon_check, R.drawable.icon_check_select) }
        // The backend's default flags moved along with the icons.
        assertEquals(listOf("0", "1"), addresses().map { it.defaultFlag })

        // delete the first after confirming
        rows(rv)[0].findViewById<View>(R.id.deleteLl).performClick()
        // Deleting first asks for confirmation in a popup; the row goes only after btn_sure is
        // clicked.
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(pop.isShowing)
        pop.contentView.findViewById<View>(R.id.btn_sure).performClick()
        waitFor("the row removed") { rowNames(rv) == listOf("赵六") }
        // Only the second address remains on the backend.
        assertEquals(listOf(second.id), addresses().map { it.id })
    }

    @Test
    fun pickerModeHandsTheChosenAddressBack() {
        TestBackend.login("13800000703")
        addByApi("孙七")
        val chosen = addByApi("周八")
        // The selectAddress extra opens the list as a picker instead of an address book.
        val list = Robolectric.buildActivity(ChooseOrderAddressActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), ChooseOrderAddressActivity::class.java).putExtra("selectAddress", true)).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.addressRv)
        waitFor("two rows") { rowNames(rv).size == 2 }

        // This taps the row itself, not one of its buttons.
        rows(rv)[1].performClick()

        waitFor("the screen closed") { list.isFinishing }
        // The screen must finish with result code 102 and the chosen address as a Parcelable
        // extra.
        assertEquals(102, shadowOf(list).resultCode)
        val address = shadowOf(list).resultIntent.getParcelableExtra<UserAddressBean>("address")!!
        assertEquals(chosen.id, address.id)
        assertEquals("周八", address.name)
    }

    /**
     * Counts IncreaseAddressEvent posts; it is unregistered in finally so that it never outlives
     * this test.
     */
    class EventCatcher {
        var events = 0

        @Subscribe
        fun onEvent(event: IncreaseAddressEvent) {
            events++
        }
    }

    @Test
    fun c8_choosingAnAddressSetsTheOrdersAddress() {
        TestBackend.login("13800000704")
        addByApi("吴九")
        val chosen = addByApi("郑十")
        val catcher = EventCatcher()
        EventBus.getDefault().register(catcher)
        try {
            val screen = Robolectric.buildActivity(ChooseAddressActivity::class.java,
                    Intent(RuntimeEnvironment.getApplication(), ChooseAddressActivity::class.java).putExtra("orderId", "order-704")).setup().get()
            val rv = screen.findViewById<RecyclerView>(R.id.addressRv)
            waitFor("two rows") { rowNames(rv).size == 2 }

            // On this screen, the row's default area marks the address to be used; saveTv then
            // sends it for the order.
            rows(rv)[1].findViewById<View>(R.id.isDefaultLl).performClick()
            screen.findViewById<View>(R.id.saveTv).performClick()
            waitFor("the order's address") { screen.isFinishing }

            assertEquals("收货地址设置成功", ShadowToast.getTextOfLatestToast())
            // Exactly one event is posted, after the save succeeds.
            assertEquals(1, catcher.events)
            // The order's address is checked directly in the backend's store.
            assertEquals(chosen.id, AddressApi.orderAddress(backend.store(), "order-704").id)
        } finally {
            EventBus.getDefault().unregister(catcher)
        }
    }

    @Test
    fun anEmptyNameIsRefused() {
        TestBackend.login("13800000705")
        // Without extras the form opens in add mode.
        val add = Robolectric.buildActivity(IncreaseAddressActivity::class.java).setup().get()
        add.findViewById<EditText>(R.id.et_phone).setText("13812345678")
        add.findViewById<EditText>(R.id.et_address).setText("建国路88号")

        add.findViewById<View>(R.id.tv_commit).performClick()
        // Validation answers without a network call, so one idle is enough.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
        // The refused form sent nothing to the backend.
        assertTrue(addresses().isEmpty())
    }
}
