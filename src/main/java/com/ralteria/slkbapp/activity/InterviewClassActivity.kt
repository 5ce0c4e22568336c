/*
 * Runs the booking screen for one interview 1V1 product identified by skuId: a horizontal strip of
 * dates with a status per day, a month calendar marked with the same statuses, a countdown for a
 * date whose booking has not opened yet, and the course list of the selected day. Loading is a
 * chain started in initData: getUserInteractNumber, then getSkuForInteract, which may show a
 * once-a-day reminder and then calls getDate and showUserMiniClazzNotice. getDate refills
 * dateList, picks the checked date and hands it to selectCourse, which either starts the countdown
 * or calls getDayLesListInfo; that method records dayStr so later reloads reselect the same day.
 * The countdown shares allTime between countDownTimer and mHandler, and its end calls getDate
 * again. Picks made through onItemClick and onCalendarSelect both mark one entry of dateList as
 * checked and end in selectCourse.
 */
package com.ralteria.slkbapp.activity

import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.Switch

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import vellador.zhixing.com.vellador.utils.SPUtils

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.InterviewClassBean
import com.ralteria.slkbapp.entitys.MiniClazzNoticeBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespQueuingBean
import com.ralteria.slkbapp.entitys.WeekBean
import com.ralteria.slkbapp.fragments.dialog.BaseSureAndCancelFragment
import com.ralteria.slkbapp.fragments.dialog.OnDialogClickListener
import com.ralteria.slkbapp.fragments.dialog.SubscribeRuleFragment
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_interview.*

class InterviewClassActivity : BaseActivity(), AdapterView.OnItemClickListener, CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {

    /**
     * 选中日期列表数据
     */
    private var dateList: MutableList<WeekBean.DataBean> = arrayListOf()
    // Adapter over dateList for the horizontal strip. It is built in initView and refreshed by
    // getDate. onItemClick and onCalendarSelect change isCheck on the shared entries and call
    // notifyDataSetChanged on it.
    private var dateAdapter: BaseRecyclerAdapter<WeekBean.DataBean>? = null
    /**
     * 课程列表的数据
     */
    internal var courseList: MutableList<InterviewClassBean.DataBean> = ArrayList()
    // Adapter over courseList. getDayLesListInfo clears and refills that same list instance, so
    // the list must not be swapped for another object.
    private var courseAdapter: BaseRecyclerAdapter<InterviewClassBean.DataBean>? = null
    /**
     * 面试1v1的skuId，需要传递
     */
    var skuId = ""
    /**
     * 剩余预约互动机会
     */
    var subscribeNumber = 0
    /**
     * 是否可以预约
     */
    private var canInteract = false
    /**
     * 是否已经过期
     */
    var isOverdue = false
    /**
     * 保存的选中的日期
     */
    var dayStr = ""

    //补课通知预约规则的dialog
    var ruleDialog: SubscribeRuleFragment? = null

    //提示框--都复用一个BaseSureAndCancelFragment
    var cancelInteractDialog: BaseSureAndCancelFragment? = null
    // Chooses what the left button of cancelInteractDialog does. With 0, 1 and 3 it sends a cancel
    // ("2") through appointOrCancel, lineOrCancel or lookOrCancel. With 5 it closes the dialog and
    // finishes the activity. With 2, 4 and 6 it only closes the dialog. The listener reads this
    // field when the button is clicked, not when the dialog is created, so the value in force at
    // click time decides the action.
    var dialogType = 0

    //倒计时
    private var allTime: Long = 0
    /**
     * 声明handler对象
     */
    private var mHandler: Handler? = object : Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds the activity,
        // which is the main thread, so the text views can be touched here. Both onTick and
        // onFinish of countDownTimer post what == 1, so every countdown step passes through this
        // method.
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                // Each tick takes a fixed second off allTime rather than reading the timer's
                // remaining time, so allTime decides when the countdown ends; the timer's onFinish
                // clears it for the last part second.
                allTime -= 1000
                // Worked example: with allTime 3725000 ms, 3725 whole seconds give hour 1, minute
                // 62 % 60 = 2 and second 5. The panel then shows "01", "02", "05".
                if (allTime > 0) {
                    // Hours are not wrapped at 24, so a start two days away shows 48. Padding only
                    // adds a leading zero below 10, so 100 or more hours show three digits.
                    val hour: Long = allTime / 1000 / 3600
                    val minute: Long = allTime / 1000 / 60 % 60
                    val second: Long = allTime / 1000 % 60

                    hourTv.text = if (hour < 10) "0$hour" else hour.toString()
                    minuteTv.text = if (minute < 10) "0$minute" else minute.toString()
                    secondTv.text = if (second < 10) "0$second" else second.toString()
                } else {
                    // The end is handled here, reached from a tick or from the timer's onFinish. The timer and
                    // any queued tick messages are dropped, the countdown panel is hidden, and the
                    // week is reloaded so the date's new status replaces "即将开抢".
                    allTime = 0
                    // Cancelling stops further onTick and onFinish calls. removeMessages drops
                    // ticks already queued. Without both, a late message would take allTime from 0
                    // to -1000, land in this branch again and call getDate a second time.
                    if (countDownTimer != null) {
                        countDownTimer!!.cancel()
                        removeMessages(1)
                    }
                    hourTv.text = "00"
                    minuteTv.text = "00"
                    secondTv.text = "00"
                    // The countdown panel and the course list take turns. The list comes back
                    // here, and getDate's call to selectCourse then decides whether to load the
                    // day's courses or start a new countdown.
                    countDownLl.visibility = View.GONE
                    courseRv.visibility = View.VISIBLE
                    //重新获取新日期的数据
                    getDate()
                }
            }
        }
    }
    // The single running timer. initTimer replaces it, and selectCourse, the handler's end branch
    // and onDestroy cancel it. Its ticks do not carry the remaining time: mHandler keeps its own
    // count in allTime.
    private var countDownTimer: CountDownTimer? = null

    override fun getContentView(): Int {
        return R.layout.activity_interview
    }

    // mImmersionBar is asserted non-null right after the base call, so the base method must have
    // created it. Keyboard handling by the bar is turned off for this screen.
    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar!!.keyboardEnable(false).init()
    }

    // Sets up the two lists. The date strip gets a horizontal LinearLayoutManager and an adapter
    // whose binding turns status, userStatus and isCheck into text and colours. The course list
    // gets a vertical manager and DayListAdapter over courseList.
    override fun initView() {
        setTitle("面试1V1 预约课表")
        isVisibleBack(true)

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        cardRv.layoutManager = linearLayoutManager
        // Binding runs in a fixed order, and each step may override the one before: reset all
        // colours, apply status, apply userStatus, then apply the checked look. Example: status
        // "3", userStatus "1" and isCheck true end as the text "约课成功" in white on the eeb507
        // ellipse.
        dateAdapter = object : BaseRecyclerAdapter<WeekBean.DataBean>(dateList, R.layout.item_online_date, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: WeekBean.DataBean?, position: Int) {
                // A null week or day shows an empty text rather than the string "null". A present
                // day is reformatted through ToolUtils.dateToStr.
                holder?.text(R.id.weekTv, if (model?.week != null) model.week else "")
                holder?.text(R.id.dayTv, if (model?.day != null) ToolUtils.dateToStr(model.day) else "")
                // Holders are recycled, so all three colours are reset to 333333 on every bind.
                // Otherwise white text from a previously checked item would stay on an unchecked
                // one.
                holder?.textColorId(R.id.statusTv, R.color.color_333333)
                holder?.textColorId(R.id.dayTv, R.color.color_333333)
                holder?.textColorId(R.id.weekTv, R.color.color_333333)

                //优先显示status -- 1 无课 2 即将开抢 3 预约互动 4 候补捡漏 5 预约旁观 6 已过期
                when (model?.status) {
                    "1" -> {
                        holder?.text(R.id.statusTv, "无课")
                        holder?.textColorId(R.id.statusTv, R.color.color_999999)
                    }
                    "2" -> {
                        holder?.text(R.id.statusTv, "即将开抢")
                        holder?.textColorId(R.id.statusTv, R.color.color_333333)
                    }
                    "3" -> {
                        holder?.text(R.id.statusTv, "预约互动")
                        holder?.textColorId(R.id.statusTv, R.color.color_333333)
                    }
                    "4" -> {
                        holder?.text(R.id.statusTv, "候补捡漏")
                        holder?.textColorId(R.id.statusTv, R.color.color_333333)
                    }
                    "5" -> {
                        holder?.text(R.id.statusTv, "预约旁观")
                        holder?.textColorId(R.id.statusTv, R.color.color_999999)
                    }
                    "6" -> {
                        holder?.text(R.id.statusTv, "已过期")
                        holder?.textColorId(R.id.statusTv, R.color.color_999999)
                    }
                    else -> {
                        // Any status outside "1" to "6", including null, is shown the same way as
                        // "1": grey "无课".
                        holder?.text(R.id.statusTv, "无课")
                        holder?.textColorId(R.id.statusTv, R.color.color_999999)
                    }
                }

                //状态为userStatus -- 已预约(1约课成功 2候补中 3已约旁观)
                when (model?.userStatus) {
                    "0" -> {
                        // userStatus "0" keeps the status text but forces the dark colour. This
                        // overrides the grey used for statuses 1, 5 and 6. A null userStatus or
                        // any other value leaves the status branch's result untouched.
                        holder?.textColorId(R.id.statusTv, R.color.color_333333)
                    }
                    "1" -> {
                        // userStatus "1" to "3" mean the user already holds a place. They replace
                        // both text and colour, whatever status said.
                        holder?.text(R.id.statusTv, "约课成功")
                        holder?.textColorId(R.id.statusTv, R.color.color_FF19D6BD)
                    }
                    "2" -> {
                        holder?.text(R.id.statusTv, "候补中")
                        holder?.textColorId(R.id.statusTv, R.color.color_FF19D6BD)
                    }
                    "3" -> {
                        holder?.text(R.id.statusTv, "已约旁观")
                        holder?.textColorId(R.id.statusTv, R.color.color_FF19D6BD)
                    }
                }

                // The checked look comes last so that white text wins over every colour set above.
                // The background of dateLl is set in both branches because recycled views keep the
                // last background.
                if (model!!.isCheck) {
                    val dateView: View? = holder?.findViewById(R.id.dateLl)
                    dateView!!.setBackgroundResource(R.drawable.shape_ellipse_solid_eeb507_2dp)
                    holder?.textColorId(R.id.weekTv, R.color.white)
                    holder?.textColorId(R.id.dayTv, R.color.white)
                    holder?.textColorId(R.id.statusTv, R.color.white)
                } else {
                    val dateView: View? = holder?.findViewById(R.id.dateLl)
                    // Unchecked items get a plain white background, which clears the ellipse left
                    // by a previous bind of this holder.
                    dateView!!.setBackgroundColor(ContextCompat.getColor(this@InterviewClassActivity, R.color.white))
                }
            }
        }
        // From here the strip only shows dateList; the date entries themselves are filled by
        // getDate.
        cardRv.adapter = dateAdapter

        courseRv.layoutManager = LinearLayoutManager(this)
        // The course list is bound to the same courseList instance that getDayLesListInfo clears
        // and refills.
        courseAdapter = DayListAdapter(this, courseList, R.layout.item_interview_calendar, null)
        courseRv.adapter = courseAdapter

    }

    // Shows the calendar's current year and month in the header. The title extra is optional. Only
    // when a skuId extra is present does loading start, with getUserInteractNumber heading the
    // chain; without it nothing is requested and skuId stays as initialised.
    override fun initData() {
        dateTv.text = "${calendarView.curYear}年${calendarView.curMonth}月"
        if (intent.hasExtra("title")) {
            titleClassTv.text = intent.getStringExtra("title")
        }
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")
            getUserInteractNumber()
        }
    }

    /**
     * 复用的提示弹框，dialogType 决定左右按钮点击后的处理
     */
    fun showInteractDialog(title: String, content: String, tipsTv: String, leftStr: String, rightStr: String, leftColor: Int, rightColor: Int, onlyLeft: Boolean, lesperiodId: String) {
        // A request made while the previous dialog is still visible is dropped, not queued. A
        // dismissed dialog is replaced by a new instance, which captures this call's lesperiodId
        // for its buttons.
        cancelInteractDialog?.let {
            if (cancelInteractDialog!!.isVisible) {
                return
            }
        }
        // isCancelable false means back presses and outside touches do not close the dialog. Only
        // the two buttons below do.
        cancelInteractDialog = BaseSureAndCancelFragment().newInstance(title, content, tipsTv, leftStr, rightStr, leftColor, rightColor, onlyLeft)
        cancelInteractDialog!!.isCancelable = false
        cancelInteractDialog!!.setDialogListener(object : OnDialogClickListener {
            override fun onLeftClickListener() {
                // Every cancel branch sends type "2" for the lesperiodId captured when the dialog
                // was shown. The dialog is closed right after the request is started, without
                // waiting for its result.
                when (dialogType) {
                    0 -> {
                        appointOrCancel(lesperiodId, "2")
                        cancelInteractDialog!!.dismiss()
                    }
                    1 -> {
                        lineOrCancel(lesperiodId, "2")
                        cancelInteractDialog!!.dismiss()
                    }
                    2 -> {
                        cancelInteractDialog!!.dismiss()
                    }
                    3 -> {
                        lookOrCancel(lesperiodId, "2")
                        cancelInteractDialog!!.dismiss()
                    }
                    4 -> {
                        cancelInteractDialog!!.dismiss()
                    }
                    5 -> {
                        //剩余互动机会提示--稍后再约，关闭页面
                        cancelInteractDialog!!.dismiss()
                        // dialogType 5 is set by getSkuForInteract for the remaining-chances
                        // reminder. Its left button, "稍后再约", leaves the screen entirely.
                        finish()
                    }
                    6 -> {
                        cancelInteractDialog!!.dismiss()
                    }
                }

            }

            // For every listed dialogType the right button only closes the dialog; no request is
            // sent.
            override fun onRightClickListener() {
                when (dialogType) {
                    0, 1, 2, 3, 4, 5, 6 -> {
                        cancelInteractDialog!!.dismiss()
                    }
                }
            }
        })
        // The tag "cancelInteractDialog" names this fragment in supportFragmentManager. Reuse is
        // guarded by the isVisible check above, not by the tag.
        cancelInteractDialog!!.show(supportFragmentManager, "cancelInteractDialog")
    }

    // Click listeners are registered with this activity, so taps arrive in onClick below. Calendar
    // date picks go to onCalendarSelect and month paging goes to onMonthChange.
    override fun initListener() {
        noticeIv.setOnClickListener(this)
        allDateLl.setOnClickListener(this)
        allLl.setOnClickListener(this)
        popLl.setOnClickListener(this)
        calendarView.setOnCalendarSelectListener(this)
        calendarView.setOnMonthChangeListener(this)
        //点击预约补课通知
        noticeSwitch.setOnClickListener(this)
    }

    // allDateLl opens the full-calendar overlay allLl, and a tap on allLl closes it again. popLl
    // is registered but matched by no branch, so a click on it does nothing here.
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.allDateLl ->
                allLl.visibility = View.VISIBLE
            R.id.allLl ->
                allLl.visibility = View.GONE
            R.id.noticeIv ->
                showRuleDialog("补课通知预约规则", "1.点击【补课通知预约】，我们会记录您的信息，下次面试1V1预约开启后我们会提前通知您；\n2.本次预约规则最终解释权归示例学堂所有。")
            R.id.noticeSwitch -> {
                // A Switch has already toggled its checked state when its click listener runs.
                // isChecked therefore holds the state the user asked for, and
                // addUserMiniClazzNotice and cancelUserMiniClazzNotice flip it back if their
                // request fails.
                if (noticeSwitch.isChecked) {
                    //预约
                    addUserMiniClazzNotice()
                } else {
                    //取消预约
                    cancelUserMiniClazzNotice()
                }
            }
        }
    }

    // Leaves exactly one entry checked. selectCourse runs only when the tapped entry was not
    // already checked, so tapping the current date neither restarts the countdown nor reloads its
    // list.
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        for (i in dateList.indices) {
            if (i == position) {
                if (!dateList[i].isCheck) {
                    //选中项
                    selectCourse(dateList[position])
                    dateList[i].isCheck = true
                }
            } else {
                dateList[i].isCheck = false
            }
        }
        // A full notify is needed because the entry that lost its check can be anywhere in the
        // strip.
        dateAdapter!!.notifyDataSetChanged()
    }

    // While the calendar overlay is open, back closes it instead of leaving the screen.
    override fun onBackPressed() {
        if (allLl.visibility == View.VISIBLE) {
            allLl.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 接口--查询所有日历列表数据
     */
    private fun getDate() {
        // Fetches the week for skuId and rebuilds both the strip and the calendar marks from it. A
        // null body, a non-zero code or empty data returns early and keeps the previous list,
        // selection and marks; onFail does the same.
        RetrofitFactory.getFactory().createService().getWeekAppointInfo(skuId, "", "")
                .compose(this.bindToLifecycle<WeekBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<WeekBean>(this) {
                    override fun onSuccess(dateBean: WeekBean?) {
                        if (dateBean == null || dateBean.code != 0 || dateBean.data == null || dateBean.data.isEmpty()) {
                            return
                        }
                        //1、日历列表
                        dateList.clear()
                        // dateList is replaced in place because dateAdapter holds this same list
                        // instance.
                        dateList.addAll(dateBean.data)
                        // selectPosition ends on the entry that equals dayStr, or else on the last
                        // entry with chooseDefault "1". It stays 0 when neither exists.
                        var selectPosition = 0
                        for (i in dateList.indices) {
                            // chooseDefault counts only when dayStr matches no entry. dayStr is
                            // set only by getDayLesListInfo, so on the first load the server
                            // default wins, and on later loads the user's earlier day wins.
                            // Example: entries A, B, C with chooseDefault "1" on B and no match
                            // for dayStr give selectPosition 1.
                            if (dateList[i].chooseDefault != null && dateList[i].chooseDefault == "1" && dateList.none { it.day == dayStr }) {
                                //默认的日期
                                selectPosition = i
                            }
                            if (dateList[i].day == dayStr) {
                                //之前选中的日期
                                dateList[i].isCheck = true
                                selectPosition = i
                            } else {
                                dateList[i].isCheck = false
                            }
                        }
                        //选中之前选中的日期或者默认日期
                        dateList[selectPosition].isCheck = true
                        dateAdapter?.refresh(dateList)
                        // The selected entry decides whether the screen shows the countdown or
                        // that day's course list. Scrolling after the refresh brings the selection
                        // into view.
                        selectCourse(dateList[selectPosition])
                        cardRv.scrollToPosition(selectPosition)

                        //2、有颜色的显示dot
                        var schemeMap = HashMap<String, Calendar>()
                        for (item in dateList) {
                            val format = SimpleDateFormat("yyyy-MM-dd")
                            // item.day is read as yyyy-MM-dd. java.util.Calendar counts months
                            // from 0, hence the + 1 below. This matches the 1-based months that
                            // onCalendarSelect pads and compares against the same day strings.
                            val date: Date = format.parse(item.day)
                            var cl = java.util.Calendar.getInstance()
                            cl.time = date
                            when (item.status) {
                                "1" -> {
                                    schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#999999"), "无课").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#999999"), "无课")
                                }
                                "2" -> {
                                    schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#333333"), "即将开抢").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#333333"), "即将开抢")
                                }
                                "3" -> {
                                    when (item.userStatus) {
                                        "1" -> {
                                            schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "约课成功").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "约课成功")
                                        }
                                        "2" -> {
                                            schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "候补中").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "候补中")
                                        }
                                        "3" -> {
                                            schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "已约旁观").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "已约旁观")
                                        }
                                        else -> {
                                            schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#333333"), "预约互动").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#333333"), "预约互动")
                                        }
                                    }
                                }
                                "4" -> {
                                    when (item.userStatus) {
                                        "1" -> {
                                            schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "约课成功").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "约课成功")
                                        }
                                        "2" -> {
                                            schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "候补中").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "候补中")
                                        }
                                        "3" -> {
                                            schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "已约旁观").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "已约旁观")
                                        }
                                        else -> {
                                            schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#333333"), "候补捡漏").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#333333"), "候补捡漏")
                                        }
                                    }
                                }
                                "5" -> {
                                    when (item.userStatus) {
                                        "1" -> {
                                            schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "约课成功").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "约课成功")
                                        }
                                        "2" -> {
                                            schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "候补中").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "候补中")
                                        }
                                        "3" -> {
                                            schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "已约旁观").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "已约旁观")
                                        }
                                        else -> {
                                            schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#333333"), "预约旁观").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#333333"), "预约旁观")
                                        }
                                    }
                                }
                                "6" -> {
                                    when (item.userStatus) {
                                        "1" -> {
                                            schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "约课成功").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "约课成功")
                                        }
                                        "2" -> {
                                            schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "候补中").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "候补中")
                                        }
                                        "3" -> {
                                            schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "已约旁观").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#19D6BD"), "已约旁观")
                                        }
                                        else -> {
                                            schemeMap[getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#333333"), "已过期").toString()] = getSchemeCalendar(cl.get(java.util.Calendar.YEAR), cl.get(java.util.Calendar.MONTH) + 1, cl.get(java.util.Calendar.DAY_OF_MONTH), Color.parseColor("#333333"), "已过期")
                                        }
                                    }
                                }
                            }
                        }
                        // The new marks are passed to calendarView, which uses them to show the
                        // statuses. onCalendarSelect acts only on dates that carry a mark.
                        calendarView.setSchemeDate(schemeMap)
                    }

                    // On failure the strip and calendar keep whatever they showed before.
                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * 创建日期的点
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
        // month must be 1-based here; getDate adds 1 to java.util.Calendar.MONTH before calling.
        // schemeColor colours only this date's mark, and scheme is the text it carries.
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color //如果单独标记颜色、则会使用这个颜色
        calendar.scheme = text
        return calendar
    }

    /**
     * 2、查询当日上课列表
     */
    internal fun getDayLesListInfo(day: String) {
        // dayStr is stored before the request, so even if this request fails, the next getDate
        // (for example at the end of a countdown) reselects this day.
        dayStr = day
        RetrofitFactory.getFactory().createService().getAppDayLesListInfo(skuId, day)
                .compose(this.bindToLifecycle<InterviewClassBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<InterviewClassBean>(this) {
                    override fun onSuccess(dateBean: InterviewClassBean?) {
                        // The list is cleared before the result is checked, so an error code or
                        // empty data shows the empty view with no stale rows behind it.
                        courseList.clear()
                        if (dateBean != null && dateBean.code == 0 && dateBean.data != null && dateBean.data.isNotEmpty()) {
                            courseList.addAll(dateBean.data)
                            courseAdapter?.refresh(courseList)
                            courseRv.visibility = View.VISIBLE
                            emptyLl.visibility = View.GONE
                        } else {
                            emptyLl.visibility = View.VISIBLE
                            courseRv.visibility = View.GONE
                        }
                        courseAdapter?.refresh(courseList)

                    }

                    // On failure only the visibility changes; courseList keeps its old rows while
                    // hidden.
                    override fun onFail(e: ApiException?) {
                        emptyLl.visibility = View.VISIBLE
                        courseRv.visibility = View.GONE
                    }
                })
    }

    /**
     * 接口--预约旁观或取消
     */
    internal fun lookOrCancel(lesperiodId: String, type: String) {
        // type is passed through unchanged; the dialog uses "2" for cancelling. Handling of the
        // result is left to LookOrCancelObserver, which receives this activity and the type.
        RetrofitFactory.getFactory().createService().lookOrCancel(lesperiodId, skuId, type)
                .compose(this.bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LookOrCancelObserver(this, type, this))
    }

    /**
     * 接口--预约或取消预约课程
     */
    internal fun appointOrCancel(lesperiodId: String, type: String) {
        // Same pattern as lookOrCancel, for booking a place; the result goes to
        // AppointOrCancelObserver with this activity and the type.
        RetrofitFactory.getFactory().createService().appointOrCancel(lesperiodId, skuId, type)
                .compose(this.bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AppointOrCancelObserver(this, type, this))
    }

    /**
     * 接口--候补或取消候补
     */
    internal fun lineOrCancel(lesperiodId: String, type: String) {
        // Same pattern again, for the waiting list; the result goes to LineOrCancelObserver with
        // this activity and the type.
        RetrofitFactory.getFactory().createService().lineOrCancel(lesperiodId, skuId, type)
                .compose(this.bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LineOrCancelObserver(this, type, this))
    }

    /**查询用户是否开启补课预约通知*/
    private fun showUserMiniClazzNotice() {
        // data "1" hides the notice switch row, "2" shows it off and "3" shows it on. Any other
        // value, an error code or a failure leaves the row as the layout or a previous call left
        // it.
        RetrofitFactory.getFactory().createService().showUserMiniClazzNotice(skuId)
                .compose(this.bindToLifecycle<MiniClazzNoticeBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MiniClazzNoticeBean>(this) {
                    override fun onSuccess(baseBean: MiniClazzNoticeBean?) {
                        if (baseBean != null && baseBean.code == 0 && baseBean.data != null) {
                            when (baseBean.data) {
                                "1" -> //返回1--隐藏通知开关
                                    findViewById<RelativeLayout>(R.id.switchRl).visibility = View.GONE
                                "2" -> {
                                    //返回2--显示开关，未订阅
                                    findViewById<RelativeLayout>(R.id.switchRl).visibility = View.VISIBLE
                                    // Setting isChecked from code does not fire the
                                    // OnClickListener, so syncing the switch here sends no add or
                                    // cancel request.
                                    findViewById<Switch>(R.id.noticeSwitch).isChecked = false
                                }
                                "3" -> {
                                    //返回3--显示开关，已订阅
                                    findViewById<RelativeLayout>(R.id.switchRl).visibility = View.VISIBLE
                                    findViewById<Switch>(R.id.noticeSwitch).isChecked = true
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**提交订阅补课预约通知*/
    private fun addUserMiniClazzNotice() {
        // The switch is already on when this runs. An error code, a null body or a failure turns
        // it back off so it matches the server. The server message is shown as a toast when
        // present, and success shows a confirmation.
        RetrofitFactory.getFactory().createService().addUserMiniClazzNotice(skuId)
                .compose(this.bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                        if (baseBean == null || baseBean.code != 0) {
                            findViewById<Switch>(R.id.noticeSwitch).isChecked = false
                            if (baseBean != null && baseBean.message != null) {
                                toast(baseBean.message!!)
                            }
                        } else {
                            toast("预约成功，该班级有补课时，会及时通知您～")
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        findViewById<Switch>(R.id.noticeSwitch).isChecked = false
                    }
                })
    }

    /**取消订阅补课预约通知*/
    private fun cancelUserMiniClazzNotice() {
        // The mirror of addUserMiniClazzNotice: the switch is already off, and any failure turns
        // it back on. A successful cancel shows no message.
        RetrofitFactory.getFactory().createService().cancelUserMiniClazzNotice(skuId)
                .compose(this.bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                        if (baseBean == null || baseBean.code != 0) {
                            findViewById<Switch>(R.id.noticeSwitch).isChecked = true
                            if (baseBean != null && baseBean.message != null) {
                                toast(baseBean.message!!)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        findViewById<Switch>(R.id.noticeSwitch).isChecked = true
                    }
                })
    }


    /**
     * 获取用户剩余互动机会
     */
    internal fun getUserInteractNumber() {
        // Null or empty data counts as 0 chances; anything else is parsed with toInt. numberTv
        // changes only on code 0. getSkuForInteract is called on success and failure alike, so the
        // rest of the load chain always continues.
        RetrofitFactory.getFactory().createService().getUserInteractNumber(skuId)
                .compose(this.bindToLifecycle<MiniClazzNoticeBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MiniClazzNoticeBean>(this) {
                    override fun onSuccess(baseBean: MiniClazzNoticeBean?) {
                        if (baseBean != null && baseBean.code == 0) {
                            subscribeNumber = if (baseBean.data.isNullOrEmpty()) {
                                0
                            } else {
                                baseBean.data.toInt()
                            }
                            numberTv.text = ToolUtils.fromHtml("剩余预约互动机会：<font color='#ed470b'>${subscribeNumber}次</font>")
                        }
                        getSkuForInteract()
                    }

                    override fun onFail(e: ApiException?) {
                        getSkuForInteract()
                    }
                })
    }

    /*** 选中日历后统一处理*/
    fun selectCourse(courseBean: WeekBean.DataBean) {
        //是否已过期
        isOverdue = courseBean.status != null && courseBean.status == "6"
        // Status "2" means booking has not opened. The list and empty views are hidden and allTime
        // is set to the time between beginAppointDate and App.instance.getTime(). Example: a begin
        // time 90000 ms ahead gives 90000, and each handler message removes 1000. If the begin
        // time has already passed, allTime is zero or negative, the timer finishes at once, and
        // the end branch reloads the week.
        if (courseBean.status != null && courseBean.status == "2") {
            //即将开抢
            countDownLl.visibility = View.VISIBLE
            courseRv.visibility = View.GONE
            emptyLl.visibility = View.GONE
            beginDateTv.text = if (courseBean.beginAppointDate != null) courseBean.beginAppointDate else ""
            //倒计时
            allTime = ToolUtils.getStringToDate(courseBean.beginAppointDate, "yyyy-MM-dd HH:mm:ss") -
                    App.instance.getTime()
            initTimer()
        } else {
            // Any other status shows the day's list and stops a running countdown. The timer is
            // cancelled and queued ticks are dropped, so a countdown from an earlier date cannot
            // reach its end branch and reload the week.
            countDownLl.visibility = View.GONE
            courseRv.visibility = View.VISIBLE
            getDayLesListInfo(courseBean.day)
            allTime = 0L
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
                mHandler?.removeMessages(1)
            }
        }

    }

    // The old timer and its queued messages go first. Two live timers would each post ticks, and
    // since every message subtracts 1000, the countdown would run twice as fast.
    fun initTimer() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            mHandler?.removeMessages(1)
        }
        // The 1000 ms interval matches the fixed 1000 ms that mHandler subtracts per message, so
        // the two counts stay in step.
        countDownTimer = object : CountDownTimer(allTime, 1000) {
            // Zeroing allTime makes the next message drop it below zero, which sends the handler
            // into its end branch.
            override fun onFinish() {
                allTime = 0
                mHandler?.sendEmptyMessage(1)
            }

            override fun onTick(millisUntilFinished: Long) {
                mHandler?.sendEmptyMessage(1)
            }

        }
        countDownTimer!!.start()
    }

    /**
     *补课通知预约规则
     */
    internal fun showRuleDialog(title: String, content: String) {
        // The rule dialog opens at most once while it is visible. Further taps on noticeIv are
        // ignored until it is dismissed.
        if (ruleDialog != null && ruleDialog!!.isVisible) {
            return
        }
        ruleDialog = SubscribeRuleFragment().newInstance(title, content)
        ruleDialog!!.show(supportFragmentManager, "ruleDialog")
    }

    // Acts only on user taps on dates that carry a mark, so only days present in dateList. The
    // date is rebuilt as year-MM-dd, with month 3 becoming "03" and day 12 staying "12", to
    // compare with each entry's day. The overlay closes, and the match is checked, loaded and
    // scrolled to.
    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        runOnUiThread {
            if (calendar!!.hasScheme() && isClick) {
                allLl.visibility = View.GONE
                var month = if (calendar?.month!! < 10) "0" + calendar?.month.toString() else calendar?.month.toString()
                var day = if (calendar?.day!! < 10) "0" + calendar?.day.toString() else calendar?.day.toString()
                //选中项
                var position = 0
                // If no entry matches, none stays checked and position stays 0, so the first
                // entry's data is loaded.
                for (i in dateList!!.indices) {
                    dateList!![i].isCheck = dateList!![i].day == (calendar!!.year.toString() + "-" + month + "-" + day)
                    if (dateList!![i].isCheck) {
                        position = i
                    }
                }
                dateAdapter!!.notifyDataSetChanged()
                selectCourse(dateList!![position])
                cardRv.scrollToPosition(position)
            }
        }
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {

    }

    /**
     * 接口--查询是否可以预约
     */
    private fun getSkuForInteract() {
        // canInteract is true only for a successful response whose isData is true. Both branches
        // go on to getDate and showUserMiniClazzNotice, so the screen loads whether or not this
        // check succeeds.
        RetrofitFactory.getFactory().createService().getSkuForInteract(skuId)
                .compose(this.bindToLifecycle<RespQueuingBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespQueuingBean>(this) {
                    override fun onSuccess(baseBean: RespQueuingBean?) {
                        canInteract = baseBean != null && baseBean.code == 0 && baseBean.isData
                        //一天提示一次
                        if (SPUtils.getStringPreference(this@InterviewClassActivity, "jswApp", "interview_time", "") != null &&
                                SPUtils.getStringPreference(this@InterviewClassActivity, "jswApp", "interview_time", "")
                                == ToolUtils.dateToStr(Date(App.instance.getTime()))) {
                            //不弹窗
                        } else {
                            // The reminder appears at most once per calendar day. Today's date
                            // string from ToolUtils.dateToStr is saved under interview_time in the
                            // jswApp preferences only when the dialog is actually shown. A day
                            // when canInteract is false therefore does not use up that day's
                            // reminder.
                            if (canInteract) {
                                //弹窗
                                SPUtils.setStringPreferences(this@InterviewClassActivity, "jswApp", "interview_time", ToolUtils.dateToStr(Date(App.instance.getTime())))
                                // dialogType 5 is set before showing the dialog so its left button
                                // finishes the activity. The title embeds subscribeNumber from
                                // getUserInteractNumber, which ran just before this call.
                                dialogType = 5
                                showInteractDialog("您的预约互动机会剩余<font color='#ed470b'>${subscribeNumber}</font>次<p></p>请谨慎选择预约课程", "", "",
                                        "稍后再约", "我已知晓", R.color.color_666666, R.color.color_ed470b, false, "")
                            }
                        }

                        getDate()
                        showUserMiniClazzNotice()
                    }

                    override fun onFail(e: ApiException?) {
                        canInteract = false
                        getDate()
                        showUserMiniClazzNotice()
                    }
                })
    }

    // Keeps the header in step with the month the calendar is paged to. initData set its first
    // value.
    override fun onMonthChange(year: Int, month: Int) {
        dateTv.text = year.toString() + "年" + month.toString() + "月"
    }

    // Stops the timer and clears every queued message before teardown. Without this, a late tick
    // could update views or start getDate after the activity is destroyed.
    override fun onDestroy() {
        countDownTimer?.cancel()
        mHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
