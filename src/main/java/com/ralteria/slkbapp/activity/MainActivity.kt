/*
 * Hosts the app's four bottom tabs as fragments that are each added once and then hidden or shown.
 * It also floats a draggable logo that opens a service dialog. Every tab except the first opens
 * SMS login when no user is signed in. Network changes arrive on EventBus as NetEvent and, on a
 * single background executor, pause or resume the user's stored downloads through Aria according
 * to two saved preferences. The same event starts a one-at-a-time upload of saved course progress
 * records through a main-thread Handler. Every tab selection also asks the server for coupon
 * popups, showing send popups first and expiring ones only when there are none.
 */
package com.ralteria.slkbapp.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import vellador.zhixing.com.vellador.utils.SPUtils

import com.arialyy.aria.core.Aria
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.NetBroadcastReceiver
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.CouponBean
import com.ralteria.slkbapp.entitys.RecordProgressEntity
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.events.MainCheckItemEvent
import com.ralteria.slkbapp.events.NetEvent
import com.ralteria.slkbapp.events.UpdateExpirePopStatusEvent
import com.ralteria.slkbapp.events.UpdateSendPopStatusEvent
import com.ralteria.slkbapp.fragments.CourseFragment
import com.ralteria.slkbapp.fragments.ExercisesFragment
import com.ralteria.slkbapp.fragments.MainFragment
import com.ralteria.slkbapp.fragments.MineFragment
import com.ralteria.slkbapp.fragments.dialog.CouponExpireFragment
import com.ralteria.slkbapp.fragments.dialog.CouponExpireListFragment
import com.ralteria.slkbapp.fragments.dialog.CouponSendFragment
import com.ralteria.slkbapp.fragments.dialog.CouponSendListFragment
import com.ralteria.slkbapp.fragments.dialog.ServiceFragment
import com.ralteria.slkbapp.greenDao.DownLoadEntityDao
import com.ralteria.slkbapp.greenDao.RecordProgressEntityDao
import com.ralteria.slkbapp.utils.AppManager
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.NetUtil
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private var firstTime: Long = 0
    /**
     * Each tab fragment stays null until it is created on first selection in selectTab or
     * recovered by tag in onCreate, and is reused after that.
     */
    private var homePageFragment: MainFragment? = null
    private var exercisesFragment: ExercisesFragment? = null
    private var courseFragment: CourseFragment? = null
    private var mineFragment: MineFragment? = null
    /**
     * Set in onCreate before the first selectTab call; every later fragmentManager!! in this class
     * relies on that order.
     */
    private var fragmentManager: FragmentManager? = null
    /**
     * Kept in a field so onDestroy can unregister the same instance that initNetReceiver
     * registered.
     */
    private var netBroadcastReceiver: NetBroadcastReceiver? = null
    /**
     * Tags indexed by tab position 0 to 3, matching the when branches of selectTab; onCreate looks
     * up restored fragments with the same tags.
     */
    private val FRAGMENT_TAG = arrayOf(
        "homePageFragment",
        "exercisesFragment",
        "courseFragment",
        "mineFragment"
    )
    /**
     * Last selected tab position, written by selectTab and saved under PRV_SELINDEX in
     * onSaveInstanceState.
     */
    private var selindex: Int = 0
    private val PRV_SELINDEX = "PREV_SELINDEX"
    /**
     * Raw screen coordinates of the previous touch event on the logo. Each move measures its delta
     * from them and then overwrites them.
     */
    var lastX: Int = 0
    var lastY: Int = 0
    /**
     * Bounds computed by the latest ACTION_MOVE, kept in fields so that ACTION_UP can snap from
     * the last dragged position.
     */
    var left: Int = 0
    var bottom: Int = 0
    var right: Int = 0
    var top: Int = 0
    /**
     * True once a move in the current gesture counts as a drag; ACTION_UP uses it both to snap and
     * to decide whether to consume the release.
     */
    private var hasChange: Boolean = false

    override fun initView() {
        // Registers the broadcast receiver that onDestroy later unregisters.
        initNetReceiver()
    }

    private fun initNetReceiver() {
        // Listens for Wi-Fi state, network state and connectivity broadcasts.
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        netBroadcastReceiver = NetBroadcastReceiver()
        registerReceiver(netBroadcastReceiver, filter)
    }

    override fun initListener() {
        ll_home.setOnClickListener(this)
        ll_question.setOnClickListener(this)
        ll_course.setOnClickListener(this)
        ll_mine.setOnClickListener(this)
        iv_logo.setOnClickListener(this)
        // Drag the floating logo; on release it snaps to the nearer screen side
        iv_logo.setOnTouchListener(object : View.OnTouchListener {
            // The vertical limit is the measured height of rl_float rather than the display
            // height, so the logo stays clamped inside that container.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                val action = event!!.action
                val screenWidth = resources.displayMetrics.widthPixels
                val viewGroup = findViewById<RelativeLayout>(R.id.rl_float)
                val screenHeight = viewGroup.measuredHeight
                when (action) {
                    MotionEvent.ACTION_MOVE -> {
                        // The delta is taken from the previous event, not from the press, because
                        // lastX and lastY are refreshed after every move. A single step larger
                        // than 10 pixels on either axis is therefore what marks the gesture as a
                        // drag.
                        var disX = event.rawX.toInt() - lastX
                        var disY = event.rawY.toInt() - lastY

                        if (Math.abs(disX) > 10 || Math.abs(disY) > 10) {
                            hasChange = true
                        }
                        // New bounds are the view's current edges shifted by the delta; they are
                        // clamped below before they are applied.
                        left = v!!.left + disX
                        bottom = v.bottom + disY
                        right = v.right + disX
                        top = v.top + disY
                        // Each clamp pins one edge and recomputes the opposite edge from the view
                        // size, so the size never changes. Example: width 100, screenWidth 1080
                        // and a computed left of 1000 give right 1100, which is pinned to 1080
                        // with left 980.
                        if (left < 0) {
                            left = 0
                            right = left + v.width
                        }
                        if (top < 0) {
                            top = 0
                            bottom = top + v.height
                        }
                        if (right > screenWidth) {
                            right = screenWidth
                            left = right - v.width
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight
                            top = bottom - v.height
                        }
                        // Updated after clamping as well, so dragging further past an edge does
                        // not build up an offset the logo must make back before it moves.
                        lastX = event.rawX.toInt()
                        lastY = event.rawY.toInt()
                        // Applies the clamped bounds on every move, so the logo follows the finger
                        // live.
                        setRelativeViewLocation(v, left, top, right, bottom)
                    }
                    // Starts a new gesture. The false returned below leaves the event to the view,
                    // so its normal click handling still begins.
                    MotionEvent.ACTION_DOWN -> {
                        hasChange = false
                        lastX = event.rawX.toInt()
                        lastY = event.rawY.toInt()
                    }
                    MotionEvent.ACTION_UP -> {
                        if (hasChange) {
                            // Compares the logo's centre with the middle of the screen. Example:
                            // screenWidth 1080, width 100 and left 600 give 650 > 540, so it snaps
                            // to 980..1080; left 400 gives 450 and snaps to 0..100. top and bottom
                            // keep their values from the last move.
                            if (left + v!!.width / 2 > screenWidth / 2) {
                                setRelativeViewLocation(
                                    v, screenWidth - v.width, top,
                                    screenWidth, bottom
                                )
                            } else {
                                setRelativeViewLocation(
                                    v, 0, top,
                                    v.width, bottom
                                )
                            }
                        }
                        // A drag consumes the touch so that no click follows
                        return hasChange
                    }
                }
                // Down, move and any other action are not consumed here.
                return false
            }
        })
    }

    /**
     * Positions the view by replacing its layout params: the size comes from the bounds, the view
     * is anchored to the parent's top-left and offset by left and top margins. Any rules or
     * margins set on the view earlier are dropped.
     */
    private fun setRelativeViewLocation(
        view: View,
        left: Int, top: Int, right: Int,
        bottom: Int
    ) {
        val layoutParams =
            RelativeLayout.LayoutParams(
                right - left, bottom - top
            )
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        layoutParams.setMargins(left, top, 0, 0)
        view.layoutParams = layoutParams
    }

    override fun initData() {
        // Posts the current network state at start-up, so downloads and progress uploads are
        // reconciled without waiting for the next broadcast.
        EventBus.getDefault().post(NetEvent(NetUtil.getNetWorkState(this)))
    }

    override fun getContentView(): Int {
        return R.layout.activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Unregistered in onDestroy. Registered before super.onCreate, so the network state that
        // initData posts there reaches onNetEvent.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        if (fragmentManager == null) {
            fragmentManager = this@MainActivity.supportFragmentManager
        }
        // After recreation the FragmentManager has already restored the tab fragments. Picking
        // them up by tag keeps selectTab from adding a second copy of a tab into the same
        // container.
        if (savedInstanceState != null) {
            selindex = savedInstanceState.getInt(PRV_SELINDEX, selindex)
            if (fragmentManager?.findFragmentByTag(FRAGMENT_TAG[0]) != null)
                homePageFragment =
                    fragmentManager?.findFragmentByTag(FRAGMENT_TAG[0]) as MainFragment
            if (fragmentManager?.findFragmentByTag(FRAGMENT_TAG[1]) != null)
                exercisesFragment =
                    fragmentManager?.findFragmentByTag(FRAGMENT_TAG[1]) as ExercisesFragment
            if (fragmentManager?.findFragmentByTag(FRAGMENT_TAG[2]) != null)
                courseFragment =
                    fragmentManager?.findFragmentByTag(FRAGMENT_TAG[2]) as CourseFragment
            if (fragmentManager?.findFragmentByTag(FRAGMENT_TAG[3]) != null)
                mineFragment = fragmentManager?.findFragmentByTag(FRAGMENT_TAG[3]) as MineFragment
        }
        // Created here; the download work in onNetEvent runs on App.instance.singleThreadExecutor
        // instead.
        singleThreadExecutor = Executors.newSingleThreadExecutor()

        // Opens tab 0 first whatever selindex was restored to. Through selectTab this also
        // triggers the first coupon popup request.
        selectTab(0, fragmentManager!!)

        // The Beta upgrade options are set before Bugly.init. initDelay is in milliseconds, and
        // MainActivity is added to the activities where Beta may show its upgrade prompt.
        Beta.autoInit = true
        Beta.autoCheckUpgrade = true
        Beta.initDelay = 1000L
        Beta.showInterruptedStrategy = true
        Beta.canShowUpgradeActs.add(MainActivity::class.java)

        Bugly.init(App.instance, "YOUR_BUGLY_APP_ID", false)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the results to MPermissionUtils, so permission requests made through that
        // helper receive their outcome.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_home -> {
                resetImgs()
                // resetImgs comes first because selectTab highlights only the chosen tab and does
                // not clear the others.
                selectTab(0, fragmentManager!!)
            }
            R.id.ll_question -> {
                // Tabs 1 to 3 need a signed-in user. Without one, login type 1 is set and SMS
                // login opens, and the current tab stays selected.
                if (App.instance.getUser_2() == null) {
                    App.instance.setLoginType(1)
                    startActivity(Intent(this, SmsLoginActivity::class.java))
                } else {
                    resetImgs()
                    selectTab(1, fragmentManager!!)
                }
            }
            R.id.ll_course -> {
                if (App.instance.getUser_2() == null) {
                    App.instance.setLoginType(1)
                    startActivity(Intent(this, SmsLoginActivity::class.java))
                } else {
                    resetImgs()
                    selectTab(2, fragmentManager!!)
                }
            }
            R.id.ll_mine -> {
                if (App.instance.getUser_2() == null) {
                    App.instance.setLoginType(1)
                    startActivity(Intent(this, SmsLoginActivity::class.java))
                } else {
                    resetImgs()
                    selectTab(3, fragmentManager!!)
                }
            }
            R.id.iv_logo -> {
                // Reached only on a tap: a drag is consumed by the touch listener on release, so
                // no click follows it.
                MobclickAgent.onEvent(this, "event087")
                val serviceFragment = ServiceFragment().newInstance()
                serviceFragment.show(supportFragmentManager, "ServiceFragment")
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-down half of a back press is handled. A second press within 2000 ms of the
        // toast exits the whole app through AppManager; any other press shows the toast and
        // restarts the window. Returning true stops the default back handling, so this activity is
        // never just finished.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - firstTime > 2000) {
                ToastUtil.showShort(
                    this,
                    getString(R.string.main_exit)
                )
                firstTime = System.currentTimeMillis()
            } else {
                MobclickAgent.onKillProcess(this)
                AppManager.getInstance().appExit()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Switches tabs in one transaction. It hides every tab fragment that exists, then shows the
     * chosen one or creates it and adds it under its tag in ll_main, so each tab has at most one
     * instance.
     */
    private fun selectTab(position: Int, fragmentManager: FragmentManager) {
        val map = HashMap<String, String>()
        val ft = fragmentManager.beginTransaction()
        hideFragments(ft)

        selindex = position
        // A position outside 0 to 3 matches no branch: every tab is hidden, no icon is
        // highlighted, and the analytics event is sent with an empty map.
        when (position) {
            0 -> {
                iv_home.setImageResource(R.drawable.icon_home_select)
                tv_home.setTextColor(ContextCompat.getColor(this, R.color.color_ed470b))
                if (homePageFragment != null) {
                    ft.show(homePageFragment!!)
                } else {
                    homePageFragment = MainFragment()
                    ft.add(R.id.ll_main, homePageFragment!!, FRAGMENT_TAG[position])
                }
                map["name"] = "首页"
            }
            1 -> {
                iv_question.setImageResource(R.drawable.icon_text_select)
                tv_question.setTextColor(ContextCompat.getColor(this, R.color.color_ed470b))
                if (exercisesFragment != null) {
                    ft.show(exercisesFragment!!)
                } else {
                    exercisesFragment = ExercisesFragment()
                    ft.add(R.id.ll_main, exercisesFragment!!, FRAGMENT_TAG[position])
                }
                map["name"] = "习题"
            }
            2 -> {
                iv_course.setImageResource(R.drawable.icon_class_select)
                tv_course.setTextColor(ContextCompat.getColor(this, R.color.color_ed470b))
                if (courseFragment != null) {
                    ft.show(courseFragment!!)
                } else {
                    courseFragment = CourseFragment()
                    ft.add(R.id.ll_main, courseFragment!!, FRAGMENT_TAG[position])
                }
                map["name"] = "班级"
            }
            3 -> {
                iv_mine.setImageResource(R.drawable.icon_mine_select)
                tv_mine.setTextColor(ContextCompat.getColor(this, R.color.color_ed470b))
                if (mineFragment != null) {
                    ft.show(mineFragment!!)
                } else {
                    mineFragment = MineFragment()
                    ft.add(R.id.ll_main, mineFragment!!, FRAGMENT_TAG[position])
                }
                map["name"] = "我的"
            }
        }
        // Reports the tab selection to Umeng, with the tab's name under the key "name".
        MobclickAgent.onEvent(this, "event027", map)
        // commitAllowingStateLoss lets this run from an event after onSaveInstanceState has been
        // called. In that case the transaction may be lost if the activity is recreated.
        ft.commitAllowingStateLoss()

        // Runs on every selection, including the first one from onCreate and those from
        // MainCheckItemEvent, so the coupon popups are queried again each time.
        getUserSendPopList()
    }

    /**
     * Puts all four tabs into the unselected icon and grey text, leaving selectTab to highlight
     * one.
     */
    private fun resetImgs() {
        iv_home.setImageResource(R.drawable.icon_home)
        iv_course.setImageResource(R.drawable.icon_class)
        iv_mine.setImageResource(R.drawable.icon_mine)
        iv_question.setImageResource(R.drawable.icon_text)
        tv_home.setTextColor(ContextCompat.getColor(this, R.color.color_b5b5b5))
        tv_mine.setTextColor(ContextCompat.getColor(this, R.color.color_b5b5b5))
        tv_course.setTextColor(ContextCompat.getColor(this, R.color.color_b5b5b5))
        tv_question.setTextColor(ContextCompat.getColor(this, R.color.color_b5b5b5))
    }

    /**
     * Fragments not created yet are null and are skipped.
     */
    private fun hideFragments(ft: FragmentTransaction) {
        if (homePageFragment != null) {
            ft.hide(homePageFragment!!)
        }
        if (exercisesFragment != null) {
            ft.hide(exercisesFragment!!)
        }
        if (courseFragment != null) {
            ft.hide(courseFragment!!)
        }
        if (mineFragment != null) {
            ft.hide(mineFragment!!)
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Enables keyboard handling on the immersion bar set up by the base class; the safe calls
        // skip this when getMImmersionBar returns null.
        getMImmersionBar()?.keyboardEnable(true)?.init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to UMShareAPI, so Umeng share and login flows started from
        // this activity can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the selected tab before super saves the fragment state.
        outState.putInt(PRV_SELINDEX, selindex)
        super.onSaveInstanceState(outState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainCheckItemEvent(event: MainCheckItemEvent) {
        resetImgs()
        selectTab(event.position, fragmentManager!!)
    }

    /**
     * Set to a new single-thread executor in onCreate.
     */
    var singleThreadExecutor: ExecutorService? = null
    /**
     * True while a chain of progress uploads is running. It keeps a second NetEvent from starting
     * a parallel chain.
     */
    private var progressUploading = false
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetEvent(event: NetEvent) {
        if (App.instance.getUser_2() == null)
            return
        App.instance.singleThreadExecutor!!.execute {
            // For code 1 the cacheAuto preference decides between resuming and pausing. Code 0
            // does the same only when cache4G is also on, and otherwise always pauses. Any other
            // code changes no downloads.
            if (event.code == 1) {
                // DaoSession.clear empties greenDAO's identity scope, so the query reads rows from
                // the database rather than entity instances cached earlier.
                App.instance.daoSession!!.clear()
                if (SPUtils.getBooleanPreference(
                        this,
                        "jswApp",
                        "cacheAuto",
                        false
                    )
                ) {
                    // Resume path: every record of this user in state 0, 1 or 2 is collected.
                    val downloadList =
                        App.instance.daoSession!!.downLoadEntityDao.queryBuilder().whereOr(
                            DownLoadEntityDao.Properties.State.eq(0),
                            DownLoadEntityDao.Properties.State.eq(1),
                            DownLoadEntityDao.Properties.State.eq(2)
                        ).where(
                            DownLoadEntityDao.Properties.UserId.eq(
                                App.instance.getUser_2()?.id
                            )
                        ).build().list()
                    if (downloadList != null && downloadList.isNotEmpty()) {
                        for (downLoadEntity in downloadList) {
                            // Each record is set to state 0 and saved. An Aria task already known
                            // for its URL is resumed; otherwise a new task is created with the
                            // record's file path.
                            downLoadEntity.state = 0
                            App.instance.daoSession!!.clear()
                            App.instance.daoSession!!.downLoadEntityDao?.update(downLoadEntity)
                            if (Aria.download(this).getFirstDownloadEntity(downLoadEntity.downloadUrl) != null)
                                Aria.download(this).load(
                                    Aria.download(this).getFirstDownloadEntity(
                                        downLoadEntity.downloadUrl
                                    ).id
                                ).resume()
                            else
                                Aria.download(this).load(downLoadEntity.downloadUrl)
                                    .setFilePath(downLoadEntity.filePath).create()
                        }
                    }
                } else {
                    // Pause path: only records in state 0 or 1 are collected, so records already
                    // in state 2 are left alone.
                    val downloadList =
                        App.instance.daoSession!!.downLoadEntityDao.queryBuilder().whereOr(
                            DownLoadEntityDao.Properties.State.eq(0),
                            DownLoadEntityDao.Properties.State.eq(1)
                        ).where(
                            DownLoadEntityDao.Properties.UserId.eq(
                                App.instance.getUser_2()?.id
                            )
                        ).build().list()
                    if (downloadList != null && downloadList.isNotEmpty()) {
                        for (downLoadEntity in downloadList) {
                            // Each record is set to state 2 and saved. Its Aria task is stopped
                            // only if Aria knows one for the URL; no task is created here.
                            downLoadEntity.state = 2
                            App.instance.daoSession!!.clear()
                            App.instance.daoSession!!.downLoadEntityDao?.update(downLoadEntity)
                            if (Aria.download(this).getFirstDownloadEntity(downLoadEntity.downloadUrl) != null)
                                Aria.download(this).load(
                                    Aria.download(this).getFirstDownloadEntity(
                                        downLoadEntity.downloadUrl
                                    ).id
                                ).stop()
                        }
                    }
                }
            } else if (event.code == 0) {
                // Downloads run on code 0 only when cache4G is set; cacheAuto then chooses between
                // resume and pause exactly as for code 1.
                if (SPUtils.getBooleanPreference(
                        this,
                        "jswApp",
                        "cache4G",
                        false
                    )
                ) {
                    // Clears the cached entities before querying, for the same reason as in the
                    // code 1 branch.
                    App.instance.daoSession!!.clear()
                    if (SPUtils.getBooleanPreference(
                            this,
                            "jswApp",
                            "cacheAuto",
                            false
                        )
                    ) {
                        // Same resume path as for code 1: records in state 0, 1 or 2 are set to
                        // state 0 and resumed, or created with their file path.
                        val downloadList =
                            App.instance.daoSession!!.downLoadEntityDao.queryBuilder().whereOr(
                                DownLoadEntityDao.Properties.State.eq(0),
                                DownLoadEntityDao.Properties.State.eq(1),
                                DownLoadEntityDao.Properties.State.eq(2)
                            ).where(
                                DownLoadEntityDao.Properties.UserId.eq(
                                    App.instance.getUser_2()?.id
                                )
                            ).build().list()
                        if (downloadList != null && downloadList.isNotEmpty()) {
                            for (downLoadEntity in downloadList) {
                                downLoadEntity.state = 0
                                App.instance.daoSession!!.clear()
                                App.instance.daoSession!!.downLoadEntityDao?.update(downLoadEntity)
                                if (Aria.download(this).getFirstDownloadEntity(downLoadEntity.downloadUrl) != null)
                                    Aria.download(this).load(
                                        Aria.download(this).getFirstDownloadEntity(
                                            downLoadEntity.downloadUrl
                                        ).id
                                    ).resume()
                                else
                                    Aria.download(this).load(downLoadEntity.downloadUrl)
                                        .setFilePath(downLoadEntity.filePath).create()
                            }
                        }
                    } else {
                        // Same pause path as for code 1: records in state 0 or 1 go to state 2 and
                        // their known Aria tasks are stopped.
                        val downloadList =
                            App.instance.daoSession!!.downLoadEntityDao.queryBuilder().whereOr(
                                DownLoadEntityDao.Properties.State.eq(0),
                                DownLoadEntityDao.Properties.State.eq(1)
                            ).where(
                                DownLoadEntityDao.Properties.UserId.eq(
                                    App.instance.getUser_2()?.id
                                )
                            ).build().list()
                        if (downloadList != null && downloadList.isNotEmpty()) {
                            for (downLoadEntity in downloadList) {
                                downLoadEntity.state = 2
                                App.instance.daoSession!!.clear()
                                App.instance.daoSession!!.downLoadEntityDao?.update(downLoadEntity)
                                if (Aria.download(this).getFirstDownloadEntity(downLoadEntity.downloadUrl) != null)
                                    Aria.download(this).load(
                                        Aria.download(this).getFirstDownloadEntity(
                                            downLoadEntity.downloadUrl
                                        ).id
                                    ).stop()
                            }
                        }
                    }
                } else {
                    // With cache4G off, code 0 always pauses, whatever cacheAuto says.
                    val downloadList =
                        App.instance.daoSession!!.downLoadEntityDao.queryBuilder().whereOr(
                            DownLoadEntityDao.Properties.State.eq(0),
                            DownLoadEntityDao.Properties.State.eq(1)
                        ).where(
                            DownLoadEntityDao.Properties.UserId.eq(
                                App.instance.getUser_2()?.id
                            )
                        ).build().list()
                    if (downloadList != null && downloadList.isNotEmpty()) {
                        for (downLoadEntity in downloadList) {
                            downLoadEntity.state = 2
                            App.instance.daoSession!!.clear()
                            App.instance.daoSession!!.downLoadEntityDao?.update(downLoadEntity)
                            if (Aria.download(this).getFirstDownloadEntity(downLoadEntity.downloadUrl) != null)
                                Aria.download(this).load(
                                    Aria.download(this).getFirstDownloadEntity(
                                        downLoadEntity.downloadUrl
                                    ).id
                                ).stop()
                        }
                    }
                }
            }
        }
        // Starts uploading saved progress for the current user, one record at a time.
        if (event.code != -1) {
            runOnUiThread {
                // Clears the progress session's cache so the query sees records that were added or
                // deleted elsewhere.
                App.instance.progressDaoSession!!.clear()
                val progressList =
                    App.instance.progressDaoSession!!.recordProgressEntityDao.queryBuilder()
                        .where(
                            RecordProgressEntityDao.Properties.UserId.eq(
                                if (App.instance.getUser_2() != null) App.instance.getUser_2()!!.id else ""
                            )
                        ).build().list()
                // Only the first record is sent; the rest are picked up one by one in
                // addUserCourseActionLog's success handler. An upload chain that is already
                // running is left alone.
                if (!progressUploading && progressList != null && progressList.isNotEmpty() && progressList[0] != null) {
                    progressUploading = true
                    val msg = Message()
                    msg.obj = progressList[0]
                    handler.sendMessage(msg)
                }
            }
        }
    }

    /**
     * Created on the thread that builds the activity, so handleMessage and the upload it starts
     * run on that looper. Messages whose obj is null are ignored; any other obj is cast to
     * RecordProgressEntity.
     */
    private var handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.obj != null) {
                val bean = msg!!.obj as RecordProgressEntity
                addUserCourseActionLog(bean)
            }
        }
    }

    /**
     * Uploads one progress record and chains to the next. On success the record is deleted from
     * the local store, the store is queried again, and the next record is sent through the
     * handler. The flag is cleared when no record is left, when a call fails, or when the
     * subscription is disposed.
     */
    private fun addUserCourseActionLog(bean: RecordProgressEntity) {
        val service = RetrofitFactory.getFactory().createService()
        // Sends the literal "1" and the record's fields as the request arguments; duration is sent
        // as a string. The doOnDispose step clears the flag if the lifecycle binding cancels the
        // request.
        service.addUserCourseActionLog(
            "1",
            bean.duration.toString(),
            bean.joinTime,
            bean.lesperiodId,
            bean.videoCoordinate,
            bean.videoType
        )
            .doOnDispose { progressUploading = false }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    runOnUiThread {
                        // The record is deleted before the next query, so the same record is never
                        // picked again.
                        App.instance.progressDaoSession!!.recordProgressEntityDao.delete(bean)
                        App.instance.progressDaoSession!!.clear()
                        val progressList =
                            App.instance.progressDaoSession!!.recordProgressEntityDao.queryBuilder()
                                .where(
                                    RecordProgressEntityDao.Properties.UserId.eq(
                                        if (App.instance.getUser_2() != null) App.instance.getUser_2()!!.id else ""
                                    )
                                ).build().list()
                        // Sends the next record back through the handler, which keeps the chain
                        // going until the list is empty.
                        if (progressList != null && progressList.isNotEmpty() && progressList[0] != null) {
                            val msg = Message()
                            msg.obj = progressList[0]
                            handler.sendMessage(msg)
                        } else {
                            progressUploading = false
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                    // Records left unsent stay stored and are retried on the next NetEvent.
                    progressUploading = false
                }
            })
    }

    /**
     * Shows the popup for coupons that are near expiry. One coupon opens CouponExpireFragment and
     * more than one opens CouponExpireListFragment, each given the response and its timestamp as a
     * Long. A null or empty response, or a failure, shows nothing.
     */
    private fun getUserNearExpireList() {
        val service = RetrofitFactory.getFactory().createService()
        service.getUserNearExpireList()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CouponBean>(this@MainActivity) {
                override fun onSuccess(t: CouponBean?) {
                    if (t != null) {
                        val popList = t.data
                        if (popList != null && popList.isNotEmpty()) {
                            // Chooses by count: 1 uses the single-coupon dialog and anything
                            // larger uses the list dialog.
                            if (t.data.size == 1) {
                                val couponExpireFragment =
                                    CouponExpireFragment().newInstance(t, t.timestamp.toLong())
                                couponExpireFragment.show(
                                    supportFragmentManager,
                                    "CouponExpireFragment"
                                )
                            } else {
                                val couponExpireListFragment =
                                    CouponExpireListFragment().newInstance(t, t.timestamp.toLong())
                                couponExpireListFragment.show(
                                    supportFragmentManager,
                                    "CouponExpireListFragment"
                                )
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Asks for send coupon popups first and falls back to the expiry popups. The send popup uses
     * the same one-versus-many choice of dialog.
     */
    private fun getUserSendPopList() {
        val service = RetrofitFactory.getFactory().createService()
        service.getUserSendPopList()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CouponBean>(this@MainActivity) {
                override fun onSuccess(t: CouponBean?) {
                    if (t != null) {
                        val popList = t.data
                        if (popList != null && popList.isNotEmpty()) {
                            if (t.data.size == 1) {
                                val couponSendFragment =
                                    CouponSendFragment().newInstance(t, t.timestamp.toLong())
                                couponSendFragment.show(supportFragmentManager, "CouponSendFragment")
                            } else {
                                val couponSendListFragment =
                                    CouponSendListFragment().newInstance(t, t.timestamp.toLong())
                                couponSendListFragment.show(
                                    supportFragmentManager,
                                    "CouponSendListFragment"
                                )
                            }
                            // Returning here means the expiry popup is skipped whenever a send
                            // popup is shown.
                            return
                        }
                    }
                    // Reached when the response is null or has no items.
                    getUserNearExpireList()
                }

                override fun onFail(e: ApiException?) {
                    // A failed send request still lets the expiry popup be checked.
                    getUserNearExpireList()
                }
            })
    }

    /**
     * Sends the given ids to the server; both success and failure are ignored.
     */
    private fun updateSendPopStatus(ids: String) {
        val service = RetrofitFactory.getFactory().createService()
        service.updateSendPopStatus(ids)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@MainActivity) {
                override fun onSuccess(t: RespBaseInfo?) {
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Sends the given ids to the server; both success and failure are ignored.
     */
    private fun updateExpirePopStatus(ids: String) {
        val service = RetrofitFactory.getFactory().createService()
        service.updateExpirePopStatus(ids)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@MainActivity) {
                override fun onSuccess(t: RespBaseInfo?) {
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSendPopStatusEvent(event: UpdateSendPopStatusEvent) {
        updateSendPopStatus(event.ids)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateExpirePopStatusEvent(event: UpdateExpirePopStatusEvent) {
        updateExpirePopStatus(event.ids)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in initNetReceiver.
        unregisterReceiver(netBroadcastReceiver)
        // Releases the Umeng share API for this activity.
        UMShareAPI.get(this).release()
        // Pairs with the register call at the start of onCreate.
        EventBus.getDefault().unregister(this)
    }

}
