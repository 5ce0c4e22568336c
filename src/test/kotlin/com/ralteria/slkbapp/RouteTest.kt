/*
 * Robolectric tests of the "app" route group and of the area picker. The first test loads the
 * group into a map and checks its size. For each route it then builds a postcard with a value for
 * every declared parameter, navigates from the application context, and checks the started
 * intent's target class, its manifest entry and its extras. The second test taps province, city
 * and district rows in turn, then checks the six result extras and that the screen finishes.
 */
package com.ralteria.slkbapp

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.enums.TypeKind
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.activity.ChooseAreaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The route table's routes open their screens; choosing an area. */
@RunWith(RobolectricTestRunner::class)
class RouteTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun everyRouteOpensItsScreen() {
        val table = HashMap<String, RouteMeta>()
        (Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Group\$\$app").getConstructor().newInstance() as IRouteGroup).loadInto(table)
        // Adding or removing any route in the group changes this count and fails the test here,
        // before any route is opened.
        assertEquals(132, table.size)
        for ((path, meta) in table) {
            // navigated as the code does, with a value for each extra the route declares
            val postcard = ARouter.getInstance().build(path)
            // paramsType maps each extra key to a TypeKind ordinal, and each kind gets a value of
            // that kind. For example, an INT extra gets 1, and any kind not listed, such as STRING
            // or LONG, falls through to the string "1".
            meta.paramsType?.forEach { (key, type) ->
                when (type) {
                    TypeKind.BOOLEAN.ordinal -> postcard.withBoolean(key, true)
                    TypeKind.INT.ordinal -> postcard.withInt(key, 1)
                    // An ArrayList of one string is Serializable and an empty Bundle is
                    // Parcelable, so both satisfy the declared kinds.
                    TypeKind.SERIALIZABLE.ordinal -> postcard.withSerializable(key, arrayListOf("1"))
                    TypeKind.PARCELABLE.ordinal -> postcard.withParcelable(key, Bundle())
                    else -> postcard.withString(key, "1")
                }
            }
            postcard.navigation(app)
            // nextStartedActivity removes the intent from Robolectric's queue, so each pass of the
            // loop reads only the start its own navigation made.
            val intent = shadowOf(app).nextStartedActivity
            // The path is the assertion message, so a failure names the route. If nothing was
            // started, the intent is null, the class name reads null and the check fails here.
            assertEquals(path, meta.destination.name, intent?.component?.className)
            app.packageManager.getActivityInfo(intent.component!!, 0) // throws unless the manifest declares it
            meta.paramsType?.keys?.forEach { assertTrue("$path $it", intent.extras!!.containsKey(it)) }
        }
    }

    @Test
    fun choosingAnAreaReturnsProvinceCityAndDistrict() {
        val activity = Robolectric.buildActivity(ChooseAreaActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.areaRv)
        // tap idles the main looper first so the rows of the next level are laid out. It searches
        // only attached children, and first throws if no visible row has that text.
        fun tap(name: String) {
            shadowOf(Looper.getMainLooper()).idle()
            val row = (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == name }
            row.performClick()
        }
        tap("北京市")
        // The second tap is on the city level, where Beijing appears again under the province of
        // the same name.
        tap("北京市")
        tap("海淀区")

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals(listOf("110000", "北京市", "110100", "北京市", "110108", "海淀区"),
                listOf("provinceCode", "provinceName", "cityCode", "cityName", "areaCode", "areaName").map { result.getStringExtra(it) })
        assertTrue(activity.isFinishing)
    }
}
