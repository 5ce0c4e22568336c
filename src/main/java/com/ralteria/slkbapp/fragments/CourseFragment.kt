/*
 * Shows the user's purchased classes as a paged list, along with a daily check-in entry and
 * shortcuts to the offline center, records and upgrade, and counts down to lessons that start
 * within ten minutes. getList fetches each page through the Retrofit service with a fixed second
 * argument of 10, then either replaces or appends to list, and restarts countDownTimer. Each tick
 * of that timer posts message 1 to mHandler, which lowers each item's timerTips and rebinds the
 * adapter. Check-in runs through getTodayCheckinInfo and sendDoCard. The live, replay,
 * tail-payment and order replies go to separate observer and listener classes that receive this
 * fragment. Registering with EventBus in initView must be paired with unregistering in onDestroy,
 * and payment or login events reset page to 1 and reload.
 */
package com.ralteria.slkbapp.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import vellador.zhixing.com.vellador.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.DownLoadActivity
import com.ralteria.slkbapp.activity.GuideMyClassActivity
import com.ralteria.slkbapp.activity.MyClassDetailActivity
import com.ralteria.slkbapp.activity.TodayCourseActivity
import com.ralteria.slkbapp.activity.UpdateClassActivity
import com.ralteria.slkbapp.activity.ViewRecordActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.DoCardBean
import com.ralteria.slkbapp.entitys.RespMyNewClassBean
import com.ralteria.slkbapp.events.LoginSuccessEvent
import com.ralteria.slkbapp.events.MessageEvent
import com.ralteria.slkbapp.events.MyClassGuideEvent
import com.ralteria.slkbapp.events.PaySuccessEvent
import com.ralteria.slkbapp.events.ReCardEvent
import com.ralteria.slkbapp.fragments.dialog.DoCardDatePopFragment
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseSignInWindow
import com.ralteria.slkbapp.views.popwindow.PayAlertWindow
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.security.SecureRandom
import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.fragment_course.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseFragment : BaseFragment(), AdapterView.OnItemClickListener {
    /**
     * When true, tapping unClockIv opens the card center route instead of loading the day's period
     * info.
     */
    var hasExamTag = false

    //签到提示内容
    private var cardContent = arrayOf("")

    /**
     * Backed by list; getList calls refresh(list) on both success and failure, and mHandler calls
     * notifyDataSetChanged on every tick so the countdown text redraws.
     */
    var adapter: BaseRecyclerAdapter<RespMyNewClassBean.DataBean.RecordsBean>? = null
    /**
     * Shared by the adapter, mHandler's countdown and the click handlers; an index here is the
     * adapter position and the position handed to the per-item observers.
     */
    var list: MutableList<RespMyNewClassBean.DataBean.RecordsBean>? = arrayListOf()

    /**
     * Comma-terminated ids rebuilt from the whole list after each successful load, e.g. "a,b,";
     * the upgrade click drops the trailing comma before passing it on.
     */
    private var skuIds = ""

    //分页加载更多
    private var page = 1

    private var cumulativeDay: Int = 0    //累计打卡天数
    private var continuousDay: Int = 0    //连续打卡天数
    private var topicNum = 0  //单元测试id
    private var duration = 0  //直播课时
    /**
     * Server timestamp of the last successful check-in; within this class only sendDoCard sets it,
     * and getPeriodInfoByDay passes it through ToolUtils.dateToYmd.
     */
    var todayCheckinTime = ""//今日打卡时间
    /**
     * Created in initView and started on each successful page-1 load; it does no counting itself
     * and only triggers mHandler.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Server time in milliseconds from the page-1 response; mHandler compares each lesson's begin
     * time against this value and does not advance it.
     */
    private var allTime: Long = 0
    private var popWindow: ChooseSignInWindow? = null
    /**
     * While blank, tapping check-in first fetches today's info instead of submitting; it is also
     * passed into DoCardDatePopFragment.
     */
    var periodName = ""
    var customeDialog: CustomWaitDialog? = null
    /**
     * Kept so showPayAlertPop can return early while an alert is showing, which limits the screen
     * to one alert at a time.
     */
    private var payAlertPop: PayAlertWindow? = null
    /**
     * Ids of limited items whose expiry has passed, rebuilt after each successful load and passed
     * to DownLoadActivity.
     */
    private var disableList = arrayListOf<String>()
    private var drawableList = arrayListOf(
        R.drawable.icon_class_item_bg_one,
        R.drawable.icon_class_item_bg_two,
        R.drawable.icon_class_item_bg_three,
        R.drawable.icon_class_item_bg_four
    )

    /**
     * Cancels the timer and drops queued tick messages, so mHandler stops touching list and
     * adapter, then unregisters from EventBus to balance the register in initView.
     */
    override fun onDestroy() {
        countDownTimer?.let {
            countDownTimer?.cancel()
            mHandler?.removeMessages(1)
        }
        customeDialog?.dismiss()
        popWindow?.let {
            if (popWindow!!.isShowing) {
                popWindow!!.dismiss()
            }
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    // 每秒刷新开课前 10 分钟内的倒计时
    @SuppressLint("HandlerLeak")
    private var mHandler: Handler? = object : Handler() {
        // An item counts down only when 0 < beginDate - allTime < 10 minutes. Its timerTips is
        // seeded once with the remaining time minus one second and then lowered by 1000 on each
        // message until it becomes "0". For example, a begin time 5 minutes after allTime gives
        // 299000 on the first tick and 298000 on the next. flag records whether any item is still
        // counting, and if none is, the timer is cancelled.
        override fun handleMessage(msg: Message) {
            if (msg.what == 1 && list!!.isNotEmpty()) {
                var flag = false
                for (i in 0 until list!!.size) {
                    val bean = list!![i]
                    // Items without periods or without a begin date are skipped, and only the
                    // first period of each item is used.
                    if (bean?.listLesperiod != null && bean.listLesperiod.isNotEmpty() && bean.listLesperiod[0].beginDate != null) {
                        // Parses with the default locale and time zone; a begin date in another
                        // format throws ParseException here.
                        val beginDate =
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .parse(bean.listLesperiod[0].beginDate).time
                        if (beginDate - allTime < 10 * 60 * 1000 && beginDate - allTime > 0) {
                            if (beginDate <= allTime) {
                                bean.timerTips = "0"
                                continue
                            } else {
                                if (bean.timerTips == null) {
                                    bean.timerTips =
                                        (beginDate - allTime - 1000).toString()
                                } else {
                                    // When the next decrement would reach zero the tip becomes
                                    // "0", which the binder treats as not counting, and flag is
                                    // left unchanged for this item.
                                    if (bean.timerTips.toLong() - 1000 <= 0) {
                                        bean.timerTips = "0"
                                        continue
                                    }
                                    bean.timerTips = (bean.timerTips.toLong() - 1000).toString()
                                }
                            }
                            flag = true
                        }
                    }
                }
                // Rebinds every row on each tick, not just the rows that are counting.
                adapter!!.notifyDataSetChanged()
                if (countDownTimer != null && !flag) {
                    countDownTimer!!.cancel()
                }
            }
        }
    }

    /**
     * Has to run before getList: it creates the adapter, the wait dialog and countDownTimer, which
     * getList and mHandler later dereference with !!.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        cardContent = resources.getStringArray(R.array.array_card_string)
        courseRv.layoutManager = LinearLayoutManager(activity!!)
        customeDialog = CustomWaitDialog(activity, true)
        // The adapter is given this fragment as its item click listener, so row taps reach
        // onItemClick with the position in list.
        adapter = object : BaseRecyclerAdapter<RespMyNewClassBean.DataBean.RecordsBean>(
            list,
            R.layout.item_main_course,
            this
        ) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespMyNewClassBean.DataBean.RecordsBean?,
                position: Int
            ) {
                // Only the first row shows the top divider line.
                if (position == 0) {
                    holder!!.findViewById<View>(R.id.viewLine).visibility = View.VISIBLE
                } else {
                    holder!!.findViewById<View>(R.id.viewLine).visibility = View.GONE
                }
                holder!!.text(R.id.title, if (model?.skuName != null) model?.skuName else "")
                // The background cycles through all the drawables by position, so it stays the
                // same on every bind.
                holder.backgroundResource(R.id.itemRl, drawableList[position % drawableList.size])
                // 开课前 10 分钟内显示倒计时（timerTips 由 mHandler 每秒更新）
                val counting = model?.timerTips != null && model.timerTips != "0"
                // A row shows the timer only while timerTips is set and not "0"; a value such as
                // "299000" is formatted by ToolUtils.stringForTime.
                holder.findViewById(R.id.timerTv).visibility = if (counting) View.VISIBLE else View.GONE
                if (counting) holder.text(R.id.timerTv, "距开课 " + ToolUtils.stringForTime(model!!.timerTips.toLong()))
            }
        }
        courseRv.adapter = adapter
        loadingLayout.showContent()
        // Runs for ten minutes in one-second steps and only forwards each tick as message 1.
        // getList cancels it and drops queued messages before every request, so ticks do not touch
        // a list that is being replaced.
        countDownTimer = object : CountDownTimer(10 * 60 * 1000, 1000) {
            override fun onTick(l: Long) {
                mHandler?.sendEmptyMessage(1)
            }

            override fun onFinish() {}
        }
    }

    /**
     * Button taps go to this fragment's onClick. Pull-to-refresh resets page to 1 and calls
     * initData, so it also re-checks the guide flag and today's check-in.
     */
    override fun initListener() {
        dateRL.setOnClickListener(this)
        punchClockTv.setOnClickListener(this)
        offlineCenterRl.setOnClickListener(this)
        recordRl.setOnClickListener(this)
        unClockIv.setOnClickListener(this)
        upgradeRl.setOnClickListener(this)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                initData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // page is increased before the request and is rolled back if the request
                // fails.
                page++
                getList()
            }
        })
    }

    /**
     * Opens the class guide while the beginners_guide_myclass preference is false or missing, then
     * loads the list and today's check-in without submitting.
     */
    override fun initData() {
        if (!SPUtils.getBooleanPreference(
                activity!!,
                "jswApp",
                "beginners_guide_myclass", false
            )
        ) {
            startActivity(Intent(activity, GuideMyClassActivity::class.java))
        }
        getList()
        getTodayCheckinInfo(false)
    }

    override fun getContentView(): Int {
        return R.layout.fragment_course
    }

    override fun initImmersionBar() {
    }

    override fun onResume() {
        super.onResume()
        // Posts the MessageEvent only when this fragment is the page the user sees.
        if (userVisibleHint) EventBus.getDefault().post(MessageEvent(51, 1, null))
    }

    /**
     * Each time the page becomes visible it reloads with the current page value, which is not
     * reset here, and refreshes the check-in info.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            getList()
            getTodayCheckinInfo(false)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(51, 1, null))
        }
    }

    /**
     * Rapid repeat taps are dropped by ButtonUtils.isFastDoubleClick before dispatching by view
     * id.
     */
    override fun onClick(v: View?) {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.recordRl -> {
                startActivity(Intent(activity, ViewRecordActivity::class.java))
            }
            R.id.punchClockTv -> {
                MobclickAgent.onEvent(activity, "event311")//操作打卡功能
                doSignRecord()
            }
            R.id.offlineCenterRl -> {
                startActivity(
                    Intent(activity, DownLoadActivity::class.java)
                        .putStringArrayListExtra("disableList", disableList)
                )//离线中心
            }
            R.id.dateRL -> {//今日课程
                startActivity(Intent(activity, TodayCourseActivity::class.java))
            }
            R.id.upgradeRl -> {
                // skuIds ends with a comma, so its last character is removed; "a,b," becomes
                // "a,b", and an empty value stays empty.
                startActivity(
                    Intent(activity, UpdateClassActivity::class.java)
                        .putExtra(
                            "skuIds", if (skuIds.isNotEmpty())
                                skuIds.substring(0, skuIds.length - 1)
                            else ""
                        )
                )//去升级
            }
            R.id.unClockIv -> {
                MobclickAgent.onEvent(activity, "event312")//查看已打卡的
                // With hasExamTag the card center opens by route; otherwise the period info for
                // the day of todayCheckinTime is loaded and shown in the date popup.
                if (hasExamTag) {
                    ARouter.getInstance().build("/app/class/course/CardCenterActivity").navigation()
                } else {
                    getPeriodInfoByDay()
                }
            }
        }
    }

    /**
     * Expired items (isDisabled == 1) do not open directly: their classes are looked up with
     * goToDetail true and the result goes to the observer. Other items open MyClassDetailActivity
     * with the name, spuType as text, and the id.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (list != null && list!!.isNotEmpty() && list!![position] != null) {
            if (list!![position].isDisabled == 1) {//过期
                getListBySkuIdAndUserId(list!![position].id, position, true)
                return
            }
            startActivity(
                Intent(
                    activity,
                    MyClassDetailActivity::class.java
                ).putExtra("title", list!![position].skuName)
                    .putExtra("spuType", list!![position].spuType.toString())
                    .putExtra("skuId", list!![position].id)
            )
        }
    }

    /**
     * Shows the wait dialog and stops the countdown first. On success, a page-1 response also
     * resets allTime from the server timestamp and restarts the timer. After the merge, every item
     * in list, not only the new page, gets a getUserMiniClazzDoor request with its index, and
     * skuIds and disableList are rebuilt from the whole list.
     */
    private fun getList() {
        customeDialog?.show()
        countDownTimer?.let {
            countDownTimer?.cancel()
            mHandler?.removeMessages(1)
        }
        // A successful page 1 replaces the list. Higher pages append to what is already there.
        RetrofitFactory.getFactory().createService().mySkuVoAllLimitList(
            page.toString(),
            "10"
        )
            .compose(this.bindToLifecycle<RespMyNewClassBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<RespMyNewClassBean>(activity) {
                override fun onSuccess(bean: RespMyNewClassBean?) {
                    // Only a code of 0 with non-null records changes the list. Other codes that
                    // carry a message show a toast and leave the list as it was.
                    if (bean != null && bean.code == 0 && bean.data != null && bean.data.records != null) {
                        if (page == 1) {
                            allTime = bean.timestamp.toLong()
                            countDownTimer!!.start()
                            list?.clear()
                        }
                        list?.addAll(bean.data.records)
                        skuIds = ""
                        disableList.clear()
                        for (i in list!!.indices) {
                            getUserMiniClazzDoor(list!![i].id, i)
                            skuIds += list!![i].id + ","
                            // An item is disabled when limitType is 1, it has a non-empty expiry
                            // date, and ToolUtils.dateDiffForDay against App's time returns zero
                            // or less.
                            if (list!![i].limitType == 1 && list!![i].expiryDate != null && list!![i].expiryDate.isNotEmpty() &&
                                ToolUtils.dateDiffForDay(
                                    list!![i].expiryDate,
                                    App.getInstance().time
                                ) <= 0
                            ) {
                                disableList.add(list!![i].id)
                            }
                        }

                    } else if (bean != null && bean.code != 0 && bean.message != null) {
                        ToastUtil.showShort(activity, bean.message)
                    }
                    // Runs on every success response, including non-zero codes, so the empty or
                    // content state and the refresh indicators are settled each time.
                    adapter?.refresh(list)
                    if (list == null || list!!.isEmpty()) {
                        loadingLayout.showEmpty(
                            "暂无班级\n购买后体验更多服务",
                            "去购买",
                            CourseFragmentGetListOnSuccessClick
                        )
                    } else {
                        EventBus.getDefault().post(MyClassGuideEvent())
                        loadingLayout.showContent()
                    }
                    // A later page that comes back with empty or null records ends load-more with
                    // no more data; a null body or null data just finishes the load-more.
                    if (page == 1) {//刷新
                        refreshLayout.finishRefresh()
                    } else if (bean != null && bean.data != null) {
                        if (bean.data.records == null || bean.data.records.isEmpty()) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                    customeDialog?.dismiss()
                }

                // Keeps the existing list and undoes the load-more page increment. Unlike
                // onSuccess it does not restart the countdown, so the timer stays stopped until a
                // later successful page-1 load.
                override fun onFail(e: ApiException?) {
                    customeDialog?.dismiss()
                    adapter?.refresh(list)
                    if (list == null || list!!.isEmpty()) {
                        loadingLayout.showEmpty(
                            "暂无班级\n购买后体验更多服务",
                            "去购买",
                            CourseFragmentGetListOnFailClick
                        )
                    } else {
                        loadingLayout.showContent()
                    }
                    if (page == 1) {//刷新
                        refreshLayout.finishRefresh()
                    } else {
                        page--
                        refreshLayout.finishLoadMore()
                    }
                }
            })
    }


    // 获取是否是随性学的
    private fun getUserMiniClazzDoor(skuId: String, position: Int) {
        // The reply goes to CourseFragmentGetUserMiniClazzDoorObserver with the item's index, so
        // that index has to still point to the same item in list when the reply arrives.
        RetrofitFactory.getFactory().createService().getUserMiniClazzDoor(
            skuId
        )
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                CourseFragmentGetUserMiniClazzDoorObserver(
                    this,
                    position,
                    activity
                )
            )
    }

    /**
     * 获取直播/回放入口参数
     */
    private fun getLesperiod(lesperiodId: String, skuId: String) {
        // The lesson period's reply goes to LessonPeriodObserver together with the skuId.
        RetrofitFactory.getFactory().createService().getLesperiod(
            lesperiodId
        )
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                LessonPeriodObserver(
                    this,
                    skuId,
                    activity
                )
            )
    }

    /**
     * 登录cc直播间
     */
    fun loginToCcRoom(
        roomId: String,
        userAcount: String,
        teacherId: String,
        lesperiodId: String,
        classTitle: String,
        skuId: String
    ) {
        // Shows the wait dialog, then requests a session id with the user's nickname (or an empty
        // string when there is no user or nickname), the stored ccToken and the room id. The reply
        // goes to CourseFragmentLoginToCcRoomObserver along with all the lesson parameters.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().yunCreateSessionid(
            "1",
            if (App.getInstance().user_2 != null && App.getInstance().user_2!!.nickname != null)
                App.getInstance().user_2!!.nickname else "",
            App.getInstance().ccToken,
            "1",
            roomId
        ).compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                CourseFragmentLoginToCcRoomObserver(
                    this, roomId, userAcount, teacherId, classTitle,
                    lesperiodId, skuId, activity
                )
            )
    }

    /**
     * 登录cc直播
     */
    internal fun loginToCcLive(
        roomId: String?, userId: String?, viewerToken: String?,
        teacherId: String?, lesperiodId: String?,
        skuId: String?, isPublic: Boolean, isMiniClass: Boolean
    ) {
        // Builds the live login from the arguments, using the same nickname fallback as
        // loginToCcRoom. The result of DWLive.startLogin arrives in
        // CourseFragmentLoginToCcLiveListener, which also receives isMiniClass.
        customeDialog?.show()
        val loginInfo = LoginInfo()
        loginInfo.roomId = roomId//房间id
        loginInfo.userId = userId//用户Id
        loginInfo.viewerName = if (App.getInstance().user_2 != null && App.getInstance().user_2!!.nickname != null)
            App.getInstance().user_2!!.nickname else "" //用户主动设置的昵称
        loginInfo.viewerToken = viewerToken//直播间观看密码
        DWLive.getInstance().startLogin(
            loginInfo,
            CourseFragmentLoginToCcLiveListener(
                this,
                teacherId,
                roomId,
                userId,
                isMiniClass,
                lesperiodId,
                skuId
            )
        )
    }

    /**
     * 登录cc回放
     */
    internal fun loginToCcReplay(
        userId: String?,
        roomId: String?,
        liveId: String?,
        recordId: String?,
        viewerToken: String?,
        teacherId: String?,
        relationId: String?,
        skuId: String?,
        title: String?,
        examType: String?

    ) {
        // Mirrors loginToCcLive but uses DWLiveReplay with liveId and recordId, and hands title,
        // examType and relationId to CourseFragmentLoginToCcReplayListener.
        customeDialog?.show()
//回放参数初始化
        val replayLoginInfo = ReplayLoginInfo()
        replayLoginInfo.userId = userId //用户Id
        replayLoginInfo.roomId = roomId //房间id
        replayLoginInfo.liveId = liveId //直播间ID
        replayLoginInfo.recordId = recordId //回放id
        replayLoginInfo.viewerToken = viewerToken //回放观看密码
        replayLoginInfo.viewerName = if (App.getInstance().user_2 != null && App.getInstance().user_2!!.nickname != null) App.getInstance().user_2!!.nickname else ""
        //用户主动设置的昵称
        DWLiveReplay.getInstance().startLogin(
            replayLoginInfo,
            CourseFragmentLoginToCcReplayListener(
                this,
                teacherId,
                relationId,
                title,
                examType,
                skuId
            )
        )
    }

    /**
     * 根据 skuId 和 userId 查询相应的班级
     */
    private fun getListBySkuIdAndUserId(skuId: String?, position: Int, goToDetail: Boolean) {
        // goToDetail and the list position travel with the request to
        // CourseFragmentGetListBySkuIdAndUserIdObserver; onItemClick passes true for expired
        // items.
        RetrofitFactory.getFactory().createService().getListBySkuIdAndUserId(
            skuId
        )
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                CourseFragmentGetListBySkuIdAndUserIdObserver(
                    this,
                    position,
                    goToDetail,
                    activity
                )
            )
    }

    /**
     * 今日打卡-获取信息
     */
    private fun getTodayCheckinInfo(isDoCard: Boolean) {
        // isDoCard goes to CourseFragmentGetTodayCheckinInfoObserver: doSignRecord passes true
        // while periodName is blank, and the refresh paths pass false.
        RetrofitFactory.getFactory().createService().getTodayCheckinInfo()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                CourseFragmentGetTodayCheckinInfoObserver(
                    this,
                    isDoCard,
                    activity
                )
            )
    }

    /**
     * 点击打卡：还没有课时名称时先获取今日打卡信息，否则直接打卡
     */
    private fun doSignRecord() {
        // isBlank treats a name made only of whitespace as missing.
        if (periodName.isBlank()) {
            getTodayCheckinInfo(true)
        } else {
            sendDoCard()
        }
    }

    /**
     * 提交今日打卡
     */
    fun sendDoCard() {
        // On code 0 the button shows the continuous day count and todayCheckinTime takes the
        // response timestamp. If any record is today's and has a positive topicId, DoCardActivity
        // opens with the data; otherwise the date popup is shown with periodName. Non-zero codes
        // and failures change nothing.
        RetrofitFactory.getFactory().createService()
            .addCheckin()
            .compose(this.bindToLifecycle<DoCardBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DoCardBean>(activity) {
                override fun onSuccess(t: DoCardBean?) {
                    if (t?.code != null && t.code == 0) {
                        // For example, a continuousDay of 3 shows 连续打卡3天.
                        punchClockTv.text = "连续打卡" + t.data.continuousDay.toString().plus("天")
                        unClockIv.visibility = View.GONE
                        punchClockTv.visibility = View.VISIBLE
                        todayCheckinTime = t.timestamp
                        var showHaveJoin = false
                        if (t.data.records != null && t.data.records.isNotEmpty()) {
                            for (p in t.data.records) {
                                if (p.isToday == 1 && p.topicId != null && p.topicId > 0) {
                                    showHaveJoin = true
                                    break
                                }
                            }
                        }
                        if (showHaveJoin) {
                            //跳转已签到
                            ARouter.getInstance()
                                .build("/app/class/course/DoCardActivity")
                                .withParcelable("doCardBean", t.data)
                                .navigation()
                        } else {
                            //跳转未签到
                            DoCardDatePopFragment().newInstance(t.data, periodName)
                                .show(childFragmentManager, "DoCardDatePopFragment")
                        }
                    }
                }

                override fun onFail(e: ApiException?) {}
            })
    }

    /**
     * Requests the period info for the day of todayCheckinTime and shows it in the same date popup
     * that sendDoCard uses; failures and non-zero codes are ignored.
     */
    private fun getPeriodInfoByDay() {
        RetrofitFactory.getFactory().createService()
            .getPeriodInfoByDay(ToolUtils.dateToYmd(todayCheckinTime))
            .compose(this.bindToLifecycle<DoCardBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DoCardBean>(activity) {
                override fun onSuccess(t: DoCardBean?) {
                    if (t?.code != null && t.code == 0 && t.data != null) {
                        DoCardDatePopFragment().newInstance(t.data, periodName)
                            .show(childFragmentManager, "DoCardDatePopFragment")
                    }
                }

                override fun onFail(e: ApiException?) {}
            })
    }

    /**
     * Returns at once if an alert is already showing; otherwise it builds a new one on each call.
     * Confirming fetches the tail-payment orders for skuid and closes the alert, and cancelling
     * only closes it.
     */
    fun showPayAlertPop(title: String, skuid: String) {
        payAlertPop?.run {
            if (isShowing) {
                return
            }
        }
        val builder =
            SpannableString("您预付的班级【$title】已到期，您需要支付尾款，才能继续学习班级内的课程哟~")
        //设置文本的前景色
        val redSpan = ForegroundColorSpan(Color.parseColor("#ffed470b"))
        // Colours from index 6, just after the six characters 您预付的班级, up to and including the
        // closing 】; for title "A" that is 【A】 at indices 6 to 8, because the end index 9 is
        // exclusive.
        builder.setSpan(redSpan, 6, ("您预付的班级【$title】").length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        payAlertPop = PayAlertWindow(activity, builder, View.OnClickListener { v: View ->
            when (v.id) {
                R.id.rightTv -> {
                    getTailMoneyOrderList(skuid)
                    payAlertPop?.dismiss()
                }
                R.id.leftTv -> payAlertPop?.dismiss()
            }
        })
        // Anchored at the centre of ll_parent, so the fragment's view must exist when this is
        // called.
        payAlertPop?.showAtLocation(
            ll_parent,
            Gravity.CENTER, 0, 0
        )
    }

    private fun getTailMoneyOrderList(skuid: String) {
        // Shows the wait dialog and hands skuid to CourseFragmentGetTailMoneyOrderListObserver.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService()
            .getTailMoneyOrderList(
                skuid
            )
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                CourseFragmentGetTailMoneyOrderListObserver(
                    this,
                    skuid,
                    activity
                )
            )
    }

    /**
     * 获取订单详情
     */
    internal fun orderDetail(
        userOrderNo: String,
        skuid: String
    ) {
        // Fetches the order by its number; OrderDetailObserver receives both the skuid and the
        // order number.
        RetrofitFactory.getFactory().createService().getUserOrder(
            userOrderNo
        )
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                OrderDetailObserver(
                    this,
                    skuid,
                    userOrderNo,
                    activity
                )
            )
    }

    /**
     * A finished payment or a login reloads from the first page, which on success clears the list
     * and restarts the countdown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        page = 1
        getList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        page = 1
        getList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReCardEvent(event: ReCardEvent) {
        // Only the check-in info is reloaded, without submitting a check-in.
        getTodayCheckinInfo(false)
    }
}
