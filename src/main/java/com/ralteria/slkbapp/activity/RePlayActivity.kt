/*
 * Plays back a recorded live class through the CC replay SDK, with the slide document view, chat,
 * Q&A, page index and lesson list around it. initData reads the launch extras, builds the tab
 * fragments and asks the server for the saved progress. initPlayer connects a DWReplayPlayer, the
 * texture view and the DocView to the shared DWLiveReplay instance and starts at seekProgress. A
 * one-second handler tick counts watched seconds in duration, which is reported with the position
 * every minute, before nextVideo switches lessons and when finishActivity closes the screen. Drags
 * on liveDocRl seek or change volume or brightness, while docState and the requested orientation
 * decide which container holds the video and which holds the document.
 */
package com.ralteria.slkbapp.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import vellador.zhixing.com.vellador.adapter.PagerFragmentAdapter
import vellador.zhixing.com.vellador.utils.DeviceUtils
import vellador.zhixing.com.vellador.utils.SPUtils

import com.bokecc.sdk.mobile.live.DWLiveEngine
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo
import com.bokecc.sdk.mobile.live.widget.DocView
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.QualityBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespMyClassTaskBean
import com.ralteria.slkbapp.entitys.RespUpdateClassBean
import com.ralteria.slkbapp.entitys.SpeedBean
import com.ralteria.slkbapp.events.PaySuccessEvent
import com.ralteria.slkbapp.fragments.LiveClassFragment
import com.ralteria.slkbapp.fragments.LiveCommentFragment
import com.ralteria.slkbapp.fragments.RePlayPageInfoFragment
import com.ralteria.slkbapp.fragments.ReplayLiveFragment
import com.ralteria.slkbapp.fragments.ReplayQaFragment
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.ResizeTextureView
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseAboutCourseWindow
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.ChoosePageInfoWindow
import com.ralteria.slkbapp.views.popwindow.ChooseShareWindow
import com.ralteria.slkbapp.views.popwindow.ChooseSpeedWindow
import com.tencent.liteav.demo.play.utils.TCTimeUtils
import com.tencent.liteav.demo.play.utils.VideoGestureUtil
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_replay.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is its own click listener for the control icons, its own share callback and its own
 * gesture listener for drags on liveDocRl.
 */
class RePlayActivity : BaseActivity(), UMShareListener, GestureDetector.OnGestureListener {
    var dwLive: DWLiveReplay? = null
    var mSurface: Surface? = null
    var mSurfaceTexture: SurfaceTexture? = null
    var examType = "1"
    private var coursePop: ChooseAboutCourseWindow? = null
    var mVideoGestureUtil: VideoGestureUtil? = null//视频进度手势

    private var gestureDetector: GestureDetector? = null    //手势监听
    private var audiomanager: AudioManager? = null    //音量管理
    /**
     * maxVolume and currentVolume are counted in AudioManager steps for STREAM_MUSIC, not in
     * percent; mBrightness is a window brightness fraction from 0 to 1, and holds -1f only until
     * initView reads it.
     */
    private var maxVolume = 0
    private var currentVolume = 0
    private var mBrightness = -1f

    /**
     * Last frame copied from the texture view by cacheScreenBitmap just before the video container
     * changes parent.
     */
    var tempBitmap: Bitmap? = null
    /**
     * Retry counter; nextVideo resets it to 0 for each newly selected lesson.
     */
    var retryTime = 0
    /**
     * Seconds counted by handler message 3 since the last progress report; reset to 0 after each
     * minute report, on a lesson switch and on finish.
     */
    private var duration = 0
    var mProgress = 0
    var pageInfoWindow: ChoosePageInfoWindow? = null
    /**
     * Index into listItem of the lesson being played, recomputed from relationId on each tap of
     * the next button.
     */
    private var moviePosition = 0
    /**
     * Default titles only; initData replaces this so it has the same length and order as
     * fragmentList, which is 2, 3 or 4 entries.
     */
    private var tabList = arrayOf("知识点", "互动", "问答", "课程目录")
    private var isMock = false
    private val fragmentList = ArrayList<Fragment>()
    var liveFragment: ReplayLiveFragment? = null
    var liveQaFragment: ReplayQaFragment? = null
    var livePageInfoFragment: RePlayPageInfoFragment? = null
    /**
     * True while the video occupies the main slot (teacherRl in portrait, bigDocRl in landscape)
     * and the document sits in liveDocRl; false while the two are swapped.
     */
    private var docState = true
    var popWindow: ChooseShareWindow? = null
    private var exitPopWindow: ChooseNormalWindow? = null
    var speedWindow: ChooseSpeedWindow? = null
    private var liveClassFragment: LiveClassFragment? = null

    var customeDialog: CustomWaitDialog? = null

    var dwLiveReplayListener = DwLiveReplayListenerImpl(this)   //回放接口的方法实现类
    var player: DWReplayPlayer? = null
    var isPublicClass = false
    private var msgApi: IWXAPI? = null
    /**
     * Filled on a background thread in setChat and sorted on the UI thread; iterators of a
     * copy-on-write list never throw ConcurrentModificationException while those writes happen.
     */
    var chatList = CopyOnWriteArrayList<ReplayChatMsg>()

    /**
     * Four speed labels in the same order as the positions handled by showSpeedPop, so index 0 to
     * 3 maps to 0.8, 1.0, 1.25 and 1.5.
     */
    var speedList = ArrayList<SpeedBean>()

    private var firstScroll = false//是否为一次滑动的第一步

    private var GESTURE_FLAG = 0//1改变进度,2音量,3亮度
    /**
     * Runs ReplayTimerTask once a second; onDestroy cancels it, after which it can never schedule
     * a task again.
     */
    var timer = Timer()
    var timerTask: TimerTask? = null
    /**
     * Self-reposting one-second tick created by initTimer; onDestroy and finishActivity test it
     * for null before clearing the handler queue.
     */
    private var runnable: Runnable? = null
    var relationId = ""
    var skuId = ""

    private var teacherId = ""
    /**
     * True until the first setCurrentTime update runs; nextVideo sets it back to true for the next
     * lesson.
     */
    var isFirst = true//首次定位
    var relationType = "1"
    /**
     * Playback position in milliseconds, kept as a string. initPlayer starts from it, a seek drag
     * writes it and seeks to it on finger up, and play or resume jumps back to it when the bar has
     * reached its end.
     */
    var seekProgress = "0"
    /**
     * list holds the chapters shown in LiveClassFragment; listItem holds the same lessons
     * flattened in display order, which the next button walks through.
     */
    private var list: MutableList<RespMyClassTaskBean.DataBean>? = ArrayList()
    private var listItem: MutableList<RespMyClassTaskBean.DataBean.ListLesperiodBean>? = ArrayList()
    private var aboutList: MutableList<RespUpdateClassBean.DataBean>? = ArrayList()

    /**
     * Wall-clock milliseconds at which the current viewing started, sent with every progress
     * report and reset in nextVideo.
     */
    private var startTime = ""

    var pageInfoList : ArrayList<ReplayPageInfo>? = ArrayList()

    /**
     * Main-thread handler with three message codes: 1 hides the title and control bars, 2 reports
     * the position and re-arms itself one minute later, and 3 adds one second to duration.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> titleAnimatorHide()
                2 -> {
                    // The report goes out before duration is reset, so the server gets the seconds
                    // counted in this minute; e.g. after 60 ticks of message 3 it sends 60, and
                    // counting then restarts at 0.
                    player?.let { addUserCourseActionLog((it.currentPosition / 1000).toInt().toString()) }
                    duration = 0
                    sendEmptyMessageDelayed(2, (60 * 1000).toLong())//#每1分钟存储一次

                }
                3 -> {
                    duration += 1
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_replay
    }

    override fun initView() {

        window.setFormat(PixelFormat.TRANSLUCENT)

        audiomanager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The activity receives the detector's callbacks; touches reach the detector only through
        // the liveDocRl touch listener set in initListener.
        gestureDetector = GestureDetector(this, this)
        // 获得两个 最大音量 和 当前音量
        maxVolume = audiomanager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        currentVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC)

        mVideoGestureUtil = VideoGestureUtil(this)
        // The starting brightness comes from the window or, if the window has none set, from the
        // system setting.
        mBrightness = getBrightness()

        customeDialog = CustomWaitDialog(this, false)

        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi?.registerApp("WX_APP_ID")

        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)

        //视频区域按16:9设置高度
        var params = findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams
        if (params != null) {
            // Example: a screen 1080 px wide gives (1080 * 9) / 16 = 607 px, as the integer
            // division drops the half pixel.
            params.height = (DeviceUtils.getScreenSize(this).x * 9) / 16
        }
        findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams = params
        findViewById<DocView>(R.id.liveDocView).setScrollable(false);

        //初始化速度
        for (index in 0..3) {
            // Only the titles are stored here; showSpeedPop maps each list position to its numeric
            // speed.
            var speed = SpeedBean()
            when (index) {
                0 -> speed.title = "0.8x"
                1 -> speed.title = "1.0x"
                2 -> speed.title = "1.25x"
                3 -> speed.title = "1.5x"
            }
            speedList.add(speed)
        }
        // Hides the title and control bars five seconds after the screen opens.
        var handlerMsg = Message()
        handlerMsg.what = 1
        handler.sendMessageDelayed(handlerMsg, 5000)
        dwLive = DWLiveReplay.getInstance()

        startTime = System.currentTimeMillis().toString()

        // Starts the watched-seconds tick and queues the first one-minute report.
        initTimer()
    }

    override fun initListener() {
        commentIv.setOnClickListener(this)
        shareIv.setOnClickListener(this)
        backIv.setOnClickListener(this)
        changeIv.setOnClickListener(this)
        nextIv.setOnClickListener(this)
        liveDocRl.setOnClickListener(this)
        autoSizeIv.setOnClickListener(this)
        teacherChangeIv.setOnClickListener(this)
        startIv.setOnClickListener(this)
        speedTv.setOnClickListener(this)
        aboutCourseTv.setOnClickListener(this)
        videoPageInfo.setOnClickListener(this)
        //手动移动拖动条时,执行
        replaySeekBar.setOnSeekBarChangeListener(ReplaySeekBarListener(this))

        // Finger-up is handled before the event reaches the detector: it hides the drag indicator
        // and, if the gesture was a seek drag, seeks to the position the drag left in
        // seekProgress. Clearing scrollFlag here lets setCurrentTime update the bar again.
        liveDocRl.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null && event.action == MotionEvent.ACTION_UP) {
                    scrollLl.visibility = View.GONE
                    scrollIv.visibility = View.GONE
                    scrollTv.text = ""
                    if (GESTURE_FLAG == 1) {
                        if (scrollFlag) {
                            player!!.seekTo(seekProgress.toLong())
                        }
                        scrollFlag = false
                    }
                    GESTURE_FLAG = 0
                }
                // If the detector declines ACTION_DOWN, the view's own onTouchEvent still consumes
                // it, because the click listener makes liveDocRl clickable. So move and up events
                // keep arriving here, and plain taps still toggle the bars.
                return gestureDetector!!.onTouchEvent(event)
            }
        })


        liveVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            // Runs on every scroll frame, so the icons follow the page being dragged over: the
            // first page hides both, and the other pages always show comment and show share only
            // for a public class.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (position == 0) {
                    commentIv.visibility = View.GONE
                    shareIv.visibility = View.GONE
                } else {
                    if (isPublicClass) {
                        shareIv.visibility = View.VISIBLE
                        commentIv.visibility = View.VISIBLE
                    } else {
                        shareIv.visibility = View.GONE
                        commentIv.visibility = View.VISIBLE
                    }
                }
            }

            // Only pages 1 to 3 send an analytics event; the first page sends none.
            override fun onPageSelected(position: Int) {
                when (position) {
                    1 -> {
                        //互动
                        val map = HashMap<String, String>()
                        map["skuid"] = skuId
                        map["lesperiodId"] = relationId
                        MobclickAgent.onEvent(this@RePlayActivity, "event234", map)
                    }
                    2 -> {
                        //问答
                        val map = HashMap<String, String>()
                        map["skuid"] = skuId
                        map["lesperiodId"] = relationId
                        MobclickAgent.onEvent(this@RePlayActivity, "event235", map)
                    }
                    3 -> {
                        //课程目录
                        val map = HashMap<String, String>()
                        map["skuid"] = skuId
                        map["lesperiodId"] = relationId
                        MobclickAgent.onEvent(this@RePlayActivity, "event236", map)
                    }
                }
            }

        })

    }

    override fun initData() {

        // The replay guide opens on top of this screen while the stored flag is false.
        if (!SPUtils.getBooleanPreference(this, "jswApp", "beginners_guide_replay", false)) {
            startActivity(Intent(this, GuideReplayActivity::class.java))
        }
        if (intent.hasExtra("relationId")) {
            relationId = intent.getStringExtra("relationId")
        }
        if (intent.hasExtra("title")) {
            titleTv.text = intent.getStringExtra("title")
        }

        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")
        }

        if (intent.hasExtra("examType")) {
            examType = intent.getStringExtra("examType")
        }

        if (intent.hasExtra("teacherId")) {
            teacherId = intent.getStringExtra("teacherId")
        }

        // The presence of each extra is the flag; its value is never read.
        isMock = intent.hasExtra("isMock")//是否是模拟考试
        if (isMock) {
            commentIv.visibility = View.GONE
            shareIv.visibility = View.GONE
        }

        isPublicClass = intent.hasExtra("isPublicClass")//是否是公开课

        // Type 0 with empty login fields for the lesson passed in the intent; nextVideo later uses
        // type 1 with the room data parsed from the playback URL.
        getUserCourseProgresByRelationId(0, "", "", "", "", "")
        livePageInfoFragment = RePlayPageInfoFragment()
        liveFragment = ReplayLiveFragment()
        fragmentList.add(livePageInfoFragment!!)
        fragmentList.add(liveFragment!!)
        // fragmentList and tabList are built together so titles line up with pages: public classes
        // get two pages, examType 2 gets three pages with no Q&A, and all other cases get four.
        if (isPublicClass) {
            teacherLine.visibility = View.GONE
            shareIv.visibility = View.VISIBLE
            commentIv.visibility = View.VISIBLE
            aboutCourseTv.visibility = View.VISIBLE
            tabList = arrayOf("知识点", "互动")
        } else {
            shareIv.visibility = View.GONE
            commentIv.visibility = View.VISIBLE
            teacherLine.visibility = View.VISIBLE//公开课时teacherLine要隐藏
            liveTb.visibility = View.VISIBLE
            aboutCourseTv.visibility = View.GONE
            if (examType == "2") {
                tabList = arrayOf("知识点", "互动", "课程目录")
            } else {
                liveQaFragment = ReplayQaFragment()
                fragmentList.add(liveQaFragment!!)
                tabList = arrayOf("知识点", "互动", "问答", "课程目录")
            }
            liveClassFragment = LiveClassFragment().newInstance(isMock)
            fragmentList.add(liveClassFragment!!)
            // Only non-public classes fetch the lesson list, so for a public class listItem stays
            // empty and the next-button code has nothing to walk.
            getList()
        }

        liveVp.adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList, tabList)
        liveTb.setupWithViewPager(liveVp)
        //请求老师信息
        getTeacherInfoById()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                // In landscape, back returns to portrait instead of exiting, and the view in the
                // main slot moves from bigDocRl back to teacherRl; the steps match onBackPressed.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {//横屏返回
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT//切换为竖屏
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
                    if (docState) {
                        bigDocRl.removeView(liveTextureRl)
                        teacherRl.addView(liveTextureRl)
                    } else {
                        bigDocRl.removeView(liveDocView)
                        teacherRl.addView(liveDocView)
                    }
                    speedTv.visibility = View.GONE
                } else {
                    showExitPop("您确认结束观看吗？", false)
                }
            }
            R.id.startIv -> {
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                map["lesperiodId"] = relationId
                MobclickAgent.onEvent(this@RePlayActivity, "event225", map)
                // Taps do nothing until initPlayer has created a player.
                if (player != null) {
                    if (player!!.isPlaying) {
                        player!!.pause()
                        startIv.isSelected = false

                    } else {
                        //进度条到末尾时先定位到记录的进度
                        if (replaySeekBar.progress == replaySeekBar.max) {
                            player!!.seekTo(seekProgress.toLong())
                        }
                        dwLive!!.start()
                        startIv.isSelected = true
                    }
                }
            }
            R.id.speedTv -> {
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                map["lesperiodId"] = relationId
                MobclickAgent.onEvent(this@RePlayActivity, "event227", map)
                showSpeedPop()
            }
            R.id.autoSizeIv -> {
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                map["lesperiodId"] = relationId
                MobclickAgent.onEvent(this@RePlayActivity, "event228", map)
                // Any requested orientation other than the two portrait values counts as landscape
                // here, so this branch returns to portrait and the else branch enters landscape.
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT//切换为竖屏
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)

                    // The view in the main slot moves between bigDocRl and teacherRl; it is
                    // removed from its old parent first because Android refuses to add a view that
                    // still has a parent.
                    if (docState) {
                        bigDocRl.removeView(liveTextureRl)
                        teacherRl.addView(liveTextureRl)
                    } else {
                        bigDocRl.removeView(liveDocView)
                        teacherRl.addView(liveDocView)
                    }

                    speedTv.visibility = View.GONE
                } else {

                    autoSizeIv.setImageResource(R.drawable.icon_video_small)

                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE    // 切换为横屏
                    if (docState) {
                        teacherRl.removeView(liveTextureRl)
                        bigDocRl.addView(liveTextureRl)
                    } else {
                        teacherRl.removeView(liveDocView)
                        bigDocRl.addView(liveDocView)
                    }

                    // The speed control is only offered in landscape.
                    speedTv.visibility = View.VISIBLE

                }
            }
            R.id.shareIv -> {
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                map["lesperiodId"] = relationId
                MobclickAgent.onEvent(this@RePlayActivity, "event230", map)
                showSharePop()
            }
            R.id.aboutCourseTv -> {
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                map["lesperiodId"] = relationId
                MobclickAgent.onEvent(this@RePlayActivity, "event229", map)
                getAboutList()
            }
            R.id.commentIv -> {
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                map["lesperiodId"] = relationId
                MobclickAgent.onEvent(this@RePlayActivity, "event231", map)
                LiveCommentFragment().newInstance(skuId,relationId).show(supportFragmentManager, "custom")
            }
            R.id.nextIv -> {
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                map["lesperiodId"] = relationId
                MobclickAgent.onEvent(this@RePlayActivity, "event232", map)
                // Example: listItem ids A, B, C with relationId B gives moviePosition 1, which
                // then becomes 2, and C is opened; with relationId C the toast shows and the check
                // mark stays on C.
                if (listItem != null && !listItem!!.isEmpty()) {
                    for (index in 0 until listItem!!.size) {
                        if (listItem!![index].id == relationId) {
                            moviePosition = index
                        }
                        // All check marks are cleared first, so only the lesson chosen below ends
                        // up marked.
                        listItem!![index].isCheck = false
                    }

                    if (moviePosition + 1 >= listItem!!.size) {
                        listItem!![moviePosition].isCheck = true
                        toast("暂无可继续观看课程，去做会题吧~")
                        return
                    } else {
                        moviePosition += 1
                        listItem!![moviePosition].isCheck = true
                    }
                    // Keeps the catalogue tab's selection in step with the lesson being opened.
                    liveClassFragment?.setSelect(listItem!![moviePosition].id)

                    // Type 2 lessons open in RePlayRecordingActivity and this screen closes; other
                    // types stay on this screen and switch the replay in place through nextVideo.
                    if (listItem!![moviePosition].type == "2") {
                        //云点播
                        val qualityList = ArrayList<QualityBean>()
                        // Qualities are added in the order standard, high, original, and missing
                        // or empty URLs are skipped; if all three are missing, nothing opens.
                        if (listItem!![moviePosition].urlVideoBd != null && listItem!![moviePosition].urlVideoBd.isNotEmpty()) {
                            val quality = QualityBean()
                            quality.url = listItem!![moviePosition].urlVideoBd
                            quality.title = "标清"
                            qualityList.add(quality)
                        }
                        if (listItem!![moviePosition].urlVideoHd != null && listItem!![moviePosition].urlVideoHd.isNotEmpty()) {
                            val quality = QualityBean()
                            quality.url = listItem!![moviePosition].urlVideoHd
                            quality.title = "高清"
                            qualityList.add(quality)
                        }
                        if (listItem!![moviePosition].urlVideoSource != null && listItem!![moviePosition].urlVideoSource.isNotEmpty()) {
                            val quality = QualityBean()
                            quality.url = listItem!![moviePosition].urlVideoSource
                            quality.title = "原画"
                            qualityList.add(quality)
                        }
                        if (!qualityList.isEmpty()) {
                            startActivity(Intent(this, RePlayRecordingActivity::class.java).putParcelableArrayListExtra("url", qualityList)
                                    .putExtra("relationId", listItem!![moviePosition]?.id)
                                    .putExtra("title", listItem!![moviePosition]?.name)
                                    .putExtra("examType", examType)
                                    .putExtra("skuId", skuId))
                            // finishActivity reports progress and releases the player before the
                            // screen closes.
                            finishActivity()
                        }
                    } else {
                        if (listItem!![moviePosition].urlLivePlayback != null && listItem!![moviePosition].urlLivePlayback.isNotEmpty()) {
                            // The room, user, live and record ids come from the query string of
                            // the playback URL, and a missing parameter becomes an empty string.
                            val uri = Uri.parse(listItem!![moviePosition].urlLivePlayback)
                            //切换视频
                            nextVideo(uri.getQueryParameter("roomid") ?: "", uri.getQueryParameter("userid")
                                    ?: "", uri.getQueryParameter("liveid")
                                    ?: "", uri.getQueryParameter("recordid") ?: "",
                                    App.instance.ccToken ?: "", listItem!![moviePosition].id,
                                    listItem!![moviePosition]?.teacherId ?: "", listItem!![moviePosition]?.name
                                    ?: "")
                        } else {
                            // A missing or empty playback URL leaves the current replay playing
                            // and only shows the toast.
                            ToastUtil.showShort(this, "回放生成中，请稍后重试")
                        }
                    }

                }
            }
            R.id.changeIv -> {
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                map["lesperiodId"] = relationId
                MobclickAgent.onEvent(this@RePlayActivity, "event233", map)
                // The current frame is copied before the texture view changes parent.
                cacheScreenBitmap()
                // Landscape swap between bigDocRl and liveDocRl. Both views are detached before
                // either one is re-added, because each view's new parent is the other view's old
                // parent.
                if (docState) {
                    docState = false
                    bigDocRl.removeView(liveTextureRl)
                    liveDocRl.removeView(liveDocView)

                    liveDocRl.addView(liveTextureRl)
                    bigDocRl.addView(liveDocView)
                } else {
                    docState = true
                    liveDocRl.removeView(liveTextureRl)
                    bigDocRl.removeView(liveDocView)

                    bigDocRl.addView(liveTextureRl)
                    liveDocRl.addView(liveDocView)
                }

            }
            R.id.teacherChangeIv -> {
                // Portrait counterpart of changeIv, swapping the two views between teacherRl and
                // liveDocRl with the same detach-then-add order.
                cacheScreenBitmap()
                if (docState) {
                    docState = false
                    teacherRl.removeView(liveTextureRl)
                    liveDocRl.removeView(liveDocView)

                    teacherRl.addView(liveDocView)
                    liveDocRl.addView(liveTextureRl)
                } else {
                    docState = true
                    teacherRl.removeView(liveDocView)
                    liveDocRl.removeView(liveTextureRl)

                    teacherRl.addView(liveTextureRl)
                    liveDocRl.addView(liveDocView)
                }
            }
            R.id.videoPageInfo -> {
                showPageInfoPop()
            }
            R.id.liveDocRl -> {
                // A tap on the small area toggles the title and control bars.
                titleAnimatorAuto()
            }

        }
    }


    /**
     * 显示分享的对话框
     */
    private fun showSharePop() {
        val web = UMWeb("https://h5.course-share.example/#/cclive?lesperiodId=$relationId&skuId=$skuId&sourceFrom=public&type=3&sourceType=Android")
        // The share title is a fixed prefix followed by the current lesson title.
        web.title = "这个课很不错呢，进来听听吧～" + titleTv.text.toString()//标题
        web.description = "学习小站管理员您一起学习，在职场道路一起飞～"//描述

//用asbitmap形式
        Glide.with(this).asBitmap().load(R.drawable.icon_share_two).into(ShareImageTarget(this, null, web))
    }

    /**
     * Logs in to the replay room. Any running replay is stopped first, so the new login begins
     * from a stopped state. The token and display name come from App and fall back to empty
     * strings.
     */
    fun loginToCcLive(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, isMiniClass: Boolean) {
        // 设置参数
        val loginInfo = ReplayLoginInfo()
        loginInfo.userId = userId
        loginInfo.roomId = roomId
        loginInfo.liveId = liveId
        loginInfo.recordId = recordId
        loginInfo.viewerToken = if (App.instance.ccToken != null) App.instance.ccToken else ""
        loginInfo.viewerName = if (App.instance.user_2?.nickname != null) App.instance.user_2!!.nickname else ""


        // 开始直播间登录
        dwLive?.stop()
        // CcLoginListener receives the login result.
        dwLive?.startLogin(loginInfo, CcLoginListener(this))
    }

    /**
     * 横竖屏切换
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the resulting orientation is checked: landscape builds the full-screen layout and
        // portrait builds the 16:9 strip.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen(true)
        } else {
            fullScreen(false)
        }
    }

    /**
     * Full screen hides the teacher info, tabs and pages and lets the video area fill its parent;
     * leaving full screen restores them and uses the same 16:9 height as initView.
     */
    private fun fullScreen(isFull: Boolean) {
        var params = null as ViewGroup.LayoutParams?
        if (isFull) {
            teacherLl.visibility = View.GONE
            teacherLine.visibility = View.GONE
            liveTb.visibility = View.GONE
            liveLine.visibility = View.GONE
            liveVp.visibility = View.GONE
            changeIv.visibility = View.VISIBLE
            videoPageInfo.visibility = View.VISIBLE
            if (!isPublicClass) {
                // The next button never appears for public classes.
                nextIv.visibility = View.VISIBLE
            }
            params = findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams
            if (params != null) {
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT
            }
            findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams = params

            ImmersionBar.hideStatusBar(window)
            mImmersionBar?.fitsSystemWindows(false)
            mImmersionBar?.init()
        } else {
            teacherLl.visibility = View.VISIBLE
            teacherLine.visibility = View.VISIBLE
            liveTb.visibility = View.VISIBLE
            liveLine.visibility = View.VISIBLE
            liveVp.visibility = View.VISIBLE
            changeIv.visibility = View.GONE
            nextIv.visibility = View.GONE
            videoPageInfo.visibility = View.GONE

            params = findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams
            if (params != null) {
                params.height = (DeviceUtils.getScreenSize(this).x * 9) / 16
            }
            findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams = params

            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            mImmersionBar?.fitsSystemWindows(true)
            mImmersionBar?.init()
        }
    }


    /**
     * Shows the loading dialog, which setChat later dismisses. It then registers the texture
     * callback, creates the player, attaches the document view, the event listener and the player
     * to dwLive, sets the start position from seekProgress in milliseconds and starts playback.
     */
    fun initPlayer() {
        customeDialog?.show()
        //注册画面回调
        findViewById<ResizeTextureView>(R.id.liveTextureView).surfaceTextureListener = ReplayTextureListener(this)
        //初始化播放控件
        player = DWReplayPlayer(this)
        //注册回放播放器事件监听
        player!!.setPlayerEvent(ReplayPlayerEventListener(this))
        //设置回放器文档显示容器
        dwLive?.setReplayDocView(findViewById(R.id.liveDocView))
        //注册回放事件监听
        dwLive?.setReplayParams(dwLiveReplayListener, DWLiveEngine.getInstance().context)
        //设置回放播放器
        dwLive?.setReplayPlayer(player)
        //设置回放的起始位置
        dwLive?.setLastPosition(seekProgress.toLong())
        //开始播放
        dwLive?.start()
        startIv.isSelected = true

        // Puts the texture container into the slot that matches docState and the current
        // orientation. It is removed first so the add cannot fail when the container already sits
        // in that parent; in landscape with docState, bigDocRl is emptied entirely first.
        if (docState) {
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                bigDocRl.removeAllViews()
                bigDocRl.addView(liveTextureRl)
            } else {
                teacherRl.removeView(liveTextureRl)
                teacherRl.addView(liveTextureRl)
            }
        } else {
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                liveDocRl.removeView(liveTextureRl)
                liveDocRl.addView(liveTextureRl)
            } else {
                liveDocRl.removeView(liveTextureRl)
                liveDocRl.addView(liveTextureRl)
            }
        }
    }

    /**
     * Retries the replay from the player's current position; isRefresh is passed through to the
     * SDK unchanged.
     */
    fun doRetry(isRefresh: Boolean) {
        val progress = replaySeekBar.progress
        if (dwLive != null) {
            dwLive!!.retryReplay(player!!.currentPosition, isRefresh)
        }
    }

    /**
     * The old task is always cancelled first, so at most one ReplayTimerTask runs. A new instance
     * is made because a cancelled TimerTask cannot be scheduled again. It fires at once and then
     * every 1000 ms.
     */
    fun startTimerTask() {
        stopTimerTask()
        timerTask = ReplayTimerTask(this)
        timer.schedule(timerTask, 0, 1000)
    }

    fun stopTimerTask() {
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
    }

    /**
     * The update runs on the UI thread through post, so callers on other threads can use it. It is
     * skipped during a seek drag so the tick does not overwrite the dragged position. Example:
     * time 30000 and duration 120000 give progress 30000 * 100 / 120000 = 25.
     */
    fun setCurrentTime(time: Long) {
        replaySeekBar.post {
            if (scrollFlag) {
                return@post
            }
            timeTv.text = TCTimeUtils.formattedTime(time / 1000) + "/" + TCTimeUtils.formattedTime(player!!.duration / 1000)
            if (player!!.duration > 0) {
                replaySeekBar.progress = (time * 100 / player!!.duration).toInt()
                // seekProgress follows playback only once the duration is known.
                seekProgress = player!!.currentPosition.toString()
            }
            isFirst = false
        }
    }

    /**
     * Bulletins are read on a worker thread and older chat on the UI thread; both end up in
     * chatList, which is then sorted by timeStamp so the two sources interleave in time order
     * before bindChat.
     */
    fun setChat() {
        customeDialog?.dismiss()
        thread {
            var list = dwLive!!.replayBulletin
            // Clearing first keeps a reload from duplicating messages.
            chatList.clear()
            if (list != null) {
                chatList.addAll(Collections.synchronizedList(list.toList()))
            }
            liveFragment?.setAdapter(chatList)
            runOnUiThread {
                list = dwLive!!.oldReplayChat
                if (list != null) {
                    chatList!!.addAll(Collections.synchronizedList(list)!!)
                }
                Collections.sort(chatList) { o1, o2 -> o1.timeStamp.compareTo(o2.timeStamp) }
                liveFragment?.bindChat(skuId, relationId)


            }
        }
    }

    /**
     * Toggles the bars: it hides them if they are shown, and otherwise makes them visible, slides
     * both back to translationY 0 over 500 ms and queues message 1 to hide them after five
     * seconds.
     */
    private fun titleAnimatorAuto() {
        if (videoTopLl.isShown) {
            titleAnimatorHide()
        } else {
            videoTopLl.visibility = View.VISIBLE
            videoLl.visibility = View.VISIBLE

            val animatorTwo = ObjectAnimator.ofFloat(videoTopLl, "translationY", 0f)
            val animatorThree = ObjectAnimator.ofFloat(videoLl, "translationY", 0f)

            val animatorSet = AnimatorSet()
            animatorSet.play(animatorTwo).with(animatorThree)
            animatorSet.duration = 500
            animatorSet.start()
            var msg = Message()
            msg.what = 1
            handler.sendMessageDelayed(msg, 5000)

            animatorSet.addListener(object : TitleShowAnimatorListener() {
                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
        }
    }

    /**
     * Slides the bottom bar down by its own height and the top bar up by its own height, e.g. a
     * 120 px top bar goes to -120. It then marks both GONE and drops any pending hide message.
     * Nothing happens if the top bar is not shown.
     */
    private fun titleAnimatorHide() {
        if (videoTopLl.isShown) {
            val ofFloatTwo = ObjectAnimator.ofFloat(videoLl, "translationY", videoLl.height.toFloat())
            val ofFloatThree = ObjectAnimator.ofFloat(videoTopLl, "translationY", -1 * videoTopLl.height.toFloat())

            val animatorSet = AnimatorSet()

            animatorSet.play(ofFloatThree).with(ofFloatTwo)
            animatorSet.duration = 500
            animatorSet.start()

            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    videoLl.visibility = View.GONE
                    videoTopLl.visibility = View.GONE
                    handler.removeMessages(1)
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }

            })

        }
    }

    /**
     * 展示退出的对话框
     */
    fun showExitPop(title: String, isAlone: Boolean) {

        // isAlone is passed to the window unchanged.
        exitPopWindow = ChooseNormalWindow(this, title, "取消",
                ContextCompat.getColor(this, R.color.color_666666),
                "确定", ContextCompat.getColor(this, R.color.color_ed470b), isAlone,
                View.OnClickListener {
                    when (it.id) {
                        2131297141 -> {
                            //取消
                            exitPopWindow?.dismiss()
                        }
                        2131297587 -> {
                            //确定
                            exitPopWindow?.dismiss()
                            // Confirming leaves through finishActivity, which reports the position
                            // and releases the player.
                            finishActivity()
                        }
                    }
                }
        )
        exitPopWindow?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
    }


    /**
     * Returns early when the window is already showing, so repeated taps open only one window.
     */
    fun showAboutCoursePop() {
        if (coursePop != null && coursePop!!.isShowing) {
            return
        }
        coursePop = ChooseAboutCourseWindow(aboutList, this, View.OnClickListener {
            when (it.id) {
                2131296585 -> {
                    coursePop?.dismiss()
                }
            }
        }, AdapterView.OnItemClickListener { _, _, position, _ ->//item点击
            if (aboutList!![position].spuType == "8" && aboutList!![position].isAsBuyer) {

                // getAboutList keeps only items of spuType 8 or items not yet bought. A click
                // therefore opens MyClassDetailActivity for a bought type 8 item and
                // CourseDetailActivity for any item not bought.
                startActivity(Intent(this, MyClassDetailActivity::class.java).putExtra("skuId", aboutList!![position].id).putExtra("spuType", aboutList!![position].spuType))
            } else if (!aboutList!![position].isAsBuyer) {
                startActivity(Intent(this, CourseDetailActivity::class.java).putExtra("skuId", aboutList!![position].id))


            }
            coursePop?.dismiss()
        })
        coursePop?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))
    }

    /**
     * Copies the current frame of the texture view into tempBitmap.
     */
    fun cacheScreenBitmap() {
        tempBitmap = findViewById<ResizeTextureView>(R.id.liveTextureView).bitmap
    }


    override fun onStart(p0: SHARE_MEDIA?) {

    }

    override fun onResult(p0: SHARE_MEDIA?) {
        ToastUtil.showShort(this, "分享成功")
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        ToolUtils.HideKeyboard(findViewById<LinearLayout>(R.id.allLl))
        ToastUtil.showShort(this, "取消了分享")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtil.showShort(this, "分享失败")
    }

    /**
     * Mirrors the back icon: landscape returns to portrait, and portrait asks before exiting. The
     * default back handling is never called, so the screen only closes through the exit
     * confirmation.
     */
    override fun onBackPressed() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {//横屏返回
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT//切换为竖屏
            autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
            if (docState) {
                bigDocRl.removeView(liveTextureRl)
                teacherRl.addView(liveTextureRl)
            } else {
                bigDocRl.removeView(liveDocView)
                teacherRl.addView(liveDocView)
            }
            speedTv.visibility = View.GONE
        } else {
            showExitPop("您确认结束观看吗？", false)
        }
    }

    /**
     * pos is in seconds, e.g. 90 seeks to 90000 ms. A paused player is started first, so jumping
     * to a page also resumes playback.
     */
    fun seekToPos(pos: Long) {
        //跳转到指定秒数
        if (player != null) {
            if (player!!.isPlaying) {
                player!!.seekTo(pos * 1000)
            } else {
                player!!.start()
                player!!.seekTo(pos * 1000)
            }
        }
    }

    /**
     * 获取老师信息
     */
    private fun getTeacherInfoById() {
        // Cleared before the request so the previous lesson's teacher is not shown while the new
        // one loads.
        teacherNameTv.text = ""
        // TeacherInfoObserver handles the reply; bindToLifecycle ends the request if the screen's
        // lifecycle ends first.
        RetrofitFactory.getFactory().createService().getTeacherInfoById(teacherId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TeacherInfoObserver(this))
    }

    /**
     * Loads the chapters for skuId and examType; a failure or an empty reply leaves the previous
     * lists as they were.
     */
    fun getList() {
        RetrofitFactory.getFactory().createService().listUserCourseLespBySkuId(skuId, examType)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespMyClassTaskBean>(this@RePlayActivity) {
                    override fun onSuccess(baseBean: RespMyClassTaskBean?) {
                        // Both lists are cleared only when the reply is usable.
                        if (baseBean != null && baseBean.code == 0 && baseBean.data != null && !baseBean.data.isEmpty()) {
                            list?.clear()
                            listItem?.clear()
                            for (item in baseBean.data) {
                                val dataItem = RespMyClassTaskBean.DataBean()
                                dataItem.beginDate = item.beginDate
                                dataItem.isCheck = false
                                dataItem.beginDateNearly = item.beginDateNearly
                                dataItem.categoryId = item.categoryId
                                dataItem.beginDateNearly = item.beginDateNearly
                                dataItem.delFlag = item.delFlag
                                dataItem.endDate = item.endDate
                                dataItem.id = item.id
                                dataItem.insertBy = item.insertBy
                                dataItem.insertDate = item.insertDate
                                dataItem.lastUpdateBy = item.lastUpdateBy
                                dataItem.lastUpdateDate = item.lastUpdateDate
                                dataItem.lesTotal = item.lesTotal
                                dataItem.mediaLong = item.mediaLong
                                dataItem.name = item.name
                                dataItem.remarks = item.remarks
                                dataItem.sortNum = item.sortNum
                                dataItem.summary = item.summary
                                dataItem.teachers = item.teachers
                                dataItem.version = item.version
                                dataItem.listLesperiod = ArrayList()
                                if (item.listLesperiod != null) {
                                    for (lesItem in item.listLesperiod) {
                                        // Types other than 1, 4, 5 and 6 are kept only when the
                                        // type is 2, and types 1, 4, 5 and 6 are kept only at
                                        // status 40. A lesson of type 3, for example, is always
                                        // dropped.
                                        if (lesItem.type != "1" && lesItem.type != "5" && lesItem.type != "4"&&lesItem.type != "6") {
                                            if (lesItem.type == "2") {
                                                // The lesson matching relationId starts out checked.
                                                lesItem.isCheck = lesItem.id == relationId

                                                dataItem.listLesperiod.add(lesItem)
                                                listItem?.add(lesItem)
                                            }
                                        } else {
                                            if(lesItem.status == "40"){
                                                lesItem.isCheck = lesItem.id == relationId
                                                dataItem.listLesperiod.add(lesItem)
                                                listItem?.add(lesItem)
                                            }
                                        }
                                    }
                                }
                                // Chapters left with no lessons after filtering are not shown.
                                if (dataItem.listLesperiod != null && !dataItem.listLesperiod.isEmpty()) {
                                    list?.add(dataItem)
                                }
                            }

                            if (liveClassFragment != null && list != null && !list!!.isEmpty()) {
                                liveClassFragment!!.setList(list!!, skuId)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }


    /**
     * Fetches related courses of relation type 2 for skuId; the window opens only when at least
     * one item remains after filtering.
     */
    private fun getAboutList() {
        RetrofitFactory.getFactory().createService().getSkuRelationByType(skuId, "2")
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespUpdateClassBean>(this@RePlayActivity) {
                    override fun onSuccess(baseBean: RespUpdateClassBean?) {
                        if (baseBean != null && baseBean.code == 0 && baseBean.data != null && !baseBean.data.isEmpty()) {
                            aboutList?.clear()
                            for (item in baseBean.data) {
                                // Bought items are skipped unless their spuType is 8.
                                if (item.spuType != "8" && item.isAsBuyer) {
                                    continue
                                }
                                aboutList?.add(item)
                            }
                            if (aboutList == null || aboutList!!.isEmpty()) {
                                toast("暂无相关课程")
                                return
                            }
                            showAboutCoursePop()
                        } else {
                            toast("暂无相关课程")
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }

                })
    }


    /**
     * The body is empty, so a PaySuccessEvent delivered while this screen is registered changes
     * nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
    }

    /**
     * Resumes whenever the screen returns to the foreground and a player exists, even if the user
     * had paused; if the bar is at its end, playback first jumps back to seekProgress.
     */
    override fun onResume() {
        super.onResume()
        if (player != null) {
            if (replaySeekBar.progress == replaySeekBar.max) {
                player!!.seekTo(seekProgress.toLong())
            }
            dwLive!!.start()
            startIv.isSelected = true
        }
    }

    /**
     * Pauses only a playing player and clears the play icon to match.
     */
    override fun onPause() {
        super.onPause()
        if (player != null) {
            if (player!!.isPlaying) {
                player!!.pause()
                startIv.isSelected = false

            }
        }
    }

    /**
     * Unregisters from EventBus, clears pending handler work, dismisses open windows so they do
     * not outlive the activity, releases the document view and cancels the timer for good.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Queued messages are cleared only when initTimer has run, because runnable is null before
        // that.
        if (runnable != null) {
            handler.removeCallbacks(runnable)
            handler.removeMessages(1)
            handler.removeMessages(2)
            handler.removeMessages(3)
        }
        customeDialog?.dismiss()
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow!!.dismiss()
        }
        if (speedWindow != null && speedWindow!!.isShowing) {
            speedWindow!!.dismiss()
        }
        if (exitPopWindow != null && exitPopWindow!!.isShowing) {
            exitPopWindow!!.dismiss()
        }
        if (findViewById<DocView>(R.id.liveDocView) != null) {
            findViewById<DocView>(R.id.liveDocView).release()
        }
        stopTimerTask()
        timer.cancel()
        super.onDestroy()
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false

    }

    /**
     * Each new gesture re-arms mode selection and reads a fresh brightness baseline; returning
     * false leaves the down event to the view.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        firstScroll = true
        mBrightness = getBrightness()
        return false
    }

    /**
     * True while a seek drag is in progress; it blocks setCurrentTime and is cleared on finger up.
     */
    private var scrollFlag = false
    /**
     * Flings cause no action.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return true
    }

    /**
     * Horizontal drags seek, vertical drags on the right change volume, and vertical drags on the
     * left change brightness. The mode is fixed on the first scroll event of each gesture. It then
     * holds until the finger lifts.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (e1 != null) {
            val mOldX = e1.x
            val mOldY = e1.y

            val mScreenWidth = e2!!.rawY
            val width = liveDocRl.width
            // The mode is chosen on the first scroll event: a horizontal move at least as large as
            // the vertical one selects seeking, so an exact diagonal seeks.
            if (firstScroll) {
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    GESTURE_FLAG = 1//改变进度
                } else {
                    // Example with a 1000 px wide area: a start right of 600 px picks volume, and
                    // a start left of 400 px picks brightness. A vertical start in the middle
                    // fifth leaves GESTURE_FLAG at 0.
                    if (mOldX > width * 3.0 / 5.0) {
                        GESTURE_FLAG = 2 //右侧改变声音
                    } else if (mOldX < width * 2.0 / 5.0) {
                        GESTURE_FLAG = 3 //左侧改变亮度

                    }
                }
            }

            if (GESTURE_FLAG == 1) {
                // 左右滑动
                scrollFlag = true
                // Each scroll event moves 5 s, whatever the drag distance. distanceX is the
                // previous x minus the current x, so a positive value is a leftward move and seeks
                // back. Example: from 12000 ms a left step gives 7000 and a right step 17000, and
                // within 5 s of the end a right step snaps to the duration.
                var step = 5 * 1000
                var playingTime = seekProgress.toLong()
                if (distanceX > 0) {
                    if (playingTime < step) {
                        playingTime = 0
                    } else {
                        playingTime -= step
                    }
                } else if (distanceX <= 0) {
                    if (playingTime < player!!.duration - 5000.0f) {
                        playingTime += step
                    } else {
                        playingTime = player!!.duration
                    }
                }
                if (playingTime < 0) {
                    playingTime = 0
                }
                // The bar and seekProgress are updated on the next UI frame, and only when the
                // duration is positive.
                replaySeekBar.post {
                    timeTv.text = TCTimeUtils.formattedTime(playingTime / 1000) + "/" + TCTimeUtils.formattedTime(player!!.duration / 1000)
                    if (player!!.duration > 0) {
                        replaySeekBar.progress = (playingTime * 100 / player!!.duration).toInt()
                        seekProgress = playingTime.toString()
                    }
                }

                // The centred indicator shows the target time without an icon.
                scrollLl.visibility = View.VISIBLE
                scrollIv.visibility = View.GONE
                scrollTv.text = TCTimeUtils.formattedTime(playingTime / 1000) + "/" + TCTimeUtils.formattedTime(player!!.duration / 1000)
            } else if (GESTURE_FLAG == 2) {
                //音量调节
                currentVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
                // Only vertical-dominant moves of at least 2 dp change the volume, by one step per
                // event: an upward move raises it and a downward move lowers it, within 0 and
                // maxVolume. Example: 7 of 15 steps shows 7 * 100 / 15 = 46%.
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    if (distanceY >= ToolUtils.dip2px(this, 2f)) {
                        if (currentVolume < maxVolume) {
                            //添加当前的音量
                            currentVolume += 1
                        }
                    } else if (distanceY <= -ToolUtils.dip2px(this, 2f)) {
                        if (currentVolume > 0) {
                            currentVolume -= 1
                        }
                    }
                    var volumePercent = currentVolume * 100 / maxVolume

                    scrollLl.visibility = View.VISIBLE
                    scrollIv.visibility = View.VISIBLE
                    scrollIv.setImageResource(R.drawable.icon_change_voice)
                    scrollTv.text = "$volumePercent%"

                    // 变更音量
                    audiomanager!!.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0)
                }
            } else if (GESTURE_FLAG == 3) {
                // 调节亮度
                var height = liveDocRl.height
                // A drag over half the area's height spans the whole brightness range. Example: a
                // height of 600 and a 150 px upward drag give +0.5, so 0.3 becomes 0.8; the result
                // is then clamped to 0..1.
                val percentage = (if (height == 0) 0f else ((e1.y - e2.y) * 2 / liveDocRl.height))
                // Measured from mBrightness, which is read again on each onDown. Each brightness
                // drag therefore starts from the result of the previous drag.
                var brightness = mBrightness + percentage
                if (brightness < 0) {
                    brightness = 0f
                } else if (brightness > 1) {
                    brightness = 1f
                }
                // The brightness applies to this window only, not to the system setting.
                val lpa = window.attributes
                if (lpa != null) {
                    lpa.screenBrightness = brightness
                    window.attributes = lpa
                }

                scrollLl.visibility = View.VISIBLE
                scrollIv.visibility = View.VISIBLE
                scrollIv.setImageResource(R.drawable.icon_change_brightness)
                scrollTv.text = (brightness * 100).toInt().toString() + "%"
            }
            // After the first event the mode stays fixed until onDown re-arms selection.
            firstScroll = false
        }
        return false
    }

    override fun onLongPress(e: MotionEvent?) {

    }

    /**
     * Returns a fraction from 0 to 1. When the window has no brightness set, it divides the system
     * setting by brightnessMax, e.g. 128 / 255 gives about 0.5. A setting above that maximum or a
     * read error leaves -1, and both -1 and 0 are returned as 0.5.
     */
    private fun getBrightness(): Float {
        // -1 表示窗口未设置亮度,此时读取系统亮度
        var brightness = window.attributes.screenBrightness
        if (brightness == -1f) {
            try {
                val pCE = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
                if (pCE <= brightnessMax) {//保证是在最大范围之内
                    // 当前亮度与最大亮度的比值
                    brightness = pCE * 1.0f / brightnessMax
                }
            } catch (e: Exception) {
            }
        }
        return if (brightness == -1f || brightness <= 0) 0.5f else brightness
    }




    /**
     * Looks up the framework's maximum brightness integer by resource name, and falls back to 255
     * when the name is not found or the lookup throws.
     */
    private val brightnessMax: Int
        private get() {
            return try {
                val resources = Resources.getSystem()
                val id = resources.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android")
                if (id != 0) {
                    resources.getInteger(id)
                } else {
                    255
                }
            } catch (e: Exception) {
                255
            }
        }


    private fun edit_6c287ab6_66d2_4f37_b31c_bdc5cda46c70(): String {
        return "/**\n" +
                "     * 获取用户剩余互动机会\n" +
                "     */\n" +
                "    private fun getUserInteractNumber() {\n" +
                "        RetrofitFactory.getFactory().createService().getUserInteractNumber(skuId)\n" +
                "                .compose(this.bindToLifecycle<MiniClazzNoticeBean>())\n" +
                "                .subscribeOn(Schedulers.io())\n" +
                "                .observeOn(AndroidSchedulers.mainThread())\n" +
                "                .subscribe(object : BaseObserver<MiniClazzNoticeBean>(this@InterviewClassActivity) {\n" +
                "                    override fun onSuccess(baseBean: MiniClazzNoticeBean?) {\n" +
                "                        if (baseBean != null && baseBean.code == 0) {\n" +
                "                            subscribeNumber = if (baseBean.data.isNullOrEmpty()) {\n" +
                "                                0\n" +
                "                            } else {\n" +
                "                                baseBean.data.toInt()\n" +
                "                            }\n" +
                "                            numberTv.text = ToolUtils.fromHtml(\"剩余预约互动机会：<font color='#ed470b'>次</font>\")\n" +
                "                        }\n" +
                "                        getSkuForInteract()\n" +
                "                    }\n" +
                "\n" +
                "                    override fun onFail(e: ApiException?) {\n" +
                "                        getSkuForInteract()\n" +
                "                    }\n" +
                "                })\n" +
                "    }\n" +
                "\n" +
                "\n" +
                "    /*** 选中日历后统一处理*/\n" +
                "    fun selectCourse(courseBean: WeekBean.DataBean) {\n" +
                "        //是否已过期\n" +
                "        isOverdue = courseBean.status != null && courseBean.status == \"6\"\n" +
                "        if (courseBean.status != null && courseBean.status == \"2\") {\n" +
                "            //即将开抢\n" +
                "            countDownLl.visibility = View.VISIBLE\n" +
                "            courseRv.visibility = View.GONE\n" +
                "            emptyLl.visibility = View.GONE\n" +
                "            beginDateTv.text = if (courseBean.beginAppointDate != null) courseBean.beginAppointDate else \"\"\n" +
                "            //倒计时\n" +
                "            allTime = ToolUtils.getStringToDate(courseBean.beginAppointDate, \"yyyy-MM-dd HH:mm:ss\") -\n" +
                "                    App.instance.getTime()\n" +
                "            initTimer()\n" +
                "        } else {\n" +
                "            countDownLl.visibility = View.GONE\n" +
                "            courseRv.visibility = View.VISIBLE\n" +
                "            getDayLesListInfo(courseBean.day)\n" +
                "            allTime = 0L\n" +
                "            if (countDownTimer != null) {\n" +
                "                countDownTimer!!.cancel()\n" +
                "                mHandler?.removeMessages(1)\n" +
                "            }\n" +
                "        }\n" +
                "\n" +
                "    }\n" +
                "\n" +
                "    fun initTimer() {\n" +
                "        if (countDownTimer != null) {\n" +
                "            countDownTimer!!.cancel()\n" +
                "            mHandler?.removeMessages(1)\n" +
                "        }\n" +
                "        countDownTimer = object : CountDownTimer(allTime, 1000) {\n" +
                "            override fun onFinish() {\n" +
                "\n" +
                "            }\n" +
                "\n" +
                "            override fun onTick(millisUntilFinished: Long) {\n" +
                "                mHandler?.sendEmptyMessage(1)\n" +
                "            }\n" +
                "\n" +
                "        }\n" +
                "        countDownTimer!!.start()\n" +
                "    }\n" +
                "\n" +
                "    /**\n" +
                "     *补课通知预约规则\n" +
                "     */\n" +
                "    private fun showRuleDialog(title: String, content: String) {\n" +
                "        if (ruleDialog != null && ruleDialog!!.isVisible) {\n" +
                "            return\n" +
                "        }\n" +
                "        ruleDialog = SubscribeRuleFragment().newInstance(title, content)\n" +
                "        ruleDialog!!.show(supportFragmentManager, \"ruleDialog\")\n" +
                "    }\n" +
                "\n" +
                "    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {\n" +
                "        runOnUiThread {\n" +
                "            if (calendar!!.hasScheme() && isClick) {\n" +
                "                allLl.visibility = View.GONE\n" +
                "                var month = if (calendar?.month!! < 10) \"0\" + calendar?.month.toString() else calendar?.month.toString()\n" +
                "                var day = if (calendar?.day!! < 10) \"0\" + calendar?.day.toString() else calendar?.day.toString()\n" +
                "                //选中项\n" +
                "                var position = 0\n" +
                "                for (i in dateList!!.indices) {\n" +
                "                    dateList!![i].isCheck = dateList!![i].day == (calendar!!.year.toString() + \"-\" + month + \"-\" + day)\n" +
                "                    if (dateList!![i].isCheck) {\n" +
                "                        position = i\n" +
                "                    }\n" +
                "                }\n" +
                "                dateAdapter!!.notifyDataSetChanged()\n" +
                "                selectCourse(dateList!![position])\n" +
                "                cardRv.scrollToPosition(position)\n" +
                "            }\n" +
                "        }\n" +
                "    }\n" +
                "\n" +
                "    override fun onCalendarOutOfRange(calendar: Calendar?) {\n" +
                "\n" +
                "    }\n" +
                "\n" +
                "    /**\n" +
                "     * 接口--查询小班课是否可以预约\n" +
                "     */\n" +
                "    private fun getSkuForInteract() {\n" +
                "        RetrofitFactory.getFactory().createService().getSkuForInteract(skuId)\n" +
                "                .compose(this.bindToLifecycle<RespQueuingBean>())\n" +
                "                .subscribeOn(Schedulers.io())\n" +
                "                .observeOn(AndroidSchedulers.mainThread())\n" +
                "                .subscribe(object : BaseObserver<RespQueuingBean>(this@InterviewClassActivity) {\n" +
                "                    override fun onSuccess(baseBean: RespQueuingBean?) {\n" +
                "                        canInteract = baseBean != null && baseBean.code == 0 && baseBean.isData\n" +
                "                        //一天提示一次\n" +
                "                        if (SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\") != null &&\n" +
                "                                SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\")\n" +
                "                                == ToolUtils.dateToStr(Date(App.instance.getTime()))) {\n" +
                "                            //不弹窗\n" +
                "                        } else {\n" +
                "                            if (canInteract) {\n" +
                "                                //弹窗\n" +
                "                                SPUtils.setStringPreferences(this@InterviewClassActivity, \"jswApp\", \"interview_time\", ToolUtils.dateToStr(Date(App.instance.getTime())))\n" +
                "                                dialogType = 5\n" +
                "                                showInteractDialog(\"您的预约互动机会剩余<font color='#ed470b'>\$</font>次<p></p>请谨慎选择预约课程\", \"\", \"\",\n" +
                "                                        \"稍后再约\", \"我已知晓\", R.color.color_666666, R.color.color_ed470b, false, \"\")\n" +
                "                            }\n" +
                "                        }\n" +
                "\n" +
                "                        getDate()\n" +
                "                        showUserMiniClazzNotice()\n" +
                "                    }\n" +
                "\n" +
                "                    override fun onFail(e: ApiException?) {\n" +
                "                        canInteract = false\n" +
                "                        getDate()\n" +
                "                        showUserMiniClazzNotice()\n" +
                "                    }\n" +
                "                })\n" +
                "    }\n" +
                "\n" +
                "    override fun onMonthChange(year: Int, month: Int) {\n" +
                "        dateTv.text = year.toString() + \"年\" + month.toString() + \"月\"\n" +
                "    }"
    }

    /**
     * 获取用户课程学习进度
     */
    private fun getUserCourseProgresByRelationId(type: Int, userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String) {
        // relationId is read when the request is made, so nextVideo sets it before calling. type
        // and the login fields pass straight to UserCourseProgressObserver.
        RetrofitFactory.getFactory().createService().lastLesperiodRecordByLesperiodId(relationId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UserCourseProgressObserver(this, type, userId, roomId, liveId, recordId, viewerToken))
    }

    /**
     * Switches to another lesson in place. It reports the old lesson's position first, because
     * that report reads duration, startTime and relationId, and only then resets them. It then
     * clears chat, Q&A, page info and drawings, stops the tick and the minute report, and requests
     * the new lesson's progress and teacher.
     */
    fun nextVideo(roomId: String, userId: String, liveId: String, recordId: String, viewerToken: String, relationId: String, teacherId: String, title: String) {
        customeDialog?.show()
        handler.removeMessages(2)
        addUserCourseActionLog((player!!.currentPosition / 1000).toInt().toString())
        startTime = System.currentTimeMillis().toString()
        handler.removeMessages(3)
        // The tick and the minute report are not restarted in this method.
        handler.removeCallbacks(runnable)
        duration = 0
        chatList.clear()
        liveFragment?.clearChat()
        liveQaFragment?.clearQa()
        livePageInfoFragment?.clear()
        retryTime = 0
        this.relationId = relationId
        this.teacherId = teacherId
        seekProgress = "0"
        findViewById<DocView>(R.id.liveDocView).clearDrawInfo()
        isFirst = true
        getUserCourseProgresByRelationId(1, userId, roomId, liveId, recordId, viewerToken)
        getTeacherInfoById()
        titleTv.text = title
    }

    /**
     * Called from initView: it sends message 3 at once and then every second through the
     * self-reposting runnable, and schedules the first minute report, which the handler then
     * re-arms itself.
     */
    fun initTimer() {
        runnable = Runnable {//每隔1s执行
            handler.sendEmptyMessage(3)
            handler.postDelayed(runnable, 1000)
        }
        handler.sendEmptyMessageDelayed(2, (60 * 1000).toLong())//#每1分钟存储一次
        // 开始执行
        handler.sendEmptyMessage(3)
        handler.postDelayed(runnable, 1000)
    }

    /**
     * Fire-and-forget report; success and failure are both ignored. duration, startTime and
     * relationId are read at the moment of the call. With bound false it is not bound to the
     * lifecycle, so it can complete after the screen finishes.
     */
    private fun addUserCourseActionLog(currentPosition: String, bound: Boolean = true) {
        var call = RetrofitFactory.getFactory().createService().addUserCourseActionLog("1", duration.toString(), startTime, relationId, currentPosition, "2")
        if (bound) call = call.compose(this.bindToLifecycle())
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this@RePlayActivity) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * Reports first, while the player still has a position and duration is intact; then it stops
     * the tick, releases the player and stops the replay before finishing.
     */
    fun finishActivity() {
        if (player != null) {
            addUserCourseActionLog((player!!.currentPosition / 1000).toInt().toString(), false)
        }
        duration = 0
        if (runnable != null) {
            handler.removeCallbacks(runnable)
            handler.removeMessages(1)
            handler.removeMessages(2)
            handler.removeMessages(3)
        }

        // The player is released only when dwLive exists.
        if (dwLive != null) {
            player?.release()
            dwLive?.pause()
            dwLive?.stop()
            dwLive?.onDestroy()
        }
        stopTimerTask()
        finish()
    }


    /**
     * A new window is built on each tap and given the current label; a position from 0 to 3
     * selects the speed and updates the label.
     */
    fun showSpeedPop() {
        speedWindow = ChooseSpeedWindow(this, speedList, speedTv.text.toString(), AdapterView.OnItemClickListener { _, _, position, _ ->
            speedTv.text = speedList[position].title
            when (position) {
                0 -> {
                    dwLive!!.setPlaySpeed(0.8f)
                }
                1 -> {
                    dwLive!!.setPlaySpeed(1.0f)
                }
                2 -> {
                    dwLive!!.setPlaySpeed(1.25f)
                }
                3 -> {
                    dwLive!!.setPlaySpeed(1.5f)
                }
            }
            speedWindow!!.dismiss()
        })
        speedWindow?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.RIGHT, 0, 0)
    }

    /**
     * Entry times are in seconds; a click seeks through seekToPos, which converts them to
     * milliseconds.
     */
    fun showPageInfoPop() {
        pageInfoWindow = ChoosePageInfoWindow(this, pageInfoList, pageInfoList?.size?.toString(), getCurrentIndex(), AdapterView.OnItemClickListener { _, _, position, _ ->
            seekToPos(pageInfoList!![position].time.toLong())
            pageInfoWindow?.dismiss()
        })
        pageInfoWindow?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.RIGHT, 0, 0)
    }

    /**
     * 获取当前的页码
     */
    fun getCurrentIndex(): Int {
        // Finds the page that starts at or before the current position and whose next page starts
        // after it. Example: times 0, 30 and 90 s with a position of 45000 ms give 1. Reaching the
        // last entry returns that entry, and an empty list returns 0.
        for (i in pageInfoList!!.indices){
            //最后一页直接返回
            if (i == pageInfoList!!.size - 1) {
                return pageInfoList!!.size - 1
            }
            val time = (pageInfoList!![i].time * 1000).toLong()
            val nextTime = ((if(i == pageInfoList!!.size-1)pageInfoList!![i].time else pageInfoList!![i+1].time) * 1000).toLong()
            val currentTime = player!!.currentPosition
            if (time <= currentTime && nextTime > currentTime) {
                return i
            }
        }
        return 0
    }
}
