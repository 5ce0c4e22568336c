/*
 * Drives the download screens, the offline centre, local playback, the PDF viewer and the cache
 * settings under Robolectric against the shared test backend. It checks results through greenDAO
 * rows, shadowed intents, toasts and WebView loads. Each test that needs a user logs in a fresh
 * phone number through student, which also grants the class in the backend store. Most tests then
 * seed or read DownLoadEntity rows keyed by that user id. Work answers off the main thread, so
 * waitFor alternates idling the main looper with real sleeps until a check passes. Network state
 * is faked through the ConnectivityManager shadow before the screens that read it start.
 */
package com.ralteria.slkbapp

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.ClassApi
import com.ralteria.slkbapp.activity.ChooseCourseDownLoadActivity
import com.ralteria.slkbapp.activity.DownLoadActivity
import com.ralteria.slkbapp.activity.DownLoadListActivity
import com.ralteria.slkbapp.activity.MainActivity
import com.ralteria.slkbapp.activity.PdfActivity
import com.ralteria.slkbapp.activity.RePlayLocalRecordingActivity
import com.ralteria.slkbapp.activity.SettingCacheActivity
import com.ralteria.slkbapp.fragments.ChooseDownCourseFragment
import com.ralteria.slkbapp.entitys.RecordProgressEntity
import android.webkit.WebView
import android.widget.Switch
import android.widget.TextView
import org.robolectric.shadows.ShadowToast
import vellador.zhixing.com.vellador.utils.SPUtils
import com.ralteria.slkbapp.entitys.DownLoadEntity
import com.ralteria.slkbapp.greenDao.DownLoadEntityDao
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.util.concurrent.TimeUnit

/** Downloads and offline study (jobs I1–I5) and the cache switches of the network watcher. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {

    private val backend = TestBackend.backend
    private val service get() = RetrofitFactory.getFactory().createService()
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Tries at most 250 rounds. Each round advances the main looper by 20 ms of fake time, tests
     * the condition, then sleeps 20 ms of real time so background threads can post their results.
     * That gives roughly five seconds before it fails with the given label.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Scrolling first makes the RecyclerView bind a holder for the position.
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, which is
     * why the wait comes before the non-null assertion.
     */
    private fun row(rv: RecyclerView, position: Int): View {
        rv.scrollToPosition(position)
        waitFor("row $position") { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Replaces the active network with a connected, available one of the given ConnectivityManager
     * type (TYPE_WIFI or TYPE_MOBILE) and subtype 0.
     */
    private fun network(type: Int) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
    }

    /** Logs in with a class granted; returns the user id. */
    private fun student(phone: String, skuId: String = "sku-101", expiry: String? = null): String {
        TestBackend.login(phone)
        // Stores the fetched user on App.instance before the id is read back through user_2 on the
        // next line.
        App.instance.user = service.user.blockingFirst().data
        val id = App.instance.user_2!!.id
        // The grant changes the backend's shared store, so it holds the store's monitor while the
        // backend may be serving requests on other threads.
        synchronized(backend.store()) { ClassApi.grant(backend.store(), id, skuId, expiry) }
        return id
    }

    private fun rows(userId: String): List<DownLoadEntity> {
        // Clearing the session's identity cache makes the query reload rows from the database.
        // Without it, entities cached earlier would be returned and would hide state changes made
        // by the download code.
        App.instance.daoSession!!.clear()
        return App.instance.daoSession!!.downLoadEntityDao.queryBuilder()
                .where(DownLoadEntityDao.Properties.UserId.eq(userId)).build().list()
    }

    /** I1: on Wi-Fi a lesson of the class is chosen; Aria downloads it from the backend into app storage and greenDAO marks it cached. */
    @Test
    fun chosenLessonIsDownloadedAndCached() {
        network(ConnectivityManager.TYPE_WIFI)
        AndroidHost.downloads(app)  // the host's part, as from the start
        val userId = student("13900001201")
        val screen = Robolectric.buildActivity(ChooseCourseDownLoadActivity::class.java, Intent(app, ChooseCourseDownLoadActivity::class.java)
                .putExtra("skuId", "sku-101").putExtra("title", "教师资格证笔试系统班").putExtra("headerImg", "")).setup().get()
        val rv = screen.supportFragmentManager.fragments.first { it is ChooseDownCourseFragment }.requireView().findViewById<RecyclerView>(R.id.downRv)
        waitFor("courses") { (rv.adapter?.itemCount ?: 0) > 0 }
        row(rv, 0).performClick()
        // Clicking the first class row expands its nested courseRv; clicking that list's first
        // lesson queues the download.
        row(row(rv, 0).findViewById<RecyclerView>(R.id.courseRv), 0).performClick()
        // greenDAO keeps the lesson with its backend address and file path; Aria fetches the file
        val entity = rows(userId).single()
        assertEquals("l101-1", entity.lesperiod)
        assertEquals(backend.baseUrl() + "download/lesson/l101-1.ccr", entity.downloadUrl)
        assertTrue(entity.filePath.startsWith(ToolUtils.getDir(app).path) && entity.filePath.endsWith(".ccr"))
        // State 3 is the finished state here, the same value cached() uses for a complete file
        // whose downLocation equals fileSize.
        waitFor("cached") { rows(userId).single().state == 3 }
        val done = rows(userId).single()
        // A positive size that matches the file on disk shows the whole body was written, not just
        // the row.
        assertTrue(done.fileSize > 0 && File(done.filePath).length() == done.fileSize)
        assertEquals("已缓存", row(row(rv, 0).findViewById<RecyclerView>(R.id.courseRv), 0).findViewById<TextView>(R.id.offTv).text.toString())
    }

    /**
     * Inserts a lesson row directly, bypassing the download path, and writes a 64-byte file for
     * it. State 3 gets downLocation 64 (complete); any other state gets 10. For example, state = 1
     * gives a row 10 of 64 bytes along.
     */
    private fun cached(userId: String, skuId: String, state: Int = 3): DownLoadEntity {
        val file = File(app.filesDir, "$skuId-l101-2.mp4").apply { writeBytes(ByteArray(64)) }
        val e = DownLoadEntity()
        e.userId = userId; e.skuId = skuId; e.classTitle = "教师资格证笔试系统班"; e.keyVal = ""
        e.courseId = "c101-1"; e.courseTitle = "第一章 教育基础"; e.lesperiod = "l101-2"; e.lesperiodName = "教育的功能"
        e.type = 2; e.state = state; e.fileSize = 64; e.downLocation = if (state == 3) 64 else 10; e.imageUrl = ""
        e.downloadUrl = backend.baseUrl() + "download/lesson/l101-2.mp4"; e.filePath = file.absolutePath
        App.instance.daoSession!!.downLoadEntityDao.insert(e)
        return e
    }

    /** I2: the offline centre lists the cached class and opens it; an expired class doesn't open; a checked class is deleted. */
    @Test
    fun offlineCentreListsOpensBlocksExpiredAndDeletes() {
        val userId = student("13900001202")
        cached(userId, "sku-101")
        // disableList names sku-102 as expired. sku-101, used first, is not in it, so its row
        // opens.
        val intent = Intent(app, DownLoadActivity::class.java).putStringArrayListExtra("disableList", arrayListOf("sku-102"))
        val screen = Robolectric.buildActivity(DownLoadActivity::class.java, intent).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.downloadRv)
        waitFor("class row") { rv.adapter?.itemCount == 1 }
        assertEquals("已缓存1个课程", row(rv, 0).findViewById<TextView>(R.id.sizeTv).text.toString())
        row(rv, 0).performClick()
        assertEquals(DownLoadListActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // an expired class (in disableList) doesn't open
        App.instance.daoSession!!.downLoadEntityDao.deleteAll()
        cached(userId, "sku-102")
        screen.getList()
        row(rv, 0).performClick()
        assertEquals("班级已过期，有问题请联系管理员哟~", ShadowToast.getTextOfLatestToast())
        // nextStartedActivity removes what it returns. The DownLoadListActivity launch was already
        // taken above, so null here means the expired click started nothing.
        assertEquals(null, shadowOf(screen).nextStartedActivity)

        // edit, check the class, delete
        screen.findViewById<View>(R.id.rightTv).performClick()
        row(rv, 0).performClick()
        screen.findViewById<View>(R.id.deleteTv).performClick()
        // Deleting the checked class removes its lesson rows from greenDAO, and the empty layout
        // is shown.
        assertTrue(rows(userId).isEmpty())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.emptyLl).visibility)
    }

    /** I3: offline playback of a cached recording keeps the watched point in greenDAO for upload later. */
    @Test
    fun offlinePlaybackRecordsProgress() {
        val userId = student("13900001203")
        val e = cached(userId, "sku-101")
        val intent = Intent(app, RePlayLocalRecordingActivity::class.java).putExtra("filePath", e.filePath)
                .putExtra("relationId", "l101-2").putExtra("skuId", "sku-101").putExtra("title", "教育的功能")
        val controller = Robolectric.buildActivity(RePlayLocalRecordingActivity::class.java, intent).setup()
        // Lets three seconds of fake time pass on the main looper while the local file plays, so
        // there is a watched point to keep.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the activity sees the device as offline when the user leaves.
        shadowOf(cm).setActiveNetworkInfo(null)
        // back, then confirm leaving in the popup
        controller.get().findViewById<View>(R.id.backIv).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.rightTv).performClick()
        // Progress goes to progressDaoSession, a different session from daoSession. The wait
        // passes once any row for lesson l101-2 exists.
        waitFor("progress") { App.instance.progressDaoSession!!.recordProgressEntityDao.loadAll().any { it.lesperiodId == "l101-2" } }
    }

    /** I4: a PDF opens in the viewer from a file, and from an address once Aria has downloaded it. */
    @Test
    fun pdfOpensFromAFileOrAnAddress() {
        // The viewer address PdfActivity is expected to load, followed by the local path. The
        // first assert compares against it, and the second half strips it to recover the saved
        // file.
        val viewer = "file:///android_asset/pdfjs/web/viewer.html?file=file://"
        // Only a PDF header is written, because the test checks the address handed to the WebView,
        // not rendering.
        val file = File(app.filesDir, "notes.pdf").apply { writeText("%PDF-1.4") }
        val screen = Robolectric.buildActivity(PdfActivity::class.java, Intent(app, PdfActivity::class.java)
                .putExtra("play_path", file.absolutePath).putExtra("title", "讲义")).setup().get()
        assertEquals(viewer + file.absolutePath, shadowOf(screen.findViewById<WebView>(R.id.pdfView)).lastLoadedUrl)

        AndroidHost.downloads(app)  // the host's part, as from the start
        val fromUrl = Robolectric.buildActivity(PdfActivity::class.java, Intent(app, PdfActivity::class.java)
                .putExtra("url_path", backend.baseUrl() + "download/doc/l101-1-0.pdf").putExtra("title", "讲义")).setup().get()
        val web = shadowOf(fromUrl.findViewById<WebView>(R.id.pdfView))
        // lastLoadedUrl stays null until the download finishes and the activity loads the viewer.
        waitFor("downloaded pdf") { web.lastLoadedUrl != null }
        val saved = File(web.lastLoadedUrl.removePrefix(viewer))
        // The downloaded file must lie under ToolUtils.getDir and start with the PDF header the
        // backend served.
        assertTrue(saved.path.startsWith(ToolUtils.getDir(app).path) && saved.readText().startsWith("%PDF"))
    }

    /** I5 and the network watcher: with the 4G switch off, downloads in progress pause on mobile data. */
    @Test
    fun downloadsPauseOnMobileDataWithThe4gSwitchOff() {
        val userId = student("13900001205")
        // Mobile data is set before MainActivity starts so that the network watcher sees it.
        network(ConnectivityManager.TYPE_MOBILE)
        // MainActivity is started only for its network watcher; the activity is not used
        // afterwards.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // A state-1 row, 10 of 64 bytes done, stands for a download in progress.
        cached(userId, "sku-101", state = 1)
        val settings = Robolectric.buildActivity(SettingCacheActivity::class.java).setup().get()
        val switch4g = settings.findViewById<Switch>(R.id.signalSwitch)
        // The first click stores cache4G as true and the second stores false. Each read uses the
        // opposite default, so an assert also fails if the key was never written.
        switch4g.performClick()
        assertTrue(SPUtils.getBooleanPreference(app, "jswApp", "cache4G", false))
        switch4g.performClick()
        assertEquals(false, SPUtils.getBooleanPreference(app, "jswApp", "cache4G", true))
        // With the switch off on mobile data, the in-progress row is expected to move to state 2.
        waitFor("paused") { rows(userId).single().state == 2 }
    }
}
