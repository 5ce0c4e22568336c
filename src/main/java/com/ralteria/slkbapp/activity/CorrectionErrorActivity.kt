/*
 * Defines a screen that extends BaseActivity, uses the activity_correction layout and sets a fixed
 * title. It also calls isVisibleBack(true). The data, listener and click hooks have empty bodies,
 * so the screen does nothing beyond its layout and header. A private method returns a long block
 * of Kotlin source text as a single String. Because that text is only a string value, none of the
 * code inside it runs from this class. The names inside it, such as InterviewClassActivity, are
 * never resolved against real types.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import com.ralteria.slkbapp.R

class CorrectionErrorActivity : BaseActivity() {
    /**
     * Hands the layout resource id R.layout.activity_correction back through this override. It is
     * an Int generated in R, not an inflated view, so whatever turns it into content lives on the
     * BaseActivity side.
     */
    override fun getContentView(): Int {
        return R.layout.activity_correction
    }

    /**
     * Sets up only the header. There are no view lookups here, so nothing in activity_correction
     * is touched from code.
     */
    override fun initView() {
        // The title comes from a literal rather than a string resource, so it stays the same text
        // whatever the device locale is.
        setTitle("纠错")
        // Passes true to the base class's isVisibleBack. Its effect is decided there, not in this
        // class.
        isVisibleBack(true)
    }

    /**
     * The body is empty, so no request, preference read or intent extra feeds this screen. What it
     * shows is what the layout declares.
     */
    override fun initData() {

    }

    /**
     * Builds its result by joining string literals with +. Each piece except the last ends in \n,
     * so the returned String keeps the line breaks of the source it holds. The text ends right
     * after the final closing brace, with no trailing newline.
     */
    private fun interactNumberSource(): String {
        // The text describes several methods. One fetches a remaining interaction count, treating
        // empty data as 0, and then queries whether booking is possible. Another switches views
        // for a selected calendar day and starts a countdown when its status is "2". A third
        // (re)starts a CountDownTimer that posts message 1 every second. Others show a rule dialog
        // only if one is not already visible and map a clicked calendar date to a list position. A
        // "yyyy-MM-dd" date stored under "interview_time" limits a prompt to once per day, and a
        // month header is formatted from year and month.
        return "/**\n" +
            "     * 获取用户剩余互动机会\n" +
            "     */\n" +
            "    private fun getUserInteractNumber() {\n" +
            "        RetrofitFactory.getFactory().createService().getUserInteractNumber(skuId)\n" +
            "                .compose(this.bindToLifecycle<MiniClazzNoticeBean>())\n" +
            "                .subscribeOn(Schedulers.io())\n" +
            "                .observeOn(AndroidSchedulers.mainThread())\n" +
            "                .subscribe(object : BaseObserver<MiniClazzNoticeBean>(this@InterviewClassActivity) {\n" +
            "                    override fun onSuccess(baseBean: MiniClazzNoticeBean?) {\n" +
            "                        if (baseBean != null && baseBean.code == 0) {\n" +
            "                            subscribeNumber = if (baseBean.data.isNullOrEmpty()) {\n" +
            "                                0\n" +
            "                            } else {\n" +
            "                                baseBean.data.toInt()\n" +
            "                            }\n" +
            "                            numberTv.text = ToolUtils.fromHtml(\"剩余预约互动机会：<font color='#ed470b'>次</font>\")\n" +
            "                        }\n" +
            "                        getSkuForInteract()\n" +
            "                    }\n" +
            "\n" +
            "                    override fun onFail(e: ApiException?) {\n" +
            "                        getSkuForInteract()\n" +
            "                    }\n" +
            "                })\n" +
            "    }\n" +
            "\n" +
            "\n" +
            "    /*** 选中日历后统一处理*/\n" +
            "    fun selectCourse(courseBean: WeekBean.DataBean) {\n" +
            "        //是否已过期\n" +
            "        isOverdue = courseBean.status != null && courseBean.status == \"6\"\n" +
            "        if (courseBean.status != null && courseBean.status == \"2\") {\n" +
            "            //即将开抢\n" +
            "            countDownLl.visibility = View.VISIBLE\n" +
            "            courseRv.visibility = View.GONE\n" +
            "            emptyLl.visibility = View.GONE\n" +
            "            beginDateTv.text = if (courseBean.beginAppointDate != null) courseBean.beginAppointDate else \"\"\n" +
            "            //倒计时\n" +
            "            allTime = ToolUtils.getStringToDate(courseBean.beginAppointDate, \"yyyy-MM-dd HH:mm:ss\") -\n" +
            "                    App.instance.getTime()\n" +
            "            initTimer()\n" +
            "        } else {\n" +
            "            countDownLl.visibility = View.GONE\n" +
            "            courseRv.visibility = View.VISIBLE\n" +
            "            getDayLesListInfo(courseBean.day)\n" +
            "            allTime = 0L\n" +
            "            if (countDownTimer != null) {\n" +
            "                countDownTimer!!.cancel()\n" +
            "                mHandler?.removeMessages(1)\n" +
            "            }\n" +
            "        }\n" +
            "\n" +
            "    }\n" +
            "\n" +
            "    fun initTimer() {\n" +
            "        if (countDownTimer != null) {\n" +
            "            countDownTimer!!.cancel()\n" +
            "            mHandler?.removeMessages(1)\n" +
            "        }\n" +
            "        countDownTimer = object : CountDownTimer(allTime, 1000) {\n" +
            "            override fun onFinish() {\n" +
            "\n" +
            "            }\n" +
            "\n" +
            "            override fun onTick(millisUntilFinished: Long) {\n" +
            "                mHandler?.sendEmptyMessage(1)\n" +
            "            }\n" +
            "\n" +
            "        }\n" +
            "        countDownTimer!!.start()\n" +
            "    }\n" +
            "\n" +
            "    /**\n" +
            "     *补课通知预约规则\n" +
            "     */\n" +
            "    private fun showRuleDialog(title: String, content: String) {\n" +
            "        if (ruleDialog != null && ruleDialog!!.isVisible) {\n" +
            "            return\n" +
            "        }\n" +
            "        ruleDialog = SubscribeRuleFragment().newInstance(title, content)\n" +
            "        ruleDialog!!.show(supportFragmentManager, \"ruleDialog\")\n" +
            "    }\n" +
            "\n" +
            "    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {\n" +
            "        runOnUiThread {\n" +
            "            if (calendar!!.hasScheme() && isClick) {\n" +
            "                allLl.visibility = View.GONE\n" +
            "                var month = if (calendar?.month!! < 10) \"0\" + calendar?.month.toString() else calendar?.month.toString()\n" +
            "                var day = if (calendar?.day!! < 10) \"0\" + calendar?.day.toString() else calendar?.day.toString()\n" +
            "                //选中项\n" +
            "                var position = 0\n" +
            "                for (i in dateList!!.indices) {\n" +
            "                    dateList!![i].isCheck = dateList!![i].day == (calendar!!.year.toString() + \"-\" + month + \"-\" + day)\n" +
            "                    if (dateList!![i].isCheck) {\n" +
            "                        position = i\n" +
            "                    }\n" +
            "                }\n" +
            "                dateAdapter!!.notifyDataSetChanged()\n" +
            "                selectCourse(dateList!![position])\n" +
            "                cardRv.scrollToPosition(position)\n" +
            "            }\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    override fun onCalendarOutOfRange(calendar: Calendar?) {\n" +
            "\n" +
            "    }\n" +
            "\n" +
            "    /**\n" +
            "     * 接口--查询小班课是否可以预约\n" +
            "     */\n" +
            "    private fun getSkuForInteract() {\n" +
            "        RetrofitFactory.getFactory().createService().getSkuForInteract(skuId)\n" +
            "                .compose(this.bindToLifecycle<RespQueuingBean>())\n" +
            "                .subscribeOn(Schedulers.io())\n" +
            "                .observeOn(AndroidSchedulers.mainThread())\n" +
            "                .subscribe(object : BaseObserver<RespQueuingBean>(this@InterviewClassActivity) {\n" +
            "                    override fun onSuccess(baseBean: RespQueuingBean?) {\n" +
            "                        canInteract = baseBean != null && baseBean.code == 0 && baseBean.isData\n" +
            "                        //一天提示一次\n" +
            "                        if (SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\") != null &&\n" +
            "                                SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\")\n" +
            "                                == ToolUtils.dateToStr(Date(App.instance.getTime()))) {\n" +
            "                            //不弹窗\n" +
            "                        } else {\n" +
            "                            if (canInteract) {\n" +
            "                                //弹窗\n" +
            "                                SPUtils.setStringPreferences(this@InterviewClassActivity, \"jswApp\", \"interview_time\", ToolUtils.dateToStr(Date(App.instance.getTime())))\n" +
            "                                dialogType = 5\n" +
            "                                showInteractDialog(\"您的预约互动机会剩余<font color='#ed470b'>$</font>次<p></p>请谨慎选择预约课程\", \"\", \"\",\n" +
            "                                        \"稍后再约\", \"我已知晓\", R.color.color_666666, R.color.color_ed470b, false, \"\")\n" +
            "                            }\n" +
            "                        }\n" +
            "\n" +
            "                        getDate()\n" +
            "                        showUserMiniClazzNotice()\n" +
            "                    }\n" +
            "\n" +
            "                    override fun onFail(e: ApiException?) {\n" +
            "                        canInteract = false\n" +
            "                        getDate()\n" +
            "                        showUserMiniClazzNotice()\n" +
            "                    }\n" +
            "                })\n" +
            "    }\n" +
            "\n" +
            "    override fun onMonthChange(year: Int, month: Int) {\n" +
            "        dateTv.text = year.toString() + \"年\" + month.toString() + \"月\"\n" +
            "    }"
    }

    /**
     * No listeners are registered here, so no view in the layout is wired to onClick by this
     * class.
     */
    override fun initListener() {

    }

    /**
     * Takes a non-null View but ignores it. Any click routed here, whatever its id, leaves the
     * screen unchanged.
     */
    override fun onClick(v: View) {

    }
}
