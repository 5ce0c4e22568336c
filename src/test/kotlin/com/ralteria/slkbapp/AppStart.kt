package com.ralteria.slkbapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * Starts the app as its users do, with Robolectric as the host: the backend replacement runs on a
 * loopback port, the host's part for downloads is in place (AndroidHost), the manifest's launcher
 * activity starts (so Robolectric creates App), the clock runs through the splash, and every screen
 * the app itself starts is followed. Each screen's class is printed and a screenshot saved under
 * build/app/target/screenshots. It never calls a screen's methods. Run by name (not part of the test run):
 *   mvn -q test -Dtest=AppStart [-Droute=/app/... -Dextras=key=value,key=value]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private val app get() = RuntimeEnvironment.getApplication()
    private var count = 0

    @Test
    fun start() {
        TestBackend.backend
        AndroidHost.downloads(app)
        follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val route = System.getProperty("route")
        if (!route.isNullOrEmpty()) {
            val postcard = ARouter.getInstance().build(route)
            System.getProperty("extras", "").split(",").filter { it.contains("=") }.forEach {
                postcard.withString(it.substringBefore("="), it.substringAfter("="))
            }
            postcard.navigation()
            shadowOf(app).nextStartedActivity?.let { follow(it) }
        }
    }

    /** Shows the screen the intent names, then each screen it starts in turn. */
    private fun follow(first: Intent) {
        var intent: Intent? = first
        while (intent != null && count < 20) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().visible().get()
            println("SCREEN ${cls.name}")
            intent = settle()
            screenshot(activity, File(System.getProperty("screenshotDir", "target/screenshots"),
                    "%02d-%s.png".format(++count, cls.simpleName)))
        }
    }

    /** Lets the clock and the network run for up to ten seconds; returns a screen started meanwhile. */
    private fun settle(): Intent? {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREENSHOT ${file.absolutePath}")
    }
}
