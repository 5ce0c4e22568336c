/*
 * Plays a recorded course lesson in a video player, lets the user move to the next lesson and
 * change quality and speed, and reports study time to the server. initView sets up audio, the
 * gesture detector, the 16:9 player area and a Handler timer. initData reads the intent extras,
 * builds the single tab page, loads the lesson list for non-public classes and requests the stored
 * study progress, which CourseProgressObserver handles. During playback a one-second tick counts
 * seconds in duration, and a one-minute message reports that count with the position held in
 * actionProgress; nextVideo and finishActivity send one more report before the lesson changes or
 * the screen closes. Touches on the player pass through a GestureDetector, whose onScroll seeks or
 * changes volume or window brightness, and lifting the finger commits a horizontal seek.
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
import android.graphics.Bitmap
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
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
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import vellador.zhixing.com.vellador.adapter.PagerFragmentAdapter
import vellador.zhixing.com.vellador.utils.DeviceUtils
import vellador.zhixing.com.vellador.utils.SPUtils

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.QualityBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespMyClassTaskBean
import com.ralteria.slkbapp.entitys.RespMyClassTaskBean.DataBean
import com.ralteria.slkbapp.entitys.RespUpdateClassBean
import com.ralteria.slkbapp.entitys.StudyProgressBean
import com.ralteria.slkbapp.entitys.SpeedBean
import com.ralteria.slkbapp.events.PaySuccessEvent
import com.ralteria.slkbapp.fragments.LiveCommentFragment
import com.ralteria.slkbapp.fragments.RePlayRecordingAboutFragment
import com.ralteria.slkbapp.fragments.RePlayRecordingClassFragment
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.ChooseQualityWindow
import com.ralteria.slkbapp.views.popwindow.ChooseShareWindow
import com.ralteria.slkbapp.views.popwindow.ChooseSpeedWindow
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig
import com.tencent.liteav.demo.play.utils.TCTimeUtils
import com.tencent.liteav.demo.play.utils.VideoGestureUtil
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_replay_local.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The screen is its own share callback (UMShareListener) and its own gesture listener; the touch
 * listener set in initListener passes every player touch to gestureDetector, which calls the
 * onDown and onScroll methods below.
 */
class RePlayRecordingActivity : BaseActivity(), UMShareListener, GestureDetector.OnGestureListener{
    private var aboutFragment: RePlayRecordingAboutFragment? = null
    /**
     * Holds exactly one page, either the related-course fragment or the lesson-list fragment,
     * depending on isPublicClass in initData.
     */
    private var fragmentList: ArrayList<Fragment> = ArrayList()
    /**
     * Id of the lesson now playing. It is sent with every action report and progress request, and
     * nextVideo replaces it only after the old lesson has been reported.
     */
    var relationId: String = ""
    var skuId: String = ""
    /**
     * Passed to listUserCourseLespBySkuId together with skuId; an examType intent extra overrides
     * it.
     */
    var examType: String = "1"
    /**
     * Playback position in milliseconds, kept as a string; every report converts it with toLong()
     * and divides by 1000, so it must always hold a whole number.
     */
    var actionProgress = "0"

    override fun getContentView(): Int = R.layout.activity_replay_local

    internal var popWindow: ChooseShareWindow? = null
    /**
     * Modal wait dialog that is shown while the replay login in loginToCcReplay runs.
     */
    internal var customeDialog: CustomWaitDialog? = null

    /**
     * Set from the presence of the isMock extra; when true, the comment and share buttons are
     * hidden after the other visibility rules have run.
     */
    private var isMock = false
    //默认false
    var isPublicClass: Boolean = true
    //默认true
    internal var scrollFlag = false
    /**
     * Index into listItem of the current lesson, recomputed on each tap of the next button by
     * matching relationId.
     */
    private var moviePosition: Int = 0
    /**
     * Seconds counted since the last report or timer restart: message 3 adds one each second, and
     * message 2 and nextVideo reset it to 0 after reporting.
     */
    private var duration = 0
    /**
     * Self-reposting task that sends message 3 and schedules itself again one second later; it is
     * created in initTimer.
     */
    private var runnable: Runnable? = null

    private var msgApi: IWXAPI? = null
    /**
     * The quality button is shown in landscape only while this is 0.
     */
    internal var playType = 0
    private var liveClassFragment: RePlayRecordingClassFragment? = null
    private var speedList: ArrayList<SpeedBean> = ArrayList()
    private var qualityWindow: ChooseQualityWindow? = null
    private var exitPopWindow: ChooseNormalWindow? = null
    private var speedWindow: ChooseSpeedWindow? = null
    var mVideoGestureUtil: VideoGestureUtil? = null

    private var gestureDetector: GestureDetector? = null

    private var mVodPlayConfig: TXVodPlayConfig? = null
    /**
     * Target of a horizontal drag in milliseconds; onScroll moves it in 5000 ms steps and the
     * touch listener seeks to it on ACTION_UP.
     */
    var fastSeekProgress = "0"
    /**
     * Set to actionProgress before a quality switch and reset to "0" when a new lesson starts.
     */
    var seekProgress = "0"
    //视频跳转时间
    private var GESTURE_FLAG = 0
    // 1,调节进度，2，调节音量,3.调节亮度
    private var maxVolume: Int = 0
    /**
     * Read again from AudioManager at the start of each volume step, so volume changes made
     * elsewhere are respected.
     */
    private var currentVolume: Int = 0
    private var audiomanager: AudioManager? = null
    /**
     * True only between onDown and the first onScroll of a gesture; that first onScroll picks
     * GESTURE_FLAG.
     */
    private var firstScroll = false
    /**
     * Window brightness in the range 0..1 captured at onDown. Brightness drags add their offset to
     * this value, not to the value the previous onScroll produced.
     */
    private var mBrightness: Float = -1.0f

    /**
     * Position value, public so that other classes can set it.
     */
    var mProgress: Int = 0
    //进度
    var allDuration: Int = 0
    //总长度
    private var startTime = ""

    /**
     * Three message codes drive the screen: 1 hides the player bars, 2 sends the periodic study
     * report and schedules the next one a minute later, and 3 adds one second to duration.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // The non-null assertion relies on the Handler always passing a message.
            when (msg!!.what) {
                1 -> titleAnimatorHide()
                2 -> {
                    //定时上报学习动作
                    addUserCourseActionLog((actionProgress.toLong() / 1000).toString())
                    duration = 0
                    // Rescheduling from inside the handler keeps one report per minute until
                    // messages of code 2 are removed.
                    sendEmptyMessageDelayed(2, 60 * 1000L)
                }
                3 -> duration++
            }
        }
    }

    /**
     * Must run before initData and initListener use the player area, the gesture detector or the
     * timer.
     */
    override fun initView() {
        //获取系统音频管理者对象
        audiomanager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        //实现手势识别对象
        gestureDetector = GestureDetector(this, this)
        //获取最大音量
        maxVolume = audiomanager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        //获取当前的值
        currentVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC)

        mVideoGestureUtil = VideoGestureUtil(this)

        // Starting brightness, used if a brightness drag arrives before any onDown.
        mBrightness = getBrightness()
        customeDialog = CustomWaitDialog(this, false)

        var params: ViewGroup.LayoutParams? = null
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi?.registerApp("YOUR_WECHAT_APP_ID")
        // Registration is undone in onDestroy. It only succeeds because onPaySuccessEvent carries
        // @Subscribe.
        EventBus.getDefault().register(this)
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Player area height is 9/16 of the screen width; for example, 1080 px wide gives 1080 * 9
        // / 16 = 607 px in integer math.
        params = liveRl?.layoutParams
        params?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
        liveRl?.layoutParams = params

        //初始化倍数popuwindow
        for (i in 0..3) {
            // The four entries are built in this order, and showSpeedPop maps positions 0 to 3 to
            // the matching rates, so the two orders must stay the same.
            val speedBean = SpeedBean()
            when (i) {
                0 -> speedBean.title = "0.8x"
                1 -> speedBean.title = "1.0x"
                2 -> speedBean.title = "1.25x"
                3 -> speedBean.title = "1.5x"
            }
            speedList.add(speedBean)
        }

        // Hides the player bars after five seconds unless the user taps first.
        val fiveMessage = Message()
        fiveMessage.what = 1//TITLE_HIDE
        handler.sendMessageDelayed(fiveMessage, 5000)
        // Wall-clock start in milliseconds, sent with each report; nextVideo sets a new value for
        // the next lesson.
        startTime = System.currentTimeMillis().toString()
        initTimer()
    }

    /**
     * Starts the one-second counter and the one-minute report. Calling it again without first
     * removing messages 2 and 3 and the runnable would leave two timers running and count each
     * second twice, so nextVideo removes all three first.
     */
    private fun initTimer() {

        runnable = object : Runnable {
            override fun run() {
                // Each tick goes through the Handler as message 3, so duration is only changed on
                // the main thread.
                handler.sendEmptyMessage(3)
                handler.postDelayed(runnable, 1000)
            }
        }
        //动作记录时差
        handler.sendEmptyMessageDelayed(2, 60 * 1000L)
        // Counts the first second at once instead of waiting one second.
        handler.sendEmptyMessage(3)
        handler.postDelayed(runnable, 1000)
    }

    /**
     * Assigns click handlers for the player controls, a seek bar that seeks on release, and a
     * touch listener that routes player touches to the gesture detector.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initListener() {
        commentIv.setOnClickListener(this)
        shareIv.setOnClickListener(this)
        backIv.setOnClickListener(this)
        autoSizeIv.setOnClickListener(this)
        startIv.setOnClickListener(this)
        speedTv.setOnClickListener(this)
        qualityTv.setOnClickListener(this)
        videoPlayer.setOnClickListener(this)
        nextIv.setOnClickListener(this)
        // The seek bar runs from 0 to 100 percent; the player seeks only when the thumb is
        // released, not while it is dragged.
        replaySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                //按进度百分比跳转
                if (mVodPlayer != null && seekBar != null) {
                    // Converts percent to seconds: progress 50 with allDuration 600000 ms gives 50
                    // * 600000 / 100 / 1000 = 300. The product is computed as a Long so a long
                    // duration cannot overflow Int.
                    mVodPlayer!!.seek((seekBar.progress.toLong() * allDuration / 100 / 1000).toInt())
                }
            }
        })
        // The listener only acts on ACTION_UP itself; every event also goes to the gesture
        // detector.
        videoPlayer.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null && event.action == MotionEvent.ACTION_UP) {
                    // The flag is copied before it is cleared, because the seek decision below
                    // needs the value the gesture left.
                    val wasSeeking = scrollFlag
                    scrollFlag = false
                    // Hides the seek, volume or brightness overlay that onScroll displayed.
                    scrollLl.visibility = View.GONE
                    scrollIv.visibility = View.GONE
                    scrollTv.text = ""
                    // GESTURE_FLAG holds this gesture's mode and is reset to 0 below, so a later
                    // touch does not keep the previous gesture's mode.
                    // fastSeekProgress is in milliseconds and seek takes seconds, so 65000 becomes
                    // a seek to 65.
                    if (GESTURE_FLAG == 1 && wasSeeking) {
                        if (fastSeekProgress != null) {
                            mVodPlayer!!.seek(fastSeekProgress.toInt() / 1000)
                        } else {
                            mVodPlayer!!.seek(0)
                        }
                    }
                    GESTURE_FLAG = 0
                }
                //将事件转发给GestureDetector

                return gestureDetector!!.onTouchEvent(event)
            }
        })
    }


    /**
     * Sets up the tabs and the button visibility from the intent extras, then starts the progress
     * request. Extras that are missing keep the field defaults.
     */
    override fun initData() {
        // The guide screen opens every time this preference flag is false.
        if (!SPUtils.getBooleanPreference(this, "jswApp", "beginners_guide_recording", false)) {
            startActivity(Intent(this, GuideRecordingActivity::class.java))
        }
        commentIv.visibility = View.VISIBLE
        shareIv.visibility = View.VISIBLE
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
        // Only the presence of the extra counts, not its value, so an extra set to false still
        // marks a public class.
        isPublicClass = intent.hasExtra("isPublicClass")
        if (isPublicClass) {
            liveLine.visibility = View.GONE
            shareIv.visibility = View.VISIBLE
            commentIv.visibility = View.VISIBLE
            // A public class gets one tab of related courses.
            val title = arrayOf("相关课程")
            liveLine.visibility = View.VISIBLE
            aboutFragment = RePlayRecordingAboutFragment().newInstance(skuId)
            fragmentList.add(aboutFragment!!)
            liveVp.adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList, title)
            liveTb.setupWithViewPager(liveVp)
        } else {
            shareIv.visibility = View.GONE
            commentIv.visibility = View.VISIBLE
            // Other classes get one tab with the lesson list, which getList fills; the next button
            // depends on that list.
            val title = arrayOf("课程目录")
            liveClassFragment = RePlayRecordingClassFragment()
            fragmentList.add(liveClassFragment!!)
            liveVp.adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList, title)
            liveTb.setupWithViewPager(liveVp)
            // Only non-public classes load the lesson list, so listItem stays empty for public
            // classes and the next button does nothing for them.
            getList()
        }
        isMock = intent.hasExtra("isMock")
        if (isMock) {
            commentIv.visibility = View.GONE
            shareIv.visibility = View.GONE
        }
        // Type 0 loads the resume point, then builds the player and plays the intent's first
        // quality (CourseProgressObserver).
        getUserCourseProgresByRelationId(0, "")
    }

    /**
     * Each control logs an analytics event with skuId and the current lesson id, then performs its
     * action.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.commentIv -> {
                val commentMap = HashMap<String, String>()
                commentMap["skuid"] = skuId
                commentMap["lesperiodId"] = relationId
                MobclickAgent.onEvent(this, "event243", commentMap)
                LiveCommentFragment().newInstance(skuId,relationId).show(supportFragmentManager, "custom")
            }
            R.id.shareIv -> {
                val shareMap = HashMap<String, String>()
                shareMap["skuid"] = skuId
                shareMap["lesperiodId"] = relationId
                MobclickAgent.onEvent(this, "event242", shareMap)
                showSharePop()
            }
            R.id.backIv -> {
                // Taps that come too fast after the previous one are ignored.
                if (ButtonUtils.isFastDoubleClick()) {
                    return
                }
                // In landscape, back returns to portrait and hides the speed and quality buttons;
                // in portrait it asks before closing.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
                    speedTv.visibility = View.GONE
                    qualityTv.visibility = View.GONE
                } else {
                    showExitPop("您确认结束观看吗？", false)
                }
            }
            R.id.autoSizeIv -> {
                val autoSizeMap = HashMap<String, String>()
                autoSizeMap["skuid"] = skuId
                autoSizeMap["lesperiodId"] = relationId
                MobclickAgent.onEvent(this, "event240", autoSizeMap)
                // Toggles between sensor portrait and sensor landscape. The full-screen layout
                // itself changes in onConfigurationChanged.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    autoSizeIv.setImageResource(R.drawable.icon_video_small)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    speedTv.visibility = View.VISIBLE
                    if (playType == 0) {
                        qualityTv.visibility = View.VISIBLE
                    }
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
                    speedTv.visibility = View.GONE
                    qualityTv.visibility = View.GONE
                }
            }
            R.id.speedTv -> {
                val speedMap = HashMap<String, String>()
                speedMap["skuid"] = skuId
                speedMap["lesperiodId"] = relationId
                MobclickAgent.onEvent(this, "event239", speedMap)
                if (mVodPlayer != null) {
                    showSpeedPop()
                }
            }
            R.id.qualityTv -> {
                val qualityMap = HashMap<String, String>()
                qualityMap["skuid"] = skuId
                qualityMap["lesperiodId"] = relationId
                MobclickAgent.onEvent(this, "event241", qualityMap)
                showQualityPop()
            }
            R.id.videoPlayer -> {
                titleAnimatorAuto()
            }
            R.id.nextIv -> {
                val nextMap = HashMap<String, String>()
                nextMap["skuid"] = skuId
                nextMap["lesperiodId"] = relationId
                MobclickAgent.onEvent(this, "event244", nextMap)
                // Finds the index of the playing lesson and clears every check mark. If relationId
                // matches no item, moviePosition keeps its previous value.
                if (listItem != null && listItem!!.isNotEmpty()) {
                    for (i in listItem!!.indices) {
                        if (listItem!![i].id == relationId) {
                            moviePosition = i
                            //记录选中的
                        }
                        listItem!![i].isCheck = false
                    }
                    // At the last item (for example index 4 of 5 items) nothing plays, and the
                    // check mark goes back on the current lesson.
                    if (moviePosition + 1 >= listItem!!.size) {
                        toast("暂无可继续观看课程，去做会题吧~")
                        for (item in listItem!!) { item.isCheck = item.id == relationId }
                        return
                    } else {
                        moviePosition++
                        listItem!![moviePosition].isCheck = true
                    }
                    // Types 1, 4, 5 and 6 are replays that open in a separate screen after logging
                    // into the replay service; every other type plays here from its quality URLs.
                    if (listItem!![moviePosition].type == "1"
                            || listItem!![moviePosition].type == "5"
                            || listItem!![moviePosition].type == "4"
                            || listItem!![moviePosition].type == "6") {
                        // An empty replay URL means the replay is not ready yet.
                        if (listItem!![moviePosition].urlLivePlayback != null && listItem!![moviePosition].urlLivePlayback!!.isNotEmpty()) {
                            // The replay login needs the userid, roomid, liveid and recordid query
                            // parameters of the replay URL; any missing one becomes an empty
                            // string.
                            val url = Uri.parse(listItem!![moviePosition].urlLivePlayback)
                            val userId = url.getQueryParameter("userid") ?: ""
                            val roomId = url.getQueryParameter("roomid") ?: ""
                            val liveId = url.getQueryParameter("liveid") ?: ""
                            val recordId = url.getQueryParameter("recordid") ?: ""

                            val viewerToken = if (App.instance.ccToken.isNullOrEmpty()) "" else App.instance.ccToken!!
                            val teacherId = if (listItem!![moviePosition].teacherId.isNullOrEmpty()) "" else listItem!![moviePosition].teacherId!!
                            // The last argument becomes the examType extra of the replay screen:
                            // "1" for types 1 and 5, "2" for types 4 and 6.
                            loginToCcReplay(userId, roomId, liveId, recordId, viewerToken, teacherId, listItem!![moviePosition].id!!, skuId, if (listItem!![moviePosition].name.isNullOrEmpty()) "" else listItem!![moviePosition].name!!,
                                    if (listItem!![moviePosition].type == "1" || listItem!![moviePosition].type == "5") "1" else "2")
                        } else {
                            toast("回放生成中，请稍后重试")
                        }
                    } else {
                        //清晰度
                        val m3u8List = ArrayList<QualityBean>()
                        // Builds qualities in the order standard, high, source, skipping empty
                        // URLs; nextVideo falls back to the first entry when the selected quality
                        // is missing.
                        if (listItem!![moviePosition].urlVideoBd != null && listItem!![moviePosition].urlVideoBd!!.isNotEmpty()) {
                            //标清
                            val quality = QualityBean()
                            quality.url = listItem!![moviePosition].urlVideoBd
                            quality.title = "标清"
                            m3u8List.add(quality)
                        }
                        if (listItem!![moviePosition].urlVideoHd != null && listItem!![moviePosition].urlVideoHd!!.isNotEmpty()) {
                            //高清
                            val quality = QualityBean()
                            quality.url = listItem!![moviePosition].urlVideoHd
                            quality.title = "高清"
                            m3u8List.add(quality)
                        }
                        if (listItem!![moviePosition].urlVideoSource != null && listItem!![moviePosition].urlVideoSource!!.isNotEmpty()) {
                            //原画
                            val quality = QualityBean()
                            quality.url = listItem!![moviePosition].urlVideoSource
                            quality.title = "原画"
                            m3u8List.add(quality)
                        }
                        // Moves the selection in the lesson list to the new lesson before playback
                        // switches.
                        if (liveClassFragment != null) {
                            liveClassFragment!!.setSelect(listItem!![moviePosition].id!!)
                        }
                        // An item with a null name would throw here, because the parameter is a
                        // non-null String.
                        nextVideo(listItem!![moviePosition].name, listItem!![moviePosition].id!!, m3u8List)
                    }
                }
            }
            // After the toggle, the button's selected state follows isPlaying, so it shows the
            // state the player reports.
            R.id.startIv -> {
                val videoMap = HashMap<String, String>()
                videoMap["skuid"] = skuId
                videoMap["lesperiodId"] = relationId
                MobclickAgent.onEvent(this, "event237", videoMap)
                if (mVodPlayer != null) {
                    if(mVodPlayer!!.isPlaying){
                        mVodPlayer!!.pause()
                    }else{
                        mVodPlayer!!.resume()
                    }
                    startIv.isSelected = mVodPlayer!!.isPlaying
                }
            }
        }
    }


    /**
     * 分享
     */
    private fun showSharePop() {
        // Builds a web share of the recorded lesson page for the current relationId and skuId,
        // titled with the text of titleTv.
        var thumb: UMImage? = null
        var web = UMWeb("https://h5.course.example/#/record?lesperiodId=" + relationId + "&skuId=" + skuId + "&sourceFrom=public&sourceType=Android")
        web.setTitle("这个课很不错呢，进来听听吧～" + findViewById<TextView>(R.id.titleTv).text.toString())//标题
        web.setDescription("学堂管理员您一起学习，在职场道路一起飞～")//描述


        // The share panel opens only after Glide delivers the thumbnail bitmap, so the panel does
        // not open unless the image loads. Only the two WeChat targets are offered.
        Glide.with(this).asBitmap().load(R.drawable.icon_share_two).into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                thumb = UMImage(this@RePlayRecordingActivity, resource)
                web.setThumb(thumb) //缩略图
                ShareAction(this@RePlayRecordingActivity)
                        .withMedia(web) //分享网址
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(this@RePlayRecordingActivity) //回调监听器
                        .open()
            }
        })
    }

    /**
     * 横屏竖屏切换之全屏
     */
    @SuppressLint("NewApi")
    private fun fullScreen(isFull: Boolean) {
        // Called from onConfigurationChanged. Full screen hides the tabs and stretches the player;
        // leaving it restores the 16:9 height computed as in initView.
        var params: ViewGroup.LayoutParams? = null
        if (isFull) {
            teacherLine.visibility = View.GONE
            liveTb.visibility = View.GONE
            liveLine.visibility = View.GONE
            liveVp.visibility = View.GONE
            // The next button appears only in full screen and only for non-public classes, which
            // are the only ones with a lesson list.
            if (!isPublicClass) {
                nextIv.visibility = View.VISIBLE
            }
            //视频全屏
            params = liveRl?.layoutParams
            params?.height = ViewGroup.LayoutParams.MATCH_PARENT
            liveRl?.layoutParams = params
            // Hides the status bar and stops fitting system windows so the video covers the whole
            // screen.
            ImmersionBar.hideStatusBar(window)
            mImmersionBar?.fitsSystemWindows(false)
            mImmersionBar?.init()
        } else {
            teacherLine.visibility = View.VISIBLE
            liveTb.visibility = View.VISIBLE
            liveLine.visibility = View.VISIBLE
            liveVp.visibility = View.VISIBLE
            nextIv.visibility = View.GONE
            //视频非全屏
            params = liveRl?.layoutParams
            params?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
            liveRl?.layoutParams = params
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            mImmersionBar?.fitsSystemWindows(true)
            mImmersionBar?.init()
        }
    }

    /**
     * Toggles the top and bottom player bars. Showing slides them back to translation 0 from the
     * offsets titleAnimatorHide left, and schedules a hide after five seconds.
     */
    private fun titleAnimatorAuto() {
        if (!videoTopLl.isShown) {
            videoTopLl.visibility = View.VISIBLE
            videoLl.visibility = View.VISIBLE
            val videoLlInAnimator = ObjectAnimator.ofFloat(videoLl, "translationY", 0f)
            val videoTopLlInAnimator = ObjectAnimator.ofFloat(videoTopLl, "translationY", 0f)
            val inAnimatorSet = AnimatorSet()
            inAnimatorSet.play(videoTopLlInAnimator).with(videoLlInAnimator)
            inAnimatorSet.duration = 500
            inAnimatorSet.start()
            // Taps in quick succession can queue several hide messages; titleAnimatorHide ignores
            // the extra ones because it acts only while the bars are shown.
            val fiveMessage = Message()
            fiveMessage.what = 1//TITLE_HIDE
            handler.sendMessageDelayed(fiveMessage, 5000)
            inAnimatorSet.addListener(object : Animator.AnimatorListener {

                override fun onAnimationRepeat(arg0: Animator) {
                }

                override fun onAnimationEnd(arg0: Animator) {
                }

                override fun onAnimationCancel(arg0: Animator) {
                }

                override fun onAnimationStart(arg0: Animator) {
                }
            })
        } else {
            titleAnimatorHide()
        }
    }

    /**
     * Slides the bottom bar down by its own height and the top bar up by its own height over 500
     * ms, then makes both GONE.
     */
    private fun titleAnimatorHide() {
        if (videoTopLl.isShown) {
            val videoLlOutAnimator = ObjectAnimator.ofFloat(videoLl,
                    "translationY", videoLl.height.toFloat())
            val videoTopLlOutAnimator = ObjectAnimator.ofFloat(videoTopLl,
                    "translationY", -1f * videoTopLl.height)
            val outAnimatorSet = AnimatorSet()
            outAnimatorSet.play(videoTopLlOutAnimator).with(videoLlOutAnimator)
            outAnimatorSet.duration = 500
            outAnimatorSet.start()
            outAnimatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(arg0: Animator) {
                }

                override fun onAnimationRepeat(arg0: Animator) {
                }

                override fun onAnimationEnd(arg0: Animator) {
                    videoLl.visibility = View.GONE
                    videoTopLl.visibility = View.GONE
                    // Clears any other hide messages still queued once the bars are gone.
                    handler.removeMessages(1)//titleAnimatorHide
                }

                override fun onAnimationCancel(arg0: Animator) {
                }
            })
        }
    }

    /**
     * 列表
     */

    private var list: MutableList<DataBean>? = ArrayList()
    /**
     * List for the related-course page; it is not filled in this class.
     */
    private var aboutList: MutableList<RespUpdateClassBean.DataBean>? = ArrayList()
    /**
     * Flat list of the playable lessons in the order of the lesson-list page, used by the next
     * button to find the following lesson.
     */
    private var listItem: MutableList<DataBean.ListLesperiodBean>? = ArrayList()
    /**
     * Reloads the chapters for skuId and rebuilds both list and listItem from scratch, then hands
     * the chapters to the lesson-list fragment. The request is tied to the screen lifecycle.
     */
    fun getList() {
        RetrofitFactory.getFactory().createService()
                .listUserCourseLespBySkuId(skuId, examType)
                .compose(this.bindToLifecycle<RespMyClassTaskBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespMyClassTaskBean>(this) {
                    override fun onSuccess(t: RespMyClassTaskBean?) {
                        // Anything other than code 0 or an empty data list leaves the old lists
                        // unchanged.
                        if (t != null && t.code == 0) {
                            if (t.data != null && !t.data.isNullOrEmpty()) {
                                list?.clear()
                                listItem?.clear()
                                for (item in t.data!!) {
                                    // Copies each chapter into a new DataBean with an empty lesson
                                    // list so that only the filtered lessons below are kept.
                                    val itemNew = DataBean()
                                    itemNew.beginDate = item.beginDate
                                    itemNew.isCheck = false
                                    itemNew.beginDateNearly = item.beginDateNearly
                                    itemNew.categoryId = item.categoryId
                                    itemNew.beginDateNearly = item.beginDateNearly
                                    itemNew.delFlag = item.delFlag
                                    itemNew.endDate = item.endDate
                                    itemNew.id = item.id
                                    itemNew.insertBy = item.insertBy
                                    itemNew.insertDate = item.insertDate
                                    itemNew.lastUpdateBy = item.lastUpdateBy
                                    itemNew.lastUpdateDate = item.lastUpdateDate
                                    itemNew.lesTotal = item.lesTotal
                                    itemNew.mediaLong = item.mediaLong
                                    itemNew.name = item.name
                                    itemNew.remarks = item.remarks
                                    itemNew.sortNum = item.sortNum
                                    itemNew.summary = item.summary
                                    itemNew.teachers = item.teachers
                                    itemNew.version = item.version
                                    itemNew.listLesperiod = ArrayList()
                                    if (item.listLesperiod != null) {
                                        // Replay types 1, 4, 5 and 6 are kept only when their
                                        // status is "40"; type 2 is always kept; every other type
                                        // is dropped. Kept items are marked checked when their id
                                        // equals relationId.
                                        for (itemChild in item.listLesperiod!!) {
                                            //处理回放，测验
                                            if (itemChild.type == "1" || itemChild.type == "5" || itemChild.type == "4" || itemChild.type == "6") {
                                                if (itemChild.status == "40") {
                                                    itemChild.isCheck = itemChild.id == relationId
                                                    itemNew.listLesperiod!!.add(itemChild)//加入自己
                                                    listItem?.add(itemChild)
                                                }
                                            } else if (itemChild.type == "2") {
                                                itemChild.isCheck = itemChild.id == relationId
                                                itemNew.listLesperiod!!.add(itemChild)//加入自己
                                                listItem?.add(itemChild)
                                            }
                                        }
                                    }
                                    // Chapters with no lesson left after filtering are left out of
                                    // the page.
                                    if (itemNew.listLesperiod != null && itemNew.listLesperiod!!.isNotEmpty()) {
                                        list?.add(itemNew)
                                    }
                                }

                                if (liveClassFragment != null && list != null && list!!.isNotEmpty()) {
                                    liveClassFragment!!.setList(list!!, skuId)
                                }
                            }
                        }
                    }

                    // Failures are ignored, and the lists keep their previous contents.
                    override fun onFail(e: ApiException?) {}
                })
    }

    /**
     * 清晰度选择
     */
    fun showQualityPop() {
        qualityWindow = ChooseQualityWindow(this, qualityList, qualityTv.text.toString(), AdapterView.OnItemClickListener { _, _, position, _ ->
            for (i in qualityList.indices) {
                qualityList[i].isCheck = i == position
            }
            // The position before the switch is copied to seekProgress when the stream restarts.
            seekProgress = actionProgress
            // The non-null assertion requires a player; the quality button is only shown in
            // landscape, so it can be tapped before the player is created.
            mVodPlayer!!.startPlay(qualityList[position].url!!.replace("http://YOUR_VOD_APP_ID.vod2.myqcloud.com", "http://vod.media.example", false))
            qualityTv.text = qualityList[position].title
            qualityWindow?.refreshData()
            qualityWindow?.dismiss()
        })
        qualityWindow?.showAtLocation(allLl, Gravity.RIGHT, 0, 0)
    }

    /**
     * Qualities for the current lesson; nextVideo replaces its contents and the picker marks the
     * chosen one.
     */
    var qualityList: ArrayList<QualityBean> = ArrayList()

    /**
     * Opens the speed picker. The list position maps to rates 0.8, 1.0, 1.25 and 1.5, in the same
     * order as speedList was built in initView.
     */
    fun showSpeedPop() {
        speedWindow = ChooseSpeedWindow(this, speedList, speedTv.text.toString(), AdapterView.OnItemClickListener { parent, view, position, id ->
            speedTv.text = speedList[position].title
            when (position) {
                0 -> mVodPlayer!!.setRate(0.8f)
                1 -> mVodPlayer!!.setRate(1.0f)
                2 -> mVodPlayer!!.setRate(1.25f)
                3 -> mVodPlayer!!.setRate(1.5f)
            }
            for (i in speedList.indices) {
                speedList[i].isCheck = i == position
            }
            speedWindow?.refreshData()
            speedWindow?.dismiss()
        })
        speedWindow?.showAtLocation(allLl, Gravity.RIGHT, 0, 0)
    }

    /**
     * Switches playback to another lesson from this screen. The order matters: the old lesson is
     * reported, the timer restarts, and only then are relationId and the positions replaced,
     * because the report reads those fields when it is sent.
     */
    fun nextVideo(name: String, relationId: String, qualityList: List<QualityBean>) {
        // With no quality URL nothing changes and the old lesson keeps playing.
        if (qualityList.isEmpty()) {
            toast("播放失败")
            return
        }
        // Cancels the pending minute report so the old lesson is not reported twice.
        handler.removeMessages(2)
        addUserCourseActionLog((actionProgress.toLong() /1000).toString())
        startTime = System.currentTimeMillis().toString()
        handler.removeMessages(3)
        handler.removeCallbacks(runnable)
        duration = 0
        initTimer()
        this.relationId = relationId
        seekProgress = "0"
        actionProgress = "0"
        titleTv.text = name
        this.qualityList.clear()
        this.qualityList.addAll(qualityList)
        var url = ""
        for (item in qualityList) {
            // Keeps the quality the user had: if the button shows the high-quality title and the
            // new lesson has it, that URL is used; otherwise the first entry is used and the
            // button title changes to match.
            if (item.title == qualityTv.text.toString()) {
                url = item.url!!
                item.isCheck = true
            } else {
                item.isCheck = false
            }
        }
        if (url.isEmpty()) {
            url = this.qualityList[0].url!!
            qualityTv.text = this.qualityList[0].title
        }
        // Without a player only the fields change; with one, the current speed is applied again
        // from the button text, playback pauses, and the progress request continues with type 1
        // and the chosen url.
        if (mVodPlayer != null) {
            if (url != null) {
                when (speedTv.text.toString()) {
                    "0.8x" -> mVodPlayer!!.setRate(0.8f)
                    "1.0x" -> mVodPlayer!!.setRate(1.0f)
                    "1.25x" -> mVodPlayer!!.setRate(1.25f)
                    "1.5x" -> mVodPlayer!!.setRate(1.5f)
                }
            }
            mVodPlayer!!.pause()
            getUserCourseProgresByRelationId(1, url)
        }
    }

    /**
     * Created once by initVodPlayer and released in finishActivity; every use checks for null or
     * asserts non-null.
     */
    internal var mVodPlayer: TXVodPlayer? = null
    private var vodListener = object : ITXVodPlayListener {

        override fun onPlayEvent(basePlayer: TXVodPlayer, event: Int, param: Bundle?) {
            if (event == TXLiveConstants.PLAY_EVT_CHANGE_ROTATION) {
                return
            }
            if (event < 0) {
                return
            }
        }

        override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {
        }
    }

    /**
     * Runs at most once, because a second call returns at the first check. The player renders into
     * videoPlayer using the render mode and hardware-decode settings of the shared player config.
     */
    internal fun initVodPlayer(context: Context) {
        if (mVodPlayer != null) {
            return
        }
        mVodPlayer = TXVodPlayer(context)
        val playerConfig = SuperPlayerGlobalConfig.getInstance()
        mVodPlayer?.setPlayerView(videoPlayer)
        mVodPlayer?.setRenderMode(playerConfig.renderMode)
        mVodPlayer?.setVodListener(VodListener(this))
        mVodPlayer?.enableHardwareDecode(playerConfig.enableHWAcceleration)
    }

    /**
     * 增加用户动作
     * With bound false the report is not bound to the lifecycle, so it can complete after the
     * screen finishes.
     */
    private fun addUserCourseActionLog(currentPosition: String, bound: Boolean = true) {
        // Reports one study action: duration as the seconds counted, startTime, relationId and the
        // given position in seconds. The fields are read when this is called, so callers must
        // report before they change them.
        var call = RetrofitFactory.getFactory().createService()
                .addUserCourseActionLog("1", duration.toString(), startTime, relationId, currentPosition, "1")
        if (bound) call = call.compose(this.bindToLifecycle<RespBaseInfo>())
        // Runs on an IO thread and delivers on the main thread; both success and failure are
        // ignored.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this@RePlayRecordingActivity) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {

                    }

                    override fun onFail(e: ApiException?) {}
                })
    }

    /**
     * 获取学习进度接口
     */
    private fun getUserCourseProgresByRelationId(type: Int, url: String) {
        RetrofitFactory.getFactory().createService()
                .lastLesperiodRecordByLesperiodId(relationId)
                .compose(this.bindToLifecycle<StudyProgressBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseProgressObserver(this, type, url, this))
    }

    /**
     * Logs into the replay service with the values from the replay URL, then opens RePlayActivity
     * for that lesson. The login callbacks post their UI work with runOnUiThread.
     */
    private fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String,
                                teacherId: String, relationId: String, skuId: String, title: String, examType: String) {
        customeDialog?.show()
        val info = ReplayLoginInfo()
        //账户ID
        info.userId = userId
        //房间ID
        info.roomId = roomId
        //直播ID
        info.liveId = liveId
        //回放ID
        info.recordId = recordId
        //观看者Token 一般为用户身份标识。此参数不会显示在界面上，但是会在聊天时发出。
        //此参数若为空，则以游客身份进入，不能聊天。
        info.viewerToken = viewerToken
        //观看者名称 会显示在界面上
        info.viewerName = App.instance.user_2!!.nickname
        //登录直播回调
        DWLiveReplay.getInstance().startLogin(info, object : DWLiveReplayLoginListener() {
            override fun onException(e: DWLiveException?) {
                customeDialog?.dismiss()
                // Shows the exception message, or a generic failure text when the message is
                // empty.
                runOnUiThread { toast(if (e?.message.isNullOrEmpty()) "播放失败" else e!!.message!!) }
            }

            override fun onLogin(templateInfo: TemplateInfo?) {
                customeDialog?.dismiss()
                //登录成功回调
                runOnUiThread {
                    startActivity(Intent(this@RePlayRecordingActivity, RePlayActivity::class.java)
                            .putExtra("teacherId", teacherId)
                            .putExtra("relationId", relationId)
                            .putExtra("skuId", skuId)
                            .putExtra("title", title)
                            .putExtra("examType", examType))
                }
            }
        })
    }


    /**
     * Closes the screen after a final report. The report is made unbound so that finishing does
     * not cancel it, and it reads duration before duration is reset.
     */
    fun finishActivity() {
        addUserCourseActionLog((actionProgress.toLong() /1000).toString(), false)
        duration = 0
        if (runnable != null) {
            handler.removeCallbacks(runnable)
            handler.removeMessages(1)//titleAnimatorHide
            handler.removeMessages(2)
            handler.removeMessages(3)
        }
        // The listener is detached before stopping so that no player callbacks reach the closing
        // screen.
        mVodPlayer?.setVodListener(null)
        mVodPlayer?.stopPlay(false)
        finish()
    }

    override fun onStart(p0: SHARE_MEDIA?) {
    }

    /**
     * Share succeeded.
     */
    override fun onResult(p0: SHARE_MEDIA?) {
        ToastUtil.showShort(this, "分享成功")
    }

    /**
     * Hides the keyboard on allLl before showing the cancel message.
     */
    override fun onCancel(p0: SHARE_MEDIA?) {
        ToolUtils.HideKeyboard(allLl)
        ToastUtil.showShort(this, "取消了分享")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtil.showShort(this, "分享失败")
    }


    /**
     * Playback resumes whenever the screen returns to the foreground, and the play button follows
     * the player state.
     */
    override fun onResume() {
        super.onResume()
        if (mVodPlayer != null) {
            mVodPlayer!!.resume()
            startIv.isSelected = mVodPlayer!!.isPlaying
        }
    }

    /**
     * Pausing on every pause of the screen means dialogs and other screens on top also stop
     * playback.
     */
    override fun onPause() {
        super.onPause()
        if (mVodPlayer != null) {
            mVodPlayer!!.pause()
            startIv.isSelected = mVodPlayer!!.isPlaying
        }
    }

    /**
     * Clears all timer and hide messages, closes any open dialog or popup so none outlives the
     * screen, and unregisters from EventBus in the same call that pairs with initView.
     */
    override fun onDestroy() {
        if (runnable != null) {
            handler.removeCallbacks(runnable)
            handler.removeMessages(1)//titleAnimatorHide
            handler.removeMessages(2)
            handler.removeMessages(3)
        }
        customeDialog?.dismiss()
        if (popWindow != null) {
            if (popWindow!!.isShowing) {
                popWindow!!.dismiss()
            }
        }
        if (speedWindow != null) {
            if (speedWindow!!.isShowing) {
                speedWindow!!.dismiss()
            }
        }
        if (exitPopWindow != null) {
            if (exitPopWindow!!.isShowing) {
                exitPopWindow!!.dismiss()
            }
        }
        if (qualityWindow != null) {
            if (qualityWindow!!.isShowing) {
                qualityWindow!!.dismiss()
            }
        }

        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
    }

    /**
     * Maps the orientation to the layout: landscape is full screen, and any other orientation
     * restores the normal layout.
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
     * Confirmation popup centred over allLl. The click's view id selects between only dismissing
     * and dismissing then closing through finishActivity.
     */
    fun showExitPop(title: String, isAlone: Boolean) {
        exitPopWindow = ChooseNormalWindow(this, title, "取消",
                ContextCompat.getColor(this, R.color.color_666666),
                "确定", ContextCompat.getColor(this, R.color.color_ed470b), isAlone, View.OnClickListener { v ->
            when (v!!.id) {
                //取消按钮
                2131297141 -> exitPopWindow?.dismiss()
                //确定按钮
                2131297587 -> {
                    exitPopWindow?.dismiss()
                    finishActivity()
                }
            }
        })
        exitPopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }


    /**
     * Same rules as the back icon: landscape goes back to portrait, and portrait asks before
     * closing.
     */
    override fun onBackPressed() {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
            speedTv.visibility = View.GONE
            qualityTv.visibility = View.GONE
        } else {
            showExitPop("您确认结束观看吗？", false)
        }
    }


    /**
     * Starts a new gesture: the next onScroll picks the mode again, and brightness drags start
     * from the current window level.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        firstScroll = true
        mBrightness = getBrightness()
        return false
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    /**
     * Acts on every scroll step of the current gesture according to GESTURE_FLAG. Zone tests and
     * the brightness offset use the position where the gesture began (e1), not the last step.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {

        val mOldX = e1!!.x
        val mOldY = e1.y

        val area = liveRl.width

        if (this.firstScroll) {
            // The first onScroll after onDown fixes the gesture mode. A mostly horizontal drag
            // seeks. A vertical drag adjusts volume in the right two fifths of liveRl and
            // brightness in the left two fifths. For example, at a width of 1080 px the volume
            // zone starts above 648 and the brightness zone ends below 432. A vertical drag in the
            // middle fifth leaves GESTURE_FLAG at 0.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                this.GESTURE_FLAG = 1// 改变进度的
            } else {
                if (mOldX > area * 3.0 / 5.0) {
                    this.GESTURE_FLAG = 2// 调节音量
                } else if (mOldX < area * 2.0 / 5.0) {
                    this.GESTURE_FLAG = 3// 调节亮度
                }
            }
        }

        // Each mode shows the shared overlay: the time for seeking, or an icon and a percentage
        // for volume and brightness.
        when (this.GESTURE_FLAG) {
            1 -> {// 左右移动 改变进度
                // Marks a seek in progress, so the touch listener seeks only when a horizontal
                // drag actually moved.
                scrollFlag = true

                var currentTime: Long = fastSeekProgress.toLong()


                // Each scroll step moves 5000 ms whatever its length. A positive distanceX means
                // the finger moved left and rewinds: 12000 becomes 7000, and 3000 becomes 0.
                // Moving right adds 5000 but stops at allDuration: with allDuration 600000, 597000
                // becomes 600000.
                if (distanceX > 0) {
                    if(currentTime<5000L){
                        currentTime = 0L
                    }else{
                        currentTime -= 5000L
                    }
                } else if (distanceX <= 0) {
                    if(currentTime< allDuration - 5000f){
                        currentTime += 5000L
                    }else{
                        currentTime = allDuration.toLong()
                    }

                }

                if(currentTime<0){
                    currentTime = 0L
                }
                val finalCurrentTime = currentTime
                // The new target is stored only in this posted block and only when allDuration is
                // above 0, so with no known duration the seek target stays where it was.
                this.replaySeekBar.post { // 主线程里修改UI
                    timeTv.text = TCTimeUtils.formattedTime(finalCurrentTime / 1000) + "/" + TCTimeUtils.formattedTime((allDuration / 1000).toLong())
                    if (allDuration > 0) {
                        // Percent of the duration: 300000 ms of 600000 gives 300000 * 100 / 600000
                        // = 50.
                        replaySeekBar.progress = (finalCurrentTime * 100 / allDuration).toInt()
                        fastSeekProgress = finalCurrentTime.toString()
                    }
                }

                scrollLl.visibility = View.VISIBLE
                scrollIv.visibility = View.GONE
                scrollTv.text = TCTimeUtils.formattedTime(finalCurrentTime / 1000) + "/" + TCTimeUtils.formattedTime((allDuration / 1000).toLong())

            }
            2 -> {// 右边滑动 改变音量
                this.currentVolume = this.audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
                // Only mostly vertical steps change volume. Each step of at least 2 dp moves the
                // stream volume one unit up or down, within 0..maxVolume.
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    if (distanceY >= ToolUtils.dip2px(this, 2f)) {//往上滑动了
                        if (this.currentVolume < this.maxVolume) {
                            this.currentVolume++
                        }

                    } else if (distanceY <= -ToolUtils.dip2px(this, 2f)) {//往下滑动了
                        if (this.currentVolume > 0) {
                            this.currentVolume--
                        }

                    }

                    // Integer percent of the maximum: volume 7 of 15 shows 7 * 100 / 15 = 46%.
                    val currentVolumeFinal = this.currentVolume * 100 / maxVolume
                    scrollLl.visibility = View.VISIBLE
                    scrollIv.visibility = View.VISIBLE
                    scrollIv.setImageResource(R.drawable.icon_change_voice)
                    scrollTv.text = "$currentVolumeFinal%"
                    this.audiomanager!!.setStreamVolume(AudioManager.STREAM_MUSIC, this.currentVolume, 0)
                }

            }
            3 -> {// 左边滑动 改变亮度
                val layoutParams: WindowManager.LayoutParams = window.attributes
                val delta: Float
                // A zero-height player area gives no change, which avoids dividing by zero.
                if (liveRl.height == 0) {
                    delta = 0f
                } else {
                    // The drag distance is scaled by the height of liveRl, so a drag across half
                    // that height moves brightness by the whole 0..1 range. For example, with a
                    // height of 608 px, a 152 px upward drag gives (152 * 2) / 608 = +0.5. The
                    // offset is always added to mBrightness, which is read again on each onDown, so
                    // it is added to the level the previous gesture left.
                    delta = (mOldY - e2!!.y) * 2 / liveRl.height
                }
                var mBright: Float = mBrightness + delta
                // Clamped to 0..1, the range of window screenBrightness, so a long drag stops at
                // full or zero.
                if (mBright < 0) {
                    mBright = 0.0f
                }
                if (mBright > 1) {
                    mBright = 1f
                }
                val layoutParamsFinal = layoutParams
                // Brightness is set only for this window through its attributes; the system
                // brightness setting stays unchanged.
                layoutParamsFinal.screenBrightness = mBright
                window.attributes = layoutParamsFinal
                scrollLl.visibility = View.VISIBLE
                scrollIv.visibility = View.VISIBLE
                scrollIv.setImageResource(R.drawable.icon_change_brightness)
                scrollTv.text = (layoutParams.screenBrightness * 100).toInt().toString() + "%"

            }
            else -> {
            }
        }

        // Later steps of the same gesture keep the mode chosen on the first step.
        firstScroll = false // 第一次scroll执行完成，修改标志
        return false
    }

    override fun onLongPress(e: MotionEvent?) {
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    /**
     * 获取当前屏幕的亮度值（0-1）
     * @return
     */
    private fun getBrightness(): Float {
        var screenBrightness: Float = window.attributes.screenBrightness
        if (screenBrightness == -1f) {
            try {
                val brightness: Int = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
                try {
                    val maxBright: Int = getBrightnessMax()
                    // A setting above the reported maximum is not divided, so it falls back to
                    // 0.5.
                    if (brightness <= maxBright) {
                        screenBrightness = brightness * 1.0f / maxBright
                    }
                } catch (e: Exception) {
                }

            } catch (e: Exception) {
            }

        }
        if (screenBrightness == -1f || screenBrightness <= 0) {
            screenBrightness = 0.5f
        }
        return screenBrightness

    }

    /**
     * 获取当前屏幕的最大亮度
     * @return
     */
    private fun getBrightnessMax(): Int {
        var bright = 255
        try {
            val system = Resources.getSystem()
            val screenBrightnessSettingMaximumId = system.getIdentifier(
                    "config_screenBrightnessSettingMaximum",
                    "integer", "android")
            if (screenBrightnessSettingMaximumId != 0) {
                bright = system.getInteger(screenBrightnessSettingMaximumId)
            }
        } catch (e: Exception) {
            bright = 255
        }

        return bright
    }

}
