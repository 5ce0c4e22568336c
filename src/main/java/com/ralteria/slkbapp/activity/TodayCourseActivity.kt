/*
 * Shows a month calendar with marked course days, the courses for the chosen day, and a daily
 * check-in panel, and lets the user enter a live class or its replay from a course row. initView
 * builds the course adapter over the shared list. initData loads the current month's marks and
 * today's courses; calendar callbacks then keep selectDate and the month marks in step with what
 * the user picks. Check-in state is fetched on every resume and on each ReCardEvent, which
 * doSignRecord posts after a successful check-in. Course rows lead to a session request or to a
 * live or replay SDK login, each shown behind customeDialog.
 */
package com.ralteria.slkbapp.activity

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.google.android.material.appbar.AppBarLayout
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.DoCardBean
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespDateBean
import com.ralteria.slkbapp.entitys.RespTodayCardBean
import com.ralteria.slkbapp.entitys.RespTodayCourseBean
import com.ralteria.slkbapp.events.ReCardEvent
import com.ralteria.slkbapp.fragments.dialog.DoCardDatePopFragment
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.HashMap
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Takes calendar selection, month paging, clicks and course-row item clicks itself, so every
 * callback reads and writes the same fields: selectDate, periodName, list and customeDialog.
 */
class TodayCourseActivity : BaseActivity(), CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, AdapterView.OnItemClickListener {

    /**
     * Replaced in initView by the strings of R.array.array_card_string.
     */
    private var cardContent = arrayOf("")

    /**
     * Built in initView over list, so it binds whatever list holds when it is notified.
     */
    lateinit var adapter: BaseRecyclerAdapter<RespTodayCourseBean.DataBean>

    /**
     * Non-cancelable wait dialog created in initView; each of the three login paths shows it
     * before its request starts, and onDestroy dismisses it.
     */
    var customeDialog :CustomWaitDialog ?= null

    /**
     * Day in yyyy-MM-dd form, zero-padded by initData and onCalendarSelect, and sent by
     * getTodayList as the day to query.
     */
    var selectDate: String = ""

    /**
     * Filled by getTodayCheckinInfo and handed to the check-in date popup in doSignRecord; it
     * stays empty until that request has succeeded.
     */
    var periodName = ""

    /**
     * Backing data of the adapter; onItemClick reads rows by position from this same list.
     */
    var list: MutableList<RespTodayCourseBean.DataBean> = mutableListOf()

    override fun getContentView() = R.layout.activity_today_course

    override fun initView() {
        setTitle("直播日历")
        isVisibleBack(true, 0)
        EventBus.getDefault().register(this)

        // Reads the card string array into cardContent.
        cardContent = resources.getStringArray(R.array.array_card_string)

        customeDialog = CustomWaitDialog(this,false)

        // The header starts at the calendar's current year and month; onMonthChange rewrites it as
        // the user pages.
        val calendar =  findViewById<CalendarView>(R.id.calendarView)
        val year = calendar.curYear
        val month = calendar.curMonth
        (findViewById<TextView>(R.id.dateTv)).text = "$year" + "年" + "$month" + "月"

        findViewById<RecyclerView>(R.id.todayRv).layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<RespTodayCourseBean.DataBean>(list, R.layout.item_today_course, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespTodayCourseBean.DataBean?, position: Int) {
                // Shows a begin-to-end time range formatted by ToolUtils.dateToHm; a missing side
                // becomes empty, so a row with neither date shows just "-".
                holder?.text(R.id.startTimeTv, (if (model?.beginDate != null) ToolUtils.dateToHm(model.beginDate) else "") + "-" + (if (model?.endDate != null) ToolUtils.dateToHm(model.endDate) else ""))
                holder?.text(R.id.courseTitleTv, model?.name ?: "")
                //20：正在直播 30：回放等待中 40：有回放
                val statusView: View? = holder?.findViewById(R.id.statusTv)
                // Rows are recycled, and statuses 30 and 40 replace the status background. The
                // layout's own background is saved in a tag on the first bind and put back on
                // every bind, so a recycled row that showed a replay background does not keep it
                // for a live or not-started course.
                if (statusView != null) {
                    if (statusView.getTag(R.id.statusTv) == null) {
                        statusView.setTag(R.id.statusTv, arrayOf(statusView.background))
                    }
                    statusView.background = (statusView.getTag(R.id.statusTv) as Array<*>)[0] as Drawable?
                }
                // Any status other than 20, 30 or 40, including null, falls through to the
                // not-started label.
                if (model?.status == "20") {
                    holder?.text(R.id.statusTv, "直播中")
                } else if (model?.status == "30") {
                    holder?.text(R.id.statusTv, "回放")
                    holder?.findViewById(R.id.statusTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_cccccc_3dp)
                } else if (model?.status == "40") {
                    holder?.text(R.id.statusTv, "回放")
                    holder?.findViewById(R.id.statusTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_ed470b_3dp)
                } else {
                    holder?.text(R.id.statusTv, "未开播")
                }
            }
        }

        (findViewById<RecyclerView>(R.id.todayRv)).adapter = adapter

        // Shows the content state straight away; the loading view is not tied to the list requests
        // here.
        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    /**
     * The three check-in views share one click path in onClick, and the arrows page the calendar.
     */
    override fun initListener() {
        findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(this)
        findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener(this)
        (findViewById<ImageView>(R.id.calendarPreIv)).setOnClickListener(this)
        (findViewById<ImageView>(R.id.calendarNextIv)).setOnClickListener(this)
        (findViewById<ImageView>(R.id.checkIv)).setOnClickListener(this)
        findViewById<TextView>(R.id.checkTv).setOnClickListener(this)
        findViewById<TextView>(R.id.punchClockTv).setOnClickListener(this)

        // As the app bar collapses, the large check-in icon and text fade out and the compact
        // punchClockTv fades in. alpha = (range - |offset|) / range; with range 300 and offset
        // -150 both come to 0.5. punchClockTv takes 1 minus that value, so it is fully visible
        // only when fully collapsed.
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(p0: AppBarLayout?, offsetY: Int) {
                var offsetY = offsetY
                offsetY = abs(offsetY)
                (findViewById<ImageView>(R.id.checkIv)).alpha =
                    (findViewById<AppBarLayout>(R.id.appbar).totalScrollRange * 1.0f - offsetY) / findViewById<AppBarLayout>(R.id.appbar).totalScrollRange
                (findViewById<TextView>(R.id.checkTv)).alpha =
                    (findViewById<AppBarLayout>(R.id.appbar).totalScrollRange * 1.0f - offsetY) / findViewById<AppBarLayout>(R.id.appbar).totalScrollRange
                (findViewById<TextView>(R.id.punchClockTv)).alpha =
                    1 - (findViewById<AppBarLayout>(R.id.appbar).totalScrollRange * 1.0f - offsetY) / findViewById<AppBarLayout>(
                        R.id.appbar
                    ).totalScrollRange
                (findViewById<TextView>(R.id.punchClockTv)).isEnabled =
                    (findViewById<TextView>(R.id.punchClockTv)).alpha > 0.5
            }
        })
    }

    override fun initData() {
        val calendar =  findViewById<CalendarView>(R.id.calendarView)
        val year = calendar.curYear
        var month = calendar.curMonth
        // Pads month and day to two digits so the strings match the server format; month 3 and day
        // 12 give "03" and "12", so selectDate becomes year-03-12.
        var monthStr = if (month < 10) {
            "0$month"
        } else {
            "$month"
        }
        var day = calendar.curDay
        var dayStr = if (day < 10) {
            "0$day"
        } else {
            "$day"
        }
        // Month marks are requested as year-MM, the day list as year-MM-dd.
        getMonthDay("$year" + "-" + monthStr)
        selectDate = "$year" + "-" + monthStr + "-" + dayStr

        getTodayList(RefreshState.REFRESH)
    }

    /**
     * Builds a library Calendar for one day with a scheme color and text; getMonthDay uses it both
     * for the mark and for its map key.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = text
        return calendar
    }

    /**
     * Clicks on the calendar arrows page the month, and onMonthChange then reloads the marks.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.calendarPreIv -> {
                findViewById<CalendarView>(R.id.calendarView).scrollToPre()
            }
            R.id.calendarNextIv -> {
                findViewById<CalendarView>(R.id.calendarView).scrollToNext()
            }
            R.id.checkIv,
            R.id.checkTv,
            R.id.punchClockTv -> {
                val str = findViewById<TextView>(R.id.checkTv).text.toString()
                // Every check-in entry point is ignored once checkTv shows the checked-in text,
                // which both getTodayCheckinInfo and doSignRecord set, so a second check-in is not
                // sent from this screen.
                if (str != "今日已打卡") {
                    doSignRecord()
                }
            }
        }
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    /**
     * Rebuilds selectDate from the picked day with the same zero padding as initData, reloads that
     * day's courses and logs an analytics event with the date.
     */
    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        var month = calendar!!.month
        var monthStr = if (month < 10) {
            "0$month"
        } else {
            "$month"
        }
        var day = calendar!!.day
        var dayStr = if (day < 10) {
            "0$day"
        } else {
            "$day"
        }
        selectDate = "${calendar!!.year}" + "-" + monthStr + "-" + dayStr
        getTodayList(RefreshState.REFRESH)
        val hashMap: MutableMap<String, String> = HashMap()
        hashMap["date"] = "$selectDate"
        MobclickAgent.onEvent(this, "event186", hashMap)
    }

    /**
     * Paging the month updates the header and requests that month's marks, padding a month below
     * 10, so month 7 gives year-07.
     */
    override fun onMonthChange(year: Int, month: Int) {
        (findViewById<TextView>(R.id.dateTv)).text = "$year" + "年" + "$month" + "月"
        getMonthDay(if (month < 10) {
            "$year" + "-" + "0" + "$month"
        } else {
            "$year" + "-" + "$month"
        })
    }

    /**
     * Routes a tapped course by its status string: live, replay pending, replay ready, or else not
     * started. Quick repeat taps are dropped by ButtonUtils.isFastDoubleClick, so one tap starts
     * only one login.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        if (list[position].status == "20") {
            val hashMap: MutableMap<String, String> = HashMap()
            hashMap["mid"] = list[position].id
            hashMap["skuId"] = list[position].skuId
            MobclickAgent.onEvent(this, "event187", hashMap)
            // roomid and userid are read from the query of the student live URL; a missing
            // parameter becomes an empty string.
            val uri = Uri.parse(list.get(position).urlLiveStudent)
            // Types 4 and 6 split on role: role "1" goes through a server-made session in
            // loginToCcRoom, any other role uses the live SDK with isMiniClass true. Types 1 and 5
            // use the live SDK with isMiniClass false. Any other type does nothing.
            when (list.get(position).type) {
                "4", "6" -> {
                    if (list[position].role == "1") {
                        loginToCcRoom(
                            uri.getQueryParameter("roomid") ?: "",
                            uri.getQueryParameter("userid") ?: "",
                            list.get(position).teacherId ?: "", list[position].id,
                            list[position].name, list[position].skuId
                        )
                    } else {
                        loginToCcLive(
                            uri.getQueryParameter("roomid") ?: "",
                            uri.getQueryParameter("userid") ?: "",
                            App.getInstance().ccToken ?: "",
                            list.get(position).teacherId ?: "",
                            list[position].id,
                            list[position].skuId,
                            true
                        )
                    }
                }
                "1", "5" -> {
                    loginToCcLive(
                        uri.getQueryParameter("roomid") ?: "",
                        uri.getQueryParameter("userid") ?: "",
                        App.getInstance().ccToken ?: "",
                        list.get(position).teacherId ?: "",
                        list[position].id,
                        list[position].skuId,
                        false
                    )
                }
            }

        } else if (list[position].status == "30") {
            ToastUtil.showShort(this, "回放生成中，请稍后重试")
        } else if (list[position].status == "40") {

            val hashMap: MutableMap<String, String> = HashMap()
            hashMap["mid"] = list[position].id
            hashMap["skuId"] = list[position].skuId
            MobclickAgent.onEvent(this, "event189", hashMap)

            //20：正在直播 30：回放等待中 40：有回放
            val replay = list.get(position).urlLivePlayback
            // Status 40 still needs a playback URL; a null or empty one only shows a toast.
            if (replay == null || replay.isEmpty()) {
                ToastUtil.showShort(this, "回放生成中")
                return
            }
            // userid, roomid, liveid and recordid come from the playback URL's query; a missing
            // one becomes an empty string.
            val uri = Uri.parse(replay)
            val userId = uri.getQueryParameter("userid") ?: ""
            val roomId = uri.getQueryParameter("roomid") ?: ""
            val liveId = uri.getQueryParameter("liveid") ?: ""
            val recordId = uri.getQueryParameter("recordid") ?: ""
            // 回放登录
            loginToCcReplay(
                userId, roomId, liveId, recordId, App.getInstance().ccToken
                    ?: "", list.get(position).teacherId ?: "", list[position].id, list[position].skuId, list[position].name,
                if (list[position].type == "1" || list[position].type == "5") {
                    "1"
                } else {
                    "2"
                }

            )
        } else {
            // Not-started courses can be entered from ten minutes before their start. App time is
            // compared with Date.getTime, so it is taken as epoch milliseconds. With a start at
            // 10:00 and an app time of 9:52, 10:02 is at or after the start and the row opens; at
            // 9:45 it gives 9:55 and the wait toast is shown.
            var hashMap: MutableMap<String, String> = HashMap()
            hashMap["mid"] = list[position].id
            hashMap["skuId"] = list[position].skuId
            MobclickAgent.onEvent(this, "event188", hashMap)
            //判断是否过课程开始时间10分钟之前
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            //开始时间，戳转long
            val time1 = format.parse(list[position].beginDate).time
            //10分钟之后的时间
            val time2: Long = App.getInstance().time + (10*60*1000)
            if (time2 >= time1) {
                // From here on this repeats the live-status routing above, keyed by type and role.
                val uri = Uri.parse(list.get(position).urlLiveStudent)
                when (list.get(position).type) {
                    "4", "6" -> {
                        if (list[position].role == "1") {
                            loginToCcRoom(
                                uri.getQueryParameter("roomid") ?: "",
                                uri.getQueryParameter("userid") ?: "",
                                list.get(position).teacherId ?: "", list[position].id,
                                list[position].name, list[position].skuId
                            )
                        } else {
                            loginToCcLive(
                                uri.getQueryParameter("roomid") ?: "",
                                uri.getQueryParameter("userid") ?: "",
                                App.getInstance().ccToken ?: "",
                                list.get(position).teacherId ?: "",
                                list[position].id,
                                list[position].skuId,
                                true
                            )
                        }
                    }
                    "1", "5" -> {
                        loginToCcLive(
                            uri.getQueryParameter("roomid") ?: "",
                            uri.getQueryParameter("userid") ?: "",
                            App.getInstance().ccToken ?: "",
                            list.get(position).teacherId ?: "",
                            list[position].id,
                            list[position].skuId,
                            false
                        )
                    }
                }
            } else {
                ToastUtil.showShort(this, "老师还未开课，请等待")
            }
        }
    }

    /**
     * Shows the wait dialog, then asks the server to create a session with the user's nickname,
     * the stored CC token and the room id. RoomSessionObserver takes the room, user, teacher,
     * title, period and sku values for the next step. The call runs on the io scheduler, its
     * result comes back on the main thread, and it is bound to this activity's lifecycle.
     */
    fun loginToCcRoom(
        roomId: String,
        userAcount: String,
        teacherId: String,
        lesperiodId: String,
        classTitle: String,
        skuId: String
    ) {
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().yunCreateSessionid("1", "${App.getInstance().user_2?.nickname ?: ""}", App.getInstance().ccToken, "1", roomId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RoomSessionObserver(this, roomId, userAcount, teacherId, classTitle, lesperiodId, skuId,this ))
    }

    /**
     * Requests the courses for selectDate, so selectDate must be set first. state and this are
     * passed to TodayCourseListObserver, which handles the response.
     */
    private fun getTodayList(state: RefreshState) {
        RetrofitFactory.getFactory().createService().listUserLesperiodByDayTime(selectDate)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TodayCourseListObserver(this, state,this))
    }

    /**
     * Fetches the days with courses in a month (year-MM) and marks them on the calendar. An empty
     * result or a failure leaves the existing marks unchanged.
     */
    private fun getMonthDay(month: String) {
        RetrofitFactory.getFactory().createService().getMonthDay(month)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespDateBean>(this) {
                override fun onSuccess(t: RespDateBean?) {
                    if (t != null && t.data != null && !t.data.isNullOrEmpty()) {
                        var map: HashMap<String, Calendar> = HashMap()
                        // Each dayTime is parsed as yyyy-MM-dd. java.util.Calendar.MONTH counts
                        // from 0, so 1 is added to match the library's months; March parses to 2
                        // and is passed as 3.
                        t.data.forEach {
                            val sdf = SimpleDateFormat("yyyy-MM-dd")
                            val d = sdf.parse(it.dayTime)
                            val calendar = java.util.Calendar.getInstance()
                            calendar.setTime(d)
                            // The key is the string form of an identical scheme Calendar, so
                            // setSchemeDate can look up a day by that string.
                            map.put(getSchemeCalendar(
                                calendar.get(java.util.Calendar.YEAR),
                                calendar.get(java.util.Calendar.MONTH) + 1,
                                calendar.get(java.util.Calendar.DATE),
                                -0xbf24db,
                                ""
                            ).toString(),
                                getSchemeCalendar(
                                    calendar.get(java.util.Calendar.YEAR),
                                    calendar.get(java.util.Calendar.MONTH) + 1,
                                    calendar.get(java.util.Calendar.DATE),
                                    -0xbf24db,
                                    ""
                                )
                            )
                        }
                        // Replaces the calendar's scheme marks with this month's map.
                        findViewById<CalendarView>(R.id.calendarView).setSchemeDate(map)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Loads the streak and total check-in counts plus today's check-in state. Only a response with
     * code 0 and data updates the screen, and failures are ignored.
     */
    private fun getTodayCheckinInfo() {
        RetrofitFactory.getFactory().createService()
            .getTodayCheckinInfo()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespTodayCardBean>(this) {
                override fun onSuccess(t: RespTodayCardBean?) {
                    if (t != null && t.code == 0 && t.data != null) {
                        findViewById<TextView>(R.id.checkNumTv).text =
                            "${t.data.continuousDay}"
                        findViewById<TextView>(R.id.allCheckNumTv).text =
                            "${t.data.cumulativeDay}"
                        // With no check-in time only the icon is switched to the not-checked-in
                        // image; the texts are left as they are.
                        if (t.data.todayCheckinTime == null || t.data.todayCheckinTime.isEmpty()) {
                            findViewById<ImageView>(R.id.checkIv).setImageResource(
                                R.drawable.icon_unpunch_the_clock
                            )
                        } else {
                            // Setting this text also makes onClick ignore later check-in taps.
                            findViewById<TextView>(R.id.checkTv).text = "今日已打卡"
                            findViewById<TextView>(R.id.punchClockTv).text = "已打卡"
                            findViewById<ImageView>(R.id.checkIv).setImageResource(R.drawable.icon_card_check)
                        }
                        // Kept for the popup that doSignRecord may open later.
                        periodName = t.data.periodName ?: ""
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Sends a check-in. On code 0 it marks the panel as checked in and shows the returned counts,
     * then opens either the date popup or the check-in page.
     */
    private fun doSignRecord() {
        RetrofitFactory.getFactory().createService()
            .addCheckin()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DoCardBean>(this) {
                override fun onSuccess(t: DoCardBean?) {
                    if (t != null && t.code == 0) {
                        findViewById<TextView>(R.id.checkTv).text = "今日已打卡"
                        findViewById<TextView>(R.id.punchClockTv).text = "已打卡"
                        findViewById<TextView>(R.id.checkNumTv).text = "${t.data.continuousDay}"
                        findViewById<ImageView>(R.id.checkIv).setImageResource(R.drawable.icon_card_check)
                        findViewById<TextView>(R.id.allCheckNumTv).text = "${t.data.cumulativeDay}"
                        // A missing, empty or non-positive periodId opens DoCardDatePopFragment
                        // with the result and the stored periodName; any other value opens the
                        // routed check-in page with the result as a Parcelable.
                        if (t.data.periodId == null || t.data.periodId.isEmpty() || t.data.periodId.toLong() <= 0) {
                            val doCardDatePopFragment: DoCardDatePopFragment =
                                DoCardDatePopFragment().newInstance(
                                    t.data,
                                    periodName
                                )
                            doCardDatePopFragment.show(
                                supportFragmentManager,
                                "DoCardDatePopFragment"
                            )
                        } else {
                            ARouter.getInstance().build("/app/class/course/DoCardActivity").withParcelable("doCardBean",
                                t.data).navigation()
                        }
                        //通知刷新打卡信息
                        EventBus.getDefault().post(ReCardEvent())
                    }

                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Fills a LoginInfo with room, user, nickname and viewer token, and starts the live SDK login.
     * TodayCourseLiveLoginListener carries the teacher, period, sku and mini-class flag for use
     * once the login completes.
     */
    private fun loginToCcLive(
        roomId: String,
        userId: String,
        viewerToken: String,
        teacherId: String,
        lesperiodId: String,
        skuId: String, isMiniClass: Boolean
    ) {
        customeDialog?.show()
        val ccLoginInfo = LoginInfo()
        ccLoginInfo.roomId = roomId
        ccLoginInfo.userId = userId
        ccLoginInfo.viewerName = App.getInstance().user_2?.nickname ?: ""
        ccLoginInfo.viewerToken = viewerToken
        DWLive.getInstance().startLogin(ccLoginInfo, TodayCourseLiveLoginListener(this,teacherId, roomId, userId, lesperiodId, isMiniClass, skuId))
    }

    /**
     * Fills a ReplayLoginInfo from the playback URL values and starts the replay SDK login.
     * teacherId, relationId, examType, title and skuId go to TodayCourseReplayLoginListener for
     * use afterwards.
     */
    private fun loginToCcReplay(
        userId: String, roomId: String, liveId: String, recordId: String,
        viewerToken: String, teacherId: String,  relationId: String, skuId: String,title:String, examType: String) {
        customeDialog?.show()
        val ccReplayLoginInfo = ReplayLoginInfo()
        ccReplayLoginInfo.userId = userId
        ccReplayLoginInfo.roomId = roomId
        ccReplayLoginInfo.liveId = liveId
        ccReplayLoginInfo.recordId = recordId
        ccReplayLoginInfo.viewerToken = viewerToken
        ccReplayLoginInfo.viewerName = App.getInstance().user_2?.nickname ?: ""
        DWLiveReplay.getInstance().startLogin(ccReplayLoginInfo, TodayCourseReplayLoginListener(this, teacherId, relationId, examType, title, skuId))
    }

    /**
     * Reloads check-in state every time the screen comes back, for example after the routed
     * check-in page closes.
     */
    override fun onResume() {
        super.onResume()
        getTodayCheckinInfo()
    }

    /**
     * Delivered on the main thread, so the findViewById updates in getTodayCheckinInfo run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReCardEvent(event: ReCardEvent) {
        getTodayCheckinInfo()
    }

    /**
     * Unregisters from EventBus, pairing with the register in initView, and dismisses the wait
     * dialog so it does not outlive this activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (null != customeDialog) {
            customeDialog!!.dismiss()
        }
    }
}
