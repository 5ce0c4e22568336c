/*
 * Runs a student's seat in a live class: remote speakers' video in a horizontal list, a
 * whiteboard, an insert audio/video player, chat with gift markers, a gift animation queue and the
 * request-to-speak link. initView builds the views and chat adapter and starts a one-second tick.
 * initData reads the intent extras and, if the room is live, loads the gag flags and the
 * whiteboard and subscribes each remote stream. initListener wires the CCAtlasClient, chat and
 * hand-raise listeners plus the input handling. mVideoStreamViews backs VideoAdapter and is
 * changed by SubCallBack, updateVideos, removeStreamView and publishMine, while mViewPool recycles
 * SurfaceViews; leaving goes through showExitPop and then exit().
 */
package com.ralteria.slkbapp.activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationSet
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import vellador.zhixing.com.vellador.utils.DeviceUtils

import com.bokecc.ccdocview.CCDocViewManager
import com.bokecc.ccdocview.DensityUtil
import com.bokecc.sdk.mobile.live.pojo.ChatMessage
import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.SubscribeRemoteStream
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.bokecc.sskt.base.callback.OnMediaSyncListener
import com.bokecc.sskt.base.common.exception.StreamException
import com.bokecc.stream.bean.CCStream
import com.example.ccbarleylibrary.CCBarLeyManager
import com.example.ccchatlibrary.CCChatManager
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.EmojiAdapter
import com.ralteria.slkbapp.adapter.VideoAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespTeacherBean
import com.ralteria.slkbapp.entitys.SendGiftBean
import com.ralteria.slkbapp.fragments.LiveCommentFragment
import com.ralteria.slkbapp.fragments.dialog.BaseSureAndCancelFragment
import com.ralteria.slkbapp.utils.AnimUtil
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.NumAnim
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.emoji.EmojiUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.views.InterCutVideoView
import com.ralteria.slkbapp.views.RoundBackgroundColorSpan
import com.ralteria.slkbapp.views.VideoStreamView
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.ChoosePrivateChatWindow
import com.ralteria.slkbapp.views.popwindow.ChooseShareWindow
import com.ralteria.slkbapp.views.popwindow.VideoGiftWindow
import com.ralteria.slkbapp.views.popwindow.VideoMoreWindow
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zhangyf.gift.RewardLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.android.synthetic.main.activity_classroom.*

import org.json.JSONObject

class ClassRoomActivity : BaseActivity(), UMShareListener {
    //弹幕按钮状态
    private var barrageState = true
    //私聊弹窗
    private var privateChatPopWindow: ChoosePrivateChatWindow? = null
    /**
     * Built fresh by every showExitPop call. onDestroy dismisses it if it is still set.
     */
    private var exitPopWindow: ChooseNormalWindow? = null
    internal var popWindow: ChooseShareWindow? = null
    //课堂 SDK：房间、聊天、举手连麦、白板
    internal val mCCAtlasClient: CCAtlasClient? = CCAtlasClient.getInstance()
    /**
     * Chat singleton used for text, quick replies and gift markers. Every path that sends through
     * it checks banChat and banAllChat first.
     */
    internal val mCCChatManager: CCChatManager? = CCChatManager.getInstance()
    /**
     * Hand-raise manager. cancelRtcApply calls handsDown on it while isRtcing is true and
     * handsUpCancel otherwise.
     */
    internal val mCCBarLeyManager: CCBarLeyManager? = CCBarLeyManager.getInstance()
    /**
     * Whiteboard manager. initCCDoc binds it to liveDocView, and exit() releases it only on the
     * branch that leaves the room directly.
     */
    internal val mCCDocViewManager: CCDocViewManager? = CCDocViewManager.getInstance()
    private var videoGiftWindow: VideoGiftWindow? = null
    private var morePopWindow: VideoMoreWindow? = null
    /**
     * Rotation animator for the more icon. showMorePop replaces it on show and again on dismiss.
     */
    private var moreAnimator: ObjectAnimator? = null
    /**
     * Shared by the title-bar and more-icon animations. Each call replaces it, so it only ever
     * holds the most recent set.
     */
    var animatorSet: AnimatorSet? = null
    //Loading
    private var customeDialog: CustomWaitDialog? = null
    /**
     * Adapter over chatList. It is internal, so classes outside this one can reach it as well as
     * the list.
     */
    internal var chatAdapter: BaseRecyclerAdapter<ChatMessage>? = null
    /**
     * Filled once by initGiftList. The same list is handed to VideoGiftWindow, whose send action
     * sends one marker for each entry whose isCheck is true.
     */
    private var giftList = ArrayList<SendGiftBean>()
    private var msgApi: IWXAPI? = null
    internal var inviteDialogFragment: BaseSureAndCancelFragment? = null
    /**
     * True when this user is gagged. initData reads it from the chat manager only when the room is
     * live; every send path then refuses with a toast, and gift sending skips silently.
     */
    internal var banChat = false
    /**
     * True when the whole room is gagged. It is loaded and checked exactly like banChat.
     */
    internal var banAllChat = false

    //老师id
    private var teacherId = ""
    /**
     * 直播间信息
     */
    internal var mVideoStreamViews = java.util.concurrent.CopyOnWriteArrayList<VideoStreamView>()
    /**
     * Read by cancelRtcApply to choose between handsDown and handsUpCancel, and by exit() to
     * choose between unpublishing and leaving.
     */
    var isRtcing=false
    /**
     * Local camera surface. It is created once in initView and attached to the camera in
     * publishMine.
     */
    private var mSelfRenderer: SurfaceView? = null
    /**
     * This user's own tile. publishMine fills its stream and appends it to mVideoStreamViews.
     */
    internal var mSelfStreamView: VideoStreamView? = null
    /**
     * SurfaceViews freed by removeStreamView. addStream takes the first one before creating a new
     * view, so pooled renderers skip initSurfaceContext.
     */
    private var mViewPool = CopyOnWriteArrayList<SurfaceView>()
    internal var videoAdapter: VideoAdapter? = null
    /**
     * Holds only the renderer picked by the latest addStream call. Each VideoStreamView keeps its
     * own reference, so overwriting this field does not affect earlier tiles.
     */
    private var surfaceRenderer: SurfaceView? = null

    /**
     * 聊天
     */
    internal var chatList = ArrayList<ChatMessage>()

    /**
     * Seconds counted by the link timer task. startCmTimer zeroes it, and formatTime turns it into
     * the label.
     */
    internal var cmCount = 0
    /**
     * Repeating one-second task. It is cancelled and replaced on every startCmTimer call.
     */
    private var cmTimerTask: TimerTask? = null
    /**
     * One-shot task that fires 10 s after scheduling. It is null whenever none is pending, which
     * is how start10sTimerTask avoids stacking a second one.
     */
    private var cm10sTimerTask: TimerTask? = null
    /**
     * Single Timer shared by both tasks. It is created lazily in startCmTimer and cancelled in
     * onDestroy.
     */
    private var cmTimer: Timer? = null

    /**
     * Puts the apply bar back to its default text and colour and hides it. The next request
     * therefore starts from "视频连麦申请中..." whatever the bar showed last.
     */
    internal fun restRtc() {
        cancelRtcApply.text = "取消申请"
        rtcApplyingDesc.text = "视频连麦申请中..."
        cancelRtcApply.setBackgroundColor(ContextCompat.getColor(this@ClassRoomActivity, R.color.color_38404b))
        rtcLl.visibility = View.GONE
    }

    /**
     * Main-thread handler. Message 1 hides the welcome banner (2 s after showLoginUser), 2 hides
     * the title bars (5 s after initView, 3 s after each show), 3 reports watch time and
     * reschedules itself every 30 s, and 4 adds one second to duration.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // The banner is looked up on each message, and nothing happens if the layout
                    // has no such view.
                    if (findViewById<TextView?>(R.id.loginToLiveTv) != null){
                        findViewById<TextView>(R.id.loginToLiveTv).visibility = View.GONE
                    }
                }
                2 -> {
                    titleAnimatorHide()
                }
                // duration restarts at 0 right after each report, so every report carries only the
                // seconds since the previous one: about 30 ticks give duration "30".
                3 ->{//更新进入课程行为（定时），时长在统一的心跳时机上报，目前时长统计到的是秒
                    addUserCourseActionLog()
                    duration = 0
                    sendEmptyMessageDelayed(3, 30000)
                }
                4 ->{//计时
                    // Sent once a second by the runnable built in initTimer.
                    duration++
                }
            }
        }
    }
    override fun initView() {
        // Loading dialog shown at the end of initView. initData and initCCDoc dismiss it.
        customeDialog = CustomWaitDialog(this, false)
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi?.registerApp("YOUR_WECHAT_APP_ID");
        // Keeps the screen on for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        var params = liveRl?.layoutParams
        // 16:9 player height from the screen width, using integer division: 1080 px wide gives
        // 1080*9/16 = 607 px. fullScreen restores the same value when returning to portrait.
        params?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
        liveRl?.layoutParams = params
        initEmoji()

        //---------------------------------视频连麦---------------------------------
        videoAdapter = VideoAdapter(mVideoStreamViews, 2, this)
        // Horizontal list, so the speaker tiles sit side by side under the player.
        val layoutManagerTwo = LinearLayoutManager(this)
        layoutManagerTwo.orientation = LinearLayoutManager.HORIZONTAL
        mVideos.layoutManager = layoutManagerTwo
        mVideos.adapter = videoAdapter
        mSelfStreamView = VideoStreamView()
        // Created once here. initSurfaceContext prepares it for the SDK before publishMine
        // attaches the camera to it.
        mSelfRenderer = SurfaceView(this)
        mCCAtlasClient?.initSurfaceContext(mSelfRenderer)
        mSelfStreamView?.renderer = mSelfRenderer

        chatRv.layoutManager = LinearLayoutManager(this)
        // Each row is one of three forms: a gift line, a lecturer or assistant line with a badge,
        // or a plain line. The sender name is always grey.
        chatAdapter = object : BaseRecyclerAdapter<ChatMessage>(chatList, R.layout.item_live_chat, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: ChatMessage?, position: Int) {
                // A message starting with the gift prefix is shown as a gift sentence. With a
                // 3-character name and "[*aa#_12]", the row reads name + "给老师送了康乃馨x1" with the
                // first 3 characters grey. Unknown ids keep the raw marker, and the avatar is
                // hidden for gift rows.
                if (model!!.message != null && model.message.startsWith("[*aa#_")) {
                    //礼物
                    var sb: SpannableString = SpannableString(model.userName + model.message.replace("[*aa#_11]", "给老师送了小星星x1")
                            .replace("[*aa#_12]", "给老师送了康乃馨x1")
                            .replace("[*aa#_13]", "给老师送了鼓掌x1")
                            .replace("[*aa#_14]", "给老师送了爱心x1")
                            .replace("[*aa#_21]", "给老师送了棒棒糖x1"))
                    val what = Color.parseColor("#ff999999")
                    sb.setSpan(ForegroundColorSpan(what), 0, model.userName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    // holder is asserted non-null here, as in the other branch.
                    holder!!.findViewById<TextView>(R.id.itemTitleTv).setTextColor(ContextCompat.getColor(this@ClassRoomActivity, R.color.color_1A1A1A))
                    holder.findViewById<TextView>(R.id.itemTitleTv).text = EmojiUtil.parseFaceMsg(this@ClassRoomActivity, sb)
                    holder.findViewById<View>(R.id.itemHeader)?.visibility = View.GONE
                } else {
                    // The avatar is made visible again because a recycled row may come from a gift
                    // row that hid it.
                    holder?.findViewById<View>(R.id.itemHeader)?.visibility = View.VISIBLE
                    val contentTv = holder!!.findViewById<TextView>(R.id.itemTitleTv)

                    // A null role falls through to the plain form below.
                    if (model?.userRole != null) {
                        // Roles "publisher", "presenter" and "0" get green text and a "讲师：" label
                        // after the name.
                        if (model?.userRole == "publisher" || model?.userRole == "presenter" || model?.userRole == "0") {
                            contentTv.setTextColor(ContextCompat.getColor(this@ClassRoomActivity, R.color.color_00c290))
                            //设置背景颜色
                            var sb: SpannableString = SpannableString(model?.userName + "讲师：" + model?.message.toString())
                            val what = Color.parseColor("#ff999999")
                            // The grey span covers the name plus the label. The badge span on the
                            // next line covers only the two label characters, without the colon:
                            // for a 3-character name, grey covers 0–6 and the badge covers 3–5.
                            sb.setSpan(ForegroundColorSpan(what), 0, (model?.userName + "讲师：").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            sb.setSpan(RoundBackgroundColorSpan(Paint.Style.FILL, Color.parseColor("#ffffff"), Color.parseColor("#00c290"), ToolUtils.dip2px(this@ClassRoomActivity,10.0f), 4, 0, 8, 8, 4, 4), model?.userName!!.length, (model.userName + "讲师").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            contentTv.text = EmojiUtil.parseFaceMsg(this@ClassRoomActivity, sb)
                        } else if (model?.userRole == "teacher" || model?.userRole == "assistant" ||
                                model?.userRole == "4") {
                            // Roles "teacher", "assistant" and "4" get orange text and a "助教："
                            // label, with the same span layout as the lecturer branch.
                            contentTv.setTextColor(ContextCompat.getColor(this@ClassRoomActivity, R.color.color_ff9b00))
                            //设置背景颜色
                            var sb: SpannableString = SpannableString(model?.userName + "助教：" + model?.message.toString())
                            val what = Color.parseColor("#ff999999")
                            sb.setSpan(ForegroundColorSpan(what), 0, (model?.userName + "助教：").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            sb.setSpan(RoundBackgroundColorSpan(Paint.Style.FILL, Color.parseColor("#ffffff"), Color.parseColor("#ff9b00"), ToolUtils.dip2px(this@ClassRoomActivity,10.0f), 4, 0, 8, 8, 4, 4), model?.userName!!.length, (model.userName + "助教").length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            contentTv.text = EmojiUtil.parseFaceMsg(this@ClassRoomActivity, sb)
                        } else {
                            // Any other role: dark text as "name：message", with only the name
                            // grey.
                            contentTv.setTextColor(ContextCompat.getColor(this@ClassRoomActivity, R.color.color_1A1A1A))
                            val sb: SpannableString = SpannableString(model?.userName + "：" + model?.message)
                            val what = Color.parseColor("#ff999999")
                            sb.setSpan(ForegroundColorSpan(what), 0, model?.userName!!.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            contentTv.text = EmojiUtil.parseFaceMsg(this@ClassRoomActivity, sb)
                        }
                    } else {
                        // Same plain form as above, used when the message carries no role.
                        contentTv.setTextColor(ContextCompat.getColor(this@ClassRoomActivity, R.color.color_1A1A1A))
                        val sb: SpannableString = SpannableString(model?.userName + "：" + model?.message)
                        val what = Color.parseColor("#ff999999")
                        sb.setSpan(ForegroundColorSpan(what), 0, model?.userName!!.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        contentTv.text = EmojiUtil.parseFaceMsg(this@ClassRoomActivity, sb)
                    }
                    // Uses the avatar URL when it is non-empty and the default drawable otherwise,
                    // loaded circle-cropped. Only non-gift rows reach this call.
                    GlideImageLoader().displayCircleCrop(this@ClassRoomActivity,  if (model.avatar != null && model.avatar.length>0)model.avatar else R.drawable.icon_user_default_logo ,holder.findViewById<ImageView>(R.id.itemHeader))
                }
            }
        }
        // First automatic hide of the title bars. A tap on the whiteboard or on the video removes
        // this message before toggling.
        mHandler.sendMessageDelayed(Message().apply {
            what = 2
        }, 5000)
        chatRv.adapter = chatAdapter

        // Sets up the gift queue before any chat or gift traffic can need it.
        initRewardLayout()
        // Shown until initData or initCCDoc dismisses it.
        customeDialog?.show()
        // runnable is null only on the first initView, so startTime and the tick loop are set up
        // once. startTime is the epoch milliseconds as text and is sent with every report.
        if (runnable == null) {
            startTime = System.currentTimeMillis().toString()
            initTimer()
        }
    }

    override fun initData() {
        // Each extra is optional. A missing one keeps its empty default, and only a teacherId
        // triggers the teacher lookup.
        if ( intent.hasExtra("teacherId")){
            teacherId = intent.getStringExtra("teacherId")
            getTeacherInfoById()
        }
        if ( intent.hasExtra("classTitle")){
            classTitle = intent.getStringExtra("classTitle")
        }
        if ( intent.hasExtra("lesperiodId")){
            lesperiodId = intent.getStringExtra("lesperiodId")
        }
        //课程id
        if ( intent.hasExtra("skuId")){
            skuId = intent.getStringExtra("skuId")
        }
        //记录发起直播行为日志
        addUserMiniClazzRecord("1")
        // Shows the welcome banner, which message 1 hides after 2 s.
        showLoginUser()
        initGiftList()
        // The subscribe-list refresh runs 1 s later on the main thread. The loop below already
        // reads subscribeRemoteStreams before that refresh happens.
        mHandler.postDelayed(object :Runnable{
            override fun run() {
                mCCAtlasClient?.setSubscribeRemoteStreams()
            }
        }, 1000)

        // The live flag decides the whole setup. When the room is not live, only the waiting
        // header is shown and the video list is hidden; mCCAtlasClient is asserted non-null here.
        if (mCCAtlasClient!!.isRoomLive){
            if (mCCChatManager!=null){
                mCCChatManager!!.isGag
                // Gag flags are loaded only when the room is live. Otherwise both stay false.
                banChat = mCCChatManager!!.isGag
            }

            if (mCCChatManager!=null){
                mCCChatManager!!.isRoomGag
                banAllChat = mCCChatManager!!.isRoomGag
            }
            // Sizes and binds the whiteboard before any stream is added.
            initCCDoc()

            // Each stream is subscribed here. Its tile enters the list only when
            // SubCallBack.onSuccess runs.
            for (stream in mCCAtlasClient!!.subscribeRemoteStreams){
                this.addStream(stream)
            }
            mVideos.visibility=View.VISIBLE
        }else{
            headerLl.visibility=View.VISIBLE
            mVideos.visibility=View.GONE
            headerHintTv.text="老师还未开课，请等待~"
        }
        // Dismissed here as well as in initCCDoc, so the not-live branch also closes the loading
        // dialog.
        customeDialog?.dismiss()

        //初始化插播课件
        initIntCutView()
    }

    /**
     * Restores insert media that is already playing. For audio and then video, status is true when
     * "status" equals "1" and "src" is passed on. The first argument is false for audio and true
     * for video. Any exception, such as a missing key, is printed and the view is left as it was.
     */
    private fun initIntCutView() {
        try {
            // Nothing is shown unless the interact bean reports media.
            if (mCCAtlasClient?.interactBean!= null && mCCAtlasClient!!.interactBean.hasMedia()) {
                if (mCCAtlasClient?.interactBean!!.audio != null) {
                    var interactBean = mCCAtlasClient?.interactBean
                    var status = interactBean!!.audio.getString("status").equals("1")

                    var interactBean2 = mCCAtlasClient?.interactBean
                    var speed = interactBean2!!.audio.getString("src")
                    findViewById<InterCutVideoView>(R.id.interCutVideoView).initStatus(false, status, speed)
                    findViewById<InterCutVideoView>(R.id.interCutVideoView).setICVVVisibility(View.VISIBLE)
                }
                if (mCCAtlasClient?.interactBean!!.video != null) {
                    var interactBean = mCCAtlasClient?.interactBean
                    var status = interactBean!!.video.getString("status").equals("1")

                    var interactBean2 = mCCAtlasClient?.interactBean
                    var speed = interactBean2!!.video.getString("src")
                    findViewById<InterCutVideoView>(R.id.interCutVideoView).initStatus(true, status, speed)
                    findViewById<InterCutVideoView>(R.id.interCutVideoView).setICVVVisibility(View.VISIBLE)
                }
                // The player is made visible whenever media exists, even if neither audio nor
                // video was present.
                findViewById<InterCutVideoView>(R.id.interCutVideoView).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    //--------------------------------------------直播间活跃度---------------------------------------
    private var allTime = 0
    /**
     * Starts the watch-time loop. Message 4 is sent at once, then the runnable re-sends it and
     * re-posts itself every 1000 ms. Message 3 first fires after 30 s and then keeps rescheduling
     * itself. Because the first tick is immediate, the first report can carry about 30 or 31
     * seconds.
     */
    private fun initTimer() {
        runnable = object : Runnable {
            override fun run() {
                mHandler.sendEmptyMessage(4)
                mHandler.postDelayed(runnable, 1000)
            }
        }
        mHandler.sendEmptyMessageDelayed(3, 30000)
        mHandler.sendEmptyMessage(4)
        mHandler.postDelayed(runnable, 1000)
    }

    override fun initListener() {
        // All these views route to onClick(View) below.
        backIv.setOnClickListener(this)
        liveDocView.setOnClickListener(this)
        autoSizeIv.setOnClickListener(this)
        barrageIv.setOnClickListener(this)
        noticeIv.setOnClickListener(this)
        changeIv.setOnClickListener(this)
        giftIv.setOnClickListener(this)
        handIv.setOnClickListener(this)
        moreIv.setOnClickListener(this)
        emojiIv.setOnClickListener(this)
        sendTv.setOnClickListener(this)
        twoTv.setOnClickListener(this)
        oneTv.setOnClickListener(this)
        cancelRtcApply.setOnClickListener(this)
        sendGoTv.setOnClickListener(this)
        //设置白板监听器
        mCCDocViewManager!!.setOnTalkerAuthDocListener(ClassRoomActivityTalkerAuthDocListener())

        //直播状态监听
        mCCAtlasClient?.setOnClassStatusListener(ClassStatusListener(this))
        //互动消息监听
        mCCAtlasClient?.setOnNotifyStreamListener(NotifyStreamListener(this))
        //媒体权限监听器
        mCCAtlasClient?.setOnMediaListener(MediaListener(this))
        //视频控制监听器
        mCCAtlasClient?.setOnVideoControlListener(VideoControlListener)
        //得到聊天历史
        mCCChatManager?.getChatHistory(InitListenerChatHistoryCallback(this))
        //聊天信息监听器接口
        mCCChatManager?.setOnChatListener(InitListenerChatListener(this))
        //被禁言和被解除禁言监听器
        mCCChatManager?.setOnGagListener(InitListenerGagListener(this))

        //发言信息监听
        mCCBarLeyManager?.setOnNotifyMaiStatusLisnter(InitListenerMaiListener(this))

        //邀请信息监听
        mCCBarLeyManager?.setOnNotifyInviteListener(NotifyInviteListener(this))

        //踢出信息监听
        mCCBarLeyManager?.setOnKickOutListener(KickOutListener(this))

        // IME send key, with the same rules as sendGoTv. Gagged users get a toast and their text
        // is kept, because the return happens before the clear. Blank text is cleared without
        // sending. Returning true consumes the action in every case.
        sendEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    val content = sendEt.text.toString()
                    if (content.trim().length > 0) {
                        if (banChat) {
                            toast("您已被禁言")
                            return true
                        }
                        if (banAllChat) {
                            toast("全员禁言中")
                            return true
                        }

                        mCCChatManager?.sendMsg(sendEt.text.toString().trim())
                        emojiStatus = false
                        ToolUtils.HideKeyboard(v);
                        emojiGridGv.visibility = View.GONE
                    }
                    sendEt.setText("")
                }
                return true
            }
        })

        // Detects the soft keyboard on every layout pass by comparing the visible frame with the
        // root view height.
        sendEt.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //获取当前界面可视部分
                val r = Rect()
                // r.bottom is the lowest visible pixel, which moves up while the keyboard covers
                // the window.
                allLl.getWindowVisibleDisplayFrame(r)

                //获取屏幕的高度
                val screenHeight = allLl.rootView.height
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                val heightDifference = screenHeight - r.bottom
                // The grid first follows emojiStatus. The keyboard check below can still hide it.
                if (emojiStatus) {
                    emojiGridGv.visibility = View.VISIBLE
                } else {
                    emojiGridGv.visibility = View.GONE
                }

                // A gap smaller than the bottom bar counts as keyboard closed. With root 2000 and
                // visible bottom 2000, the gap is 0 and the bottom bar comes back unless the emoji
                // grid is open. A gap of 800 shows the input row and hides the grid even when
                // emojiStatus is true.
                if (heightDifference < onlineBottomLl.height) {
                    if (!emojiStatus) {
                        onlineBottomLl.visibility = View.VISIBLE
                        bottomInputLl.visibility = View.GONE
                    }
                } else {
                    bottomInputLl.visibility = View.VISIBLE
                    onlineBottomLl.visibility = View.GONE
                    emojiGridGv.visibility = View.GONE
                }
            }
        })

        findViewById<InterCutVideoView>(R.id.interCutVideoView).setVideoEventListener(object : InterCutVideoView.VideoEventListener {
            override fun fullScreen() {
            }

            override fun exitFullScreen() {
            }

            // Converts the bean's "current_time" from seconds to milliseconds: 12.5 gives 12500.
            // Any failure, such as a null bean or missing key, returns 0.
            override fun getVideoCurrentTime(): Int {
                try {
                    return (mCCAtlasClient?.interactBean!!.video.getDouble("current_time") * 1000).toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return 0
            }

            // Same conversion for the audio entry, also returning 0 on any failure.
            override fun getAudioCurrentTime(): Int {
                try {
                    return (mCCAtlasClient?.interactBean!!.audio.getDouble("current_time") * 1000).toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return 0
            }
        })

        // Insert-media start and stop events go to InterludeMediaListener.
        mCCAtlasClient!!.setOnInterludeMediaListener(InterludeMediaListener(this))

        // Sync payloads move the insert player's position. A null JSON is ignored.
        mCCAtlasClient!!.setOnMediaSyncListener(object : OnMediaSyncListener {
            override fun OnMediaSync(json: JSONObject?) {
                if (json != null) {
                    findViewById<InterCutVideoView>(R.id.interCutVideoView).syncMediaTime(json)
                }
            }
        })
        //视频播放器的点击监听器
        findViewById<InterCutVideoView>(R.id.interCutVideoView).setOnSurfaceClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                mHandler.removeMessages(2)
                titleAnimatorAuto()
            }

        })
    }

    /**
     * 添加当前认为应该显示的流
     */
    fun addStream(stream: SubscribeRemoteStream){
        // A pooled renderer is reused first, since it was already initialised. Only a new
        // SurfaceView needs initSurfaceContext.
        if (!mViewPool.isEmpty()){
            surfaceRenderer = mViewPool.removeAt(0)
        }else{
            surfaceRenderer = SurfaceView(this)
            mCCAtlasClient?.initSurfaceContext(surfaceRenderer)
        }
        val videoStreamView = VideoStreamView()
        videoStreamView.renderer = surfaceRenderer

        // The stream is attached now so SubCallBack can set its flags. The tile is not in
        // mVideoStreamViews until the subscription succeeds.
        videoStreamView.stream = stream

        try {
            // A StreamException thrown at once is shown as a toast when it has a message.
            // Asynchronous failures arrive in SubCallBack.onFailure.
            mCCAtlasClient?.SubscribeStream(stream.getRemoteStream(), 2, SubCallBack(videoStreamView))
        } catch (e: StreamException) {
            if (e.message != null)
                toast(e.message!!)
        }

    }

    /**
     * Applies one permission change to the first tile whose user id matches. changed 0 sets audio,
     * 1 video, 2 draw, 3 lock and 4 setup-teacher. Any other code only refreshes the list, and no
     * match refreshes nothing.
     */
    fun updateVideos(userid: String, flag: Boolean, isSelf: Boolean, changed: Int) {
        for (i in 0 until mVideoStreamViews.size) {
            val updateVideoStreamView = mVideoStreamViews[i]
            if (updateVideoStreamView.stream.getUserId() == userid) {
                when(changed){
                    0 ->{
                        updateVideoStreamView.stream.setAllowAudio(flag)
                        // The toast appears only when the change targets this user's own stream
                        // and was not made by the user.
                        if (mCCAtlasClient!!.userIdInPusher == userid && !isSelf) {
                            Toast.makeText(this, if (flag) "您被老师开启麦克风" else "您被老师关闭麦克风", Toast.LENGTH_SHORT).show()
                        }
                    }
                    1 ->{
                        updateVideoStreamView.stream.setAllowVideo(flag)
                    }
                    2 ->{
                        updateVideoStreamView.stream.setAllowDraw(flag)
                    }
                    3 ->{
                        updateVideoStreamView.stream.setLock(flag)
                    }
                    4 ->{
                        updateVideoStreamView.stream.setSetupTeacher(flag)
                    }
                }

                // Stops after the first match, so only one tile is ever changed per call.
                videoAdapter!!.notifyDataSetChanged()
                break
            }
        }

    }

    /**
     * Synchronized on the activity, the same lock that unPublishMine takes.
     */
    @Synchronized internal fun removeStreamView(subscribeRemoteStream: SubscribeRemoteStream) {
        val stream = subscribeRemoteStream.getRemoteStream()
        // Screen-share streams return immediately and are never removed here.
        if (stream.isScreenStream()) {
            return
        }
        // Matching is by user id, so at most the first tile of that user is removed.
        var remvoeVideoStreamView:VideoStreamView?=null
        try {
            //找到得到对应的视频流，然后移除掉
            for (i in 0 until mVideoStreamViews.size){
                val videoStreamView = mVideoStreamViews[i]
                if (videoStreamView.stream.getUserId() == subscribeRemoteStream.getUserId()){
                    remvoeVideoStreamView = videoStreamView
                    break
                }
            }
            // Unknown users leave the list, pool and subscription untouched.
            if (remvoeVideoStreamView==null){
                return
            }
            mVideoStreamViews.remove(remvoeVideoStreamView)
            // The renderer goes back to the pool before the unsubscribe, so the next addStream can
            // reuse it.
            mViewPool.add(remvoeVideoStreamView.getRenderer())
            videoAdapter!!.notifyDataSetChanged()

            // Detaches and then unsubscribes with no callback. A StreamException is swallowed, so
            // the list change stands even if unsubscribing fails.
            subscribeRemoteStream.detach()
            mCCAtlasClient!!.unSubscribeStream(subscribeRemoteStream.getRemoteStream(), null)
        }catch (e: StreamException){

        }

    }

    //----------------------------------上麦---------------------------------------------------------------

    fun publishMine() {
        // Without interact data there is nothing to publish, and no tile is added.
        if (mCCAtlasClient?.interactBean==null){
            return
        }
        // Order matters: the local stream must exist before it is attached to mSelfRenderer, and
        // surfaceViewList is read after creation. The cast assumes its first entry is a
        // SurfaceView.
        mCCAtlasClient?.setCameraType(true)
        // 第一步：创建流
        mCCAtlasClient?.createLocalStream(this,mCCAtlasClient!!.mediaMode,true)//创建音视频流
        //设置屏幕的方向
        mCCAtlasClient?.setAppOrientation(true)
        //将流与摄像头绑定
        mCCAtlasClient?.attachLocalCameraStram(mSelfRenderer)
        // Built for this user so the same adapter can show the local tile, using the bean's user
        // name, userIdInPusher as id, and role 1.
        val selfStream = SubscribeRemoteStream()
        selfStream.setUserName(mCCAtlasClient?.interactBean?.userName)
        selfStream.setUserId(mCCAtlasClient?.userIdInPusher)
        selfStream.setUserRole(1)

        if (mSelfStreamView != null){
            mSelfStreamView!!.setSurfaceViewList(mCCAtlasClient!!.surfaceViewList[0] as SurfaceView)
        }
        mSelfStreamView?.stream = selfStream

        // When isAllAllowAudio is false, the per-user allow flags are copied as they are. When it
        // is true, both user-setting flags are first forced to true and then copied, so the tile
        // starts with audio and video allowed.
        if (!mCCAtlasClient!!.interactBean.isAllAllowAudio) {//不是全体禁麦
            mSelfStreamView?.stream!!.setAllowAudio(mCCAtlasClient!!.interactBean.userSetting.isAllowAudio)
            mSelfStreamView?.stream!!.setAllowVideo(mCCAtlasClient!!.interactBean.userSetting.isAllowVideo)
        } else {//全体禁麦
            mCCAtlasClient!!.interactBean.userSetting.isAllowAudio = true
            mCCAtlasClient!!.interactBean.userSetting.isAllowVideo = true
            mSelfStreamView?.stream!!.setAllowAudio(mCCAtlasClient!!.interactBean.userSetting.isAllowAudio)
            mSelfStreamView?.stream!!.setAllowVideo(mCCAtlasClient!!.interactBean.userSetting.isAllowVideo)
        }
        // Draw, setup-teacher and lock come straight from the user setting and the bean.
        mSelfStreamView!!.stream.setAllowDraw(mCCAtlasClient!!.interactBean.userSetting.isAllowDraw)
        mSelfStreamView!!.stream.setSetupTeacher(mCCAtlasClient!!.interactBean.userSetting.isSetupTeacher)
        mSelfStreamView!!.stream.setLock(mCCAtlasClient!!.interactBean.isLock())
        // The tile is added before publish is called, so it appears whatever the publish callback
        // later reports.
        mVideoStreamViews.add(mSelfStreamView!!)
        videoAdapter!!.notifyDataSetChanged()
        // The publish result is handled by ClassRoomActivityPublishMineCallback.
        mCCAtlasClient!!.publish(ClassRoomActivityPublishMineCallback(this))

    }

    /**
     * Synchronized with removeStreamView. Any exception from unpublish is printed and otherwise
     * ignored.
     */
    @Synchronized fun unPublishMine() {
        try {
            mCCAtlasClient?.unpublish(ClassRoomActivityUnPublishMineCallback(this))//结束发布流
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //-------------------------------------------------------------------------------------------------------




    internal fun initCCDoc() {
        // Clears earlier strokes, then sizes the board at screen width by 9/16 of it: 1080 gives
        // 607.
        liveDocView.clearAll()
        val screen_width = DensityUtil.getWidth(this)
        val screen_height = screen_width * 9 / 16
        liveDocView.setWhiteboard(screen_width, screen_height,true)
        // Loads existing document history into both the drawing view and the web view.
        mCCDocViewManager?.setDocHistory(liveDocView, liveDocWebView)
        liveDocView.setDocWebViewSetVisibility(liveDocWebView)
        liveDocView.setGestureAction(true)
        liveDocRl.setBackgroundColor(Color.parseColor("#ffffff"))

        // Also closes the loading dialog, since this can run before initData reaches its own
        // dismiss.
        customeDialog?.dismiss()
    }

    /**
     * Single click dispatcher for every view registered in initListener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                // In landscape, back first returns to portrait and resets the enlarge icon, with
                // no exit prompt. onBackPressed does the same.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    //切换自适应
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
                   return
                }
                showExitPop("您确认结束观看吗？",false)
            }
            R.id.autoSizeIv -> {
                // Any orientation other than the two portrait ones switches to portrait, and
                // portrait switches to sensor landscape. The layout change follows through
                // onConfigurationChanged.
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    //切换自适应
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                } else {
                    autoSizeIv.setImageResource(R.drawable.icon_video_small)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }
            // Only the state flag and the icon change here.
            R.id.barrageIv -> {
                if (barrageState) {
                    //修改为关闭弹幕
                    barrageState = false
                    barrageIv.setImageResource(R.drawable.icon_barrage)
                } else {
                    barrageState = true
                    barrageIv.setImageResource(R.drawable.icon_barrage_normal)
                }
            }
            // A tap on the whiteboard toggles the title bars. The pending auto-hide is removed
            // first, so an older message cannot hide freshly shown bars early.
            R.id.liveDocView -> {
                mHandler.removeMessages(2)
                titleAnimatorAuto()
            }
            R.id.sendGoTv -> {
                //发送输入框内容
                val content = sendEt.text.toString()
                // Same rules as the IME send action, and the emoji icon is also reset to its
                // default.
                if (content.trim().length > 0) {
                    if (banChat) {
                        toast("您已被禁言")
                        return
                    }
                    if (banAllChat) {
                        toast("全员禁言中")
                        return
                    }

                    mCCChatManager?.sendMsg(sendEt.text.toString().trim())
                    emojiStatus = false
                    emojiIv.setImageResource(R.drawable.icon_emoji)
                    ToolUtils.HideKeyboard(sendGoTv);
                    emojiGridGv.visibility = View.GONE
                }
                sendEt.setText("")

            }
            // noticeTv visibility is the open/closed state. Opening sets a white background before
            // the reveal; closing leaves the text until the hide animation ends.
            R.id.noticeIv -> {
                if (findViewById<TextView>(R.id.noticeTv).visibility == View.GONE) {
                    findViewById<RelativeLayout>(R.id.noticeRl).setBackgroundResource(R.color.white)

                    findViewById<TextView>(R.id.noticeTv).visibility = View.VISIBLE
                    noticeIv.setImageResource(R.drawable.icon_notice)
                    showNoticeAnimation()
                } else {
                    noticeIv.setImageResource(R.drawable.icon_notice_close)
                    hideNoticeAnimation()
                }
            }
            // Opens the keyboard on the input field unless the user or the room is gagged.
            R.id.sendTv -> {
                if (banChat) {
                    toast("您已被禁言")
                    return
                }
                if (banAllChat) {
                    toast("全员禁言中")
                    return
                }
                ToolUtils.showSoftInputFromWindow(this,sendEt)
            }
            // One-tap reply "1", with the same gag checks as free text.
            R.id.oneTv -> {
                if (banChat) {
                    toast("您已被禁言")
                    return
                }
                if (banAllChat) {
                    toast("全员禁言中")
                    return
                }
                // Sent as a literal "1", with no input-field content involved.
                mCCChatManager?.sendMsg("1")
                emojiStatus = false
                ToolUtils.HideKeyboard(v)

            }
            R.id.twoTv -> {
                if (banChat) {
                    toast("您已被禁言")
                    return
                }
                if (banAllChat) {
                    toast("全员禁言中")
                    return
                }
                mCCChatManager?.sendMsg("2")
                emojiStatus = false
                ToolUtils.HideKeyboard(v)
            }
            // The same tap closes the window if it is already showing.
            R.id.moreIv -> {
                showMorePop(onlineBottomLl)
            }
            R.id.emojiIv -> {
                // Flips emojiStatus and the icon. The keyboard is hidden in both cases, and the
                // global layout listener then applies the grid visibility.
                if (emojiGridGv.visibility == View.VISIBLE) {
                    emojiStatus = false
                    emojiIv.setImageResource(R.drawable.icon_emoji)
                    //显示出键盘
                    ToolUtils.showSoftInputFromWindow(this@ClassRoomActivity,sendEt)
                } else {
                    emojiStatus = true
                    emojiIv.setImageResource(R.drawable.icon_keybord)
                }
                ToolUtils.HideKeyboard(v)
            }
            R.id.giftIv -> {
                showVideoGiftPop()
            }
            R.id.handIv -> {
                // Camera and microphone are requested with request code 11 only while the room is
                // live. OnClickPermissionListener handles the outcome.
                if (mCCAtlasClient!!.isRoomLive){
                    MPermissionUtils.requestPermissionsResult(this,11, arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),OnClickPermissionListener(this))
                }else{
                    toast("直播还未开始，请耐心等待")
                }
            }
            R.id.cancelRtcApply ->{
                // While linked, this resets the bar, records status "4" and hands down. Otherwise
                // it withdraws the pending request and hides the bar.
                if (isRtcing){
                    restRtc()
                    addUserMiniClazzRecord("4")
                    mCCBarLeyManager!!.handsDown(OnClickBarLeyCallBack())
                }else{
                    mCCBarLeyManager?.handsUpCancel(OnClickUnlinkCallBack(this))
                    rtcLl.visibility=View.GONE
                }
            }
        }
    }
    override fun getContentView(): Int {
        return R.layout.activity_classroom
    }



    private fun edit_e27cf963_33cf_4aa4_b7b8_448f290dde79():String{
        return "/**\n     * 获取用户剩余互动机会\n     */\n    private fun getUserInteractNumber() {\n        RetrofitFactory.getFactory().createService().getUserInteractNumber(skuId)\n                .compose(this.bindToLifecycle<MiniClazzNoticeBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<MiniClazzNoticeBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: MiniClazzNoticeBean?) {\n                        if (baseBean != null && baseBean.code == 0) {\n                            subscribeNumber = if (baseBean.data.isNullOrEmpty()) {\n                                0\n                            } else {\n                                baseBean.data.toInt()\n                            }\n                            numberTv.text = ToolUtils.fromHtml(\"剩余预约互动机会：<font color='#ed470b'>次</font>\")\n                        }\n                        getSkuForInteract()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        getSkuForInteract()\n                    }\n                })\n    }\n\n\n    /*** 选中日历后统一处理*/\n    fun selectCourse(courseBean: WeekBean.DataBean) {\n        //是否已过期\n        isOverdue = courseBean.status != null && courseBean.status == \"6\"\n        if (courseBean.status != null && courseBean.status == \"2\") {\n            //即将开抢\n            countDownLl.visibility = View.VISIBLE\n            courseRv.visibility = View.GONE\n            emptyLl.visibility = View.GONE\n            beginDateTv.text = if (courseBean.beginAppointDate != null) courseBean.beginAppointDate else \"\"\n            //倒计时\n            allTime = ToolUtils.getStringToDate(courseBean.beginAppointDate, \"yyyy-MM-dd HH:mm:ss\") -\n                    App.instance.getTime()\n            initTimer()\n        } else {\n            countDownLl.visibility = View.GONE\n            courseRv.visibility = View.VISIBLE\n            getDayLesListInfo(courseBean.day)\n            allTime = 0L\n            if (countDownTimer != null) {\n                countDownTimer!!.cancel()\n                mHandler?.removeMessages(1)\n            }\n        }\n\n    }\n\n    fun initTimer() {\n        if (countDownTimer != null) {\n            countDownTimer!!.cancel()\n            mHandler?.removeMessages(1)\n        }\n        countDownTimer = object : CountDownTimer(allTime, 1000) {\n            override fun onFinish() {\n\n            }\n\n            override fun onTick(millisUntilFinished: Long) {\n                mHandler?.sendEmptyMessage(1)\n            }\n\n        }\n        countDownTimer!!.start()\n    }\n\n    /**\n     *补课通知预约规则\n     */\n    private fun showRuleDialog(title: String, content: String) {\n        if (ruleDialog != null && ruleDialog!!.isVisible) {\n            return\n        }\n        ruleDialog = SubscribeRuleFragment().newInstance(title, content)\n        ruleDialog!!.show(supportFragmentManager, \"ruleDialog\")\n    }\n\n    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {\n        runOnUiThread {\n            if (calendar!!.hasScheme() && isClick) {\n                allLl.visibility = View.GONE\n                var month = if (calendar?.month!! < 10) \"0\" + calendar?.month.toString() else calendar?.month.toString()\n                var day = if (calendar?.day!! < 10) \"0\" + calendar?.day.toString() else calendar?.day.toString()\n                //选中项\n                var position = 0\n                for (i in dateList!!.indices) {\n                    dateList!![i].isCheck = dateList!![i].day == (calendar!!.year.toString() + \"-\" + month + \"-\" + day)\n                    if (dateList!![i].isCheck) {\n                        position = i\n                    }\n                }\n                dateAdapter!!.notifyDataSetChanged()\n                selectCourse(dateList!![position])\n                cardRv.scrollToPosition(position)\n            }\n        }\n    }\n\n    override fun onCalendarOutOfRange(calendar: Calendar?) {\n\n    }\n\n    /**\n     * 接口--查询小班课是否可以预约\n     */\n    private fun getSkuForInteract() {\n        RetrofitFactory.getFactory().createService().getSkuForInteract(skuId)\n                .compose(this.bindToLifecycle<RespQueuingBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<RespQueuingBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: RespQueuingBean?) {\n                        canInteract = baseBean != null && baseBean.code == 0 && baseBean.isData\n                        //一天提示一次\n                        if (SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\") != null &&\n                                SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\")\n                                == ToolUtils.dateToStr(Date(App.instance.getTime()))) {\n                            //不弹窗\n                        } else {\n                            if (canInteract) {\n                                //弹窗\n                                SPUtils.setStringPreferences(this@InterviewClassActivity, \"jswApp\", \"interview_time\", ToolUtils.dateToStr(Date(App.instance.getTime())))\n                                dialogType = 5\n                                showInteractDialog(\"您的预约互动机会剩余<font color='#ed470b'>\$</font>次<p></p>请谨慎选择预约课程\", \"\", \"\",\n                                        \"稍后再约\", \"我已知晓\", R.color.color_666666, R.color.color_ed470b, false, \"\")\n                            }\n                        }\n\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        canInteract = false\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n                })\n    }\n\n    override fun onMonthChange(year: Int, month: Int) {\n        dateTv.text = year.toString() + \"年\" + month.toString() + \"月\"\n    }"
    }

    override fun onStart(platform: SHARE_MEDIA?) {

    }

    /**
     * 开始连麦计时
     */
    internal fun startCmTimer() {
        // cmCount restarts at 0 and the Timer is reused. A new task is made each time because a
        // cancelled TimerTask cannot be scheduled again.
        cmCount = 0
        if (cmTimer == null) {
            cmTimer = Timer()
        }
        if (cmTimerTask != null) {
            cmTimerTask!!.cancel()
        }
        cmTimerTask = ClassRoomActivityStartCmTimer(this)
        // Runs at once and then every 1000 ms.
        cmTimer!!.schedule(cmTimerTask, 0, 1000)
    }

    /**
     * 转化时间
     */
    internal fun formatTime(t: Int):String {
        // Splits seconds into minutes and seconds: 125 gives "视频连麦中: 02:05". Minutes are not
        // capped, so 6000 gives "100:00".
        val min = t / 60
        val sec = t % 60
        return "视频连麦中: " + addZero(min) + ":" + addZero(sec)
    }

    /**
     * Pads single digits only: 5 gives "05" and 10 stays "10".
     */
    private fun addZero(t: Int): String {
        return if (t > 9) {
            t.toString()
        } else {
            "0$t"
        }
    }

    /**
     * 停止计时
     */
    internal fun stopCmTimer() {
        // Cancels the task but keeps the Timer for reuse and leaves cmCount as it was.
        if (cmTimerTask != null) {
            cmTimerTask!!.cancel()
        }
    }

    /**
     * 取消10s的定时任务
     */
    internal fun cancel10sTimerTask() {
        // Clearing the field lets start10sTimerTask schedule a new task later.
        if (cm10sTimerTask != null) {
            cm10sTimerTask!!.cancel()
            cm10sTimerTask = null
        }
    }

    /**
     * 开始调度，10s后执行
     */
    internal fun start10sTimerTask() {
        // At most one 10-second task is pending at a time.
        if (cm10sTimerTask != null) {
            return
        }
        cm10sTimerTask = ClassRoomActivityStart10sTimerTask(this@ClassRoomActivity)
        // Runs once after 10 000 ms. cmTimer is asserted non-null, so startCmTimer must have
        // created it first.
        cmTimer!!.schedule(cm10sTimerTask, 10000)
    }
    /**
     * Opens the notice with a circular reveal from the right edge at half the icon height, radius
     * 0 to the panel width, over 500 ms. Below API 21 the text simply appears.
     */
    private fun showNoticeAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // previously invisible view
            val myView = findViewById<RelativeLayout>(R.id.noticeRl)
            // get the center for the clipping circle
            val cx = findViewById<RelativeLayout>(R.id.noticeRl).width
            // Half the icon height puts the reveal centre level with the notice icon.
            val cy = findViewById<ImageView>(R.id.noticeIv).height / 2
            // get the final radius for the clipping circle
            val finalRadius = findViewById<RelativeLayout>(R.id.noticeRl).width.toFloat()
            val anim =
                    ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0f, finalRadius)
            anim.interpolator = AccelerateInterpolator()
            //控制动画的时常
            anim.duration = 500
            //动画开始
            anim.start()
        }
    }

    /**
     * Collapses the notice toward its bottom-right corner.
     */
    private fun hideNoticeAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // previously visible view
            val myView = findViewById<RelativeLayout>(R.id.noticeRl)
            // get the center for the clipping circle
            val cx = findViewById<RelativeLayout>(R.id.noticeRl).width
            // The start radius is the panel diagonal, so the whole panel is covered: 300×100 gives
            // about 316.
            val cy = findViewById<RelativeLayout>(R.id.noticeRl).height
            // get the initial radius for the clipping circle
            val initialRadius =
                    Math.hypot(findViewById<RelativeLayout>(R.id.noticeRl).width.toDouble(), findViewById<RelativeLayout>(R.id.noticeRl).height.toDouble()).toFloat()
            // create the animation (the final radius is zero)
            val anim =
                    ViewAnimationUtils.createCircularReveal(myView, cx, cy, initialRadius, 0f)
            anim.interpolator = AccelerateInterpolator()
            //控制动画时长
            anim.duration = 500
            //开启动画
            anim.start()
            // The listener is added right after start and still receives the end event, because
            // the animator runs on later frames. Below API 21 no animation runs, so this end
            // handler never hides the text.
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {

                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

                // The text and background are removed only once the circle has fully closed.
                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<TextView>(R.id.noticeTv).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.noticeRl).setBackgroundResource(R.color.transparent)
                }

                override fun onAnimationCancel(animation: Animator?) {

                }
            })
        }
    }

    /**
     * Landscape goes full screen; any other orientation takes the portrait layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen(true)
        } else {
            fullScreen(false)
        }
    }

    private fun initEmoji() {
        val mEmojiAdapter = EmojiAdapter(this)
        mEmojiAdapter.bindData(EmojiUtil.imgs)
        emojiGridGv.setAdapter(mEmojiAdapter)

        emojiGridGv.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (sendEt == null) return
                // The last grid cell is the delete key and removes one entry from the input.
                if (position == EmojiUtil.imgs.size - 1) {
                    EmojiUtil.deleteInputOne(sendEt)
                    return
                }
                // Each insertion is allowed at most 8 characters of headroom under the
                // 300-character limit. Once the text is longer than 292, further emoji taps are refused.
                if (sendEt.text.length + 8 > 300) {
                    ToastUtil.showShort(this@ClassRoomActivity, "字符数超过300字")
                    return
                }
                EmojiUtil.addEmoji(this@ClassRoomActivity, sendEt, position)
            }
        })
    }

    /**
     * 显示更多按钮
     */
    private fun showMorePop(view: View) {
        // A second tap on the more button closes the open window instead of stacking another.
        if (morePopWindow != null && morePopWindow!!.isShowing) {
            morePopWindow!!.dismiss()
            return
        }

        // Comments open LiveCommentFragment for this skuId and lesperiodId; share opens
        // showSharePop. Both close the window.
        morePopWindow = VideoMoreWindow(this, false, View.OnClickListener {
            when (it.id) {
                R.id.commonQuestionLl -> {
                    //查看评论
                    val mLiveCommentFragment = LiveCommentFragment().newInstance(skuId as String,lesperiodId)
                    mLiveCommentFragment.show(supportFragmentManager, "custom")
                    morePopWindow?.dismiss()
                }
                R.id.shareLl -> {
                    //分享
                    showSharePop()
                    morePopWindow?.dismiss()
                }
            }
        })
        // On dismiss, the more icon rotates back from -45° to 0° over 300 ms.
        morePopWindow?.setOnDismissListener(PopupWindow.OnDismissListener {
            moreAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.moreIv), "rotation", -45f, 0f)
            animatorSet = AnimatorSet()
            animatorSet!!.play(moreAnimator)
            animatorSet!!.duration = 300
            animatorSet!!.start()
        })
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // measure(0, 0) uses unspecified constraints, giving the content's natural size before it
        // is shown.
        morePopWindow?.contentView?.measure(0, 0)
        //需要刷新 否则真是宽高可能为0
        val measuredHeight = morePopWindow?.contentView!!.measuredHeight//获取测量后的View宽高
        val measuredWidth = morePopWindow?.contentView!!.measuredWidth
        // x is the anchor width minus popup width minus 20 dp, and y is the anchor's screen top
        // minus popup height minus 10 dp. An anchor 1080 wide at y 2000, a 300×400 popup, 20 dp =
        // 60 and 10 dp = 30 give (720, 1570).
        morePopWindow?.showAtLocation(view, Gravity.NO_GRAVITY, view.width - measuredWidth - ToolUtils.dip2px(this, 20f), location[1] - measuredHeight - ToolUtils.dip2px(this, 10f))
        // While shown, the icon sits rotated by -45°.
        moreAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.moreIv), "rotation", 0f, -45f)
        animatorSet = AnimatorSet()
        animatorSet!!.play(moreAnimator)
        animatorSet!!.duration = 300
        animatorSet!!.start()
    }

    private fun showVideoGiftPop() {
        // A second tap on the gift button closes the open window.
        if (videoGiftWindow != null && videoGiftWindow!!.isShowing) {
            videoGiftWindow!!.dismiss()
            return
        }

        videoGiftWindow = VideoGiftWindow(this, giftList, View.OnClickListener {
            //发送礼物
            for (sendGiftBean in giftList) {
                // Each checked gift sends its own marker. Gagged users send nothing and get no
                // toast.
                if (sendGiftBean.isCheck && !banChat && !banAllChat) {//选中且未被禁言
                    mCCChatManager?.sendMsg("[*aa#_" + sendGiftBean.theGiftId + "]")
                }
            }
            videoGiftWindow?.dismiss()
        })
        // Centred, and raised by the navigation bar height when one takes space.
        videoGiftWindow?.showAtLocation(findViewById<ImageView>(R.id.moreIv), Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))
    }

    fun showSharePop() {
        //微信分享
        val target = ClassRoomActivityShowSharePopTarget(this, Integer.MIN_VALUE, Integer.MIN_VALUE)
        // The share image is loaded as a bitmap. The target receives it and continues the share.
        Glide.with(this).asBitmap().load(R.drawable.icon_share_two).into(target)
    }

    override fun onResult(platform: SHARE_MEDIA?) {
        ToastUtil.showShort(this, "分享成功")
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
        ToolUtils.HideKeyboard(allLl)
        ToastUtil.showShort(this, "取消了分享")
    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        ToastUtil.showShort(this, "分享失败")
    }

    private fun fullScreen(isFull: Boolean) {
        // Landscape stretches the player and the insert view to full height and hides the status
        // bar.
        if (isFull) {//横屏
            findViewById<View>(R.id.liveLine).visibility = View.GONE
            var params = liveRl?.layoutParams
            params?.height = ViewGroup.LayoutParams.MATCH_PARENT
            liveRl?.layoutParams = params
            var sendParams = findViewById<InterCutVideoView>(R.id.interCutVideoView)?.layoutParams
            sendParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<InterCutVideoView>(R.id.interCutVideoView)?.layoutParams = sendParams
            ImmersionBar.hideStatusBar(window)
            mImmersionBar?.fitsSystemWindows(false)
            mImmersionBar?.init()
        } else {//竖屏
            findViewById<View>(R.id.liveLine).visibility = View.VISIBLE

            // Portrait also hides liveEt, changeIv and barrageIv; the landscape branch does not
            // show them again.
            findViewById<EditText>(R.id.liveEt).visibility = View.GONE

            findViewById<ImageView>(R.id.changeIv).visibility = View.GONE
            findViewById<ImageView>(R.id.barrageIv).visibility = View.GONE

            // Restores the same 16:9 height computed in initView.
            var params = liveRl?.layoutParams
            params?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
            liveRl?.layoutParams = params

            var sendParams = findViewById<InterCutVideoView>(R.id.interCutVideoView)?.layoutParams
            sendParams?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
            findViewById<InterCutVideoView>(R.id.interCutVideoView)?.layoutParams = sendParams

            // Clears the full-screen flag so the status bar returns with the portrait layout.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            mImmersionBar?.fitsSystemWindows(true)
            mImmersionBar?.init()
        }
        // The insert player is told the mode in both branches.
        findViewById<InterCutVideoView>(R.id.interCutVideoView)?.setFullScreen(isFull)
    }

    private fun titleAnimatorAuto() {
        // isShown toggles: visible bars hide, hidden bars slide back in.
        if (videoTopLl.isShown) {
            titleAnimatorHide()
        } else {
            videoTopLl.visibility = View.VISIBLE
            videoLl.visibility = View.VISIBLE
            //设置显示
            val animator = ObjectAnimator.ofFloat(videoLl, "translationY", 0.0f)
            // Both bars slide back to translationY 0 together over 500 ms.
            val animator2 = ObjectAnimator.ofFloat(videoTopLl, "translationY", 0.0f)
            animatorSet = AnimatorSet()
            animatorSet!!.play(animator2).with(animator)
            animatorSet!!.duration = 500
            animatorSet!!.start()
            // Schedules the auto-hide 3 s later. Callers remove older messages 2 first.
            mHandler.sendMessageDelayed(Message().apply { what = 2 }, 3000)

            animatorSet!!.addListener(TitleAnimatorListener())
        }
    }

    private fun titleAnimatorHide() {
        //设置隐藏
        if (videoTopLl.isShown) {
            // The hidden position moves the bottom bar down and the top bar up, each by its own
            // height. Both stay VISIBLE until the end, so isShown remains true during the slide.
            val animator = ObjectAnimator.ofFloat(videoLl, "translationY", videoLl.height.toFloat())
            val animator2 = ObjectAnimator.ofFloat(videoTopLl, "translationY", -1.0f * videoTopLl.height)
            animatorSet = AnimatorSet()
            animatorSet!!.play(animator2).with(animator)
            animatorSet!!.duration = 500
            animatorSet!!.start()
            animatorSet!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator?) {

                }

                override fun onAnimationRepeat(p0: Animator?) {

                }

                // Only after the slide finishes are both bars set to GONE.
                override fun onAnimationEnd(p0: Animator?) {
                    videoLl.visibility = View.GONE
                    videoTopLl.visibility = View.GONE
                }

                override fun onAnimationCancel(p0: Animator?) {

                }
            })
        }
    }

    private inner class TitleAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationEnd(p0: Animator?) {

        }

        override fun onAnimationRepeat(p0: Animator?) {
        }

        override fun onAnimationCancel(p0: Animator?) {
        }

        override fun onAnimationStart(p0: Animator?) {
        }

    }

    /**
     * Exit confirmation window, which cannot be closed by touching outside it. The left button
     * only closes it.
     */
    fun showExitPop(title:String,isAlone:Boolean) {
        exitPopWindow = ChooseNormalWindow(this,
                title,
                "取消", ContextCompat.getColor(this, R.color.color_666666),
                "确定", ContextCompat.getColor(this, R.color.color_ed470b), isAlone, View.OnClickListener {
            when (it.id) {
                //取消
                R.id.leftTv -> {
                    exitPopWindow?.dismiss()
                }
                //确认
                R.id.rightTv -> {
                    // Records status "2". If the tick loop exists, the remaining seconds are
                    // flushed (12 s since the last report send duration "12"), and the loop and
                    // messages 1–4 are stopped before exit().
                    addUserMiniClazzRecord("2")
                    if (runnable != null) {
                        addUserCourseActionLog()
                        duration = 0
                        mHandler.removeCallbacks(runnable)
                        mHandler.removeMessages(1)
                        mHandler.removeMessages(2)
                        mHandler.removeMessages(3)
                        mHandler.removeMessages(4)
                    }
                    exit()
                    exitPopWindow?.dismiss()
                }
            }
        })
        exitPopWindow?.setOutsideTouchable(false)
        exitPopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * Replaces any private-chat window already showing with a new one carrying title.
     */
    private fun showPrivateChatWindow(title: String) {
        if (privateChatPopWindow != null && privateChatPopWindow!!.isShowing) {
            privateChatPopWindow!!.dismiss()
        }
        privateChatPopWindow = ChoosePrivateChatWindow(this, title)
        privateChatPopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    private fun initRewardLayout() {
        //礼物播放队列
        rewardLayout.setGiftAdapter(object : RewardLayout.GiftAdapter<SendGiftBean>() {

            // The same gift from the same user counts as one entry, so repeats combine into a
            // combo count.
            override fun checkUnique(senderBean01: SendGiftBean, senderBean02: SendGiftBean): Boolean {
                return senderBean01.theGiftId == senderBean02.theGiftId && senderBean01.theUserId == senderBean02.theUserId
            }

            override fun onComboEnd(senderBean: SendGiftBean) {

            }

            override fun onKickEnd(senderBean: SendGiftBean) {

            }

            // Returns a clone for the queue, or null if cloning fails.
            override fun generateBean(senderBean: SendGiftBean): SendGiftBean? {
                try {
                    return senderBean.clone() as SendGiftBean
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                }

                return null
            }

            // Fills a new gift card with the sender's avatar or the default, the count, the image,
            // the name and the gift name.
            override fun onInit(view: View, senderBean: SendGiftBean): View? {
                val giftImg = view.findViewById<ImageView>(R.id.iv_gift_img)
                val giftCount = view.findViewById<TextView>(R.id.tv_gift_amount)
                val senderName = view.findViewById<TextView>(R.id.tv_user_name)
                val tvGiftName = view.findViewById<TextView>(R.id.tv_gift_name)
                val senderHead = view.findViewById<ImageView>(R.id.riv_gift_my_avatar)
                GlideImageLoader().displayCircleCrop(this@ClassRoomActivity,  if (senderBean.userImg != null && senderBean.userImg.length>0)senderBean.userImg else R.drawable.icon_user_default_logo ,senderHead)

                giftCount.setText("x" + senderBean.theSendGiftSize)
                // The running count starts at the amount sent: a send size of 1 gives "x1".
                senderBean.theGiftCount =(senderBean.theSendGiftSize)
                giftImg.setImageResource(senderBean.giftImg)
                senderName.setText(senderBean.userName)
                tvGiftName.setText("送出 " + senderBean.giftName)
                return view
            }

            override fun onUpdate(view: View, senderBean: SendGiftBean): View {
                val giftImg = view.findViewById<ImageView>(R.id.iv_gift_img)
                val giftCount = view.findViewById<TextView>(R.id.tv_gift_amount)
                // Each combo hit adds the send size to the running count: 3 + 1 shows "x4".
                val theGiftCount = (senderBean.theGiftCount + senderBean.theSendGiftSize)
                giftCount.setText("x" + theGiftCount)
                giftImg.setImageResource(senderBean.giftImg)
                NumAnim().start(giftCount)
                senderBean.theGiftCount = (theGiftCount)
                // The refresh time is stamped on every combo hit.
                senderBean.theLatestRefreshTime = (System.currentTimeMillis())

                view.setTag(senderBean)
                return view
            }

            // The card slides in first, and the gift image then plays its own in-animation.
            override fun addAnim(view: View) {
                val giftCount = view.findViewById<TextView>(R.id.tv_gift_amount)
                val giftImg = view.findViewById<ImageView>(R.id.iv_gift_img)

                val outAnim = AnimUtil.getInAnimation(this@ClassRoomActivity)
                val inGiftAnim = AnimUtil.getInAnimation(this@ClassRoomActivity)
                val numAnim = NumAnim()
                inGiftAnim.startTime = (500)
                // RewardComboAnimListener gets the count view and a NumAnim for the combo step.
                inGiftAnim.setAnimationListener(RewardComboAnimListener(giftCount, numAnim))

                view.startAnimation(outAnim)
                giftImg.startAnimation(inGiftAnim)
            }

            // Exit animation for cards leaving the queue.
            override fun outAnim(): AnimationSet? {
                return AnimUtil.getOutAnimation(this@ClassRoomActivity)
            }
        })
    }

    /**
     * Back mirrors the back icon: landscape returns to portrait first, and otherwise the exit
     * prompt appears.
     */
    override fun onBackPressed() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            //切换自适应
            autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
            return
        }
        showExitPop("您确认结束观看吗？",false)
    }

    /**
     * Builds the welcome text from the nickname. An 8-character name shows its first 6 characters
     * plus "...". The else branch asserts App.instance.user_2 is non-null.
     */
    fun showLoginUser() {
        val mUser = App.instance.user_2
        val userName = mUser?.nickname
        if (userName != null && userName.length>6){
            findViewById<TextView>(R.id.loginToLiveTv).text = "欢迎" + userName.substring(0,6)+ "...进入直播间"
        }else{
            findViewById<TextView>(R.id.loginToLiveTv).text = "欢迎" + (if (mUser!!.nickname != null) mUser.nickname else "") + "进入直播间"
        }

        findViewById<TextView>(R.id.loginToLiveTv).visibility = View.VISIBLE
        // Message 1 hides the banner 2 s later.
        mHandler.sendMessageDelayed(Message().apply {
            what = 1
        }, 2000)
    }


    /**
     * Requires a logged-in user, since the nickname read asserts non-null. A missing id or photo
     * becomes "".
     */
    private fun initGiftList() {
        val mUser = App.instance.user_2
        val userId = if (mUser!=null && mUser.id != null) mUser.id else ""
        val userName = mUser!!.nickname
        val userImg = if (mUser.photoUrl != null) mUser.photoUrl else ""
        // Gift ids 11 to 14 and 21 become the marker sent in chat by showVideoGiftPop.
        giftList.add(SendGiftBean(userId, 11, userName, "小星星", R.drawable.icon_gift_star, 2000, userImg))
        giftList.add(SendGiftBean(userId, 12, userName, "康乃馨", R.drawable.icon_gift_flows, 2000, userImg))
        giftList.add(SendGiftBean(userId, 13, userName, "鼓掌", R.drawable.icon_gift_hand, 2000, userImg))
        giftList.add(SendGiftBean(userId, 14, userName, "爱心", R.drawable.icon_gift_heart, 2000, userImg))
        giftList.add(SendGiftBean(userId, 21, userName, "棒棒糖", R.drawable.icon_gift_sugar, 2000, userImg))
    }

    /**
     * Pauses the gift queue and the insert player with the activity.
     */
    override fun onPause() {
        super.onPause()

        if (findViewById<RewardLayout>(R.id.rewardLayout) != null) {
            findViewById<RewardLayout>(R.id.rewardLayout).onPause()
        }
        if (findViewById<InterCutVideoView>(R.id.interCutVideoView) != null) {
            findViewById<InterCutVideoView>(R.id.interCutVideoView).onPause()
        }
    }

    /**
     * Resumes the gift queue and the insert player with the activity.
     */
    override fun onResume() {
        super.onResume()
        if (findViewById<RewardLayout>(R.id.rewardLayout) != null) {
            findViewById<RewardLayout>(R.id.rewardLayout).onResume()
        }
        if (findViewById<InterCutVideoView>(R.id.interCutVideoView) != null) {
            findViewById<InterCutVideoView>(R.id.interCutVideoView).onResume()
        }
    }

    override fun onDestroy() {
        // Removes every pending message and the tick runnable, so no report or hide runs after
        // destroy.
        mHandler.removeCallbacksAndMessages(null)
        // Cancelling the Timer also ends any link or 10-second task still scheduled.
        cmTimer?.cancel()
        if (findViewById<RewardLayout>(R.id.rewardLayout) != null) {
            findViewById<RewardLayout>(R.id.rewardLayout).onDestroy()
        }
        if (findViewById<InterCutVideoView>(R.id.interCutVideoView) != null) {
            findViewById<InterCutVideoView>(R.id.interCutVideoView).onStop()
        }
        if (exitPopWindow != null) {
            if (exitPopWindow != null) {
                exitPopWindow!!.dismiss()
            }
        }
        // Views are shut down before super.onDestroy.
        super.onDestroy()
    }

    /**
     * 老师详情
     */
    private var skuId = ""
    private fun getTeacherInfoById() {
        // Loads the teacher's name and photo into the header. Failures are ignored.
        RetrofitFactory.getFactory().createService().getTeacherInfoById(teacherId)
                .compose(bindToLifecycle<RespTeacherBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespTeacherBean>(this@ClassRoomActivity) {
                    override fun onSuccess(baseBean: RespTeacherBean?) {
                        if (baseBean != null && baseBean.code == 0){

                            //老师姓名
                            if (baseBean!!.data.trueName != null && baseBean!!.data.trueName!!.length > 1)
                                // Only names of 2 or more characters are shown, as the first
                                // character plus "老师"; a 1-character name leaves the text
                                // unchanged.
                                findViewById<TextView>(R.id.genshaoTv).text =  baseBean!!.data.trueName!!.substring(0,1) + "老师"
                            //老师图片
                            GlideImageLoader().displayCircleCrop(this@ClassRoomActivity, if (baseBean!!.data.photoUrl != null && baseBean!!.data.photoUrl.length > 0) baseBean!!.data.photoUrl else R.drawable.icon_user_default_logo, findViewById<ImageView>(R.id.genshaoIv))
                            // Stores the photo URL on the view's glide_tag key, even when it is
                            // null.
                            findViewById<ImageView>(R.id.genshaoIv).setTag(R.id.glide_tag, baseBean!!.data.photoUrl)

                        }
                    }

                    override fun onFail(e: com.ralteria.slkbapp.utils.http.exception.ApiException?) {

                    }
                })
    }

    /**
     * While linked, this resets the bar and unpublishes, with
     * ClassRoomActivityUnpublishExitCallBack taking over. Otherwise it releases the whiteboard and
     * leaves the room through ClassRoomActivityLeaveExitCallBack.
     */
    fun exit() {
        if (isRtcing){
            restRtc()
            if (mCCAtlasClient!=null){
                mCCAtlasClient?.unpublish(ClassRoomActivityUnpublishExitCallBack(this))//结束发布流
            }
        }else{
            // Asserts both managers non-null on this path.
            mCCDocViewManager!!.release()
            mCCAtlasClient!!.leave(ClassRoomActivityLeaveExitCallBack(this))
        }
    }

    /**
     * Set once in initView and sent unchanged with every watch-time report.
     */
    private var startTime = ""
    /**
     * 记录直播行为日志
     */
    fun addUserMiniClazzRecord(status:String){
        // Callers pass "1" from initData, "2" from exit confirmation and "4" when cancelling a
        // live link. The nickname falls back to "". The response is ignored either way.
        RetrofitFactory.getFactory().createService().addUserMiniClazzRecord(lesperiodId,"talker",status,"1",
                if (App.instance.user_2 != null && App.instance.user_2!!.nickname != null) App.instance.user_2!!.nickname else "")
                .compose(bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :BaseObserver<RespBaseInfo>(this@ClassRoomActivity){
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                    }
                    override fun onFail(e: com.ralteria.slkbapp.utils.http.exception.ApiException?) {
                    }
                })
    }


    /**
     * Seconds since the last watch-time report. Message 4 increments it, and message 3 and exit
     * confirmation reset it.
     */
    private var duration = 0
    private var classTitle = ""
    /**
     * Read from the intent and used in the comment view and both log reports.
     */
    private var lesperiodId = ""
    /**
     * Set to true when the user opens the emoji grid and false after sending or switching to the
     * keyboard. The global layout listener reads it.
     */
    private var emojiStatus = false
    /**
     * The per-second tick. Null means the loop was never started, which initView and showExitPop
     * both check.
     */
    private var runnable:Runnable? = null
    /**
     * Seconds since the room's live start, recomputed on every report.
     */
    private var liveStartTime=0
    /**
     * 更新进入课程行为
     */
    private fun addUserCourseActionLog() {
        // Without a live start time there is no report, and the caller still zeroes duration, so
        // those seconds never reach allTime.
        if (mCCAtlasClient!!.liveTime == null) {
            return
        }
        if (mCCAtlasClient!!.liveTime.isBlank()) {
            return
        }
        // liveTime is read as epoch milliseconds and turned into elapsed seconds, clamped to 0
        // when it is in the future: 90 000 ms ago gives 90.
        liveStartTime = if (System.currentTimeMillis() - mCCAtlasClient!!.liveTime.toLong() > 0) {
            ((System.currentTimeMillis() - mCCAtlasClient!!.liveTime.toLong()) / 1000).toInt()
        } else 0

        // allTime accumulates every reported interval.
        allTime+=duration
        // Sends this interval as duration along with startTime and lesperiodId. The position value
        // is liveStartTime + allTime: 90 + 60 gives "150".
        RetrofitFactory.getFactory().createService().addUserCourseActionLog("1",duration.toString(),
                startTime,lesperiodId, (liveStartTime + allTime).toString(),"3")
                .compose(bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :BaseObserver<RespBaseInfo>(this@ClassRoomActivity){
                    override fun onSuccess(baseBean: RespBaseInfo?) {

                    }
                    override fun onFail(e: com.ralteria.slkbapp.utils.http.exception.ApiException?) {

                    }
                })
    }

    /**
     * Subscription callback bound to one tile. It adds the tile to the list only on success.
     */
    inner class SubCallBack(val videoStreamView: VideoStreamView) : CCAtlasCallBack<CCStream> {

        /**
         * The owning activity, for code that holds only this callback.
         */
        val activity: ClassRoomActivity
            get() = this@ClassRoomActivity

        override fun onSuccess(stream: CCStream) {
            // runOnUiThread moves the list change to the main thread, whatever thread the callback
            // arrives on.
            runOnUiThread {
                videoAdapter!!.addVideoStream(videoStreamView)
                // New tiles take the room-wide flags, while setup-teacher and lock always start
                // false.
                videoStreamView.stream.setAllowAudio(mCCAtlasClient!!.interactBean.isAllAllowAudio)
                videoStreamView.stream.setAllowVideo(mCCAtlasClient!!.interactBean.isAllAllowVideo)
                videoStreamView.stream.isAllLock = mCCAtlasClient!!.interactBean.isAllLock
                videoStreamView.stream.setAllowDraw(mCCAtlasClient!!.interactBean.isAllAllowDraw)
                videoStreamView.stream.cameraType = mCCAtlasClient!!.interactBean.isCameraType
                videoStreamView.stream.setSetupTeacher(false)
                videoStreamView.stream.setLock(false)
            }
        }

        /**
         * The SDK's failure text is shown as a toast; the error code is not used.
         */
        override fun onFailure(i: Int, s: String) {
            runOnUiThread { toast(s) }
        }


    }

}
