/*
 * Runs the viewer screen of a live class. The DWLive SDK plays the stream onto a TextureView, and
 * a ViewPager holds the chat, question and setting pages. The screen also offers gifts, sharing,
 * related courses and a raise-hand video request. initData reads the intent extras, builds the
 * page list and starts the player, while initView sizes the player, starts the watch-time count
 * and asks for the teacher. One shared Handler drives the title-bar hide, the per-second watch
 * count, the per-minute watch log and the seat-result poll. docState and requestedOrientation
 * together decide which container holds the video and which holds the document. Both exit paths
 * (the confirm popup and onDestroy) release the player, and liveReleased makes sure this happens
 * only once.
 */
package com.ralteria.slkbapp.activity

import android.Manifest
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
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.GestureDetector
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import vellador.zhixing.com.vellador.adapter.PagerFragmentAdapter
import vellador.zhixing.com.vellador.utils.DeviceUtils
import vellador.zhixing.com.vellador.utils.SPUtils

import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveEngine
import com.bokecc.sdk.mobile.live.DWLiveListener
import com.bokecc.sdk.mobile.live.DWLivePlayer
import com.bokecc.sdk.mobile.live.pojo.Question
import com.bokecc.sdk.mobile.live.rtc.RtcClient
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.EmojiAdapter
import com.ralteria.slkbapp.entitys.CcSessionBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespCourseLesperiodBean
import com.ralteria.slkbapp.entitys.RespQueuingBean
import com.ralteria.slkbapp.entitys.RespStarTagBean
import com.ralteria.slkbapp.entitys.RespTeacherBean
import com.ralteria.slkbapp.entitys.RespUpdateClassBean
import com.ralteria.slkbapp.entitys.SendGiftBean
import com.ralteria.slkbapp.events.InputShowEvent
import com.ralteria.slkbapp.events.PaySuccessEvent
import com.ralteria.slkbapp.fragments.LiveClassFragment
import com.ralteria.slkbapp.fragments.LiveCommentFragment
import com.ralteria.slkbapp.fragments.LiveCountFragment
import com.ralteria.slkbapp.fragments.LiveFragment
import com.ralteria.slkbapp.fragments.LiveQaFragment
import com.ralteria.slkbapp.fragments.LiveSettingFragment
import com.ralteria.slkbapp.fragments.dialog.BaseSureAndCancelTimerFragment
import com.ralteria.slkbapp.utils.AppRTCAudioManager
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.emoji.EmojiUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseAboutCourseWindow
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.ChoosePrivateChatWindow
import com.ralteria.slkbapp.views.popwindow.ChooseShareWindow
import com.ralteria.slkbapp.views.popwindow.VideoGiftWindow
import com.ralteria.slkbapp.views.popwindow.VideoMoreWindow
import com.tencent.liteav.demo.play.utils.VideoGestureUtil
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_live.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is its own UMShareListener, so share results come back to the toasts below. It is
 * also the GestureDetector listener, so vertical drags on the small pane change volume or
 * brightness. Every button registered in initListener sends its clicks to onClick here.
 */
@Suppress("IMPLICIT_CAST_TO_ANY", "DEPRECATION", "NAME_SHADOWING")
class LiveActivity : BaseActivity(), UMShareListener, GestureDetector.OnGestureListener {
    private var GESTURE_FLAG = 0 // 1横向移动,2调节声音,3调节亮度

    /**
     * Seconds of watch time already reported. Each report adds the current duration to it before
     * sending, so the total sent keeps growing across reports.
     */
    private var allTime = 0
    var animatorSet: AnimatorSet? = null
    private var audiomanager: AudioManager? = null
    @JvmField
    var banAllChat = false
    @JvmField
    var banChat = false
    /**
     * Handle of the one-shot task that start10sTimerTask schedules. While it is non-null,
     * start10sTimerTask does nothing; cancel10sTimerTask nulls it so the task can be armed again.
     */
    private var cm10sTimerTask: TimerTask? = null
    /**
     * Zeroed by startCmTimer each time the per-second task is restarted.
     */
    @JvmField
    var cmCount = 0
    /**
     * A single Timer, created lazily by startCmTimer and shared by both timer tasks.
     * start10sTimerTask dereferences it with !!, so startCmTimer must have run first.
     */
    private var cmTimer: Timer? = null
    private var cmTimerTask: TimerTask? = null
    private var coursePop: ChooseAboutCourseWindow? = null
    private var currentVolume = 0
    @JvmField
    var customeDialog: CustomWaitDialog? = null
    /**
     * Seconds watched since the last report. Handler message 3 adds one each second, and message 2
     * or the exit path sets it back to zero after sending it.
     */
    @JvmField
    var duration = 0
    var dwLive: DWLive? = null
    /**
     * True while the emoji grid should take the place of the soft keyboard. The global-layout
     * listener reads it on every layout pass to show or hide emojiGridGv.
     */
    private var emojiStatus = false
    @JvmField
    var exitPopWindow: ChooseNormalWindow? = null
    /**
     * Set in onDown and cleared at the end of each onScroll call. As a result, only the first
     * scroll event of a touch picks GESTURE_FLAG and reloads the brightness base.
     */
    private var firstScroll = false
    private var gestureDetector: GestureDetector? = null
    @JvmField
    var isAllowRtc = false
    @JvmField
    var isMiniClass = false
    private var isMock = false
    @JvmField
    var isRtcing = false
    private var liveClassFragment: LiveClassFragment? = null
    @JvmField
    var liveFragment: LiveFragment? = null
    @JvmField
    var liveQaFragment: LiveQaFragment? = null
    @JvmField
    var liveSettingFragment: LiveSettingFragment? = null
    /**
     * The last liveDuration read from the SDK's live info. Each report sends this value plus
     * allTime as the position reached.
     */
    @JvmField
    var liveStartTime = 0
    var mAudioManager: AppRTCAudioManager? = null
    var mSurface: Surface? = null
    var mSurfaceTexture: SurfaceTexture? = null
    var mVideoGestureUtil: VideoGestureUtil? = null
    private var maxVolume = 0
    private var moreAnimator: ObjectAnimator? = null
    private var morePopWindow: VideoMoreWindow? = null
    private var msgApi: IWXAPI? = null
    @JvmField
    var onlineBaseNum = 0
    var player: DWLivePlayer? = null
    @JvmField
    var popWindow: ChooseShareWindow? = null
    /**
     * The logical page, which can differ from the raw pager index: 0 is chat, 1 is questions, 2 is
     * settings. It decides whether typed text goes out as public chat, as a question, or not at
     * all.
     */
    var positionItem = 0
    private var privateChatPopWindow: ChoosePrivateChatWindow? = null
    /**
     * Non-null once initTimer has run. initView, showExitPop and onDestroy check it to know
     * whether the timing messages were started and need removing.
     */
    @JvmField
    var runnable: Runnable? = null
    /**
     * Cleared with the scroll overlay whenever a finger lifts from the document pane.
     */
    private var scrollFlag = false
    @JvmField
    var startQueuingDialogFragment: BaseSureAndCancelTimerFragment? = null
    private var videoGiftWindow: VideoGiftWindow? = null
    /**
     * Tab titles handed to PagerFragmentAdapter along with fragmentList. initData replaces them on
     * the non-public paths so the count matches the pages actually added.
     */
    private var tabList = arrayOf("互动", "问答", "设置")
    private var fragmentList = ArrayList<Fragment>()
    /**
     * Private, and in this class it only chooses which barrage icon barrageIv shows.
     */
    private var barrageState = true
    /**
     * True when the video container (liveTextureRl) sits in the main slot and liveDocView sits in
     * the small liveDocRl pane. The main slot is teacherRl in portrait and bigDocRl in landscape;
     * false means the two are swapped.
     */
    private var docState = true
    /**
     * The fixed gift choices given to VideoGiftWindow. Its isCheck flags decide which gifts a send
     * click posts.
     */
    private var giftList: ArrayList<SendGiftBean> = ArrayList()
    /**
     * Set in initData from whether the isPublicClass extra exists at all; the extra's value is
     * never read.
     */
    var isPublicClass = true
    var skuId = ""
    var lesperiodId = ""
    var roomId = ""
    /**
     * The JvmName annotation makes Java callers see this property's getter as getUserId_2.
     */
    @get:JvmName("getUserId_2")
    var userId = ""
    var gDegree = 5
    var type = "2"
    var groupId = ""
    @JvmField
    var teacherId = ""

    private var starList: MutableList<RespStarTagBean.DataBean> = mutableListOf()
    private var aboutList: MutableList<RespUpdateClassBean.DataBean>? = mutableListOf()
    /**
     * Wall-clock milliseconds, as text, at which timing began. It is sent unchanged with every
     * watch-time report.
     */
    private var startTime = ""
    /**
     * Set once the player and the DWLive session have been torn down, so onDestroy does not
     * release them again after the exit popup has done so.
     */
    private var liveReleased = false
    override fun getContentView(): Int {
        return R.layout.activity_live
    }

    /**
     * One-time view setup. It reads audio limits for the volume gesture, seeds the brightness
     * base, sizes the player, starts timing and registers for EventBus and the WeChat API.
     */
    override fun initView() {
        audiomanager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        gestureDetector = GestureDetector(this, this)
        // maxVolume and currentVolume are read here so the first volume drag has a range. onScroll
        // reads the current value again on every step.
        maxVolume = audiomanager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        currentVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        mVideoGestureUtil = VideoGestureUtil(this)
        // Seeds the brightness base from the window. If the window has no brightness of its own,
        // the system setting is used, so the first drag starts from the level on screen.
        mBrightness = brightness
        customeDialog = CustomWaitDialog(this, false)
        // Paired with the unregister in onDestroy. Registration needs the @Subscribe method at the
        // end of the class.
        EventBus.getDefault().register(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Example: a screen 1080 pixels wide gives 1080 * 9 / 16 = 607 pixels of player height,
        // since the division is integer.
        var lp = liveRl?.layoutParams
        //这里设置播放界面大小为 屏幕宽度*9/16，注意，这里设置最好是按照9:16的比例设置
        lp?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
        liveRl?.layoutParams = lp
        // Turns off scrolling in the document view, so drags on it can feed the volume and
        // brightness gesture instead.
        liveDocView.setScrollable(false)
        // Message 1 hides the top and bottom video bars 5 seconds after entry, unless something
        // hides them sooner.
        val message = Message()
        message.what = 1
        handler.sendMessageDelayed(message, 5000)
        initEmoji()
        getTeacherInfoById()
        // Starts watch timing and stamps startTime only once, while no timer runnable exists yet.
        if (runnable == null) {
            startTime = System.currentTimeMillis().toString()
            initTimer()
        }
        // WeChat registration is wrapped in try, so a failure there only prints a stack trace and
        // the screen carries on.
        try {
            //通过WXAPIFactory工厂，获取IWXAPI的实例
            msgApi = WXAPIFactory.createWXAPI(this, null)
            //将应用的appId注册到微信
            msgApi?.registerApp("WECHAT_APP_ID_PLACEHOLDER")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts two clocks on the shared handler. A self-reposting runnable sends message 3 every
     * second to count duration, and message 2, first sent after 60 seconds, reports the count and
     * then reschedules itself each minute.
     */
    private fun initTimer() {
        runnable = object : Runnable {
            override fun run() {
                handler.sendEmptyMessage(3)
                handler.postDelayed(this, 1000)
            }
        }
        // The first report comes after 60 seconds; from then on, message 2 re-sends itself every
        // minute from handleMessage.
        handler.sendEmptyMessageDelayed(2, 60000)
        // Counts one second straight away; the runnable then counts one more each second from here
        // on.
        handler.sendEmptyMessage(3)
        handler.postDelayed(runnable, 1000)
    }

    /**
     * Routes all button clicks to onClick. It also wires the keyboard send action, the
     * keyboard-visibility check, the video surface lifecycle, page changes, and touches on the
     * document pane.
     */
    override fun initListener() {
        backIv.setOnClickListener(this)
        liveDocRl.setOnClickListener(this)
        autoSizeIv.setOnClickListener(this)
        barrageIv.setOnClickListener(this)
        teacherChangeIv.setOnClickListener(this)
        changeIv.setOnClickListener(this)
        giftIv.setOnClickListener(this)
        handIv.setOnClickListener(this)
        moreIv.setOnClickListener(this)
        emojiIv.setOnClickListener(this)
        sendTv.setOnClickListener(this)
        twoTv.setOnClickListener(this)
        oneTv.setOnClickListener(this)
        cancelRtcApply.setOnClickListener(this)
        aboutCourseTv.setOnClickListener(this)
        sendGoTv.setOnClickListener(this)
        // Sends the typed text when the keyboard's action button is pressed. The logic is the same
        // as sendGoTv in onClick, but without the analytics event or the emoji icon reset.
        sendEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only editor action id 4 sends anything. Every action returns true, so the editor
                // never falls back to its default handling.
                if (actionId == 4) {
                    val sendMessage = sendEt.text.toString()
                    if (sendMessage.trim().isNotEmpty()) {
                        // The ban checks return before the field is cleared, so a banned user
                        // keeps the text they typed. A personal ban is checked before a room-wide
                        // ban.
                        if (banChat) {
                            toast("您已被禁言")
                            return true
                        } else if (banAllChat) {
                            toast("全员禁言中")
                            return true
                        }
                        // Page 0 sends public chat and page 1 sends a question. On the settings
                        // page nothing is sent, but the field below is still cleared.
                        if (positionItem == 0) {
                            DWLive.getInstance().sendPublicChatMsg(sendEt.text.toString().trim())
                        } else if (positionItem == 1) {
                            // When headerLl is visible, the question is also passed to
                            // liveQaFragment as a Question built from the viewer id and the user's
                            // nickname and photo. Page 1 only exists when liveQaFragment was
                            // created, because mini classes map their second page to 2.
                            if (headerLl.visibility == View.VISIBLE) {
                                DWLive.getInstance().sendQuestionMsg(sendEt.text.toString().trim())
                                val question = Question()
                                question.questionUserId = DWLive.getInstance().viewer.id
                                question.userAvatar = if (App.getInstance().user_2 != null) App.getInstance().user_2!!.photoUrl else ""
                                question.questionUserName = if (App.getInstance().user_2 != null) App.getInstance().user_2!!.nickname else ""
                                question.content = sendEt.text.toString().trim()
                                liveQaFragment!!.onQuestion(question)
                            } else {
                                DWLive.getInstance().sendQuestionMsg(sendEt.text.toString().trim())
                            }
                        }
                        emojiStatus = false
                        ToolUtils.HideKeyboard(v)
                        emojiGridGv.visibility = View.GONE
                    }
                    // Runs for blank or whitespace-only input too, so pressing send on spaces just
                    // empties the field.
                    sendEt.setText("")
                }
                return true
            }
        })
        // Detects the soft keyboard on every layout pass by measuring how much of the root view
        // the visible window frame leaves uncovered.
        sendEt.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                allLl.getWindowVisibleDisplayFrame(rect)
                // Example: with a root 2000 pixels tall and a visible frame ending at 2000, the
                // value is 0 and the keyboard counts as hidden. If the frame ends at 1200, the
                // 800-pixel gap is larger than the bottom bar, so the keyboard counts as shown.
                val rootInvisibleHeight = allLl.rootView.height - rect.bottom
                if (emojiStatus) {
                    emojiGridGv.visibility = View.VISIBLE
                } else {
                    emojiGridGv.visibility = View.GONE
                }
                // Keyboard hidden. On the settings page the whole input area stays hidden.
                // Elsewhere the button bar returns, unless the emoji grid is standing in for the
                // keyboard.
                if (rootInvisibleHeight < onlineBottomLl.height) {
                    if (positionItem == 2 || positionItem == 3) {
                        onlineBottomLl.visibility = View.GONE
                        bottomInputLl.visibility = View.GONE
                        emojiGridGv.visibility = View.GONE
                        emojiStatus = false
                    } else if (!emojiStatus) {
                        onlineBottomLl.visibility = View.VISIBLE
                        bottomInputLl.visibility = View.GONE
                    }
                } else {//软件盘出现,聊天编辑界面出现
                    // Keyboard shown: the input row takes over from the button bar, and
                    // InputShowEvent tells other EventBus subscribers that input is open.
                    EventBus.getDefault().post(InputShowEvent())
                    bottomInputLl.visibility = View.VISIBLE
                    onlineBottomLl.visibility = View.GONE
                    emojiGridGv?.visibility = View.GONE
                }
            }
        })
        liveTextureView.setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(p0: SurfaceTexture?, p1: Int, p2: Int) {

            }

            override fun onSurfaceTextureUpdated(p0: SurfaceTexture?) {

            }

            // Run on the handler so it comes after any block already posted by
            // onSurfaceTextureAvailable. The player is switched to playModel 2 and kept for the
            // next texture. mSurface is cleared, so a later onResume starts with null. Returning true
            // tells the TextureView that no more frames go to this texture.
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture?): Boolean {
                handler.post {
                    if (mSurface != null) mSurface!!.release()
                    if (texture != null) texture.release()
                    player!!.playModel = 2
                    mSurface = null
                }
                return true
            }

            // Wraps each new texture in a Surface and puts the player into playModel 1. Playback
            // starts only when the SDK reports a connection, but resetLiveInfo is called with
            // dwLiveListener either way. The work is posted to the handler, so it runs in order
            // with the destroy block above.
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture?, p1: Int, p2: Int) {
                handler.post {
                    mSurface = Surface(texture)
                    player!!.playModel = 1
                    if (dwLive!!.isConnect) {
                        dwLive!!.start(mSurface)
                    }
                    dwLive!!.resetLiveInfo(dwLiveListener)
                }
            }
        })
        // Maps the raw pager index to positionItem and sets the bottom bar to suit the page,
        // logging an analytics event with the sku and lesson ids.
        liveVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // Mini classes have only the chat and settings pages. Their index 1 becomes 2, so
                // the settings rules apply and no question can be sent. Example: mini class, page
                // 1, gives positionItem 2.
                positionItem = if (isMiniClass && position == 1) 2 else position
                when (positionItem) {
                    0 -> {
                        val eMap = HashMap<String, String>()
                        eMap["skuid"] = skuId
                        eMap["lesperiodId"] = lesperiodId
                        MobclickAgent.onEvent(this@LiveActivity, "event217", eMap)
                        //互动：仅公聊
                        //聊天框全时显示，界面ui不变
                        onlineBottomLl.visibility = View.VISIBLE
                        //公聊
                        giftIv.visibility = View.VISIBLE
                        handIv.visibility = View.VISIBLE
                        moreIv.visibility = View.VISIBLE
                    }

                    // The question page hides gift, hand and more, leaving only the text entry.
                    1 -> {//问答
                        val eMap = HashMap<String, String>()
                        eMap["skuid"] = skuId
                        eMap["lesperiodId"] = lesperiodId
                        MobclickAgent.onEvent(this@LiveActivity, "event218", eMap)
                        //仅提问，ui变化成提问
                        onlineBottomLl.visibility = View.VISIBLE
                        giftIv.visibility = View.GONE
                        handIv.visibility = View.GONE
                        moreIv.visibility = View.GONE
                    }
                    // The settings page hides the whole input area and clears emojiStatus, so the
                    // layout listener will not bring the grid back.
                    2 -> {//设置
                        val eMap = HashMap<String, String>()
                        eMap["skuid"] = skuId
                        eMap["lesperiodId"] = lesperiodId
                        MobclickAgent.onEvent(this@LiveActivity, "event219", eMap)
                        //聊天框全时隐藏按钮
                        onlineBottomLl.visibility = View.GONE
                        bottomInputLl.visibility = View.GONE
                        emojiGridGv.visibility = View.GONE
                        emojiStatus = false
                    }
                    3 -> {
                        val eMap = HashMap<String, String>()
                        eMap["skuid"] = skuId
                        eMap["lesperiodId"] = lesperiodId
                        MobclickAgent.onEvent(this@LiveActivity, "event219", eMap)
                        //聊天框全时隐藏按钮
                        onlineBottomLl.visibility = View.GONE
                        bottomInputLl.visibility = View.GONE
                        emojiGridGv.visibility = View.GONE
                        emojiStatus = false
                    }
                }

            }
        })

        // After a finger lifts, the volume or brightness overlay is cleared. Every event is then
        // passed to the gesture detector.
        liveDocRl.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null) {
                    if (event.action == MotionEvent.ACTION_UP) {
                        scrollFlag = false
                        scrollLl.visibility = View.GONE
                        scrollIv.visibility = View.GONE
                        scrollTv.text = ""
                    }
                }
                // The detector returns false for the down event (see onDown). Because
                // setOnClickListener made liveDocRl clickable, the view's own touch handling then
                // claims the gesture, so the move and up events still reach this listener.
                return gestureDetector!!.onTouchEvent(event)
            }


        })
    }

    /**
     * Reads the launch extras, builds the gift list and the page set for the class type, starts
     * the player, and binds the pager to the tabs.
     */
    override fun initData() {
        // Opens the live guide screen whenever the beginners_guide_live flag in the jswApp
        // preferences is still false.
        if (!SPUtils.getBooleanPreference(this, "jswApp", "beginners_guide_live", false)) {
            startActivity(Intent(this, GuideLiveActivity::class.java))
        }
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")
        }
        if (intent.hasExtra("roomId")) {
            roomId = intent.getStringExtra("roomId")
        }
        if (intent.hasExtra("userId")) {
            userId = intent.getStringExtra("userId")
        }
        if (intent.hasExtra("isMiniClass")) {
            isMiniClass = intent.getBooleanExtra("isMiniClass", false)
        }
        if (intent.hasExtra("lesperiodId")) {
            lesperiodId = intent.getStringExtra("lesperiodId")
            // Lesson details (title, online-count display and base count) are fetched only when a
            // lesson id was passed.
            getLesperiod(lesperiodId)
        }
        if (intent.hasExtra("teacherId")) {
            teacherId = intent.getStringExtra("teacherId")
            // Repeats the teacher lookup now that teacherId holds the value from the extra.
            getTeacherInfoById()
        }
        // Five gifts are added, each with the current user's id, nickname and photo, a display
        // name, an icon, the value 2000, and an id of 11, 12, 13, 14 or 21. The id and photo fall
        // back to an empty string, but the nickname and photo reads dereference user_2 with !!, so
        // a logged-in user is required here.
        giftList.add(SendGiftBean(if (App.getInstance().user_2 != null && App.getInstance().user_2!!.id != null) App.getInstance().user_2!!.id else "", 11, App.getInstance().user_2!!.nickname, "小星星", R.drawable.icon_gift_star, 2000, if (App.getInstance().user_2!!.photoUrl != null) App.getInstance().user_2!!.photoUrl else ""))
        giftList.add(SendGiftBean(if (App.getInstance().user_2 != null && App.getInstance().user_2!!.id != null) App.getInstance().user_2!!.id else "", 12, App.getInstance().user_2!!.nickname, "康乃馨", R.drawable.icon_gift_flows, 2000, if (App.getInstance().user_2!!.photoUrl != null) App.getInstance().user_2!!.photoUrl else ""))
        giftList.add(SendGiftBean(if (App.getInstance().user_2 != null && App.getInstance().user_2!!.id != null) App.getInstance().user_2!!.id else "", 13, App.getInstance().user_2!!.nickname, "鼓掌", R.drawable.icon_gift_hand, 2000, if (App.getInstance().user_2!!.photoUrl != null) App.getInstance().user_2!!.photoUrl else ""))
        giftList.add(SendGiftBean(if (App.getInstance().user_2 != null && App.getInstance().user_2!!.id != null) App.getInstance().user_2!!.id else "", 14, App.getInstance().user_2!!.nickname, "爱心", R.drawable.icon_gift_heart, 2000, if (App.getInstance().user_2!!.photoUrl != null) App.getInstance().user_2!!.photoUrl else ""))
        giftList.add(SendGiftBean(if (App.getInstance().user_2 != null && App.getInstance().user_2!!.id != null) App.getInstance().user_2!!.id else "", 21, App.getInstance().user_2!!.nickname, "棒棒糖", R.drawable.icon_gift_sugar, 2000, if (App.getInstance().user_2!!.photoUrl != null) App.getInstance().user_2!!.photoUrl else ""))
        // Only the presence of these extras matters, both here and for isMock below.
        isPublicClass = intent.hasExtra("isPublicClass")

        // initPlayer posts the player setup to the UI thread, so it runs after the rest of
        // initData.
        initPlayer()
        liveFragment = LiveFragment()
        fragmentList.add(liveFragment!!)
        // A public class gets only the chat page: the tabs and the teacher line are hidden,
        // raising a hand is not offered, and the related-courses entry is shown.
        if (isPublicClass) {
            teacherLine.visibility = View.GONE
            liveTb.visibility = View.GONE
            handIv.visibility = View.GONE
            aboutCourseTv.visibility = View.VISIBLE
        } else {
            if (!isMiniClass) {
                liveQaFragment = LiveQaFragment()
                fragmentList.add(liveQaFragment!!)
                tabList = arrayOf("互动", "问答", "设置")
            } else {
                addUserMiniClazzRecord("1")
                tabList = arrayOf("互动", "设置")
            }
            liveSettingFragment = LiveSettingFragment()
            fragmentList.add(liveSettingFragment!!)
            teacherLine.visibility = View.VISIBLE
            liveTb.visibility = View.VISIBLE
            aboutCourseTv.visibility = View.GONE
            handIv.visibility = View.VISIBLE
        }
        // In mock mode the more button is hidden, so the comment and share menu cannot be opened.
        isMock = intent.hasExtra("isMock")
        if (isMock) {
            moreIv.visibility = View.GONE
        }

        liveVp.adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList, tabList)
        // Builds the tabs from the adapter's pages. The tab bar is hidden for public classes.
        liveTb.setupWithViewPager(liveVp)

    }

    /**
     * Dispatches every registered click by view id. Most branches first log an analytics event
     * keyed by sku and lesson, with a different event for public and paid classes.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // In sensor landscape the back button first returns to portrait, moving whichever view
            // held the big landscape slot back into teacherRl. Otherwise it asks to confirm
            // leaving.
            R.id.backIv -> {
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
                    if (docState) {
                        bigDocRl.removeView(liveTextureRl)
                        teacherRl.addView(liveTextureRl)
                    } else {
                        bigDocRl.removeView(liveDocView)
                        teacherRl.addView(liveDocView)
                    }
                } else {
                    showExitPop("您确认结束观看吗？", false)
                }
            }
            // In landscape, swaps the video and the document between the full-screen bigDocRl and
            // the small liveDocRl, then flips docState.
            R.id.changeIv -> {
                val eMap = HashMap<String, String>()
                eMap["skuid"] = skuId
                eMap["lesperiodId"] = lesperiodId
                MobclickAgent.onEvent(this@LiveActivity, "event223", eMap)
                if (docState) {
                    docState = false
                    // Each view is removed before it is added elsewhere, because a view with a
                    // parent cannot be added to a second one.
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
            // Toggles orientation. Any orientation other than the two portrait values goes to
            // portrait; otherwise the screen goes to sensor landscape. The main-slot view moves
            // between teacherRl and bigDocRl to match docState.
            R.id.autoSizeIv -> {
                val eMap = HashMap<String, String>()
                eMap["skuid"] = skuId
                eMap["lesperiodId"] = lesperiodId
                MobclickAgent.onEvent(this@LiveActivity, "event224", eMap)
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
                    if (docState) {
                        bigDocRl.removeView(liveTextureRl)
                        teacherRl.addView(liveTextureRl)
                    } else {
                        bigDocRl.removeView(liveDocView)
                        teacherRl.addView(liveDocView)
                    }
                } else {
                    autoSizeIv.setImageResource(R.drawable.icon_video_small)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    if (docState) {
                        teacherRl.removeView(liveTextureRl)
                        bigDocRl.addView(liveTextureRl)
                    } else {
                        teacherRl.removeView(liveDocView)
                        bigDocRl.addView(liveDocView)
                    }
                }
            }
            R.id.barrageIv -> {
                if (barrageState) {//弹幕
                    barrageState = false
                    barrageIv.setImageResource(R.drawable.icon_barrage)
                } else {//不显示弹幕
                    barrageState = true
                    barrageIv.setImageResource(R.drawable.icon_barrage_normal)
                }
            }
            // In portrait, swaps the video and the document between teacherRl and the small
            // liveDocRl, then flips docState.
            R.id.teacherChangeIv -> {
                if (docState) {
                    //教室与文档互我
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
            // A tap on the small pane shows or hides the video bars through titleAnimatorAuto.
            R.id.liveDocRl -> {
                val eMap = HashMap<String, String>()
                eMap["skuid"] = skuId
                eMap["lesperiodId"] = lesperiodId
                MobclickAgent.onEvent(this@LiveActivity, "event221", eMap)
                titleAnimatorAuto()
            }
            R.id.giftIv -> {//礼物
                if (isPublicClass) {
                    val eMap = HashMap<String, String>()
                    eMap["skuid"] = skuId
                    eMap["lesperiodId"] = lesperiodId
                    MobclickAgent.onEvent(this@LiveActivity, "event195", eMap)
                } else {
                    val eMap = HashMap<String, String>()
                    eMap["skuid"] = skuId
                    eMap["lesperiodId"] = lesperiodId
                    MobclickAgent.onEvent(this@LiveActivity, "event205", eMap)
                }
                showVideoGiftPop()
            }
            // Raising a hand is refused for mini-class viewers. Other users must grant camera and
            // microphone (request code 11) before LiveCountFragment is shown; a denial does
            // nothing.
            R.id.handIv -> {//上麦
                val eMap = HashMap<String, String>()
                eMap["skuid"] = skuId
                eMap["lesperiodId"] = lesperiodId
                MobclickAgent.onEvent(this@LiveActivity, "event222", eMap)
                if (isMiniClass) {
                    toast("您在本节课中身份是旁观者哦，没有互动的权限呢～下次提前预约互动上课哦！")
                } else {
                    MPermissionUtils.requestPermissionsResult(
                            this,
                            11, arrayOf<String>(
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                    ),
                            object : MPermissionUtils.OnPermissionListener {
                                override fun onPermissionDenied() {}

                                override fun onPermissionGranted() {
                                    ToolUtils.HideKeyboard(sendEt)
                                    LiveCountFragment().show(supportFragmentManager, "custom")
                                }
                            })
                }
            }
            // A quick reply that posts "1" as public chat, unless the user or the room is muted.
            // twoTv below does the same with "2".
            R.id.oneTv -> {
                if (isPublicClass) {
                    val eMap = HashMap<String, String>()
                    eMap["skuid"] = skuId
                    eMap["lesperiodId"] = lesperiodId
                    MobclickAgent.onEvent(this@LiveActivity, "event198", eMap)
                } else {
                    val eMap = HashMap<String, String>()
                    eMap["skuid"] = skuId
                    eMap["lesperiodId"] = lesperiodId
                    MobclickAgent.onEvent(this@LiveActivity, "event208", eMap)
                }
                if (banChat) {
                    toast("您已被禁言")
                } else if (banAllChat) {
                    toast("全员禁言中")
                } else {
                    DWLive.getInstance().sendPublicChatMsg("1")
                    emojiStatus = false
                    ToolUtils.HideKeyboard(v)
                }
            }
            R.id.twoTv -> {
                if (isPublicClass) {
                    val eMap = HashMap<String, String>()
                    eMap["skuid"] = skuId
                    eMap["lesperiodId"] = lesperiodId
                    MobclickAgent.onEvent(this@LiveActivity, "event200", eMap)
                } else {
                    val eMap = HashMap<String, String>()
                    eMap["skuid"] = skuId
                    eMap["lesperiodId"] = lesperiodId
                    MobclickAgent.onEvent(this@LiveActivity, "event210", eMap)
                }
                if (banChat) {
                    toast("您已被禁言")
                } else if (banAllChat) {
                    toast("全员禁言中")
                } else {
                    DWLive.getInstance().sendPublicChatMsg("2")
                    emojiStatus = false
                    ToolUtils.HideKeyboard(v)
                }
            }

            R.id.moreIv -> {
                val eMap = HashMap<String, String>()
                eMap["skuid"] = skuId
                eMap["lesperiodId"] = lesperiodId
                MobclickAgent.onEvent(this@LiveActivity, "event220", eMap)
                showMorePop(onlineBottomLl)
            }
            // Toggles between the emoji grid and the keyboard. emojiStatus records the choice so
            // the layout listener can show or hide the grid on the next pass.
            R.id.emojiIv -> {//emoji
                if (emojiGridGv.visibility == View.VISIBLE) {
                    emojiStatus = false
                    emojiIv.setImageResource(R.drawable.icon_emoji)
                    ToolUtils.showSoftInputFromWindow(this, sendEt)
                } else {
                    emojiStatus = true
                    emojiIv.setImageResource(R.drawable.icon_keybord)
                }
                ToolUtils.HideKeyboard(v)
            }
            // Tapping the input placeholder opens the keyboard, unless chat is muted for the user
            // or the whole room.
            R.id.sendTv -> {//点击输入框
                if (isPublicClass) {
                    val eMap = HashMap<String, String>()
                    eMap["skuid"] = skuId
                    eMap["lesperiodId"] = lesperiodId
                    MobclickAgent.onEvent(this@LiveActivity, "event196", eMap)
                } else {
                    val eMap = HashMap<String, String>()
                    eMap["skuid"] = skuId
                    eMap["lesperiodId"] = lesperiodId
                    MobclickAgent.onEvent(this@LiveActivity, "event206", eMap)
                }
                if (banChat) {
                    toast("您已被禁言")
                } else if (banAllChat) {
                    toast("全员禁言中")
                } else {
                    ToolUtils.showSoftInputFromWindow(this, sendEt)
                }
            }
            // Hides the keyboard first, then follows the same send rules as the editor action. On
            // a successful send it also restores the emoji icon and hides the grid.
            R.id.sendGoTv -> {//发送消息
                if (isPublicClass) {
                    val eMap = HashMap<String, String>()
                    eMap["skuid"] = skuId
                    eMap["lesperiodId"] = lesperiodId
                    MobclickAgent.onEvent(this@LiveActivity, "event202", eMap)
                } else {
                    val eMap = HashMap<String, String>()
                    eMap["skuid"] = skuId
                    eMap["lesperiodId"] = lesperiodId
                    MobclickAgent.onEvent(this@LiveActivity, "event212", eMap)
                }
                ToolUtils.HideKeyboard(sendGoTv)
                val sendMessage = sendEt.text.toString()
                if (sendMessage.trim().isNotEmpty()) {
                    if (banChat) {
                        toast("您已被禁言")
                        return
                    } else if (banAllChat) {
                        toast("全员禁言中")
                        return
                    }
                    if (positionItem == 0) {
                        DWLive.getInstance().sendPublicChatMsg(sendEt.text.toString().trim())
                    } else if (positionItem == 1) {
                        if (headerLl.visibility == View.VISIBLE) {
                            DWLive.getInstance().sendQuestionMsg(sendEt.text.toString().trim())
                            val question = Question()
                            question.questionUserId = DWLive.getInstance().viewer.id
                            question.userAvatar = if (App.getInstance().user_2 != null) App.getInstance().user_2!!.photoUrl else ""
                            question.questionUserName = if (App.getInstance().user_2 != null) App.getInstance().user_2!!.nickname else ""
                            question.content = sendEt.text.toString().trim()
                            liveQaFragment!!.onQuestion(question)
                        } else {
                            DWLive.getInstance().sendQuestionMsg(sendEt.text.toString().trim())
                        }
                    }
                    emojiStatus = false
                    emojiIv.setImageResource(R.drawable.icon_emoji)
                    emojiGridGv.visibility = View.GONE
                }
                sendEt.setText("")
            }
            // Fetches the related courses on every tap; the popup opens only once the filtered
            // list is non-empty.
            R.id.aboutCourseTv -> {//相关课程
                val eMap = HashMap<String, String>()
                eMap["skuid"] = skuId
                eMap["lesperiodId"] = lesperiodId
                MobclickAgent.onEvent(this@LiveActivity, "event194", eMap)
                getAboutList()
            }
            // While connected to speak, this drops the connection and resets the request bar.
            // While still applying, it withdraws the request, closes the camera and hides the bar,
            // leaving its texts as they were.
            R.id.cancelRtcApply -> {
                if (isRtcing) {
                    DWLive.getInstance().disConnectSpeak()
                    restRtc()
                } else {
                    DWLive.getInstance().disConnectApplySpeak()
                    DWLive.getInstance().closeCamera()
                    rtcLl.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Puts the video request bar back to its applying state (texts and grey background) and hides
     * it, ready for the next request.
     */
    internal fun restRtc() {
        cancelRtcApply.text = "取消申请"
        rtcApplyingDesc.text = "视频连麦申请中..."
        cancelRtcApply.setBackgroundColor(ContextCompat.getColor(this, R.color.color_38404b))
        rtcLl.visibility = View.GONE
    }

    /**
     * Landscape turns on full-screen layout and any other orientation turns it off, driven by the
     * orientation changes requested above.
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
     * Fills the emoji grid from EmojiUtil.imgs, whose last entry is a delete key rather than an
     * emoji.
     */
    private fun initEmoji() {//初始化emoji表情
        val emojiAdapter = EmojiAdapter(this)
        emojiAdapter.bindData(EmojiUtil.imgs)
        emojiGridGv.adapter = emojiAdapter
        emojiGridGv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                if (sendEt == null) {
                    return
                }
                // Adding an emoji is refused if the text would pass 300 characters, counting 8 per
                // emoji. Example: 293 characters gives 301, which is refused; 292 gives exactly
                // 300, which is allowed. The delete key is never blocked.
                if (position != EmojiUtil.imgs.size - 1 && sendEt.text.length + 8 > 300) {
                    ToastUtil.showShort(this@LiveActivity, "字符数超过300字")
                    return
                }
                if (position == EmojiUtil.imgs.size - 1) {
                    //就删除一个
                    EmojiUtil.deleteInputOne(sendEt)
                } else {
                    //添加一个emoji
                    EmojiUtil.addEmoji(this@LiveActivity, sendEt, position)
                }
            }
        }
    }

    /**
     * Toggles the more menu. A visible menu is dismissed; otherwise a new window is built, placed
     * above the anchor at its right, and the more icon is turned 45 degrees.
     */
    @SuppressLint("SetTextI18n")
    private fun showMorePop(view: View) {
        if (morePopWindow != null) {
            if (morePopWindow!!.isShowing) {
                morePopWindow?.dismiss()
                return
            }
        }
        // A new window is built on every open, so its clicks always see the current isPublicClass.
        morePopWindow = VideoMoreWindow(this, isPublicClass, object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.commonQuestionLl -> {
                        if (isPublicClass) {
                            val eMap = HashMap<String, String>()
                            eMap["skuid"] = skuId
                            eMap["lesperiodId"] = lesperiodId
                            MobclickAgent.onEvent(this@LiveActivity, "event197", eMap)
                        } else {
                            val eMap = HashMap<String, String>()
                            eMap["skuid"] = skuId
                            eMap["lesperiodId"] = lesperiodId
                            MobclickAgent.onEvent(this@LiveActivity, "event207", eMap)
                        }
                        LiveCommentFragment().newInstance(skuId, lesperiodId).show(supportFragmentManager, "custom")
                        morePopWindow?.dismiss()
                    }
                    R.id.shareLl -> {
                        if (isPublicClass) {
                            val eMap = HashMap<String, String>()
                            eMap["skuid"] = skuId
                            eMap["lesperiodId"] = lesperiodId
                            MobclickAgent.onEvent(this@LiveActivity, "event199", eMap)
                        } else {
                            val eMap = HashMap<String, String>()
                            eMap["skuid"] = skuId
                            eMap["lesperiodId"] = lesperiodId
                            MobclickAgent.onEvent(this@LiveActivity, "event209", eMap)
                        }
                        showSharePop()
                        morePopWindow?.dismiss()
                    }
                }
            }
        })
        // Each dismissal, whether by a menu choice or a tap outside, turns the more icon back from
        // -45 to 0 degrees over 300 ms.
        morePopWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                moreAnimator = ObjectAnimator.ofFloat(moreIv, "rotation", -45f, 0f)
                animatorSet = AnimatorSet()
                animatorSet!!.play(moreAnimator)
                animatorSet!!.duration = 300
                animatorSet!!.start()
            }

        })
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Measuring with zero specs (unspecified mode) gives the content's natural size before it
        // is shown, which the placement needs.
        morePopWindow?.contentView!!.measure(0, 0)
        val popHeight = morePopWindow?.contentView!!.measuredHeight
        val mPopWidth = morePopWindow?.contentView!!.measuredWidth
        if (morePopWindow != null) {
            // Example: anchor width 1080, popup width 400 and 20dp at 3x density (60 pixels) give
            // x = 620. Anchor top 1800, popup height 300 and 10dp (30 pixels) give y = 1470, so
            // the menu sits just above the bottom bar.
            morePopWindow!!.showAtLocation(view, Gravity.NO_GRAVITY, view.width - mPopWidth - ToolUtils.dip2px(this, 20f), location[1] - popHeight - ToolUtils.dip2px(this, 10f))
        }
        moreAnimator = ObjectAnimator.ofFloat(moreIv, "rotation", 0f, -45f)
        animatorSet = AnimatorSet()
        animatorSet!!.play(moreAnimator)
        animatorSet!!.duration = 300
        animatorSet!!.start()
    }

    /**
     * Toggles the gift picker. A visible picker is dismissed; otherwise a new one is built over
     * giftList, and its send button posts each checked gift as chat.
     */
    private fun showVideoGiftPop() {
        if (videoGiftWindow != null) {
            if (videoGiftWindow!!.isShowing) {
                videoGiftWindow?.dismiss()
                return
            }
        }
        videoGiftWindow = VideoGiftWindow(this, giftList, object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isPublicClass) {
                    val eMap = HashMap<String, String>()
                    eMap["skuid"] = skuId
                    eMap["lesperiodId"] = lesperiodId
                    MobclickAgent.onEvent(this@LiveActivity, "event211", eMap)
                } else {
                    val eMap = HashMap<String, String>()
                    eMap["skuid"] = skuId
                    eMap["lesperiodId"] = lesperiodId
                    MobclickAgent.onEvent(this@LiveActivity, "event212", eMap)
                }
                // One chat message is sent per checked gift. While the user or the room is muted,
                // checked gifts are skipped without any notice, and the window still closes.
                for (bean in giftList) {
                    if (bean.isCheck) {
                        if (banChat) {

                        } else if (banAllChat) {

                        } else {
                            // The gift id is wrapped in this fixed marker. Example: theGiftId 12
                            // gives "[*aa#_12]".
                            DWLive.getInstance().sendPublicChatMsg("[*aa#_" + bean.theGiftId + "]")
                        }
                    }
                }
                videoGiftWindow?.dismiss()
            }
        })
        // The centred popup is moved up by the navigation bar's height when the device has one.
        videoGiftWindow?.showAtLocation(moreIv, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))
    }

    /**
     * Switches between the landscape full-screen layout and the portrait 9:16 layout, including
     * the status bar handling from ImmersionBar.
     */
    @SuppressLint("SourceLockedOrientationActivity", "SetTextI18n")
    private fun fullScreen(isFull: Boolean) {
        var lp: ViewGroup.LayoutParams? = null
        // Full screen hides the teacher row, tabs, divider and pager, lets liveRl fill the parent,
        // and shows the swap button that only makes sense in landscape.
        if (isFull) {
            teacherLl.visibility = View.GONE
            teacherLine.visibility = View.GONE
            liveTb.visibility = View.GONE
            liveLine.visibility = View.GONE
            liveVp.visibility = View.GONE
            changeIv.visibility = View.VISIBLE
            lp = liveRl?.layoutParams
            lp?.height = LinearLayout.LayoutParams.MATCH_PARENT
            liveRl?.layoutParams = lp
            ImmersionBar.hideStatusBar(window)
            mImmersionBar?.fitsSystemWindows(false)
            mImmersionBar?.init()  //初始化，默认透明状态栏和黑色导航栏
        } else {
            if (!isPublicClass)
                liveTb.visibility = View.VISIBLE
            teacherLl.visibility = View.VISIBLE
            teacherLine.visibility = View.VISIBLE
            liveLine.visibility = View.VISIBLE
            liveVp.visibility = View.VISIBLE
            liveEt.visibility = View.GONE
            changeIv.visibility = View.GONE
            barrageIv.visibility = View.GONE
            lp = liveRl?.layoutParams
            lp?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
            liveRl?.layoutParams = lp
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            mImmersionBar?.fitsSystemWindows(true)
            mImmersionBar?.init()  //初始化，默认透明状态栏和黑色导航栏
        }
    }

    /**
     * Created once with this activity. The same instance is passed to resetLiveInfo and to
     * setDWLivePlayParams on each resume.
     */
    var dwLiveListener: DWLiveListener = LiveActivityDwLiveListener(this)
    /**
     * Player setup runs in InitPlayerRunnable, built with this activity and posted to the UI
     * thread.
     */
    private fun initPlayer() {
        runOnUiThread(InitPlayerRunnable(this))
    }

    /**
     * If the bars are visible, they slide away. Otherwise they become visible and slide back to
     * translation 0 over 500 ms, and message 1 hides them again after 3 seconds.
     */
    private fun titleAnimatorAuto() {
        if (videoTopLl.isShown) {
            titleAnimatorHide()
        } else {
            videoTopLl.visibility = View.VISIBLE
            videoLl.visibility = View.VISIBLE

            val videoAnimator = ObjectAnimator.ofFloat(videoLl, "translationY", 0f)
            val videoTopAnimator = ObjectAnimator.ofFloat(videoTopLl, "translationY", 0f)
            animatorSet = AnimatorSet()
            animatorSet!!.play(videoTopAnimator).with(videoAnimator)
            animatorSet!!.duration = 500
            animatorSet!!.start()
            val message = Message()
            message.what = 1
            handler.sendMessageDelayed(message, 3000)
            animatorSet!!.addListener(object : Animator.AnimatorListener {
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

    /**
     * Brightness base between 0 and 1 for the drag gesture, replaced from the window in initView
     * before any drag.
     */
    private var mBrightness = -1f // 亮度

    /**
     * The single main-thread handler for timing. 1 hides the bars, 2 sends the watch log and
     * re-arms itself a minute later, 3 counts a second, and 4 polls the seat result.
     */
    @JvmField
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> titleAnimatorHide()
                // Reports, zeroes duration, then schedules the next report 60 seconds later, so
                // reports keep coming until the messages are removed.
                2 -> {
                    addUserCourseActionLog()
                    duration = 0
                    sendEmptyMessageDelayed(2, 1000 * 60.toLong())
                }
                3 -> {
                    duration++
                }
                // Sent 3 seconds after a successful seat request; it asks the server once for the
                // outcome.
                4 -> getUserRobWebResult()
            }
        }
    }

    /**
     * 隐藏标题栏
     */
    private fun titleAnimatorHide() {
        // Slides the bottom bar down by its own height and the top bar up by its own height over
        // 500 ms. At the end both are set to GONE, so isShown reports them hidden next time.
        if (videoTopLl.isShown) {
            val videoAnimator = ObjectAnimator.ofFloat(videoLl, "translationY", videoLl.height.toFloat())
            val videoTopAnimator = ObjectAnimator.ofFloat(videoTopLl, "translationY", -1f * videoTopLl.height)
            animatorSet = AnimatorSet()
            animatorSet!!.play(videoTopAnimator).with(videoAnimator)
            animatorSet!!.duration = 500
            animatorSet!!.start()
            animatorSet!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    videoLl.visibility = View.GONE
                    videoTopLl.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
        }
    }

    /**
     * Built once with this activity for the SDK's video-call callbacks.
     */
    var rtcListener: RtcClient.RtcClientListener = LiveRtcListener(this)

    /**
     * 开启计时器
     */
    internal fun startCmTimer() {
        // Restarts the per-second task from zero: the count is reset, the Timer is reused, and any
        // earlier task is cancelled. A TimerTask cannot run again once cancelled, so a new
        // CmTimerTaskImpl is built each time.
        cmCount = 0
        if (cmTimer == null) {
            cmTimer = Timer()
        }
        if (cmTimerTask != null) {
            cmTimerTask!!.cancel()
        }
        cmTimerTask = CmTimerTaskImpl(this)
        // Runs on the Timer's own background thread, first straight away and then every 1000 ms.
        cmTimer!!.schedule(cmTimerTask, 0, 1000)
    }

    /**
     * 停止计时器
     */
    internal fun stopCmTimer() {
        // Cancels only the task. The Timer stays alive for later tasks until onDestroy cancels it.
        if (cmTimerTask != null) {
            cmTimerTask!!.cancel()
        }
    }

    /**
     * 开启10秒计时器
     */
    internal fun start10sTimerTask() {
        // Only one 10-second task may wait at a time; a second call returns until
        // cancel10sTimerTask clears the handle.
        if (cm10sTimerTask != null) {
            return
        }
        cm10sTimerTask = Cm10sTimerTaskImpl(this)
        cmTimer!!.schedule(cm10sTimerTask, 10000)
    }

    /**
     * 停止10秒计时器
     */
    internal fun cancel10sTimerTask() {
        // Clearing the handle lets start10sTimerTask arm a fresh task later.
        if (cm10sTimerTask != null) {
            cm10sTimerTask!!.cancel()
            cm10sTimerTask = null
        }
    }

    /**
     * Splits seconds into minutes and seconds for the call label. Example: 125 gives 2 and 5,
     * shown as 02:05.
     */
    internal fun formatTime(t: Int): String {
        val min = t / 60
        val sec = t % 60
        return "视频连麦中: " + addZero(min) + ":" + addZero(sec)
    }

    /**
     * Pads single digits to two characters. Example: 9 gives "09", while 10 stays "10".
     */
    private fun addZero(t: Int): String {
        return if (t > 9) {
            t.toString()
        } else "0$t"
    }


    /**
     * Switches the SDK to audio-only play and shows liveTextureRv over the video area; setVideo
     * reverses both.
     */
    fun setAudio() {
        liveTextureRv.visibility = View.VISIBLE
        DWLive.getInstance().changePlayMode(DWLive.LivePlayMode.PLAY_MODE_TYEP_AUDIO, null)
    }

    fun setVideo() {
        liveTextureRv.visibility = View.GONE
        DWLive.getInstance().changePlayMode(DWLive.LivePlayMode.PLAY_MODE_TYEP_VIDEO, null)
    }

    /**
     * Builds the share card with a fixed title and description, then loads the share image through
     * Glide. The platform chooser appears only after the bitmap is ready, so a failed load shows
     * no chooser.
     */
    fun showSharePop() {
        var image: UMImage? = null
        val web = UMWeb("https://h5.edu.example/#/cclive?lesperiodId=${lesperiodId}&skuId=${skuId}&sourceFrom=public&type=1&sourceType=Android")
        web.title = "这个课很不错呢，进来听听吧～"//标题
        web.setDescription("示例课堂您一起学习，在职场道路一起飞～")
        Glide.with(this)
                .asBitmap()
                .load(R.drawable.icon_share_two)
                .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        image = UMImage(this@LiveActivity, resource)
                        web.setThumb(image)
                        popWindow = ChooseShareWindow(this@LiveActivity, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                when (v?.id) {
                                    R.id.ll_microblog -> {
                                        // The microblog share sends the title and description
                                        // without the link; the other platforms append the link to
                                        // the text.
                                        ShareAction(this@LiveActivity).withText(web.title + web.description)//内容
                                                .withMedia(web)
                                                .setPlatform(SHARE_MEDIA.SINA)//分享平台
                                                .setCallback(this@LiveActivity).share()
                                    }
                                    R.id.ll_sendWxFriend -> {
                                        ShareAction(this@LiveActivity)
                                                .withText(web.title + web.description + web.toUrl())//不能缺少withText(),否则会出现只有链接的问题
                                                .withMedia(web)
                                                .setPlatform(SHARE_MEDIA.WEIXIN)//分享平台
                                                .setCallback(this@LiveActivity)
                                                .share()
                                    }
                                    R.id.ll_wxCircleFriends -> {
                                        ShareAction(this@LiveActivity).withText(web.title + web.description + web.toUrl())//内容
                                                .withMedia(web)
                                                .setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE)//分享平台
                                                .setCallback(this@LiveActivity).share()
                                    }
                                    R.id.ll_QQFriend -> {
                                        ShareAction(this@LiveActivity).withText(web.title + web.description + web.toUrl())//内容
                                                .withMedia(web)
                                                .setPlatform(SHARE_MEDIA.QQ)//分享平台
                                                .setCallback(this@LiveActivity).share()
                                    }
                                }
                            }

                        })
                        // The chooser opens at the bottom of the root layout once the thumbnail is
                        // attached.
                        popWindow?.showAtLocation(allLl, Gravity.BOTTOM, 0, 0)
                    }
                })
    }


    /**
     * Callback from the share SDK after a share succeeds; onCancel and onError below toast the
     * other outcomes.
     */
    override fun onResult(platform: SHARE_MEDIA?) {
        ToastUtil.showShort(this, "分享成功")
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
        // Hides the keyboard first, in case input was open behind the share flow.
        ToolUtils.HideKeyboard(allLl)
        ToastUtil.showShort(this, "取消了分享")
    }

    override fun onStart(platform: SHARE_MEDIA?) {

    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        ToastUtil.showShort(this, "分享失败")
    }

    /**
     * Shows a cancel/confirm popup. One button id only closes it; the other runs the full exit:
     * final records, timers stopped, player and session released, and the activity finished.
     */
    fun showExitPop(title: String, isAlone: Boolean) {
        exitPopWindow = ChooseNormalWindow(this, title, "取消", ContextCompat.getColor(this, R.color.color_666666),
                "确定", ContextCompat.getColor(this, R.color.color_ed470b), isAlone, object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    2131297141 -> {
                        exitPopWindow?.dismiss()
                    }
                    2131297587 -> {
                        // The whole exit sequence sits in one try. If any step throws, the stack
                        // trace is printed and finish is skipped, so the screen stays open.
                        try {

                            if (isMiniClass) {
                                addUserMiniClazzRecord("2")
                            }

                            // Sends the unreported seconds before stopping the clocks, then
                            // removes the timing runnable and messages 1 to 3. Message 4 is left
                            // in place.
                            if (runnable != null) {
                                addUserCourseActionLog()
                                duration = 0
                                handler.removeCallbacks(runnable)
                                handler.removeMessages(1)
                                handler.removeMessages(2)
                                handler.removeMessages(3)
                            }
                            // Stops and releases the player and its Surface and ends the DWLive
                            // session. liveReleased is then set so onDestroy will not release them
                            // a second time.
                            if (dwLive != null) {
                                if (player != null) {
                                    player!!.pause()
                                    if (player!!.isPlaying) {
                                        player!!.stop()
                                    }
                                    player!!.release()
                                }
                                //释放视频资源和开启的线程资源
                                if (mSurface != null)
                                    mSurface!!.release()
                                if (liveQaFragment != null) {
                                    liveQaFragment = null
                                }
                                dwLive?.onDestroy()
                                liveReleased = true
                            }
                            stopCmTimer()
                            cancel10sTimerTask()
                            exitPopWindow?.dismiss()
                            if (animatorSet != null) {
                                animatorSet!!.cancel()
                            }
                            finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        })
        exitPopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)

    }

    /**
     * Replaces any visible private-chat notice with a new one showing the given title in the
     * centre of the screen.
     */
    @SuppressLint("SetTextI18n")
    internal fun showPrivateChatWindow(title: String) {
        if (privateChatPopWindow != null) {
            if (privateChatPopWindow!!.isShowing) {
                privateChatPopWindow!!.dismiss()
            }
        }
        privateChatPopWindow = ChoosePrivateChatWindow(this, title)
        privateChatPopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }


    /**
     * 获取老师信息
     */
    private fun getTeacherInfoById() {
        // The old name is cleared before the request, so a failed lookup leaves the field empty.
        // TeacherInfoObserver, given this activity, handles the response on the main thread.
        teacherNameTv.text = ""
        RetrofitFactory.getFactory().createService().getTeacherInfoById(teacherId)
                .compose(bindToLifecycle<RespTeacherBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TeacherInfoObserver(this, this))
    }

    /**
     * Asks the server for a spare seat in this lesson. The result is not known yet, so success
     * only closes the queue dialog, shows a wait notice, and starts polling after 3 seconds.
     */
    internal fun userRobWheat() {
        RetrofitFactory.getFactory().createService().userRobWheat(lesperiodId)
                .compose(bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(teacherBean: RespBaseInfo?) {
                        toast("参与补位人数太多，请等待最终补位结果哦～”")
                        if (startQueuingDialogFragment != null) {
                            startQueuingDialogFragment?.dismiss()
                        }
                        if (teacherBean != null) {
                            if (teacherBean.code == 0) {
                                // Only a response code of 0 starts the poll through handler
                                // message 4; any other code ends the flow here.
                                handler.sendEmptyMessageDelayed(4, 3000)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        if (startQueuingDialogFragment != null) {
                            startQueuingDialogFragment?.dismiss()
                        }
                    }

                })

    }


    /**
     * 获取是否补位成功信息
     */
    private fun getUserRobWebResult() {
        // A single query with the lesson and sku ids; UserRobWebResultObserver handles the answer
        // on the main thread.
        RetrofitFactory.getFactory().createService().getUserRobWebResult(lesperiodId, skuId).compose(bindToLifecycle<RespQueuingBean>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UserRobWebResultObserver(this, this))

    }

    /**
     * Shows the wait dialog, then asks the server for a session for the given room, using the
     * user's nickname (or an empty string) and the app's stored token. LoginToCcRoomObserver takes
     * it from there with the room, account, teacher, title and lesson.
     */
    fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String) {

        customeDialog?.show()
        RetrofitFactory.getFactory().createService().yunCreateSessionid("1", if (App.getInstance().user_2 != null && App.getInstance().user_2!!.nickname != null) App.getInstance().user_2!!.nickname else "", App.getInstance().ccToken, "1", roomId)
                .compose(bindToLifecycle<CcSessionBean>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LoginToCcRoomObserver(this, roomId, userAcount, teacherId, classTitle, lesperiodId, this))
    }

    /**
     * 获取相关课程
     */
    private fun getAboutList() {
        // Asks for related courses of type "2" for this sku and filters the reply before showing
        // the popup.
        RetrofitFactory.getFactory().createService().getSkuRelationByType(skuId, "2")
                .compose(bindToLifecycle<RespUpdateClassBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespUpdateClassBean>(this) {
                    override fun onFail(e: ApiException?) {

                    }

                    override fun onSuccess(t: RespUpdateClassBean?) {
                        if (t != null) {
                            if (t.code == 0) {
                                // An empty or missing list shows nothing at all; the "no related
                                // courses" toast appears only when a non-empty list filters down
                                // to nothing.
                                if (t.data != null && t.data.isNotEmpty()) {
                                    aboutList?.clear()
                                    for (bean in t.data) {
                                        // An item is kept if its spuType is "8" or the user has
                                        // not bought it. Example: spuType "3" that the user
                                        // already bought is dropped.
                                        if (bean.spuType == "8" || !bean.isAsBuyer)
                                            aboutList?.add(bean)
                                    }
                                    if (aboutList != null && aboutList!!.isNotEmpty()) {
                                        showAboutCoursePop()
                                    } else toast("暂无相关课程")
                                }
                            }
                        }
                    }

                })
    }

    /**
     * The window is built once, over the aboutList object, and later calls only show it again if
     * hidden. Each fetch refills that same list in place.
     */
    fun showAboutCoursePop() {
        if (coursePop != null) {
            if (!coursePop!!.isShowing) {
                coursePop?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
            }
            return
        }
        coursePop = ChooseAboutCourseWindow(aboutList, this@LiveActivity, object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    2131296585 -> coursePop?.dismiss()
                }
            }
        }, object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, id: Long) {
                // Bought items with spuType "8" open the class detail screen with that spuType;
                // every other item opens the course detail screen. Either way the popup closes.
                if (aboutList!![position].spuType == "8" && aboutList!![position].isAsBuyer) {
                    startActivity(Intent(this@LiveActivity, MyClassDetailActivity::class.java).putExtra("skuId", aboutList!![position].id).putExtra("spuType", aboutList!![position].spuType))
                } else {
                    startActivity(Intent(this@LiveActivity, CourseDetailActivity::class.java).putExtra("skuId", aboutList!![position].id))
                }
                coursePop?.dismiss()

            }

        })
        coursePop?.showAtLocation(allLl, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))
    }

    @SuppressLint("SetTextI18n")
    private fun getLesperiod(s: String) {
        // Loads the lesson to fill the title, decide whether the online count is visible, and
        // store the base count.
        RetrofitFactory.getFactory().createService().getLesperiod(s)
                .compose(bindToLifecycle<RespCourseLesperiodBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespCourseLesperiodBean>(this) {
                    override fun onFail(e: ApiException?) {
                    }

                    override fun onSuccess(t: RespCourseLesperiodBean?) {
                        if (t != null && t.code == 0) {
                            if (t.data != null && t.data.name != null) {
                                titleTv.text = t.data.name
                            }
                            // liveOnlineShow "1" hides numberTv and "2" shows it; any other value,
                            // or none, leaves the current visibility.
                            if (t.data != null && t.data.liveOnlineShow != null && t.data.liveOnlineShow == "1") {
                                numberTv.visibility = View.GONE
                            } else if (t.data != null && t.data.liveOnlineShow != null && t.data.liveOnlineShow == "2") {
                                numberTv.visibility = View.VISIBLE
                            }
                            if (t.data != null) {
                                t.data.onlineNum
                                // Kept in a public field for other classes to read; this file does
                                // not use it.
                                onlineBaseNum = t.data.onlineNum
                            }
                        }

                    }
                })
    }


    /**
     * Sends one watch-time record, and only once the SDK has live info with a liveDuration other
     * than -1. Otherwise it returns without sending and without touching allTime.
     */
    internal fun addUserCourseActionLog() {
        if (dwLive!!.liveInfo == null) {
            return
        }
        if (dwLive!!.liveInfo!!.liveDuration == -1) {
            return
        }
        liveStartTime = dwLive!!.liveInfo!!.liveDuration
        allTime += duration
        // The position sent is the SDK's liveDuration plus every reported second. Example:
        // liveDuration 300, allTime 0 and duration 60 give allTime 60 and a position of 360, sent
        // with a duration of 60.
        RetrofitFactory.getFactory().createService().addUserCourseActionLog("1", duration.toString(), startTime, lesperiodId, (liveStartTime + allTime).toString(), "3")
                .compose(bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onFail(e: ApiException?) {

                    }

                    override fun onSuccess(t: RespBaseInfo?) {
                    }

                })
    }

    /**
     * Same as the back button: leave landscape first; in portrait, ask to confirm leaving.
     */
    override fun onBackPressed() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
            if (docState) {
                bigDocRl.removeView(liveTextureRl)
                teacherRl.addView(liveTextureRl)
            } else {
                bigDocRl.removeView(liveDocView)
                teacherRl.addView(liveDocView)
            }
        } else {
            showExitPop("您确认结束观看吗？", false)
        }
    }

    /**
     * Final cleanup: popups are closed, handler messages (including poll 4) removed, the Timer
     * cancelled, the player and session released if the exit popup has not already done it, the
     * call audio and both video renders freed, and EventBus unregistered.
     */
    override fun onDestroy() {
        customeDialog?.dismiss()
        if (morePopWindow != null) {
            if (morePopWindow!!.isShowing) {
                morePopWindow!!.dismiss()
            }
        }
        if (popWindow != null) {
            if (popWindow!!.isShowing) {
                popWindow!!.dismiss()
            }
        }
        if (privateChatPopWindow != null) {
            if (privateChatPopWindow!!.isShowing) {
                privateChatPopWindow!!.dismiss()
            }
        }
        if (exitPopWindow != null) {
            if (exitPopWindow!!.isShowing) {
                exitPopWindow!!.dismiss()
            }
        }
        if (runnable != null) {
            handler.removeCallbacks(runnable)
            handler.removeMessages(1)
            handler.removeMessages(2)
            handler.removeMessages(3)
            handler.removeMessages(4)
        }
        cmTimer?.cancel()
        //释放视频资源和开启的线程资源
        if (!liveReleased && dwLive != null) {
            player?.release()
            mSurface?.release()
            dwLive?.onDestroy()
            liveReleased = true
        }
        if (mAudioManager != null) {
            mAudioManager!!.stop()
        }
        if (svrRemoteRender != null) {
            svrRemoteRender.release()
        }
        if (svrLocalRender != null) {
            svrLocalRender.release()
        }
        stopCmTimer()
        cancel10sTimerTask()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Each resume passes dwLiveListener and the engine context back to the SDK and restarts
     * playback on mSurface. Before a texture is available that surface is still null.
     */
    override fun onResume() {
        super.onResume()
        if (dwLive != null) {
            dwLive?.setDWLivePlayParams(dwLiveListener, DWLiveEngine.getInstance().context)
            dwLive?.start(mSurface)
            DWLive.getInstance().getPracticeStatis("")
        }
    }

    /**
     * Forwards the result to MPermissionUtils so the listener given in the hand-raise request gets
     * its grant or denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions,
                grantResults)
    }

    /**
     * Pauses only a player that is actually playing; onResume restarts it through dwLive.start.
     */
    override fun onPause() {
        super.onPause()
        if (dwLive != null && player != null && player!!.isPlaying) {
            //释放视频资源和开启的线程资源
            player!!.pause()
        }
    }

    /**
     * Records a mini-class viewer event for this lesson, with status "1" on entry and "2" on
     * confirmed exit. Success and failure are both ignored.
     */
    fun addUserMiniClazzRecord(status: String) {
        RetrofitFactory.getFactory().createService().addUserMiniClazzRecord(lesperiodId, "audience", status, "1",if (App.getInstance().user_2!=null && App.getInstance().user_2!!.nickname!=null)App.getInstance().user_2?.nickname?:"" else "")
                .compose(bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onFail(e: ApiException?) {
                    }

                    override fun onSuccess(t: RespBaseInfo?) {
                    }

                })
    }


    //手势识别
    public override fun onDown(e: MotionEvent): Boolean {
        // Returning false lets the down event fall through to the view's own touch handling (see
        // the touch listener).
        firstScroll = true // 设定是触屏开始拖动
        return false
    }

    public override fun onShowPress(e: MotionEvent) {}

    public override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    /**
     * Uses the first scroll event of a touch to pick the mode. Mostly-horizontal movement does
     * nothing; vertical movement on the right changes volume and on the left changes brightness.
     * Every later event of the same touch keeps that mode.
     */
    public override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (e1 == null) return false
        val mOldX = e1.x
        val mOldY = e1.y
        val y = e2!!.rawY
        val windowWidth = liveDocRl.getWidth()
        if (firstScroll) {//为了程序的准确性，必须把这个写这里 并且设置全局变量，在ACTION_UP后设置为false。
            // 否则直接 return true的话，会出现各种问题。总之不要改
            //横向的距离变化大则调整进度，纵向的变化大则调整音量
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                // Mode 1 has no action below, so horizontal drags change nothing.
                GESTURE_FLAG = 1// 横向移动
            } else {
                // Example: with a pane 1000 pixels wide, a start past x = 600 picks volume and a
                // start before x = 400 picks brightness. A start in between leaves GESTURE_FLAG as
                // it was.
                if (mOldX > windowWidth * 3.0 / 5) {// 右边调节音量
                    GESTURE_FLAG = 2
                } else if (mOldX < windowWidth * 2.0 / 5) {// 左边调节亮度
                    GESTURE_FLAG = 3
                }
            }
        }
        // 如果每次触摸屏幕后第一次scroll是调节进度，那之后的scroll事件都处理音量进度，直到离开屏幕执行下一次操作
        // 如果是横向移动则根据移动的距离正负来fastplay：fastrewind，只是一个方向，所以不用根据e1和e2的位置信息
        if (GESTURE_FLAG == 1) {
        } else if (GESTURE_FLAG == 2) {
            var index: Int
            // 滑动的是右边，则限定只调节音量
            currentVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC) // 获取当前值
            if (Math.abs(distanceY) > Math.abs(distanceX)) {// 纵向移动大于横向移动
                // GestureDetector reports distance as previous minus current position, so an
                // upward move gives positive distanceY. Each event of at least 2dp changes the
                // volume by one step within 0 to maxVolume.
                if (distanceY >= ToolUtils.dip2px(this@LiveActivity, 2.0f)) {// 音量调大,注意横屏时的坐标体系,尽管左上角是原点,但是屏幕向上滑动get到的distance是负值
                    if (currentVolume < maxVolume) {// 为避免调节过快，distanceY应大于一个设定值
                        currentVolume++
                    }
                } else if (distanceY <= -ToolUtils.dip2px(this@LiveActivity, 2.0f))
                { //音量调小
                    if (currentVolume > 0) {
                        currentVolume--
                    }
                }
                // Example: volume 7 of a maximum 15 shows 7 * 100 / 15 = 46%, using integer
                // division.
                index = currentVolume * 100 / maxVolume
                scrollLl.visibility = View.VISIBLE
                scrollIv.visibility = View.VISIBLE
                scrollIv.setImageResource(R.drawable.icon_change_voice)
                scrollTv.text = index.toString() + "%"
                // Flag 0 sets the volume without showing the system volume panel, since the
                // overlay shows the level instead.
                audiomanager!!.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0)
            }

        } else if (GESTURE_FLAG == 3) {

            // 亮度
            var brightness: Float =0.0f
            // The change is measured from where the touch started, not from the last event, and
            // dragging the full pane height adds 2. Example: a 600-pixel pane dragged up 150
            // pixels gives 150 * 2 / 600 = 0.5.
            brightness = if (liveDocRl.getHeight() == 0) {
                0f
            } else {
                (e1.y - e2.y) * 2 / liveDocRl.getHeight()
            }
            // mBrightness is refreshed from the window at the start of each drag, so a drag
            // continues from the level the previous drag left.
            if (firstScroll && window.attributes.screenBrightness >= 0) mBrightness = window.attributes.screenBrightness
            var lpa = mBrightness + brightness
            // The sum is clamped to 0..1. Example: a base of 0.4 plus 0.5 gives 0.9, and a base of
            // 0.7 plus 0.5 is capped at 1.
            if (lpa < 0) {
                lpa = 0f
            } else if (lpa > 1) {
                lpa = 1f
            }
            val lp = window.attributes
            // Writing the attributes back changes brightness for this window only, not the system
            // setting.
            lp.screenBrightness = lpa
            window.attributes = lp

            scrollLl.visibility = View.VISIBLE
            scrollIv.visibility = View.VISIBLE
            scrollIv.setImageResource(R.drawable.icon_change_brightness)
            scrollTv.text = (lpa * 100).toInt().toString() + "%"
        }
        firstScroll = false
        return false
    }

    /**
     * Window brightness if the window sets one. Otherwise the system setting is scaled by the
     * device maximum, and 0.5 is used when nothing usable is found.
     */
    private val brightness: Float
        private get() {
            var brightness = window.attributes.screenBrightness
            // -1 means the window has no brightness of its own and follows the system.
            if (brightness == -1f) {
                // Constant value on range 0..255
                try {
                    val lightnessControl = Settings.System.getInt(contentResolver,
                            Settings.System.SCREEN_BRIGHTNESS)
                    // Example: a system value of 128 against a maximum of 255 gives about 0.502. A
                    // value above the maximum is ignored, and the 0.5 fallback applies.
                    if (lightnessControl <= getBrightnessMax()) {
                        brightness = lightnessControl * 1.0f / getBrightnessMax()
                    }
                } catch (e: Exception) {
                }
            }
            // A zero or negative result is also replaced by 0.5, so a drag never starts from
            // complete darkness.
            return if (brightness == -1f || brightness <= 0) {
                0.5f
            } else {
                brightness
            }
        }

    /**
     * Looks up the platform's maximum brightness resource by name and uses 255 when it is missing
     * or the lookup throws.
     */
    private fun getBrightnessMax(): Int {
        try {
            val system = Resources.getSystem()
            val id = system.getIdentifier(
                    "config_screenBrightnessSettingMaximum", "integer", "android")
            return if (id != 0) {
                system.getInteger(id)
            } else {
                255
            }
        } catch (e: Exception) {
        }
        return 255
    }

    /**
     * Consumes flings without doing anything with them.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return true
    }

    public override fun onLongPress(e: MotionEvent) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
    }
}
