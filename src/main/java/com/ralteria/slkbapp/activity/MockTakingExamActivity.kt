/*
 * Runs one exam screen in five modes chosen by mockType: a timed mock exam, a daily exam, a
 * retake, and read-only reports of a mock or a daily attempt. initData starts the request and
 * timers for the mode and binds fragmentList to the ViewPager. answerList holds the per-question
 * records, index-aligned with fragmentList, and is shared by the pager listener, the answer card,
 * the per-second Handler ticks and putAnswer. After MockScoreEvent turns on scoring, isScore stops
 * the user from leaving a question of type above 3 that has no score. EventBus events from other
 * screens drive submitting, leaving, night mode, answer-card jumps and the end-of-exam alert, and
 * onDestroy cancels every timer.
 */
package com.ralteria.slkbapp.activity

import android.graphics.Point
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.content.Intent
import android.view.Gravity
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import vellador.zhixing.com.vellador.adapter.MockExamFragmentAdapter
import vellador.zhixing.com.vellador.utils.SPUtils

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespDataBean
import com.ralteria.slkbapp.entitys.RespExerciseListEntity
import com.ralteria.slkbapp.events.MockAnswerCardSelectEvent
import com.ralteria.slkbapp.events.MockNightEvent
import com.ralteria.slkbapp.events.MockScoreEvent
import com.ralteria.slkbapp.events.MockSubmitEvent
import com.ralteria.slkbapp.events.MockTimerEvent
import com.ralteria.slkbapp.events.OutMockEvent
import com.ralteria.slkbapp.events.SendMockEvent
import com.ralteria.slkbapp.fragments.MockExamFragment
import com.ralteria.slkbapp.fragments.dialog.GuideExercisesFragment
import com.ralteria.slkbapp.utils.TimeUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.zzhoujay.richtext.RichText

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_taking_exam_mock.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/****模考界面*/
class MockTakingExamActivity: BaseActivity(){
    /**
     * Day/night theme flag. Daily mode reads it from a preference in initData, MockNightEvent
     * updates it, and setDayOrNight paints from it.
     */
    var isNight: Boolean = false
    @JvmField
    @Autowired(name = "mockType")
    var mockType: Int = 0 //0 模拟 1 日常 2 报复 3模考报告 4 日常报告
    @JvmField
    @Autowired(name = "examPaperTitle")
    var examPaperTitle: String = ""
    @JvmField
    @Autowired(name = "examPaperId")
    var examPaperId: String = ""
    @JvmField
    @Autowired(name = "endTime")
    var endTime: String = ""
    @JvmField
    @Autowired(name = "startTime")
    var startTime: String = ""
    @JvmField
    @Autowired(name = "reportId")
    var reportId: String = ""
    /**
     * Sent as the first argument of saveUserExamPaper, and stays "0" unless the caller routes a
     * value in.
     */
    @JvmField
    @Autowired(name = "batchNo")
    var batchNo: String = "0"

    /**
     * Lets the 15-minute alert appear only once. The first timer event at or under the threshold
     * clears it, whatever the mode.
     */
    private var isFirst = true
    /**
     * Countdown for the exam or the scoring phase. It is cancelled after a successful submit, when
     * scoring starts, and in onDestroy.
     */
    var timer: CountDownTimer? = null
    /**
     * Count-up loop used only by retake mode. It reposts itself each second and sends message 1.
     */
    private var runnable: Runnable? = null
    /**
     * Per-question timing loop for modes 0 to 2. It sends message 3 each second.
     */
    private var takingRunnable: Runnable?= null
    var fragmentList: ArrayList<Fragment> = arrayListOf()
    /**
     * Indexed in step with fragmentList, so positionIndex and cursor address both lists.
     */
    var answerList: ArrayList<RespExerciseListEntity.DataBean.RecordsBean> = arrayListOf()
    var isScore = false
    var leavePopWindow: ChooseNormalWindow?=null
    private var customeDialog: CustomWaitDialog?=null
    /**
     * Only page changes in modes 0 to 2 move it, so in report modes it stays put unless an event
     * sets it. It marks the page whose fragment gets stopAnswer.
     */
    var cursor: Int = 0 //记录上一个fragment的位置
    var positionIndex: Int = 0 //最新选中页
    /**
     * In milliseconds, advanced only by message 1. putAnswer sums its own local total instead.
     */
    var allDuration: Long = 0 //整场所用时间
    var startX: Float = 0f  //滑动起始x坐标
    var endX: Float = 0f  //结束点x坐标

    override fun getContentView(): Int {
        return R.layout.activity_taking_exam_mock
    }

    override fun initView() {
        RichText.initCacheDir(this)
        EventBus.getDefault().register(this)
        //注解
        ARouter.getInstance().inject(this)
        customeDialog = CustomWaitDialog(this)
        loadingLayout.showContent()
    }

    override fun initListener() {
        backIv.setOnClickListener(this)
        cardIv.setOnClickListener(this)
        alertLl.setOnClickListener(this)
        examVp.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(position: Int, offset: Float, offsetPx: Int) {
            }

            // positionIndex still holds the old page here, so the scoring check tests the question
            // being left. Rolling back via currentItem returns before positionIndex or cursor
            // change.
            override fun onPageSelected(pos: Int) {
                if (isScore){
                    val answerBean = answerList[positionIndex]
                    //当前题未评分
                    if (answerBean.answerScore.isNullOrEmpty()){
                        //评分题型
                        if (answerList[positionIndex].type > 3) {
                            examVp.currentItem = positionIndex   //回滚
                            toast("您还未评分，\n请点击下方评分按钮！")
                            return
                        }
                    }
                }

                positionIndex = pos
                //隐藏输入法
                ToolUtils.HideKeyboard(examVp)
                // cursor is the page shown before this change. Its fragment is stopped and cursor
                // is moved on, but only in the answering modes, so report pages are never stopped.
                val fragment: MockExamFragment = fragmentList[cursor] as MockExamFragment
                if (mockType == 0 || mockType == 1 || mockType == 2){
                    fragment.stopAnswer(false)
                    cursor = pos
                }
                // This is only a notice. Reaching the last page does not open the answer card;
                // that needs a long swipe or nextPage.
                if (fragmentList.size > 0 && pos == fragmentList.size - 1) {
                    toast("已经是最后一道题")
                }
            }

        })
        examVp.setOnTouchListener(object: View.OnTouchListener{
            // Always returns false, so the ViewPager still gets every touch and swipes pages as
            // usual. This listener only watches for an over-swipe on the last page.
            override fun onTouch(p0: View?, ev: MotionEvent): Boolean {
                when(ev.action){
                    MotionEvent.ACTION_DOWN -> {
                        startX = ev.x
                    }
                    //手指抬起
                    MotionEvent.ACTION_UP -> {
                        endX = ev.x
                        val memPoint = Point()
                        windowManager.getDefaultDisplay().getSize(memPoint)
                        val screenWidth = memPoint.x
                        // Only checked on the last page. Only a leftward drag of more than half
                        // the screen width counts; taps and short drags do not. For example, on a
                        // 1080px-wide screen, a drag of -600px opens the answer card, but a drag
                        // of +300px or -200px does not.
                        if (positionIndex == fragmentList.size - 1 && startX - endX > screenWidth / 2){
                            if (isScore){
                                val answerBean = answerList[positionIndex]
                                //当前题未评分
                                if (answerBean.answerScore.isNullOrEmpty()){
                                    //评分题型
                                    if (answerList[positionIndex].type > 3) {
                                        examVp.currentItem = positionIndex   //回滚
                                        toast("您还未评分，\n请点击下方评分按钮！")
                                        return false
                                    }
                                }
                            }
                            // Stops timing of the last question and aligns cursor with it, so the
                            // answer card gets a settled answerList.
                            val fragment: MockExamFragment = fragmentList[positionIndex] as MockExamFragment
                            fragment.stopAnswer(false)
                            cursor = positionIndex
                            ARouter.getInstance()
                                    .build("/app/exam/mock/MockAnswerCardActivity")
                                    .withBoolean("isScore", isScore)
                                    .withInt("mockType", mockType)
                                    .withParcelableArrayList("answerList", answerList)
                                    .navigation()
                        }
                    }

                }
                return false
            }

        })
    }

    /**
     * Requests deliver on the main thread after this method returns, so the adapter at the end is
     * bound while fragmentList is still empty.
     */
    override fun initData() {
        when(mockType){
            //模考
            0 -> {
                getExam(examPaperId)
                backIv.setImageResource(R.drawable.icon_left)
                // The countdown starts only when endTime is known. initTimer(Long) multiplies by
                // 1000, so the difference passed in is taken as seconds.
                if (endTime.isNotBlank()){
                    val min = ToolUtils.dateDiff(App.instance.getTime(), endTime)
                    initTimer(min)
                }
                initTakingTimer()
            }

            //日常
            1 -> {
                // examDay is treated as minutes and scaled to seconds; for example 90 becomes
                // initTimer(5400), a 5,400,000 ms countdown.
                val min = ToolUtils.examDay(startTime, endTime)
                initTimer(min * 60)
                //从上个界面传过来的
                getExam(examPaperId)
                //昼夜文案
                if (SPUtils.getBooleanPreference(this, "jswApp", "mockNight", false)){
                    isNight = true
                    backIv.setImageResource(R.drawable.icon_exam_taking_night_pause)
                }else{
                    isNight = false
                    backIv.setImageResource(R.drawable.icon_exam_taking_pause)
                }
                setDayOrNight()
                initTakingTimer()
            }
            //报复
            2 -> {
                // A retake has no countdown. It counts elapsed time upward through message 1
                // instead.
                initTimer()
                initTakingTimer()
                getExamPaperTopicAgain(examPaperId)
                backIv.setImageResource(R.drawable.icon_left)
            }
            //模考report
            3 -> {
                // Argument 1 is used for a mock report and 0 for a daily one. No timers start in
                // report modes, and the clock is hidden.
                getReport(1)
                backIv.setImageResource(R.drawable.icon_left)
                timerTv.visibility = View.GONE
            }
            //日常report
            4 -> {
                getReport(0)
                backIv.setImageResource(R.drawable.icon_left)
                timerTv.visibility = View.GONE
            }
        }
        examVp!!.adapter = MockExamFragmentAdapter(supportFragmentManager, fragmentList, null)
    }

    /**
     * Main-thread handler with three message codes: 1 advances the elapsed clock, 2 hides the
     * alert, and 3 adds a second to the current question.
     */
    private var timerHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                //开始答题计时玩法
                1 -> {
                    // Adds one second per tick; after 90 ticks allDuration is 90,000 ms for
                    // TimeUtil to format.
                    allDuration += 1000
                    timerTv.text = TimeUtil.getFormatTime(allDuration)
                }
                //提示框延时玩法
                2 -> {
                    alertLl.visibility = View.GONE
                }
                //当前题目正在答题的累积时间
                3 -> {
                    // Returns before any indexing while the list is still empty, and stops
                    // per-question timing once scoring begins.
                    if (fragmentList.isEmpty() || isScore) return
                    val fragment: MockExamFragment = fragmentList[positionIndex] as MockExamFragment
                    // The duration is a string count of seconds: null or "" becomes "1", and "41"
                    // becomes "42".
                    answerList[positionIndex].duration = if (answerList[positionIndex].duration.isNullOrEmpty()){
                        "1"
                    }else{
                        (answerList[positionIndex].duration.toLong() + 1).toString()
                    }
                    fragment.setAnswerTime()
                }
            }
        }
    }

    private fun initTimer(){
        // The first tick comes one second after start. Each run sends message 1 and queues itself
        // again, so the loop runs until onDestroy or scoring removes it.
        runnable = Runnable {
            timerHandler.sendEmptyMessage(1)
            timerHandler.postDelayed(runnable, 1000)
        }
        timerHandler.postDelayed(runnable, 1000)
    }

    private fun initTakingTimer(){
        takingRunnable = Runnable {
            timerHandler.sendEmptyMessage(3)
            timerHandler.postDelayed(takingRunnable, 1000)
        }
        timerHandler.postDelayed(takingRunnable, 1000)
    }

    /**
     * time is in seconds; the timer gets it both raw and as milliseconds, with a 1000 ms tick
     * interval.
     */
    private fun initTimer(time: Long){
        timer = MockTakingExamTimer(this, time, time * 1000, 1000)
        timer!!.start()
    }

    override fun onClick(p0: View?) {
        when(p0?.id){
            // Applies the same unscored-question guard as the pager. It then pauses in daily mode,
            // closes report modes straight away, and asks for confirmation in the mock and retake
            // modes.
            R.id.backIv -> {
                if (isScore){
                    val answerBean = answerList[positionIndex]
                    //当前题未评分
                    if (answerBean.answerScore.isNullOrEmpty()){
                        //评分题型
                        if (answerList[positionIndex].type > 3) {
                            toast("您还未评分，\n请点击下方评分按钮！")
                            return
                        }
                    }
                }
                when(mockType){
                    1 -> { //日常
                        ARouter.getInstance().build("/app/exam/mock/MockSuspendActivity").navigation()
                    }
                    3,4 -> { //报告
                        finish()
                    }
                    else -> { //模考 报复
                        showLeavePop()
                    }
                }
            }
            // The answer card receives the whole answerList plus isScore and mockType, so it can
            // show the state of each question.
            R.id.cardIv -> {
                if (isScore){
                    val answerBean = answerList[positionIndex]
                    //当前题未评分
                    if (answerBean.answerScore.isNullOrEmpty()){
                        //评分题型
                        if (answerList[positionIndex].type > 3) {
                            toast("您还未评分，\n请点击下方评分按钮！")
                            return
                        }
                    }
                }
                //答题卡
                ARouter.getInstance()
                        .build("/app/exam/mock/MockAnswerCardActivity")
                        .withBoolean("isScore", isScore)
                        .withInt("mockType", mockType)
                        .withParcelableArrayList("answerList", answerList)
                        .navigation()
            }
            // Lets the user hide the alert before message 2 hides it after a minute.
            R.id.alertLl -> {
                alertLl.visibility = View.GONE
            }
        }
    }

    private fun showLeavePop(){
        // The dialog is kept in a field so its own click listener can dismiss it. Only the right
        // button finishes the activity.
        leavePopWindow = ChooseNormalWindow(this,
                "确认要退出考试吗？",
                "取消",
                ContextCompat.getColor(this, R.color.color_666666),
                "确认",
                ContextCompat.getColor(this, R.color.color_ed470b),
                false,
                object: View.OnClickListener{
                    override fun onClick(p0: View) {
                        when(p0.id){
                            R.id.leftTv -> {
                                leavePopWindow?.dismiss()
                            }
                            R.id.rightTv -> {
                                leavePopWindow?.dismiss()
                                finish()
                            }
                        }
                    }

                })
        // The dialog is centred over the root layout.
        leavePopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * Mirrors the back icon and never calls super, so the system back key cannot close the screen
     * past the scoring guard or the leave dialog.
     */
    override fun onBackPressed() {
        if (isScore){
            val answerBean = answerList[positionIndex]
            //当前题未评分
            if (answerBean.answerScore.isNullOrEmpty()){
                //评分题型
                if (answerList[positionIndex].type > 3) {
                    toast("您还未评分，\n请点击下方评分按钮！")
                    return
                }
            }
        }
        when(mockType){
            1 -> { //日常
                ARouter.getInstance().build("/app/exam/mock/MockSuspendActivity").navigation()
            }
            3,4 -> { //报告
                finish()
            }
            else -> { //模考 报复
                showLeavePop()
            }
        }
    }

    /** 获取考试数据 */
    fun getExam(examPaperId: String){
        // bindToLifecycle ties the request to this activity. The observer gets the activity and
        // the paper id to work with the result.
        RetrofitFactory.getFactory()
                .createService()
                .listExercises(examPaperId, "0", "2", "0", "0")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MockTakingExamActivityGetExamObserver(this, examPaperId, this@MockTakingExamActivity))
    }

    /** 获取报复考试数据 */
    fun getExamPaperTopicAgain(examPaperId: String){
        RetrofitFactory.getFactory()
                .createService()
                .getExamPaperTopicAgain(examPaperId, "0", "2", "0", "0")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MockTakingExamActivityGetExamPaperTopicAgainObserver(this, examPaperId, this@MockTakingExamActivity))
    }

    /** 获取报告数据 */
    fun getReport(type: Int){
        // Loads by reportId, not examPaperId. type is handed to the observer unchanged.
        RetrofitFactory.getFactory()
                .createService()
                .getUserExamPaperInfo(reportId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MockTakingExamActivityGetReportObserver(this, type, this@MockTakingExamActivity))
    }

    /**
     * Repaints the status bar, header, background, icons and alert, then asks every page fragment
     * to switch too.
     */
    private fun setDayOrNight(){
        if (isNight){
            backIv.setImageResource(R.drawable.icon_exam_taking_night_pause)
            mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_1e222a)?.init()
            topRl.setBackgroundResource(R.color.color_1e222a)
            allLl.setBackgroundResource(R.color.color_1e222a)
            cardIv.setImageResource(R.drawable.icon_datikay)
            timerTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(
                    this@MockTakingExamActivity,
                    R.drawable.icon_daojishiy), null, null, null)
            timerTv.setTextColor(ContextCompat.getColor(this, R.color.color_b3b3b3))
            alertLl.setBackgroundResource(R.color.color_4B2F32)
        }else{
            backIv.setImageResource(R.drawable.icon_exam_taking_pause)
            mImmersionBar?.statusBarDarkFont(true)?.statusBarColor(R.color.white)?.init()
            topRl.setBackgroundResource(R.color.white)
            allLl.setBackgroundResource(R.color.color_f1f0ee)
            cardIv.setImageResource(R.drawable.icon_answer_card)
            timerTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(
                    this@MockTakingExamActivity,
                    R.drawable.icon_daojishi), null, null, null)
            timerTv.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            alertLl.setBackgroundResource(R.color.color_f3e2de)
        }
        if (fragmentList.isNotEmpty()){
            for (fragment: Fragment in fragmentList){
                val practiceItemFragment: MockExamFragment = fragment as MockExamFragment
                practiceItemFragment.changeDayOrNight()
            }
        }
    }

    /**
     * Walks answerList once to total the counts, scores and seconds, then saves the paper. The
     * loading dialog stays up until the request succeeds or fails.
     */
    fun putAnswer(){
        customeDialog?.show()
        var correctNum = 0 //正确数
        var wrongNum = 0 //错误数
        var doNum = 0 //总做题
        var allScore = 0f //总得分
        val answerData: StringBuffer = StringBuffer()
        // This local shadows the field: it sums per-question seconds, not the elapsed milliseconds
        // of the clock.
        var allDuration = 0L
        for (item in 0 until answerList.size){
            //正确
            if (answerList[item].status != null) {
                // Status "1" counts as correct and "2" as wrong; doNum is their sum, so unanswered
                // questions are left out.
                if (answerList[item].status == "1"){
                    correctNum += 1
                }
            }
            //错误
            if (answerList[item].status != null) {
                if (answerList[item].status == "2"){
                    wrongNum += 1
                }
            }
            //未做
            val status = if (answerList[item].status != null) answerList[item].status.toInt() else 3
            answerData.append(status)
            //得分
            val score = if (answerList[item].answerScore.isNullOrEmpty()) 0f else answerList[item].answerScore.toFloat()
            allScore += score
            //总耗时
            val duration = if (answerList[item].duration.isNullOrBlank()) 0L else  answerList[item].duration.toLong()
            allDuration += duration
        }
        // Correct percentage, truncated by integer division: 7 correct out of 9 pages gives 700 /
        // 9 = 77.
        doNum = wrongNum + correctNum
        //正确率
        val rate = correctNum * 100 / fragmentList.size

        RetrofitFactory.getFactory()
                .createService()
                .saveUserExamPaper(batchNo, "0", 2, examPaperId, "2", "0", rate, doNum, allDuration, wrongNum, answerData.toString(), allScore.toString())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: BaseObserver<RespDataBean>(this@MockTakingExamActivity){
                    // Only code 0 counts as saved. The report opens only when data holds a
                    // non-blank id, while the toast, submit event, timer cancel and finish run for
                    // any code 0 response.
                    override fun onSuccess(respDataBean: RespDataBean?) {
                        customeDialog?.dismiss()
                        if (respDataBean != null && respDataBean.code == 0){
                            if (respDataBean.data.isNotBlank()){
                                //跳转报告界面
                                ARouter.getInstance()
                                        .build("/app/exam/mock/MockExamReportActivity")
                                        .withString("startTime", startTime)
                                        .withString("examPaperTitle", examPaperTitle)
                                        .withString("endTime", endTime)
                                        .withString("id", respDataBean.data)
                                        .navigation()
                            }
                            toast("做题数据已为您保存成功")
                            EventBus.getDefault().post(MockSubmitEvent())
                            if (timer != null){
                                timer!!.cancel()
                                timer = null
                            }
                            finish()

                        }
                    }

                    // On failure only the dialog closes. The screen stays open with answerList
                    // intact, so the user can submit again.
                    override fun onFail(e: ApiException?) {
                        customeDialog?.dismiss()
                    }

                })
    }

    /**
     * Advances from cursor, not positionIndex. When there is no next page it opens the answer
     * card, stopping the current question first only in scoring mode.
     */
    fun nextPage(){
        val pos = cursor + 1
        if (pos >= 0 && pos < fragmentList.size){
            examVp.currentItem = pos
        }else{
            //当前页面是最后一页
            if (isScore){
                val fragment: MockExamFragment = fragmentList[positionIndex] as MockExamFragment
                fragment.stopAnswer(false)
                cursor = positionIndex
            }
            ARouter.getInstance()
                    .build("/app/exam/mock/MockAnswerCardActivity")
                    .withBoolean("isScore", isScore)
                    .withInt("mockType", mockType)
                    .withParcelableArrayList("answerList", answerList)
                    .navigation()
        }

    }

    /**
     * Cancels the countdown and removes both self-reposting loops and all three message codes, so
     * nothing posts to this activity's views after it is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if (timerHandler != null){
            timerHandler?.removeCallbacks(runnable)
            timerHandler?.removeCallbacks(takingRunnable)
            timerHandler?.removeMessages(1)
            timerHandler?.removeMessages(2)
            timerHandler?.removeMessages(3)
        }
        RichText.clear(this)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOutMockEvent(event: OutMockEvent){
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockTimerEvent(event: MockTimerEvent){
        // event.time is in milliseconds and the threshold is 900,000. The minutes shown round up
        // by one: 600,000 ms shows 11 and 60,000 ms shows 2.
        if (event.time <= 15 * 60 * 1000) {
            if (isFirst && (mockType == 0 || mockType == 1)) {
                alertLl.visibility = View.VISIBLE
                // Only the first crossing in mock or daily mode shows the alert, and message 2
                // hides it after 60 seconds. The countdown text still updates on every later
                // event.
                timerHandler?.sendEmptyMessageDelayed(2, (60 * 1000).toLong())
            }
            isFirst = false
            countDownTv.text = "距离考试结束还有" + (event.time / 1000 / 60 + 1) + "分钟哦，未答完的同学请尽快作答!!!"
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockNightEvent(event: MockNightEvent){
        // The flag is stored in every mode, but only daily mode repaints.
        isNight = event.isNight
        if (mockType == 1) {
            setDayOrNight()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockAnswerCardSelectEvent(event: MockAnswerCardSelectEvent){
        // The card sends a 1-based position, so position 3 selects page index 2.
        examVp.currentItem = event.position - 1
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendMockEvent(event: SendMockEvent){
        // Stops the current question so its answer and time are recorded, then submits.
        val fragment: MockExamFragment = fragmentList[positionIndex] as MockExamFragment
        fragment.stopAnswer(false)
        cursor = positionIndex
        putAnswer()
    }

    /**
     * Switches to scoring. It cancels the exam countdown and the retake clock and starts a
     * 10-minute countdown of 600 s. takingRunnable keeps posting, but message 3 returns early once
     * isScore is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockScoreEvent(event: MockScoreEvent){
        //开启评分玩法
        val exerciseScoreFragment = GuideExercisesFragment().newInstance()
        exerciseScoreFragment.show(supportFragmentManager, "GuideExercisesFragment")
        isScore = true
        cursor = event.position
        positionIndex = event.position
        examVp.currentItem = event.position
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if (timerHandler != null){
            timerHandler?.removeCallbacks(runnable)
            timerHandler?.removeMessages(1)
        }
        initTimer(10 * 60L)
        for (fragment: Fragment in fragmentList){
            val examFragment: MockExamFragment = fragment as MockExamFragment
            examFragment.setMockScore()
        }

    }

    /**
     * Forwards results to the fragment of the page now shown, so a request made from another page
     * is delivered to the current one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragment: MockExamFragment = fragmentList[positionIndex] as MockExamFragment
        fragment.onActivityResult(requestCode, resultCode, data)
    }

}
