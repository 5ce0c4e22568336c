/*
 * Plays one downloaded lesson file through a TXVodPlayer and lets the viewer switch to other
 * downloaded lessons of the same sku, while counting watch time and reporting progress. initData
 * reads the saved position and starts playback, and getList builds the lesson list that it hands
 * to ReplayLocalRecordingClassFragment; nextVideo swaps the lesson in place. Touches on the video
 * go through a GestureDetector, where the first scroll of each touch picks seek, volume or
 * brightness. A single handler drives the auto-hiding controls (what 1), the per-minute progress
 * report (what 2) and the per-second watch counter (what 3). Positions pass between fields as
 * millisecond strings and are stored as seconds, while duration counts seconds since the last
 * report and is reset after each one.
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
import android.media.AudioManager
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import vellador.zhixing.com.vellador.adapter.PagerFragmentAdapter
import vellador.zhixing.com.vellador.utils.DeviceUtils
import vellador.zhixing.com.vellador.utils.SPUtils

import com.gyf.immersionbar.ImmersionBar
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.DownLoadEntity
import com.ralteria.slkbapp.entitys.MyCourseBean
import com.ralteria.slkbapp.entitys.MyCourseLessonBean
import com.ralteria.slkbapp.entitys.RecordProgressEntity
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.SpeedBean
import com.ralteria.slkbapp.fragments.ReplayLocalRecordingClassFragment
import com.ralteria.slkbapp.greenDao.DownLoadEntityDao
import com.ralteria.slkbapp.greenDao.RecordProgressEntityDao
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.NetUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.utils.m3u8server.M3u8Server
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.ChooseSpeedWindow
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig
import com.tencent.liteav.demo.play.utils.TCTimeUtils
import com.tencent.liteav.demo.play.utils.VideoGestureUtil
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_replay_local.*

class RePlayLocalRecordingActivity : BaseActivity(), GestureDetector.OnGestureListener {
    // Created once by initVodPlayer. finishActivity and onDestroy detach its listener and stop it.
    internal var mVodPlayer: TXVodPlayer? = null//点播
    // Attached to the player in initVodPlayer and detached, by passing null, before each stopPlay.
    private var vodListener = RePlayLocalRecordingActivityVodListener(this)
    // The only page of the lesson-list pager. getList passes the grouped lessons to it.
    private var replayLocalClassFragment: ReplayLocalRecordingClassFragment? = null
    var mVideoGestureUtil: VideoGestureUtil? = null
    private var gestureDetector: GestureDetector? = null
    private var mVodPlayConfig: TXVodPlayConfig? = null
    private var audiomanager: AudioManager? = null
    // Read once in initView. It is the upper bound for the volume gesture and the divisor for its
    // percentage.
    private var maxVolume: Int = 0
    // Read again from the music stream on every volume scroll, so changes made with the hardware
    // keys are picked up before stepping.
    private var currentVolume: Int = 0
    // Rebuilt on each getList call, with one MyCourseBean for each courseId among the finished
    // downloads.
    private var list: MutableList<MyCourseBean> = arrayListOf()
    // Pairs by index with fragmentList, which also holds a single entry.
    private var tabList: Array<String> = arrayOf("课程目录")
    private var fragmentList: MutableList<Fragment> = ArrayList()
    private var moviePosition = 0
    //    观看时长（秒）
    private var duration = 0
    //    视频总时长（毫秒）
    var allDuration = 0
    private var speedWindow: ChooseSpeedWindow? = null
    // Filled in initView in the order 0.8x, 1.0x, 1.25x, 1.5x. showSpeedPop maps a list position
    // to a rate by that same order, so the two must change together.
    private var speedList: MutableList<SpeedBean> = arrayListOf()
    //    课时id
    var relationId = ""
    //    课程id
    var skuId = ""
    // Saved start position in milliseconds, as a string. It comes from progressPosition seconds
    // times 1000, so a stored 95 gives "95000". It is reset to "0" for each new lesson.
    var seekProgress = "0"
    // Target of a horizontal drag in milliseconds. Each seek scroll moves it by 5000, and lifting
    // the finger seeks to it in whole seconds.
    var fastSeekProgress = "0"
    private var exitPopWindow: ChooseNormalWindow? = null
    // True while a horizontal seek drag is under way. It is cleared on ACTION_UP.
    internal var scrollFlag = false

    // Set by onDown and cleared at the end of every onScroll, so only the first scroll of a touch
    // reaches the mode choice.
    private var firstScroll = false

    var mProgress: Int = 0


    /*** 亮度 */
    private var mBrightness = -1f

    // 0 none, 1 seek, 2 volume, 3 brightness. It is set by the first scroll of a touch and
    // reset when the finger lifts.
    private var GESTURE_FLAG = 0

    // Per-second tick built by initTimer. It sends what 3 and reposts itself, so it keeps running
    // until removeCallbacks is called with it.
    private var runnable: Runnable? = null
    //    操作过的播放进度
    var actionProgress = "0"
    //    上传用户当前课程播放记录的时间
    private var startTime = System.currentTimeMillis().toString()


    override fun getContentView(): Int {
        return R.layout.activity_replay_local
    }

    override fun initView() {
        // Keeps the display on for as long as this window is shown, so playback is not interrupted
        // by screen timeout.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        audiomanager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        gestureDetector = GestureDetector(this, this)
        maxVolume = audiomanager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)// 获取系统最大音量
        currentVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC) // 获取当前值
        //取得视频手势监听器实例
        mVideoGestureUtil = VideoGestureUtil(this)
        // Read again on each onDown; brightness gestures are measured from this value.
        mBrightness = brightness
        //课程目录
        replayLocalClassFragment =
                ReplayLocalRecordingClassFragment()

        // The fragment must be in fragmentList before the adapter is built from that list below.
        fragmentList.add(replayLocalClassFragment!!)


        liveVp.adapter =
                PagerFragmentAdapter(supportFragmentManager, fragmentList, tabList)
        liveTb.setupWithViewPager(liveVp)

        val params: ViewGroup.LayoutParams? = liveRl?.layoutParams
        // Gives the player area a 16:9 height from the screen width using integer math, so a width
        // of 1080 gives 9720 / 16 = 607 px.
        params?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
        liveRl?.layoutParams = params

        // Builds the four speed entries in the order that showSpeedPop's position switch expects.
        for (i: Int in 0..3) {
            val speedBean: SpeedBean = SpeedBean()
            when (i) {
                0 -> speedBean.title = "0.8x"
                1 -> speedBean.title = "1.0x"
                2 -> speedBean.title = "1.25x"
                3 -> speedBean.title = "1.5x"

            }
            speedList.add(speedBean)
        }

        // Started here and stopped only in onDestroy, so it stays up for the whole life of the
        // screen.
        M3u8Server.execute()


        // The controls start out visible, so this schedules their first automatic hide five
        // seconds later.
        val msg_1: Message = Message()
        msg_1.what = 1
        handler.sendMessageDelayed(msg_1, 5000)

        // Starts the per-second watch counter and the first one-minute report.
        initTimer()
    }

    override fun initListener() {
        backIv.setOnClickListener(this)

        autoSizeIv.setOnClickListener(this)

        startIv.setOnClickListener(this)

        speedTv.setOnClickListener(this)

        videoPlayer.setOnClickListener(this)

        nextIv.setOnClickListener(this)

        replaySeekBar.setOnSeekBarChangeListener(RePlayLocalRecordingActivityInitListener(this))

        // The lift of the finger is handled here, before the detector, because the gesture
        // listener has no callback for ACTION_UP; it ends whatever mode the first scroll picked.
        videoPlayer.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                if (p1?.action == MotionEvent.ACTION_UP) {
                    scrollFlag = false
                    scrollLl.visibility = View.GONE
                    scrollIv.visibility = View.GONE
                    scrollTv.text = ""
                    if (GESTURE_FLAG == 1) {
                        // Only a seek drag commits on lift. The millisecond target is cut to whole
                        // seconds, so "37500" seeks to 37.
                        mVodPlayer!!.seek((fastSeekProgress.toInt() / 1000))
                    }
                    GESTURE_FLAG = 0
                }

                // When this returns false, the view's own touch handling also runs, which lets the
                // click listener on videoPlayer toggle the controls.
                return gestureDetector!!.onTouchEvent(p1)
            }

        })

    }

    override fun initData() {
        // Opens the recording guide unless the preference flag is already true. The flag is not
        // written here.
        if (!SPUtils.getBooleanPreference(
                        this,
                        "jswApp",
                        "beginners_guide_recording",
                        false
                )
        ) {
            startActivity(Intent(this@RePlayLocalRecordingActivity, GuideRecordingActivity::class.java))
        }

        qualityTv.visibility = View.GONE
        nextIv.visibility = View.GONE

        // relationId and skuId keep their empty defaults when the extras are missing, and both are
        // needed by the database queries below.
        if (intent.hasExtra("relationId")) {
            relationId = intent.getStringExtra("relationId")
        }

        if (intent.hasExtra("title")) {
            titleTv.text = intent.getStringExtra("title")
        }

        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")
        }

        // Clears the session's cached entities so that the query reads the progress as currently
        // stored rather than an instance cached earlier.
        App.instance.getDaoSession()!!.clear()
        val downloadEntityList: List<DownLoadEntity>? = App.instance.getDaoSession()!!
                .downLoadEntityDao
                .queryBuilder()
                .where(DownLoadEntityDao.Properties.SkuId.eq(skuId))
                .where(DownLoadEntityDao.Properties.Lesperiod.eq(relationId))
                .where(
                        DownLoadEntityDao.Properties.UserId.eq(
                                if (App.instance.getUser_2() == null) "" else App.instance.getUser_2()!!
                                        .id
                        )
                )
                .build()
                .list()
        // Only the first matching row supplies the start position. A row with no progressPosition
        // leaves seekProgress at "0".
        if (downloadEntityList != null && !downloadEntityList.isEmpty() && downloadEntityList[0] != null) {
            if (downloadEntityList[0].progressPosition != null) {
                seekProgress = (downloadEntityList[0].progressPosition.toLong() * 1000).toString()
            }
        }

        // Shows the button as playing before playback starts. onResume and the click handler later
        // read the real state back from the player.
        startIv.isSelected = true

        // The player must exist before startPlay. The filePath extra goes straight to it, and
        // getList runs last because it needs skuId and relationId read above.
        initVodPlayer(this@RePlayLocalRecordingActivity)
        mVodPlayer?.startPlay(intent.getStringExtra("filePath"))
        getList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                if (ButtonUtils.isFastDoubleClick()) {
                    return
                }
                // In landscape, the back icon returns to portrait instead of leaving, and the
                // speed button is hidden again because it is shown only in landscape.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
                    speedTv.visibility = View.GONE
                } else {
                    showExitPop("您确认结束观看吗？", false)
                }
            }

            R.id.autoSizeIv -> {
                // Both portrait kinds count as portrait here, so the first tap always goes to
                // landscape and shows the speed button.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ) {
                    autoSizeIv.setImageResource(R.drawable.icon_video_small)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    speedTv.visibility = View.VISIBLE
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
                    speedTv.visibility = View.GONE
                }
            }

            R.id.startIv -> {
                if (mVodPlayer != null) {
                    if (mVodPlayer!!.isPlaying) {
                        mVodPlayer!!.pause()
                    } else {
                        mVodPlayer!!.resume()
                    }
                    // The icon state is read back from the player after the call, not assumed from
                    // which branch ran.
                    startIv.isSelected = mVodPlayer!!.isPlaying
                }
            }

            R.id.speedTv -> {
                if (mVodPlayer != null) {
                    showSpeedPop()
                }
            }

            // A tap on the video shows or hides the top and bottom control bars.
            R.id.videoPlayer -> {
                titleAnimatorAuto()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //如果是全屏，则底部信息进行隐藏，否则，显示
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape turns on full screen, and any other orientation turns it off.
            fullScreen(true)
        } else {
            fullScreen(false)
        }
    }

    // Full screen hides the tab bar, the divider lines and the lesson pager and lets the player
    // fill the window. Leaving it restores the same 16:9 height that initView sets.
    private fun fullScreen(isFull: Boolean) {
        if (isFull) {
            teacherLine.visibility = View.GONE
            liveTb.visibility = View.GONE
            liveLine.visibility = View.GONE
            liveVp.visibility = View.GONE
            val params: ViewGroup.LayoutParams? = liveRl?.layoutParams
            params?.height = ViewGroup.LayoutParams.MATCH_PARENT
            liveRl?.layoutParams = params
            // Hides the status bar for landscape. The portrait branch instead clears
            // FLAG_FULLSCREEN and lets the bar fit system windows again.
            ImmersionBar.hideStatusBar(window)
            mImmersionBar?.fitsSystemWindows(false)
            mImmersionBar?.init()
        } else {
            teacherLine.visibility = View.VISIBLE
            liveTb.visibility = View.VISIBLE
            liveLine.visibility = View.VISIBLE
            liveVp.visibility = View.VISIBLE
            val params: ViewGroup.LayoutParams? = liveRl?.layoutParams
            params?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
            liveRl?.layoutParams = params
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            mImmersionBar?.fitsSystemWindows(true)
            mImmersionBar?.init()
        }
    }

    /**
     * 标题栏动画
     */
    private fun titleAnimatorAuto() {
        // Acts as a toggle: visible controls slide away, and hidden ones slide back.
        if (videoTopLl.isShown) {
            titleAnimatorHide()
        } else {
            // The views must be visible before they animate back from the offsets left by
            // titleAnimatorHide.
            videoTopLl.visibility = View.VISIBLE

            videoLl.visibility = View.VISIBLE

            // Animates both bars to a translation of 0, which undoes the offsets set by the hide
            // animation.
            val objectAnimator: ObjectAnimator =
                    ObjectAnimator.ofFloat(videoLl, "translationY", 0f)

            val objectTopAnimator: ObjectAnimator =
                    ObjectAnimator.ofFloat(videoTopLl, "translationY", 0f)

            val animatorSet1 = AnimatorSet()//组合动画
            animatorSet1.play(objectTopAnimator).with(objectAnimator); //两个动画同时开始
            animatorSet1.duration = 500

            animatorSet1.start()

            // Each show schedules another hide through handler what 1 five seconds later.
            val msg: Message = Message()
            msg.what = 1
            handler.sendMessageDelayed(msg, 5000)

            animatorSet1.addListener(object : Animator.AnimatorListener {
                /**
                 * 当动画开始播放的时候，这个方法会被自动回调。
                 *
                 * @param animator
                 */
                override fun onAnimationStart(animator: Animator) {

                }

                /**
                 * 当动画播放完毕，这个方法会被自动回调。
                 *
                 * @param animator
                 */
                override fun onAnimationEnd(animator: Animator) {
                }

                /**
                 * 当动画被取消掉的时候，这个方法会被自动回调
                 *
                 * @param animator
                 */
                override fun onAnimationCancel(animator: Animator) {

                }

                /**
                 * 当动画播放重播的时候，这个方法会被自动回调
                 * @param animator
                 */
                override fun onAnimationRepeat(animator: Animator) {

                }
            })
        }
    }

    /**
     * 标题栏隐藏动画
     */
    private fun titleAnimatorHide() {
        // Does nothing when the controls are already hidden, so a late what 1 message has no
        // effect.
        if (videoTopLl.isShown) {
            // Slides the bottom bar down by its own height and the top bar up by its own height,
            // so both leave the frame.
            val objectAnimator: ObjectAnimator =
                    ObjectAnimator.ofFloat(videoLl, "translationY", videoLl.height.toFloat())

            val objectTopAnimator: ObjectAnimator =
                    ObjectAnimator.ofFloat(videoTopLl, "translationY", -1 * videoTopLl.height.toFloat())

            val animatorSet1 = AnimatorSet()//组合动画
            animatorSet1.play(objectTopAnimator).with(objectAnimator); //两个动画同时开始
            animatorSet1.duration = 500

            animatorSet1.start()

            animatorSet1.addListener(object : Animator.AnimatorListener {
                /**
                 * 当动画开始播放的时候，这个方法会被自动回调。
                 *
                 * @param animator
                 */
                override fun onAnimationStart(animator: Animator) {

                }

                /**
                 * 当动画播放完毕，这个方法会被自动回调。
                 *
                 * @param animator
                 */
                override fun onAnimationEnd(animator: Animator) {
                    // The bars are set to GONE only once the slide ends, so they stay visible
                    // while they move.
                    videoLl.visibility = View.GONE

                    videoTopLl.visibility = View.GONE

                    // Drops any pending auto-hide, since the controls are already gone.
                    handler.removeMessages(1)
                }

                /**
                 * 当动画被取消掉的时候，这个方法会被自动回调
                 *
                 * @param animator
                 */
                override fun onAnimationCancel(animator: Animator) {

                }

                /**
                 * 当动画播放重播的时候，这个方法会被自动回调
                 * @param animator
                 */
                override fun onAnimationRepeat(animator: Animator) {

                }
            })
        }
    }

    //    结束观看对话框
    fun showExitPop(title: String, isAlone: Boolean) {
        // The left button only closes the dialog, and the right button closes it and ends the
        // screen.
        exitPopWindow = ChooseNormalWindow(
                this,
                title,
                "取消",
                ContextCompat.getColor(this, R.color.color_666666),
                "确定",
                ContextCompat.getColor(this, R.color.color_ed470b), isAlone,
                View.OnClickListener { v ->
                    when (v!!.id) {
                        R.id.leftTv -> {
                            exitPopWindow?.dismiss()
                        }

                        R.id.rightTv -> {
                            exitPopWindow?.dismiss()
                            // Calls finishActivity rather than finish so the last position is
                            // reported first.
                            finishActivity()
                        }
                    }
                })
        exitPopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    // Behaves like the back icon, and fast double presses are ignored.
    override fun onBackPressed() {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
            speedTv.visibility = View.GONE
        } else {
            showExitPop("您确认结束观看吗？", false)
        }
    }


    private fun initVodPlayer(context: Context) {
        // A second call keeps the existing player and its listener.
        if (mVodPlayer != null)
            return
        mVodPlayer = TXVodPlayer(context)
        // Render mode and hardware decoding come from the shared global player config.
        val playConfig = SuperPlayerGlobalConfig.getInstance()

        mVodPlayer!!.setPlayerView(videoPlayer)
        mVodPlayer!!.setRenderMode(playConfig.renderMode)
        mVodPlayer!!.setVodListener(vodListener)
        mVodPlayer!!.enableHardwareDecode(playConfig.enableHWAcceleration)
    }

    //    获取本地已下载的课程目录
    fun getList() {
        // Cleared first so that repeated calls do not stack duplicate groups.
        list.clear()
        // Selects finished downloads (state 3) of the current sku and user whose type is one of
        // the six listed values.
        val localList: List<DownLoadEntity>? = App.instance.getDaoSession()?.downLoadEntityDao?.queryBuilder()
                ?.whereOr(
                        DownLoadEntityDao.Properties.Type.eq(1),
                        DownLoadEntityDao.Properties.Type.eq(2),
                        DownLoadEntityDao.Properties.Type.eq(4),
                        DownLoadEntityDao.Properties.Type.eq(5),
                        DownLoadEntityDao.Properties.Type.eq(6),
                        DownLoadEntityDao.Properties.Type.eq(10)
                )
                ?.where(
                        DownLoadEntityDao.Properties.State.eq(3),
                        DownLoadEntityDao.Properties.SkuId.eq(skuId),
                        DownLoadEntityDao.Properties.UserId.eq(App.instance.getUser_2()?.id)
                )
                ?.build()?.list()

        if (localList != null && !localList.isEmpty()) {
            // Groups lessons by courseId, keeping the query order within each group.
            val map: HashMap<String, MutableList<MyCourseLessonBean>> = HashMap()
            for (downLoadEntity in localList) {
                val lessonBean =
                        map[downLoadEntity.courseId]
                if (lessonBean == null) {
                    val myCourseLessonBeans: MutableList<MyCourseLessonBean> =
                            arrayListOf()
                    // The boolean marks the lesson whose lesperiod equals relationId, that is, the
                    // one now playing.
                    myCourseLessonBeans.add(
                            MyCourseLessonBean(
                                    downLoadEntity.lesperiod == relationId,
                                    downLoadEntity
                            )
                    )
                    map[downLoadEntity.courseId] = myCourseLessonBeans
                } else {
                    lessonBean.add(
                            MyCourseLessonBean(
                                    downLoadEntity.lesperiod == relationId,
                                    downLoadEntity
                            )
                    )
                }
            }

            // HashMap iteration order is unspecified, so the order of the course groups does not
            // follow the query order.
            val entries: MutableIterator<MutableMap.MutableEntry<String, MutableList<MyCourseLessonBean>>> =
                    map.entries.iterator()
            while (entries.hasNext()) {
                val value: MutableList<MyCourseLessonBean> =
                        entries.next().value
                list.add(MyCourseBean(false, false, value))
            }

            // Reached only when rows were found. With no downloads, the fragment keeps whatever
            // list it already had.
            replayLocalClassFragment?.setList(list)
        }
    }

    //    选择倍速弹框
    fun showSpeedPop() {
        // Passes the current speed label along with the shared speedList, whose isCheck flags are
        // updated in place on each pick.
        speedWindow = ChooseSpeedWindow(
                this,
                speedList,
                speedTv.text.toString(),
                object : AdapterView.OnItemClickListener {
                    /**
                     * 点击ListItem事件
                     */
                    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        speedTv.text = speedList[position].title
                        when (position) {
                            // Relies on the list order built in initView, so position 2 is "1.25x"
                            // and sets 1.25f.
                            0 -> mVodPlayer!!.setRate(0.8f)

                            1 -> mVodPlayer!!.setRate(1.0f)

                            2 -> mVodPlayer!!.setRate(1.25f)

                            3 -> mVodPlayer!!.setRate(1.5f)
                        }

                        for (i in speedList.indices) {
                            // Leaves exactly one entry checked, the one just picked.
                            speedList[i].isCheck = i == position
                        }

                        speedWindow?.refreshData()
                        speedWindow?.dismiss()
                    }
                })

        speedWindow?.showAtLocation(allLl, Gravity.RIGHT, 0, 0)
    }

    //    下一条视频
    fun nextVideo(videoUrl: String, courseId: String, lesperiod: String, title: String) {
        // Order matters: the report must run while relationId and startTime still describe the old
        // lesson, and only then do the session time and timers start over.
        handler.removeMessages(2)
        addUserCourseActionLog((actionProgress.toLong() / 1000).toString())
        startTime = System.currentTimeMillis().toString()
        handler.removeMessages(3)
        // The old ticker is removed before initTimer posts a new one; otherwise two tickers would
        // count each second twice.
        handler.removeCallbacks(runnable)
        duration = 0
        initTimer()
        // The new lesson becomes the target of later database updates and reports.
        relationId = lesperiod
        seekProgress = "0"
        actionProgress = "0"
        // The same saved-position lookup as initData, now for the new lesson.
        App.instance.getDaoSession()!!.clear()
        val downloadEntityList: List<DownLoadEntity>? = App.instance.getDaoSession()!!
                .downLoadEntityDao
                .queryBuilder()
                .where(DownLoadEntityDao.Properties.SkuId.eq(skuId))
                .where(DownLoadEntityDao.Properties.Lesperiod.eq(lesperiod))
                .where(
                        DownLoadEntityDao.Properties.UserId.eq(
                                if (App.instance.getUser_2() == null) "" else App.instance.getUser_2()!!
                                        .id
                        )
                )
                .build()
                .list()
        if (downloadEntityList != null && !downloadEntityList.isEmpty() && downloadEntityList[0] != null) {
            if (downloadEntityList[0].progressPosition != null) {
                seekProgress = (downloadEntityList[0].progressPosition.toLong() * 1000).toString()
            }
        }
        titleTv.text = title
        if (mVodPlayer != null) {
            // Applies the speed shown on the label to the player again before the new file starts.
            // A label matching none of the four cases leaves the rate unchanged.
            when (speedTv.text.toString()) {
                "0.8x" -> mVodPlayer!!.setRate(0.8f)

                "1.0x" -> mVodPlayer!!.setRate(1.0f)

                "1.25x" -> mVodPlayer!!.setRate(1.25f)

                "1.5x" -> mVodPlayer!!.setRate(1.5f)
            }

            mVodPlayer!!.pause()
            // The new file plays in the existing player, so the listener and render settings carry
            // over.
            mVodPlayer!!.startPlay(videoUrl)
        }
    }

    override fun onResume() {
        super.onResume()
        if (mVodPlayer != null) {
            mVodPlayer!!.resume()
            // The icon follows the player state after resuming.
            startIv.isSelected = mVodPlayer!!.isPlaying
        }

    }

    override fun onPause() {
        super.onPause()
        if (mVodPlayer != null) {
            // Playback stops while the screen is in the background, and the icon is updated to
            // match.
            mVodPlayer!!.pause()
            startIv.isSelected = mVodPlayer!!.isPlaying
        }

    }

    override fun onDestroy() {
        // Stops the ticker and all three handler messages, so no report or hide fires after the
        // screen is gone.
        if (runnable != null) {
            handler.removeCallbacks(runnable)
            handler.removeMessages(1)
            handler.removeMessages(2)
            handler.removeMessages(3)
        }

        // Open pop-up windows are closed before the window that holds them is destroyed.
        if (speedWindow != null){
            if (speedWindow!!.isShowing) {
                speedWindow?.dismiss()
            }
        }
        if (exitPopWindow != null){
            if (exitPopWindow!!.isShowing){
                exitPopWindow?.dismiss()
            }
        }

        if (mVodPlayer != null) {
            // The listener is detached before stopping, so no further player callbacks reach this
            // screen.
            mVodPlayer!!.setVodListener(null)
            mVodPlayer!!.stopPlay(false)
        }

        // Pairs with the M3u8Server.execute call in initView.
        M3u8Server.finish()

        super.onDestroy()
    }

    fun finishActivity() {
        // Reports with bound false so the upload is not dropped when the screen is torn down right
        // after.
        addUserCourseActionLog((actionProgress.toLong() / 1000).toString(), false)
        // Cleared after the report, so a later report sends no seconds twice.
        duration = 0
        if (runnable != null) {
            handler.removeCallbacks(runnable)
            handler.removeMessages(1)
            handler.removeMessages(2)
            handler.removeMessages(3)
        }
        if (mVodPlayer != null) {
            mVodPlayer!!.setVodListener(null)
            mVodPlayer!!.stopPlay(false)
        }

        finish()
    }

    override fun onShowPress(e: MotionEvent?) {

    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    override fun onDown(e: MotionEvent?): Boolean {
        // Arms the mode choice for this touch and takes a fresh brightness base.
        firstScroll = true
        mBrightness = brightness
        // Returning false lets the view's own touch handling run, as noted on the touch listener.
        return false
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        // e1 is the touch-down event, so mOldX is where the drag began and not where it is now.
        val mOldX: Float = e1!!.x
        val mOldY: Float = e1!!.y
        val endY: Float = e2!!.rawY
        // The width of the player area is what the two-fifths boundaries below are measured
        // against.
        val windowWidth: Int = liveRl.width

        if (firstScroll) {
            // Only the first scroll after a touch-down picks the mode. A horizontal-dominant move
            // seeks; a vertical move in the right two fifths changes volume and in the left two
            // fifths changes brightness. With width 1000 that is x > 600 and x < 400. A vertical
            // start in the middle fifth leaves GESTURE_FLAG at 0.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
//                切换视频进度
                GESTURE_FLAG = 1
            } else if (mOldX > windowWidth * 3.0 / 5) {
//                切换右边bar，调节音量
                GESTURE_FLAG = 2
            } else if (mOldX < windowWidth * 2.0 / 5) {
//                切换左边bar，调节亮度
                GESTURE_FLAG = 3
            }
        }
//        每次触摸屏幕后第一次scroll决定操作类型，之后的scroll事件都处理该操作，直到离开屏幕执行下一次操作

        when (GESTURE_FLAG) {

            1 -> {
                //左滑还是右的判断
                var playingTime = fastSeekProgress.toLong()

                // distanceX is the previous x minus the current x, so a positive value means the
                // finger moved left, which rewinds. Each scroll event moves the target by 5 s
                // whatever its length: 12000 becomes 7000, and 3000 becomes 0.
                if (distanceX > 0) {
                    playingTime = if (playingTime < 5 * 1000) {
                        0
                    } else {
                        playingTime - 5 * 1000
                    }
                } else if (distanceX <= 0) {
                    // Forward steps stop at the end: with allDuration 60000, 30000 becomes 35000,
                    // while 58000 is not below 55000 and so becomes 60000.
                    playingTime = if (playingTime < allDuration - 5 * 1000f) {
                        playingTime + 5 * 1000
                    } else {
                        allDuration.toLong()
                    }
                }

                if (playingTime < 0) {
                    playingTime = 0
                }

                scrollFlag = true

                // The seek bar is updated as a percentage, so 30000 * 100 / 60000 gives 50.
                // fastSeekProgress only moves when allDuration is above 0, so with no known length
                // the drag cannot change the target.
                replaySeekBar.post {
                    timeTv.text = TCTimeUtils.formattedTime(playingTime / 1000) + "/" + TCTimeUtils.formattedTime(
                            this@RePlayLocalRecordingActivity.allDuration / 1000
                    )

                    if (allDuration > 0) {
                        replaySeekBar.progress = (playingTime * 100 / allDuration).toInt()
                        fastSeekProgress = playingTime.toString()
                    }
                }

//                左右滑动时显示目标进度
                scrollLl.visibility = View.VISIBLE

                // The seek overlay shows time only, with no icon.
                scrollIv.visibility = View.GONE

                scrollTv.text =
                        TCTimeUtils.formattedTime(playingTime / 1000) + "/" + TCTimeUtils.formattedTime(allDuration / 1000)
            }

            2 -> {
//                右scroll音量事件
                currentVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC)//当前的媒体音量
                //判断是否上下滑动
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    //上下滑动
                    //每次滑动，音量增加或减小1
                    if (distanceY >= ToolUtils.dip2px(this, 2f)) {
                        if (currentVolume < maxVolume) {
                            currentVolume += 1
                        }
                    } else if (distanceY <= -ToolUtils.dip2px(this, 2f)) {
                        if (currentVolume > 0) {
                            currentVolume += -1
                            currentVolume
                        }
                    }

                    // Percent shown on the overlay, using integer math: 7 of 15 gives 46.
                    var mVolume: Int = currentVolume * 100 / maxVolume
                    scrollLl.visibility = View.VISIBLE

                    scrollIv.visibility = View.VISIBLE
                    scrollIv.setImageResource(R.drawable.icon_change_voice)

                    scrollTv.text = "$mVolume%"
                    // A flags value of 0 changes the level without showing the system volume
                    // panel.
                    audiomanager!!.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0)
                }
            }

            3 -> {
                //左scroll调节亮度事件
                val percent =
                        if (liveRl.height == 0) 0f else (e1!!.y - e2!!.y) * 2 / liveRl.height
                // e1 is the down event, so percent measures the whole drag from where it started,
                // and a drag over half the height gives a change of 1. With height 600 and a 150
                // px drag upward, 0.4 + 0.5 = 0.9. mBrightness is read again on each onDown, so
                // each gesture starts from the level the previous one left.
                var brightness: Float =
                        mBrightness + percent
                // Clamped to the 0 to 1 range that the window's screenBrightness uses.
                if (brightness < 0) {
                    brightness = 0f
                } else if (brightness > 1) {
                    brightness = 1f
                }
                // Sets the brightness of this window only. The system brightness setting is left
                // as it is.
                val attributes = window.attributes
                if (attributes != null) {
                    attributes.screenBrightness = brightness

                    window.attributes = attributes
                }

                scrollLl.visibility = View.VISIBLE
                scrollIv.visibility = View.VISIBLE

                scrollIv.setImageResource(R.drawable.icon_change_brightness)

                scrollTv.text = (brightness * 100).toInt().toString() + "%"

            }
        }

        // Cleared after the first event, so the rest of the touch keeps the chosen mode.
        firstScroll = false

        return false
    }

    override fun onLongPress(e: MotionEvent?) {

    }

    /**
     * 获取当前亮度值
     */
    private val brightness: Float
        get() {
            // A value of -1 means the window follows the system level, which is then read as a
            // fraction of the maximum, so 128 of 255 gives about 0.50.
            var brightness = window.attributes.screenBrightness
            if (brightness == -1f) {
                try {
                    val sysBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
                    if (sysBrightness <= brightnessMax) {
                        brightness = sysBrightness * 1.0f / brightnessMax
                    }
                } catch (e: Exception) {
                }

            }
            // Falls back to 0.5 when no usable level was found, including a stored value of 0.
            return if (brightness == -1f || brightness <= 0) .5f else brightness
        }

    /**
     * 获取最大亮度值
     */
    private val brightnessMax: Int
        get() {
            try {
                val res = Resources.getSystem()
                // Looks up the platform's configured maximum by resource name. The fallback of 255
                // applies when the name is missing or the lookup throws.
                val id = res.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android")
                if (id != 0) {
                    return res.getInteger(id)
                }
            } catch (e: Exception) {
            }

            return 255
        }

    // Built with the looper of the thread that constructs the activity, so messages and the ticker
    // run on that thread along with the UI updates.
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val code: Int = msg.what
            when (code) {
                1 ->
                        titleAnimatorHide()

                // Reports the current position, resets the counted seconds and arms itself again,
                // so a report repeats each minute until what 2 is removed.
                2 -> {
//                    统计用户观看时长，1分钟记录一次
                    addUserCourseActionLog((actionProgress.toLong() / 1000).toString())
                    duration = 0
                    sendEmptyMessageDelayed(2, (60 * 1000))
                }

                3 -> {
                    // Counts one watched second. The ticker sends this message once per second.
                    duration++
                }

            }
        }
    }

    // Each call adds one more ticker and one more minute report, so any earlier ones must be
    // removed first, as nextVideo does.
    private fun initTimer() {
        runnable = Runnable {
            handler.sendEmptyMessage(3)
            handler.postDelayed(runnable, 1000)
        }
        handler.sendEmptyMessageDelayed(2, (60 * 1000))
        handler.sendEmptyMessage(3)
        handler.postDelayed(runnable, 1000)
    }

    // currentPosition is in seconds. bound decides whether the upload is tied to the screen's
    // lifecycle.
    private fun addUserCourseActionLog(currentPosition: String, bound: Boolean = true) {
        App.instance.getDaoSession()!!.clear()
        val downloadEntityList: List<DownLoadEntity>? = App.instance.getDaoSession()!!
                .downLoadEntityDao
                .queryBuilder()
                .where(DownLoadEntityDao.Properties.SkuId.eq(skuId))
                .where(DownLoadEntityDao.Properties.Lesperiod.eq(relationId))
                .where(
                        DownLoadEntityDao.Properties.UserId.eq(
                                if (App.instance.getUser_2() == null) "" else App.instance.getUser_2()!!
                                        .id
                        )
                )
                .build()
                .list()
        // Stores the position on every matching download row, and initData and nextVideo read it
        // back to resume.
        if (downloadEntityList != null && !downloadEntityList.isEmpty()) {
            for (listBean: DownLoadEntity in downloadEntityList) {
                listBean.progressPosition = currentPosition.toLong()
                App.instance.getDaoSession()!!.update(listBean)
            }
        }

        // A network state of -1 takes the offline path and saves the record locally instead of
        // uploading it.
        if (NetUtil.getNetWorkState(this) == -1) {
//            保存到数据库
            App.instance.getProgressDaoSession()!!.clear()
            val recordProgressEntityList: List<RecordProgressEntity>? = App.instance.getProgressDaoSession()!!
                    .recordProgressEntityDao
                    .queryBuilder()
                    .where(RecordProgressEntityDao.Properties.LesperiodId.eq(relationId))
                    .where(
                            RecordProgressEntityDao.Properties.UserId.eq(
                                    if (App.instance.getUser_2() == null) "" else App.instance.getUser_2()!!.id
                            )
                    )
                    .where(RecordProgressEntityDao.Properties.JoinTime.eq(startTime))
                    .build()
                    .list()
            // The local row is keyed by lesson, user and startTime, so all reports of one viewing
            // session add to one row. Because duration is reset after each report, 60 stored plus
            // 60 new gives 120.
            if (recordProgressEntityList != null && !recordProgressEntityList.isEmpty() && recordProgressEntityList[0] != null) {
                recordProgressEntityList[0].videoCoordinate = currentPosition
                recordProgressEntityList[0].duration = recordProgressEntityList[0].duration + duration

                recordProgressEntityList[0].userId = (if (App.instance.getUser_2() == null) "" else App.instance.getUser_2()!!
                        .id)
                App.instance.getProgressDaoSession()!!.recordProgressEntityDao.insertOrReplace(recordProgressEntityList[0])
            } else {
                // The first offline save of a session creates the row that later saves add to.
                val recordProgressEntity: RecordProgressEntity = RecordProgressEntity()
                recordProgressEntity.device = "1"
                recordProgressEntity.userId = if (App.instance.getUser_2() == null) "" else App.instance.getUser_2()!!.id
                recordProgressEntity.duration = duration.toLong()
                recordProgressEntity.joinTime = startTime
                recordProgressEntity.lesperiodId = relationId
                recordProgressEntity.videoCoordinate = currentPosition
                recordProgressEntity.videoType = "1"
                App.instance.getProgressDaoSession()!!.recordProgressEntityDao.insert(
                        recordProgressEntity
                )
            }

        } else {
//            上传观看记录
            // With bound false the report is not bound to the lifecycle, so it can complete
            // after the screen finishes.
            var call = RetrofitFactory.getFactory().createService()
                    .addUserCourseActionLog("1", duration.toString(), startTime, relationId, currentPosition, "1")
            if (bound) call = call.compose(this.bindToLifecycle<RespBaseInfo>())
            // The upload runs on the io scheduler and delivers on the main thread. Both success
            // and failure are ignored, and the caller resets duration either way.
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<RespBaseInfo>(this@RePlayLocalRecordingActivity) {
                        override fun onSuccess(baseBean: RespBaseInfo?) {
                        }

                        override fun onFail(e: ApiException?) {
                        }
                    })
        }


    }
}
