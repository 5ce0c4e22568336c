/*
 * Plays a downloaded course replay from local storage and lets the user switch lessons, go
 * landscape, swap the video and whiteboard views, change speed, and drag to seek or to change
 * volume and brightness. initData restores the saved position into seekProgress and calls
 * initPlayer. initPlayer unpacks the archive when the file exists and then starts the replay. When
 * the replay reports init, it seeks to seekProgress and starts the one-second progress poller. A
 * main-thread Handler runs three message kinds: hiding the controls, a progress report each
 * minute, and a per-second watch counter kept in duration. addUserCourseActionLog saves the
 * position to the download rows, then stores a local progress row when offline or posts the values
 * to the server.
 */
package com.ralteria.slkbapp.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import vellador.zhixing.com.vellador.adapter.PagerFragmentAdapter
import vellador.zhixing.com.vellador.utils.DeviceUtils
import vellador.zhixing.com.vellador.utils.SPUtils

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.replay.DWLiveLocalReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveLocalReplayListener
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg
import com.gyf.immersionbar.ImmersionBar
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.DownLoadEntity
import com.ralteria.slkbapp.entitys.MyCourseBean
import com.ralteria.slkbapp.entitys.MyCourseLessonBean
import com.ralteria.slkbapp.entitys.RecordProgressEntity
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.SpeedBean
import com.ralteria.slkbapp.fragments.ReplayLocalClassFragment
import com.ralteria.slkbapp.greenDao.DownLoadEntityDao
import com.ralteria.slkbapp.greenDao.RecordProgressEntityDao
import com.ralteria.slkbapp.utils.NetUtil
import com.ralteria.slkbapp.utils.OnDragTouchListener
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.UnZiper
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.ChooseSpeedWindow
import com.ralteria.slkbapp.views.popwindow.UnZipPopupWindow
import com.tencent.liteav.demo.play.utils.TCTimeUtils
import com.tencent.liteav.demo.play.utils.VideoGestureUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.TreeSet

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_local_replay.*

import tv.danmaku.ijk.media.player.IMediaPlayer

/*
 * 本地下载课程播放界面
 * 课程目录/图文切换/横竖屏切换
 * 修改系统音量,屏幕亮度,回放进度
 */
@Suppress("UNCHECKED_CAST")
class RePlayLocalActivity : BaseActivity(), GestureDetector.OnGestureListener {
    /**
     * Current progress poller on timer. startTimerTask cancels the previous task before it
     * schedules a new one, so starting polling again never leaves two pollers running from that
     * method.
     */
    var timerTask: TimerTask? = null

    /**
     * The same instance is the only page in fragmentList. getList hands its grouped lesson list to
     * this reference, so the pager and this field always share one fragment.
     */
    private var liveClassFragment: ReplayLocalClassFragment? = null
    private var list = ArrayList<MyCourseBean>()
    /**
     * One tab title, matched by index to the one fragment in fragmentList that the pager adapter
     * receives.
     */
    private var tabList = arrayOf("课程目录")
    private var fragmentList = ArrayList<Fragment>()
    private var gestureDetector: GestureDetector? = null
    /**
     * Music-stream volume state for the right-side vertical drag. onScroll reads currentVolume
     * from the system again before each step, so changes made outside this screen are picked up.
     */
    private var audiomanager: AudioManager? = null
    private var currentVolume: Int = 0
    private var maxVolume: Int = 0

    var mVideoGestureUtil: VideoGestureUtil? = null
    /**
     * Seek bar value in 0..100, a percent of duration. It is captured in onProgressChanged and
     * turned into milliseconds only on release.
     */
    var mProgress: Int = 0
    var player: DWReplayPlayer? = null

    private var speedList = ArrayList<SpeedBean>()
    private var speedWindow: ChooseSpeedWindow? = null

    private var unZipPow: UnZipPopupWindow? = null
    private var runnable: Runnable? = null
    /**
     * One Timer thread runs the progress poller. onDestroy cancels it, and a cancelled Timer
     * cannot schedule again.
     */
    var timer = Timer()

    /**
     * Obtained with getInstance, so the same replay object is reused across lessons.
     * setReplayParams must come before each start call.
     */
    var dwLive: DWLiveLocalReplay? = null
    var courseId = ""
    /**
     * Identifies the lesson now playing. It keys the download and progress queries, is sent with
     * every report, and marks the selected row in getList.
     */
    var lesperiod = ""
    //记录回放的时间
    private var duration = 0
    /**
     * While true, liveTextureView sits in liveTextureRl and liveDocView in liveDocRl. The
     * teacherChangeIv branch flips the flag together with the views.
     */
    var docState = true//true 白板在大视频
    private var position: Int = 0
    /**
     * Created in onSurfaceTextureAvailable and released and nulled in onSurfaceTextureDestroyed,
     * so start(mSurface) calls made before the texture exists pass null.
     */
    var mSurface: Surface? = null
    /**
     * 1 seek, 2 volume, 3 brightness. It is reset to 0 when the finger lifts.
     */
    private var GESTURE_FLAG = 0
    /**
     * True while a horizontal seek drag is previewing. setCurrentTime returns early during that
     * time, so the poller does not overwrite the previewed position. The finger lift clears it.
     */
    private var scrollFlag = false
    /**
     * onDown sets it and the end of every onScroll clears it, so only the first scroll event of a
     * touch picks GESTURE_FLAG.
     */
    private var firstScroll = false
    /**
     * Brightness in 0..1, read again on each onDown. The brightness drag adds its offset to this
     * base.
     */
    private var mBrightness = -1f // 亮度
    /**
     * Resume point in milliseconds. It is loaded from the saved record (seconds times 1000) and
     * updated by the poller, by seek bar release and by seek drags. onInitFinished applies it, and
     * so does the finger lift after a seek drag.
     */
    var seekProgress: Long = 0

    /**
     * Epoch milliseconds as a string marking the start of this viewing session. It is sent with
     * each report and used as JoinTime to find the offline progress row to update. nextVideo
     * renews it.
     */
    private var startTime: String = ""

    /**
     * Filter for the download queries. It stays empty when the intent has no skuId, and the
     * queries then match rows whose SkuId equals that empty value.
     */
    private var skuId = ""

    private var hasChange: Boolean = false
    var top: Int = 0
    var left: Int = 0
    var right: Int = 0
    var bottom: Int = 0
    var lastX: Int = 0
    var lastY: Int = 0

    private var exitPopWindow: ChooseNormalWindow? = null

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the creating
     * thread. Message 1 hides the controls. Message 2 reports progress, resets duration and
     * re-arms itself one minute later. Message 3 adds one second to duration and is posted every
     * second by the runnable from initTimer.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                   titleAnimatorHide()
                }
                2 -> {
                    // currentPosition is in milliseconds, and dividing by 1000 sends whole
                    // seconds. For example, 125400 ms reports "125".
                    addUserCourseActionLog((player!!.currentPosition / 1000).toInt().toString())
                    duration = 0
                    // Re-arming here keeps reports at one-minute intervals until nextVideo,
                    // finishActivity or onDestroy removes message 2.
                    sendEmptyMessageDelayed(2, 60000)
                }
                3 -> {
                    duration += 1
                }
            }

        }
    }

    // 播放到结尾(不足3秒)时停止计时并暂停
    private var completionListener = IMediaPlayer.OnCompletionListener {
        // The position is rounded to the nearest second before the comparison. For example, 598600
        // ms becomes 599000. With a 600000 ms duration the gap is 1000, which is under 3000, so
        // the bar is pinned and playback paused.
        if (player != null) {
            val current = (player?.currentPosition!!.toDouble() / 1000).roundToInt() * 1000
            if (player!!.duration - current < 3000) {
                // A bar at max is the signal that startIv and onResume check before restarting
                // from 0.
                replaySeekBar.progress = replaySeekBar.max
                stopTimerTask()
                startIv.isSelected = false
                player?.pause()
            }
        }
    }

    /**
     * On any player error, progress polling stops and the play button drops its selected state.
     */
    private var errorListener = IMediaPlayer.OnErrorListener { _, _, _ ->
        stopTimerTask()
        startIv.isSelected = false
        false
    }

    /**
     * Only onInitFinished acts. Chat, Q&A and exception callbacks are left empty.
     */
    private var myDWLiveLocalReplayListener = object : DWLiveLocalReplayListener {
        override fun onQuestionAnswer(qaMsgs: TreeSet<ReplayQAMsg>?) {
        }

        override fun onChatMessage(replayChatMsgs: TreeSet<ReplayChatMsg>?) {
        }

        override fun onInitFinished() {
            // The seek and the poller start are wrapped in runOnUiThread, so they run on the UI
            // thread whichever thread delivers the callback. For example, a saved progressPosition
            // of 90 resumes at 90000 ms.
            runOnUiThread {
                player?.seekTo(seekProgress)
                startTimerTask()
            }
        }

        override fun onException(exception: DWLiveException?) {
        }
    }

    /**
     * Returns false for every info event, so none is marked as handled here.
     */
    private var infoListener = IMediaPlayer.OnInfoListener { _, _, _ -> false }

    private var bufferingUpdateListener = object : IMediaPlayer.OnBufferingUpdateListener {
        override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {
            // The percent from the player goes straight into secondary progress, which fits
            // because the bar also runs 0..100.
            replaySeekBar.secondaryProgress = percent
        }
    }


    /**
     * Sets up audio and gesture state, the speed options, the unzip dialog, the video height, the
     * pager and the surface listener. It ends by starting the session clock and the report and
     * counter timers for the first lesson.
     */
    override fun initView() {

        audiomanager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        gestureDetector = GestureDetector(this, this)
        // Used as the upper bound for volume steps and as the divisor for the shown percentage.
        maxVolume = audiomanager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        currentVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC)  // 获取当前值
        mVideoGestureUtil = VideoGestureUtil(this)
        mBrightness = getBrightness()

        // 设置屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Four entries whose order, 0..3, must match the index-to-rate branches in showSpeedPop.
        for (i in 0..3) {
            var bean = SpeedBean()
            when (i) {
                0 -> {
                    bean.title = "0.8x"
                }
                1 -> {
                    bean.title = "1.0x"
                }
                2 -> {
                    bean.title = "1.25x"
                }
                3 -> {
                    bean.title = "1.5x"
                }
            }
            speedList!!.add(bean)
        }
        unZipPow = UnZipPopupWindow(this)
        unZipPow?.setBackPressedCancel(false)

        val params = liveRl?.layoutParams
        // 16:9 height from the x value of DeviceUtils.getScreenSize, using integer division. For
        // example, 1080 gives 607. fullScreen(false) uses the same formula.
        params?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
        liveRl?.layoutParams = params


        liveDocView.setScrollable(false)
        liveClassFragment = ReplayLocalClassFragment()
        fragmentList.add(liveClassFragment!!)
        liveVp.adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList, tabList)
        liveTb.setupWithViewPager(liveVp)

        liveTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            // The player may not exist yet when the texture becomes available. The surface is then
            // only kept in mSurface, and later start(mSurface) calls hand it over.
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                mSurface = Surface(surface)
                player?.setSurface(mSurface)
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }

            // Returning true lets TextureView release the SurfaceTexture itself. The wrapping
            // Surface is released and nulled so it is not handed to the player again.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                mSurface?.release()
                mSurface = null
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
        startTime = System.currentTimeMillis().toString()
        initTimer()


    }

    /**
     * Reads the lesson and sku from the intent, loads the lesson list, restores the saved
     * position, builds the player and schedules the first auto-hide of the controls.
     */
    override fun initData() {
        // Opens the guide screen whenever the beginners_guide_replay preference is still false.
        if (!SPUtils.getBooleanPreference(this, "jswApp", "beginners_guide_replay", false)) {
            startActivity(Intent(this, GuideReplayActivity::class.java))
        }
        if (intent.hasExtra("lesperiod")) {
            lesperiod = intent.getStringExtra("lesperiod")
        }
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")
            getList()
        }
        // Clearing the DAO session's cached entities makes the query return rows as stored rather
        // than earlier in-memory copies. nextVideo and addUserCourseActionLog do the same before
        // their queries.
        App.instance.getDaoSession()!!.clear()
        var bean = App.instance.getDaoSession()!!.downLoadEntityDao.queryBuilder()
                .where(DownLoadEntityDao.Properties.SkuId.eq(skuId))
                .where(DownLoadEntityDao.Properties.Lesperiod.eq(lesperiod))
                .where(DownLoadEntityDao.Properties.UserId.eq(if (App.instance.getUser_2() == null) "" else App.instance.getUser_2()!!.id)).build().list()
        if (bean != null && bean.isNotEmpty() && bean[0] != null && bean[0].progressPosition != null) {
            // progressPosition holds seconds, because addUserCourseActionLog stores whole seconds.
            // Multiplying by 1000 gives milliseconds, so 125 becomes 125000.
            seekProgress = bean[0].progressPosition * 1000
        }
        startIv.isSelected = true
        // The filePath extra is required; the cast fails if it is absent.
        val filePath = intent.getStringExtra("filePath") as String
        initPlayer(filePath)
        var msg = Message()
        msg.what = 1
        // Hides the controls after five seconds unless something else hides them first.
        handler.sendMessageDelayed(msg, 5000)


    }

    override fun initListener() {
        backIv.setOnClickListener(this)
        liveDocRl.setOnClickListener(this)
        autoSizeIv.setOnClickListener(this)
        teacherChangeIv.setOnClickListener(this)
        startIv.setOnClickListener(this)
        speedTv.setOnClickListener(this)

        replaySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mProgress = progress
                if (player != null) {
                    // Progress is a percent. progress * duration / 100 / 1000 gives seconds, so 25
                    // with 600000 ms shows 150 seconds.
                    timeTv.text = TCTimeUtils.formattedTime(progress * player!!.duration / 100 / 1000) + "/" + TCTimeUtils.formattedTime(player!!.duration / 1000)
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (player != null) {

                    // Seeks and resumes only when the finger is released. seekProgress keeps the
                    // same value, so 40 with 600000 ms gives 240000 ms for later drags and
                    // restarts.
                    player!!.seekTo((mProgress * player!!.duration) / 100)
                    player!!.start()
                    replaySeekBar.progress = mProgress
                    seekProgress = mProgress * player!!.duration / 100
                }

            }
        })

        liveDocRl.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {


                // A finger lift ends any drag. It hides the overlay and clears scrollFlag so the
                // poller moves the bar again. For a seek drag it applies the previewed
                // seekProgress once, not on every scroll event.
                if (event?.action == MotionEvent.ACTION_UP) {
                    scrollFlag = false
                    scrollLl.visibility = View.GONE
                    scrollIv.visibility = View.GONE
                    scrollTv.text = ""

                    if (GESTURE_FLAG == 1) {
                        player!!.seekTo(seekProgress)
                    }
                    GESTURE_FLAG = 0
                }
                // Even when the detector returns false on the down event, liveDocRl is clickable,
                // so its own onTouchEvent consumes the down. The following move and up events
                // still reach this listener.
                return gestureDetector!!.onTouchEvent(event)
            }

        })
        val listener = OnDragTouchListener(false, this)
        listener.setHasAutoPullToBorder(false)
        // teacherRl gets its drag handling from OnDragTouchListener. fullScreen resets its
        // position on every orientation change.
        teacherRl.setOnTouchListener(listener)

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.backIv -> {
                // In sensor landscape, back returns to portrait and hides the speed control, which
                // is shown only in landscape. Otherwise it asks before leaving. onBackPressed
                // follows the same rule.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
                    speedTv.visibility = View.GONE
                } else {
                    showExitPop("您确认结束观看吗？", false)
                }

            }
            R.id.liveDocRl -> {
                titleAnimatorAuto()
            }
            R.id.autoSizeIv -> {

                // Either portrait value switches to sensor landscape. Any other value goes to
                // sensor portrait. The layout itself changes in onConfigurationChanged.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    autoSizeIv.setImageResource(R.drawable.icon_video_small)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                    speedTv.visibility = View.VISIBLE
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
                    speedTv.visibility = View.GONE
                }
            }
            //切换大小窗口时,需要先移除两个view再交换添加
            R.id.teacherChangeIv -> {
                // Detaching liveTextureView from the window can fire onSurfaceTextureDestroyed,
                // and reattaching fires onSurfaceTextureAvailable. mSurface is then rebuilt and
                // given to the player again.
                if (docState) {
                    docState = false
                    liveTextureRl.removeView(liveTextureView)
                    liveDocRl.removeView(liveDocView)
                    liveTextureRl.addView(liveDocView)
                    liveDocRl.addView(liveTextureView)

                } else {
                    docState = true
                    liveTextureRl.removeView(liveDocView)
                    liveDocRl.removeView(liveTextureView)
                    liveTextureRl.addView(liveTextureView)
                    liveDocRl.addView(liveDocView)
                }
            }
            R.id.speedTv -> {
                showSpeedPop()
            }
            R.id.startIv -> {
                if (player != null) {
                    if (player!!.isPlaying) {
                        player!!.pause()
                    } else {
                        // With the bar at max, playback restarts from 0 by seeking and calling
                        // start on the replay again. Otherwise the player simply resumes.
                        if (replaySeekBar!!.progress == replaySeekBar!!.max) {
                            player!!.seekTo(0L)
                            seekProgress = 0
                            dwLive?.start(mSurface)


                        } else
                            player!!.start()
                    }
                }

            }
        }
    }


    /**
     * Builds a new window on each call and passes the current speedTv text as the selection. The
     * chosen index sets the rate, 0.8, 1.0, 1.25 or 1.5 in speedList order, and marks exactly that
     * entry as checked before the window refreshes and closes.
     */
    fun showSpeedPop() {
        if (player != null) {
            speedWindow = ChooseSpeedWindow(this, speedList!!, speedTv.text.toString(), object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, itemView: View?, index: Int, id: Long) {
                    speedTv.text = speedList[index].title

                    if (player != null) {
                        when (index) {
                            0 -> {
                                speedTv.text = "0.8x"

                                player!!.setSpeed(0.8f)
                            }
                            1 -> {
                                speedTv.text = "1.0x"

                                player!!.setSpeed(1.0f)
                            }
                            2 -> {
                                speedTv.text = "1.25x"

                                player!!.setSpeed(1.25f)
                            }
                            3 -> {
                                speedTv.text = "1.5x"

                                player!!.setSpeed(1.5f)
                            }
                        }
                    }
                    for (i in 0 until speedList!!.size) {
                        speedList[i].isCheck = i == index
                    }
                    if (speedWindow != null) {
                        speedWindow!!.refreshData()
                    }
                    if (speedWindow != null) {
                        speedWindow!!.dismiss()
                    }
                }
            })
            if (speedWindow != null) {
                // Shown at the right edge of allLl. Only this path makes the speed window visible,
                // and it requires a player.
                speedWindow!!.showAtLocation(allLl, Gravity.RIGHT, 0, 0)
            }
        }
    }


    override fun getContentView(): Int {
        return R.layout.activity_local_replay

    }


    /**
     * Layout follows the orientation actually reported, not the one requested, so sensor rotation
     * also switches full screen.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen(true)

        } else {
            fullScreen(false)

        }
    }


    /**
     * 设置竖屏/横屏全屏
     */
    private fun fullScreen(isFull: Boolean) {
        // Landscape hides the tabs, the divider and the pager, lets liveRl fill its parent and
        // hides the status bar. Portrait restores them with the 16:9 height and fits system
        // windows again.
        var layoutParams: ViewGroup.LayoutParams? = null
        if (isFull) {
            liveTb.visibility = View.GONE
            liveLine.visibility = View.GONE
            liveVp.visibility = View.GONE

            layoutParams = liveRl?.layoutParams
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT

            liveRl?.layoutParams = layoutParams

            ImmersionBar.hideStatusBar(window)
            mImmersionBar?.fitsSystemWindows(false)
            mImmersionBar?.init()
        } else {
            liveTb.visibility = View.VISIBLE
            liveLine.visibility = View.VISIBLE
            liveVp.visibility = View.VISIBLE

            layoutParams = liveRl?.layoutParams
            layoutParams?.height = DeviceUtils.getScreenSize(this).x * 9 / 16

            liveRl?.layoutParams = layoutParams

            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            mImmersionBar?.fitsSystemWindows(true)
            mImmersionBar?.init()

        }

        // teacherRl is rebuilt at 100 by 75 dp, aligned right above bottomRl with 20 px margins.
        // The -1 is RelativeLayout.TRUE. This also undoes any drag position.
        val teacherParams = RelativeLayout.LayoutParams(ToolUtils.dip2px(this, 100f), ToolUtils.dip2px(this, 75f))
        teacherParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1)
        teacherParams.addRule(RelativeLayout.ABOVE, R.id.bottomRl)
        teacherParams.setMargins(0, 0, 20, 20)
        teacherRl.layoutParams = teacherParams

    }

    /**
     * 播放本地视频
     */
    @SuppressLint("SetTextI18n")
    private fun initPlayer(filePath: String) {
        // Makes a fresh player with all listeners. An existing file is treated as an archive, and
        // playback starts in onUnZipFinish. Otherwise the replay starts from the directory
        // getUnzipDir derives from the path.
        runOnUiThread {
            player = DWReplayPlayer(this)
            player?.setOnCompletionListener(completionListener)
            player?.setOnErrorListener(errorListener)
            player?.setOnInfoListener(infoListener)
            player?.setOnBufferingUpdateListener(bufferingUpdateListener)
            dwLive = DWLiveLocalReplay.getInstance()
            val downloadFile = File(filePath)
            if (downloadFile.exists()) {
                createUnziper(downloadFile, lesperiod, filePath)
            } else {
                dwLive?.setReplayParams(myDWLiveLocalReplayListener, player, liveDocView, getUnzipDir(downloadFile))
                dwLive?.start(mSurface)
            }
        }
    }

    /**
     * Drops everything from the first dot of the file name, so /a/b/lesson.v2.zip becomes
     * /a/b/lesson. A name without a dot keeps its whole name.
     */
    fun getUnzipDir(oriFile: File): String {
        val oriName = oriFile.name
        val oriBuilder = StringBuilder()
        oriBuilder.append(oriFile.parent).append("/")
        val dotIndex = oriName.indexOf(".")
        if (-1 == dotIndex) {
            oriBuilder.append(oriName)
        } else {
            oriBuilder.append(oriName.substring(0, dotIndex))
        }
        return oriBuilder.toString()
    }

    /**
     * 启动定时器
     */
    fun startTimerTask() {
        stopTimerTask()
        timerTask = object : TimerTask() {
            override fun run() {
                if (player != null && player!!.isPlaying) {
                    setCurrentTime(player!!.currentPosition)
                }
            }
        }
        timer.schedule(timerTask, 0, 1000)
    }

    /**
     * 取消定时器
     */
    fun stopTimerTask() {
        // Cancelling a task leaves the Timer usable for the next startTimerTask.
        timerTask?.cancel()
        timerTask = null
    }


    /**
     * 设置当前播放时间
     *
     * @param time
     */
    fun setCurrentTime(time: Long) {
        // The work is posted so it runs on the UI thread. Progress is time * 100 / duration, so
        // 150000 of 600000 gives 25. With a duration of 0, only the text is set.
        replaySeekBar.post(object : Runnable {
            override fun run() {
                if (scrollFlag) {
                    return
                }
                timeTv.text = TCTimeUtils.formattedTime(time / 1000) + "/" + TCTimeUtils.formattedTime(player!!.duration / 1000)
                if (player!!.duration > 0) {
                    replaySeekBar.progress = (time * 100 / player!!.duration).toInt()
                    seekProgress = time
                }

            }

        })

    }


    /**
     * 屏幕上显示切换动画
     */
    private fun titleAnimatorAuto() {
        // Toggles the controls. If the top bar is visible they hide. Otherwise both bars become
        // visible, slide back to translationY 0 over 500 ms, and a hide is queued for five seconds
        // later.
        if (videoTopLl.isShown) {
            titleAnimatorHide()
        } else {
            videoTopLl.visibility = View.VISIBLE
           videoLl.visibility = View.VISIBLE

            val anim = ObjectAnimator.ofFloat(videoLl, "translationY", 0f)
            val topAnim = ObjectAnimator.ofFloat(videoTopLl, "translationY", 0f)
            val set = AnimatorSet()
            set.play(topAnim).with(anim)
            set.duration = 500
            set.start()
            var msg = Message()
            msg.what = 1
            handler.sendMessageDelayed(msg, 5000)
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
        }
    }

    private fun titleAnimatorHide() {
        if (videoTopLl.isShown) {
            // Slides the bottom bar down by its own height and the top bar up by its own height.
            // When the animation ends, both become GONE and pending message 1 is removed. The
            // isShown check makes extra hide messages do nothing.
            val anim = ObjectAnimator.ofFloat(videoLl, "translationY", videoLl.height.toFloat())
            val topAnim = ObjectAnimator.ofFloat(videoTopLl, "translationY", -1f * videoTopLl.height)
            val set = AnimatorSet()
            set.play(topAnim).with(anim)
            set.duration = 500
            set.start()
            set.addListener(object : Animator.AnimatorListener {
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
     * 退出时弹窗
     */
    fun showExitPop(title: String, isAlone: Boolean) {
        // The left button only closes the dialog. The right button goes through finishActivity, so
        // the last report is sent before the screen closes.
        exitPopWindow = ChooseNormalWindow(this, title, "取消", ContextCompat.getColor(this, R.color.color_666666), "确定", ContextCompat.getColor(this, R.color.color_ed470b), isAlone, object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.leftTv -> {
                        if (exitPopWindow != null) {
                            exitPopWindow!!.dismiss()
                        }
                    }
                    R.id.rightTv -> {

                        finishActivity()
                    }
                }
            }

        })
        if (exitPopWindow != null) {
            exitPopWindow!!.showAtLocation(allLl, Gravity.CENTER, 0, 0)
        }
    }

    override fun onBackPressed() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
            autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
            speedTv.visibility = View.GONE
        } else {
            showExitPop("您确认结束观看吗？", false)
        }
    }


    private fun getList() {
        // list is cleared first, so calling this again rebuilds the catalogue instead of
        // appending.
        list.clear()
        var bean: List<DownLoadEntity>? = null
        // Each step of the query chain is checked for null before the query runs. It selects rows
        // whose Type is 1, 2, 4, 5, 6 or 10 and whose State is 3, for this sku and user.
        if (App.instance.getDaoSession()!=null && App.instance.getDaoSession()!!.downLoadEntityDao!=null && App.instance.getDaoSession()!!.downLoadEntityDao.queryBuilder()!=null &&App.instance.getDaoSession()!!.downLoadEntityDao.queryBuilder().whereOr(DownLoadEntityDao.Properties.Type.eq(1), DownLoadEntityDao.Properties.Type.eq(2),
                        DownLoadEntityDao.Properties.Type.eq(4),
                        DownLoadEntityDao.Properties.Type.eq(5), DownLoadEntityDao.Properties.Type.eq(6),
                        DownLoadEntityDao.Properties.Type.eq(10))!=null && App.instance.getDaoSession()!!.downLoadEntityDao.queryBuilder().whereOr(DownLoadEntityDao.Properties.Type.eq(1), DownLoadEntityDao.Properties.Type.eq(2),
                DownLoadEntityDao.Properties.Type.eq(4),
                DownLoadEntityDao.Properties.Type.eq(5), DownLoadEntityDao.Properties.Type.eq(6),
                DownLoadEntityDao.Properties.Type.eq(10))!!.where(DownLoadEntityDao.Properties.State.eq(3)
                , DownLoadEntityDao.Properties.SkuId.eq(skuId),
                DownLoadEntityDao.Properties.UserId.eq(App.instance.getUser_2()?.id))!=null && App.instance.getDaoSession()!!.downLoadEntityDao.queryBuilder().whereOr(DownLoadEntityDao.Properties.Type.eq(1), DownLoadEntityDao.Properties.Type.eq(2),
                DownLoadEntityDao.Properties.Type.eq(4),
                DownLoadEntityDao.Properties.Type.eq(5), DownLoadEntityDao.Properties.Type.eq(6),
                DownLoadEntityDao.Properties.Type.eq(10))!!.where(DownLoadEntityDao.Properties.State.eq(3)
                , DownLoadEntityDao.Properties.SkuId.eq(skuId),
                DownLoadEntityDao.Properties.UserId.eq(App.instance.getUser_2()?.id))!!.build()!=null) {
            bean = App.instance.getDaoSession()!!.downLoadEntityDao.queryBuilder().whereOr(DownLoadEntityDao.Properties.Type.eq(1), DownLoadEntityDao.Properties.Type.eq(2),
                    DownLoadEntityDao.Properties.Type.eq(4),
                    DownLoadEntityDao.Properties.Type.eq(5), DownLoadEntityDao.Properties.Type.eq(6),
                    DownLoadEntityDao.Properties.Type.eq(10)).where(DownLoadEntityDao.Properties.State.eq(3)
                    , DownLoadEntityDao.Properties.SkuId.eq(skuId),
                    DownLoadEntityDao.Properties.UserId.eq(App.instance.getUser_2()?.id)).build().list()

        }
        //根据courseid分组,同时选中本地播放的项
        if (bean != null && bean.isNotEmpty()) {
            // Groups rows by courseId. Each lesson is flagged selected when its lesperiod equals
            // the playing one. HashMap iteration gives the courses no fixed order.
            var keyMap = HashMap<String, MutableList<MyCourseLessonBean>>()
            for (index in 0 until bean.size) {
                // This local list is one course's group and shadows the field. The later loop's
                // list.add targets the field.
                var list = keyMap[bean[index].courseId]
                if (list == null) {
                    var sectionBean = ArrayList<MyCourseLessonBean>()
                    sectionBean.add(MyCourseLessonBean(
                            bean[index].lesperiod == lesperiod, bean[index]))

                    keyMap[bean[index].courseId] = sectionBean
                } else {
                    list.add(MyCourseLessonBean(
                            bean[index].lesperiod == lesperiod, bean[index]))
                }
            }
            for ((_, value) in keyMap) {
                list.add(MyCourseBean(false, false, value))
            }

            // The fragment receives the list only when at least one row matched.
            liveClassFragment?.setList(list)
        }
    }

    /**
     * Switches lessons. The report for the old lesson goes out first, while lesperiod and
     * startTime still hold the old values. Then the counters are stopped, the new ids are set, the
     * saved position of the new lesson is loaded, and playback starts as in initPlayer. initTimer
     * re-arms the timers.
     */
    fun nextVideo(filePath: String, courseId: String, lesperiod: String) {
        handler.removeMessages(2)
        addUserCourseActionLog((player!!.currentPosition / 1000).toInt().toString())
        startTime = System.currentTimeMillis().toString()

        handler.removeMessages(3)
        // Message 2 and message 3 and the runnable are removed before initTimer adds them again,
        // so only one counter and one report chain stay active.
        handler.removeCallbacks(runnable)
        duration = 0
        this.courseId = courseId
        this.lesperiod = lesperiod
        dwLive?.stop()
        App.instance.getDaoSession()!!.clear()
        var bean = App.instance.getDaoSession()!!.downLoadEntityDao.queryBuilder()
                .where(DownLoadEntityDao.Properties.SkuId.eq(skuId))
                .where(DownLoadEntityDao.Properties.Lesperiod.eq(lesperiod))
                .where(DownLoadEntityDao.Properties.UserId.eq(if (App.instance.getUser_2() == null) "" else App.instance.getUser_2()!!.id)).build().list()
        if (bean != null && bean.isNotEmpty() && bean[0] != null && bean[0].progressPosition != null) {
            // Uses the new lesson's saved seconds. When no row matches, seekProgress keeps its
            // last value.
            seekProgress = bean[0].progressPosition * 1000
        }
        val downloadFile = File(filePath)
        if (downloadFile.exists()) {
            createUnziper(downloadFile, lesperiod, filePath)
            initTimer()
        } else {
            val filePath2 = File(filePath)
            dwLive?.let {
                dwLive?.setReplayParams(myDWLiveLocalReplayListener, player, liveDocView, getUnzipDir(downloadFile))
            }
            dwLive?.let {
                dwLive?.start(mSurface)
            }
            initTimer()
        }

    }

    /**
     * Shows the unzip dialog and extracts downloadFile into the getUnzipDir directory. Both
     * callbacks switch to the UI thread. On error the dialog closes with a toast and playback does
     * not start. On success the replay starts from that directory.
     */
    fun createUnziper(downloadFile: File, lesperiod: String, filePath: String) {
        if (unZipPow != null) {
            unZipPow!!.show(allLl)
        }

        val unZipDir: String = getUnzipDir(downloadFile)
        // 解压
        val listener: UnZiper.UnZipListener = object : UnZiper.UnZipListener {
            override fun onError(errorCode: Int, message: String?) {
                runOnUiThread {
                    unZipPow?.dismiss()
                    Toast.makeText(this@RePlayLocalActivity, "解压失败", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onUnZipFinish() {
                runOnUiThread {
                    unZipPow?.dismiss()
                    dwLive?.setReplayParams(myDWLiveLocalReplayListener, player, liveDocView, getUnzipDir(downloadFile))
                    dwLive?.start(mSurface)
                }
            }
        }
        val unZiper = UnZiper(listener, downloadFile, unZipDir)

        unZiper.unZipFile()
    }







    /**
     * The final report passes bound false, so it is not tied to the lifecycle of this closing
     * screen. The player is then paused, stopped and released, handler work is removed, and the
     * replay and whiteboard are stopped and released before finish.
     */
    fun finishActivity() {
        if (player != null) {
            addUserCourseActionLog((player!!.currentPosition / 1000).toInt().toString(), false)
            player!!.pause(); // 暂停播放
            player!!.stop(); // 停止播放
            player!!.release(); // 释放资源
        }
        if (null != runnable) {
            handler.removeCallbacks(runnable)
            handler.removeMessages(1)
            handler.removeMessages(2)
            handler.removeMessages(3)
        }
        if (dwLive != null) {
            dwLive?.stop()
            if (liveDocView != null) {
                // 白板进行释放
                liveDocView.release();
            }
        }
        finish()

    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        if (player != null) {
            // Runs on each return to the screen. At the end, the replay restarts from 0; otherwise
            // the player resumes.
            if (replaySeekBar!!.progress == replaySeekBar!!.max) {
                player!!.seekTo(0L)
                seekProgress = 0
                dwLive?.start(mSurface)


            } else
                player!!.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // The poller keeps running but checks isPlaying, so the bar stays still while paused.
        player?.pause()
    }


    override fun onDestroy() {
        // Cancels the poller and ends the Timer thread, then removes handler work so no message
        // touches views after destroy. Open popup windows are dismissed so none stays attached to
        // a destroyed activity.
        stopTimerTask()
        timer.cancel()
        if (null != runnable) {
            handler.removeCallbacks(runnable)
            handler.removeMessages(1)
            handler.removeMessages(2)
            handler.removeMessages(3)
        }
        if (speedWindow != null) {
            if (speedWindow!!.isShowing) {
                if (speedWindow != null) {
                    speedWindow!!.dismiss()
                }
            }
        }
        if (exitPopWindow != null) {
            if (exitPopWindow!!.isShowing) {
                if (exitPopWindow != null) {
                    exitPopWindow!!.dismiss()
                }
            }
        }
        super.onDestroy()

    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    override fun onDown(e: MotionEvent?): Boolean {
        // Resets mode selection for a new touch and reads the current brightness as the base for a
        // brightness drag.
        firstScroll = true
        mBrightness = getBrightness()
        return false
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {

        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        // distanceX and distanceY are changes since the previous scroll event. They are positive
        // when the finger moves left or up. e1 is the down event, so mOldX is where the touch
        // began.
        var mOldX = e1!!.x
        var mOldY = e1.y
        var endY = e2!!.rawY

        var screenHeight = liveDocRl.width
        // Only the first move after onDown picks the mode: a mainly horizontal move seeks; a
        // vertical move in the right two fifths sets volume, in the left two fifths sets
        // brightness. screenHeight holds the width of liveDocRl. With width 1000, right means x >
        // 600 and left means x < 400. The middle fifth leaves GESTURE_FLAG at 0.
        if (firstScroll) {// 以触屏被按下的. 平移
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                // 全局变量 标识
                GESTURE_FLAG = 1 // 横向移动 进度
            } else { // 非横向
                if (mOldX.toDouble() > screenHeight.toDouble() * 3.0 / 5.0) { // 右边滑动
                    GESTURE_FLAG = 2; // 音量

                } else if (mOldX < screenHeight * 2.0 / 5.0) { // 左边滑动
                    GESTURE_FLAG = 3; // 亮度
                }

            }

        }
        if (GESTURE_FLAG == 1) {// 进度
            // 播放调整
            scrollFlag = true
            var cTime = seekProgress;

            // Each scroll event moves the preview by 5 seconds, back when moving left and forward
            // otherwise, within 0..duration. With seekProgress 3000, moving left gives 0. With
            // duration 600000, 597000 moving right gives 600000.
            if (distanceX > 0) {// 后退
                if (cTime < 5000L) {
                    cTime = 0
                } else {
                    cTime -= 5000L
                }
            } else if (distanceX <= 0) {
                if (cTime < player!!.duration - 5000f) {
                    cTime += 5000L
                } else {
                    cTime = player!!.duration
                }
            }
            if (cTime < 0) {
                cTime = 0
            }
            // Only the preview and seekProgress change here; the real seek happens on finger lift.
            replaySeekBar.post(object : Runnable {
                override fun run() {
                    timeTv.text = TCTimeUtils.formattedTime(cTime / 1000) + "/" + TCTimeUtils.formattedTime(player!!.duration / 1000)

                    if (player!!.duration > 0) {
                        replaySeekBar.progress = ((cTime * 100) / player!!.duration).toInt()
                        seekProgress = cTime
                    }
                }

            })
            scrollLl.visibility = View.VISIBLE
            scrollIv.visibility = View.GONE

            scrollTv.text = TCTimeUtils.formattedTime(cTime / 1000) + "/" + TCTimeUtils.formattedTime(player!!.duration / 1000)


        } else if (GESTURE_FLAG == 2) {// 音量
            // 声音调整标识
            currentVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC) // 获取当前值
            // Each event with a vertical move of at least 2 dp changes volume one step within
            // 0..maxVolume. The shown percentage uses integer division, so 7 of 15 shows 46%.
            // setStreamVolume uses flags 0.
            if (Math.abs(distanceY) > Math.abs(distanceX)) {// 上下滑动
                if (distanceY >= ToolUtils.dip2px(this, 2f)) { // 向上
                    if (currentVolume < maxVolume) { // 为避免调节过快，distanceY应大于一个设定值
                        currentVolume++
                    }
                } else if (distanceY <= (-ToolUtils.dip2px(this, 2f))) { // 向下
                    if (currentVolume > 0) {
                        currentVolume--

                    }
                }
                val percentage = currentVolume * 100 / maxVolume

                scrollLl.visibility = View.VISIBLE
                scrollIv.visibility = View.VISIBLE
                scrollIv.setImageResource(R.drawable.icon_change_voice)
                scrollTv.text = "$percentage" + "%"

                // 变更声音
                audiomanager!!.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0)
            }
        } else if (GESTURE_FLAG == 3) {// 亮度
            // Dragging up by half the view height adds 1.0, the full range. For example, height
            // 600 and a 150 px upward drag add 0.5. The result is relative to mBrightness, which
            // is read again on each onDown.
            var percent = if (liveDocRl.height == 0) 0f else (2 * (e1.y - e2.y)) / liveDocRl.height
            percent += mBrightness
            // Clamped to 0..1, so base 0.8 plus 0.5 gives 1.
            if (percent < 0) {
                percent = 0f
            } else if (percent > 1) {
                percent = 1f
            }
            val lpa = window.attributes
            if (lpa == null) {

            } else {
                // Sets only this window's brightness and does not write the system setting.
                lpa.screenBrightness = percent
                window.attributes = lpa
            }
            scrollLl.visibility = View.VISIBLE
            scrollIv.visibility = View.VISIBLE
            scrollIv.setImageResource(R.drawable.icon_change_brightness)

            scrollTv.text = "${(percent * 100).toInt()}%"
        }
        // Later events of the same touch keep the mode chosen on the first event.
        firstScroll = false
        return false
    }

    override fun onLongPress(e: MotionEvent?) {
    }


    /**
     * A window value of -1 means no override, so the system setting is read and scaled by the
     * maximum; 128 of 255 gives about 0.5. A value above the maximum, a read failure, or a result
     * of -1 or below 1 falls back to 0.5.
     */
    private fun getBrightness(): Float {
        var screenBrightness = window.attributes.screenBrightness
        if (screenBrightness == -1f) {
            try {
                val value = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
                if (value <= getBrightnessMax()) {
                    screenBrightness = value * 1.0f / getBrightnessMax()
                }
            } catch (e: Exception) {

            }

        }

        if (screenBrightness == -1f || screenBrightness <= 0) {
            screenBrightness = 0.5f
        }
        // 获取系统的屏幕亮度值
        return screenBrightness
    }

    /**
     * 获取最大亮度
     */
    private fun getBrightnessMax(): Int {
        // Looks up the framework integer config_screenBrightnessSettingMaximum and uses 255 when
        // the lookup fails or finds nothing.
        try {
            val systemResources = Resources.getSystem()
            val id = systemResources.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android")
            if (id != 0) {
                return systemResources.getInteger(id)
            }
        } catch (e: Exception) {
        }

        return 255
    }

    /**
     * Queues the first minute report, sends message 3 at once so duration starts at 1, and starts
     * a runnable that sends message 3 every second and posts itself again. Inside, runnable refers
     * to the field, so the newest runnable is reposted.
     */
    fun initTimer() {
        runnable =
                Runnable {
                    handler.sendEmptyMessage(3)
                    // 得从新把自己post回消息队列
                    handler.postDelayed(runnable, 1000)
                    // 间隔为1000毫秒
                }

        // 告诉Handler的消息队列里 开始执行runnable的消息了 也相当于让runnable开始执行了
        handler.sendEmptyMessageDelayed(2, 60000)
        handler.sendEmptyMessage(3)

        handler.postDelayed(runnable, 1000)
    }

    @SuppressLint("CheckResult")
    private fun addUserCourseActionLog(currentPosition: String, bound: Boolean = true) {
        App.instance.getDaoSession()!!.clear()
        var downBean = App.instance.getDaoSession()!!.downLoadEntityDao.queryBuilder()
                .where(DownLoadEntityDao.Properties.SkuId.eq(skuId))
                .where(DownLoadEntityDao.Properties.Lesperiod.eq(lesperiod))
                .where(DownLoadEntityDao.Properties.UserId.eq(if (App.instance.getUser_2() == null) "" else App.instance.getUser_2()!!.id)).build().list()
        if (downBean != null && downBean.isNotEmpty()) {
            for (index in 0 until downBean.size) {
                downBean[index].progressPosition = currentPosition.toLong()
                App.instance.getDaoSession()!!.update(downBean[index])
            }
        }
        if (NetUtil.getNetWorkState(this@RePlayLocalActivity) == -1) {
            App.instance.getProgressDaoSession()!!.clear()
            var bean1 = App.instance.getProgressDaoSession()!!.recordProgressEntityDao.queryBuilder()
                    .where(RecordProgressEntityDao.Properties.LesperiodId.eq(lesperiod))
                    .where(RecordProgressEntityDao.Properties.UserId.eq(if (App.instance.getUser_2() == null) "" else App.instance.getUser_2()!!.id))
                    .where(RecordProgressEntityDao.Properties.JoinTime.eq(startTime)).build().list()
            if (bean1 != null && bean1.isNotEmpty() && bean1[0] != null) {
                var addBean = bean1[0]
                addBean.videoCoordinate = currentPosition
                addBean.duration = addBean.duration + duration
                addBean.userId = if (App.instance.getUser_2() == null) "" else App.instance.getUser_2()!!.id
                App.instance.getProgressDaoSession()!!.getRecordProgressEntityDao().insertOrReplace(addBean)
            } else {
                var addBean = RecordProgressEntity()
                addBean.device = "1"
                addBean.duration = duration.toLong()
                addBean.userId = if (App.instance.getUser_2() == null) "" else App.instance.getUser_2()!!.id
                addBean?.setJoinTime(startTime)
                addBean?.setLesperiodId(lesperiod)
                addBean?.setVideoCoordinate(currentPosition)
                addBean.videoType = "2"
                App.instance.getProgressDaoSession()!!.getRecordProgressEntityDao().insert(addBean)
            }

        } else {
            // With bound false the report is not bound to the lifecycle, so it can complete
            // after the screen finishes.
            var call = RetrofitFactory.getFactory().createService()
                    .addUserCourseActionLog("1", duration.toString(), startTime, lesperiod, currentPosition, "2")
            // compose returns a new Observable, so the result is assigned back to call before
            // subscribing.
            if (bound) call = call.compose(this.bindToLifecycle<RespBaseInfo>())
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<RespBaseInfo>(this@RePlayLocalActivity) {
                        override fun onSuccess(baseBean: RespBaseInfo?) {

                        }

                        override fun onFail(e: ApiException?) {

                        }

                    })
        }
    }




}
