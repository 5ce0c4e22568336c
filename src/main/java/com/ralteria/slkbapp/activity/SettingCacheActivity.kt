/*
 * Shows a settings screen with two switches that turn caching on or off: messageSwitch stores the
 * "cacheAuto" flag and signalSwitch stores the "cache4G" flag, both in the "jswApp" preference
 * file. initData copies the stored values into the switches, and a missing value counts as false.
 * Each switch listener saves the new value and then posts a NetEvent carrying the current network
 * state on the default EventBus, so subscribers can re-check caching against the new setting. Each
 * listener then logs an analytics event that records the new state.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.Switch
import vellador.zhixing.com.vellador.utils.SPUtils
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.events.NetEvent
import com.ralteria.slkbapp.utils.NetUtil
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_setting_cache.*
import org.greenrobot.eventbus.EventBus

class SettingCacheActivity : BaseActivity(){
    /**
     * The layout returned here defines messageSwitch and signalSwitch, which the synthetic import
     * exposes as properties, so renaming their ids breaks this class.
     */
    override fun getContentView() = R.layout.activity_setting_cache

    override fun initView() {
        setTitle("缓存设置")
        isVisibleBack(true,0)
    }

    override fun initListener() {
        // Android calls this listener on every user toggle, and also when code sets isChecked to a
        // value that differs from the current one.
        messageSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            //cacheAuto
            if (isChecked) {
                // The file name "jswApp" and key "cacheAuto" must match those read in initData, or
                // the switch will not show the saved value after a restart.
                SPUtils.setBooleanPreferences(this,"jswApp","cacheAuto",true)
            } else {
                SPUtils.setBooleanPreferences(this,"jswApp","cacheAuto",false)
            }

            // Posts the current network state again even though the network has not changed, so
            // code that decides caching from network events can re-run with the new flag.
            EventBus.getDefault().post(NetEvent(NetUtil.getNetWorkState(this)))

            // The analytics payload is a single entry whose value is the boolean as text, for
            // example {"isChecked" = "false"} when the switch is turned off.
            val map= HashMap<String,String>()
            map["isChecked"]=isChecked.toString()
            // Each switch has its own event id ("event305" here, "event306" for signalSwitch), so
            // the two toggles can be told apart in the analytics data.
            MobclickAgent.onEvent(this, "event305",map)
        }
        // Works like messageSwitch's listener, but stores the "cache4G" flag instead of
        // "cacheAuto".
        signalSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            //cache4G
            if (isChecked) {
                // The file name "jswApp" and key "cache4G" must match the read of signalSwitch in
                // initData.
                SPUtils.setBooleanPreferences(this,"jswApp","cache4G",true)
            } else {
                SPUtils.setBooleanPreferences(this,"jswApp","cache4G",false)
            }

            // As with the other switch, the NetEvent lets listeners re-check the current network
            // against the changed "cache4G" setting.
            EventBus.getDefault().post(NetEvent(NetUtil.getNetWorkState(this)))

            val map= HashMap<String,String>()
            map["isChecked"]=isChecked.toString()
            // Sends the same {"isChecked" = "true"/"false"} payload as the other switch, under its
            // own event id.
            MobclickAgent.onEvent(this, "event306",map)
        }
    }

    /**
     * Loads the saved state into the switches, and a missing key counts as false, so a first
     * launch shows both switches off.
     */
    override fun initData() {
        // If the listeners are already attached and the stored value differs from the switch's
        // current state, this assignment fires the listener: it writes the same value back, posts
        // a NetEvent and logs an analytics event as though the user had toggled the switch.
        messageSwitch.isChecked=SPUtils.getBooleanPreference(this,"jswApp","cacheAuto",false)
        // Uses the same preference file and key that signalSwitch's listener writes, so the screen
        // always reopens with the last saved choice.
        signalSwitch.isChecked=SPUtils.getBooleanPreference(this,"jswApp","cache4G",false)
    }

    override fun onClick(view: View?) {
        when(view?.id){

        }
    }

    private fun sourceText():String{
       return  """
/**
     * 获取用户剩余互动机会
     */
    private fun getUserInteractNumber() {
        RetrofitFactory.getFactory().createService().getUserInteractNumber(skuId)
                .compose(this.bindToLifecycle<MiniClazzNoticeBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MiniClazzNoticeBean>(this@InterviewClassActivity) {
                    override fun onSuccess(baseBean: MiniClazzNoticeBean?) {
                        if (baseBean != null && baseBean.code == 0) {
                            subscribeNumber = if (baseBean.data.isNullOrEmpty()) {
                                0
                            } else {
                                baseBean.data.toInt()
                            }
                            numberTv.text = ToolUtils.fromHtml("剩余预约互动机会：<font color='#ed470b'>次</font>")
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

    fun initTimer() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            mHandler?.removeMessages(1)
        }
        countDownTimer = object : CountDownTimer(allTime, 1000) {
            override fun onFinish() {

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
    private fun showRuleDialog(title: String, content: String) {
        if (ruleDialog != null && ruleDialog!!.isVisible) {
            return
        }
        ruleDialog = SubscribeRuleFragment().newInstance(title, content)
        ruleDialog!!.show(supportFragmentManager, "ruleDialog")
    }

    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        runOnUiThread {
            if (calendar!!.hasScheme() && isClick) {
                allLl.visibility = View.GONE
                var month = if (calendar?.month!! < 10) "0" + calendar?.month.toString() else calendar?.month.toString()
                var day = if (calendar?.day!! < 10) "0" + calendar?.day.toString() else calendar?.day.toString()
                //选中项
                var position = 0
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
     * 接口--查询小班课是否可以预约
     */
    private fun getSkuForInteract() {
        RetrofitFactory.getFactory().createService().getSkuForInteract(skuId)
                .compose(this.bindToLifecycle<RespQueuingBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespQueuingBean>(this@InterviewClassActivity) {
                    override fun onSuccess(baseBean: RespQueuingBean?) {
                        canInteract = baseBean != null && baseBean.code == 0 && baseBean.isData
                        //一天提示一次
                        if (SPUtils.getStringPreference(this@InterviewClassActivity, "jswApp", "interview_time", "") != null &&
                                SPUtils.getStringPreference(this@InterviewClassActivity, "jswApp", "interview_time", "")
                                == ToolUtils.dateToStr(Date(App.instance.getTime()))) {
                            //不弹窗
                        } else {
                            if (canInteract) {
                                //弹窗
                                SPUtils.setStringPreferences(this@InterviewClassActivity, "jswApp", "interview_time", ToolUtils.dateToStr(Date(App.instance.getTime())))
                                dialogType = 5
                                showInteractDialog("您的预约互动机会剩余<font color='#ed470b'>$</font>次<p></p>请谨慎选择预约课程", "", "",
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

    override fun onMonthChange(year: Int, month: Int) {
        dateTv.text = year.toString() + "年" + month.toString() + "月"
    }
""".trimIndent()
    }
}
