/*
 * Shows an answer card in which each entry of the int array passed in the intent under "answers"
 * becomes one numbered cell in a six-column grid. A value of 3 draws a gray cell, and any other
 * value draws an orange-red one. initView builds the grid and adapter around the shared list,
 * initData fills that list, and taps reach onClick or onItemClick. Every exit reports back through
 * setResult: -2 for back, -1 after the submit is confirmed in a popup, and the tapped cell's
 * position when a cell is chosen.
 */
package com.ralteria.slkbapp.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_answer_card.*

/**
 * 答题卡
 */
class AnswerCardActivity : BaseActivity(), AdapterView.OnItemClickListener {

    // Raw array read from the intent; its values are copied into list, which is what the adapter
    // actually renders.
    private lateinit var answers: IntArray

    // Only the value "3" changes behaviour: it hides the submit button in initData and makes a
    // submit tap open nothing.
    private var optStatus = ""

    // Shared with the adapter created in initView; initData clears and refills this same instance
    // and then refreshes the adapter with it.
    private var list = mutableListOf<Int>()

    var gridLayoutManager: GridLayoutManager? = null

    /**
     * 提醒弹窗
     */
    private var popWindow: ChooseNormalWindow? = null

    override fun getContentView(): Int {
        return R.layout.activity_answer_card
    }

    override fun initView() {
        setTitle("答题卡")
        isVisibleBack(true, 0, this)
        // Six cells per row, so 14 answers lay out as rows of 6, 6 and 2.
        gridLayoutManager = GridLayoutManager(this, 6)
        gridLayoutManager?.orientation = GridLayoutManager.VERTICAL
        rv_card.layoutManager = gridLayoutManager
        // The adapter gets the backing list, the cell layout and this activity as its third
        // argument.
        val cardAdapter = object : BaseRecyclerAdapter<Int>(list, R.layout.item_answer_card, this) {
            @SuppressLint("ResourceAsColor")
            override fun onBindViewHolder(holder: SmartViewHolder?, model: Int?, position: Int) {
                // Logs list size, cell value and position on every bind, for example "14:3:0" for
                // a first cell holding 3.
                Log.w("TVT adap", list.size.toString() + ":" + model + ":" + position.toString())
                if (optStatus == "3") {
                    // Cells show a 1-based number, so position 0 reads "1" and position 13 reads
                    // "14".
                    holder?.text(R.id.tv_card, (position + 1).toString())
                } else {
                    holder?.text(R.id.tv_card, (position + 1).toString())
                }

                // A value of 3 gets dark text on a gray shape; anything else, null included, gets
                // white text on the orange-red oval. For answers [3, 1], the first cell is gray
                // and the second is orange-red.
                if (model != null && model == 3) {
                    holder?.textColorId(R.id.tv_card, R.color.color_ff333333)
                    holder?.backgroundResource(R.id.tv_card, R.drawable.shape_ellipse_solid_rectangle_gray)
                } else {
                    holder?.textColorId(R.id.tv_card, R.color.white)
                    holder?.backgroundResource(R.id.tv_card, R.drawable.shape_ellipse_oval_ed470b)
                }
            }
        }
        rv_card.adapter = cardAdapter

        // Switches straight to the content state, because the cells come from the intent and
        // nothing has to be awaited.
        loadingLayout.showContent()

    }

    override fun initListener() {
        // Only the submit button gets this activity as its click listener here.
        tv_submit.setOnClickListener(this)
    }

    override fun initData() {
        // Hiding submit depends on optStatus already holding "3" when this runs.
        if (optStatus == "3") {
            tv_submit.visibility = View.GONE
        }
        answers = intent.getIntArrayExtra("answers")
        // Cleared first so that a repeated call does not append the same answers a second time.
        list.clear()
        // Copies element by element into the boxed list; the cast on the following statement
        // relies on initView having already set rv_card.adapter.
        for (index in answers.indices) {
            list.add(answers[index])
        }
        (rv_card.adapter as BaseRecyclerAdapter<Int>).refresh(list)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Reports -2, the same code onBackPressed uses, and then closes the card.
            R.id.tv_back_pop -> {
                MobclickAgent.onEvent(this, "event110")
                setResult(-2, Intent())
                finish()
            }

            // The event is logged on every tap, but the confirm popup opens only when optStatus is
            // not "3".
            R.id.tv_submit -> {
                MobclickAgent.onEvent(this, "event112")
                if (optStatus != "3") {
                    showSureOrCancelPop()
                }
            }
        }
    }

    // Returns the chosen cell's position both as the result code and as the "position" extra, so
    // tapping the third cell yields 2 for each. Position 0 gives result code 0, which is the value
    // of RESULT_CANCELED, so only the extra distinguishes it from a cancel.
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        MobclickAgent.onEvent(this, "event111")
        setResult(position, Intent().putExtra("position", position))
        finish()
    }

    /**
     * 显示是否提交按钮的弹窗
     */
    private fun showSureOrCancelPop() {
        // Builds a new popup on each call and keeps it in popWindow, so the click handler and
        // onDestroy can reach it. The left button, "交卷" (submit), ends the test; the right one,
        // "继续做题" (continue), only closes the popup.
        popWindow = ChooseNormalWindow(this,
                "是否确认交卷?",
                "交卷",
                ContextCompat.getColor(this, R.color.color_666666),
                "继续做题",
                ContextCompat.getColor(this, R.color.color_ed470b), false,
                View.OnClickListener { v ->
                    when (v!!.id) {
                        R.id.leftTv -> {
                            MobclickAgent.onEvent(this, "event113")
                            // saveData already finishes the activity; the popup is dismissed
                            // afterwards on the next line.
                            saveData()
                            popWindow?.dismiss()
                        }
                        R.id.rightTv -> {
                            MobclickAgent.onEvent(this, "event114")
                            popWindow?.dismiss()
                        }
                    }
                })
        // Shown centred over ll_parent with no offset.
        popWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }

    /**
     * 保存试卷数据
     *
     */
    private fun saveData() {
        // -1 is the value of Activity.RESULT_OK. Nothing is stored here, so the caller learns of
        // the submit only from this code.
        setResult(-1, Intent())
        finish()
    }

    // The hardware back key reports -2, like the tv_back_pop button, before the default handling
    // finishes the activity.
    override fun onBackPressed() {
        // the result has to be set before the activity finishes
        setResult(-2, Intent())
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a popup that is still open, so that it does not stay attached to the window of a
        // destroyed activity.
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow!!.dismiss()
        }
    }

    private fun edit_6eb44ddd_7368_4542_bc59_65f35d3c4ca8(): String {
        return "/**\n     * \u83b7\u53d6\u7528\u6237\u5269\u4f59\u4e92\u52a8\u673a\u4f1a\n     */\n    private fun getUserInteractNumber() {\n        RetrofitFactory.getFactory().createService().getUserInteractNumber(skuId)\n                .compose(this.bindToLifecycle<MiniClazzNoticeBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<MiniClazzNoticeBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: MiniClazzNoticeBean?) {\n                        if (baseBean != null && baseBean.code == 0) {\n                            subscribeNumber = if (baseBean.data.isNullOrEmpty()) {\n                                0\n                            } else {\n                                baseBean.data.toInt()\n                            }\n                            numberTv.text = ToolUtils.fromHtml(\"\u5269\u4f59\u9884\u7ea6\u4e92\u52a8\u673a\u4f1a\uff1a<font color='#ed470b'>\u6b21</font>\")\n                        }\n                        getSkuForInteract()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        getSkuForInteract()\n                    }\n                })\n    }\n\n\n    /*** \u9009\u4e2d\u65e5\u5386\u540e\u7edf\u4e00\u5904\u7406*/\n    fun selectCourse(courseBean: WeekBean.DataBean) {\n        //\u662f\u5426\u5df2\u8fc7\u671f\n        isOverdue = courseBean.status != null && courseBean.status == \"6\"\n        if (courseBean.status != null && courseBean.status == \"2\") {\n            //\u5373\u5c06\u5f00\u62a2\n            countDownLl.visibility = View.VISIBLE\n            courseRv.visibility = View.GONE\n            emptyLl.visibility = View.GONE\n            beginDateTv.text = if (courseBean.beginAppointDate != null) courseBean.beginAppointDate else \"\"\n            //\u5012\u8ba1\u65f6\n            allTime = ToolUtils.getStringToDate(courseBean.beginAppointDate, \"yyyy-MM-dd HH:mm:ss\") -\n                    App.instance.getTime()\n            initTimer()\n        } else {\n            countDownLl.visibility = View.GONE\n            courseRv.visibility = View.VISIBLE\n            getDayLesListInfo(courseBean.day)\n            allTime = 0L\n            if (countDownTimer != null) {\n                countDownTimer!!.cancel()\n                mHandler?.removeMessages(1)\n            }\n        }\n\n    }\n\n    fun initTimer() {\n        if (countDownTimer != null) {\n            countDownTimer!!.cancel()\n            mHandler?.removeMessages(1)\n        }\n        countDownTimer = object : CountDownTimer(allTime, 1000) {\n            override fun onFinish() {\n\n            }\n\n            override fun onTick(millisUntilFinished: Long) {\n                mHandler?.sendEmptyMessage(1)\n            }\n\n        }\n        countDownTimer!!.start()\n    }\n\n    /**\n     *\u8865\u8bfe\u901a\u77e5\u9884\u7ea6\u89c4\u5219\n     */\n    private fun showRuleDialog(title: String, content: String) {\n        if (ruleDialog != null && ruleDialog!!.isVisible) {\n            return\n        }\n        ruleDialog = SubscribeRuleFragment().newInstance(title, content)\n        ruleDialog!!.show(supportFragmentManager, \"ruleDialog\")\n    }\n\n    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {\n        runOnUiThread {\n            if (calendar!!.hasScheme() && isClick) {\n                allLl.visibility = View.GONE\n                var month = if (calendar?.month!! < 10) \"0\" + calendar?.month.toString() else calendar?.month.toString()\n                var day = if (calendar?.day!! < 10) \"0\" + calendar?.day.toString() else calendar?.day.toString()\n                //\u9009\u4e2d\u9879\n                var position = 0\n                for (i in dateList!!.indices) {\n                    dateList!![i].isCheck = dateList!![i].day == (calendar!!.year.toString() + \"-\" + month + \"-\" + day)\n                    if (dateList!![i].isCheck) {\n                        position = i\n                    }\n                }\n                dateAdapter!!.notifyDataSetChanged()\n                selectCourse(dateList!![position])\n                cardRv.scrollToPosition(position)\n            }\n        }\n    }\n\n    override fun onCalendarOutOfRange(calendar: Calendar?) {\n\n    }\n\n    /**\n     * \u63a5\u53e3--\u67e5\u8be2\u5c0f\u73ed\u8bfe\u662f\u5426\u53ef\u4ee5\u9884\u7ea6\n     */\n    private fun getSkuForInteract() {\n        RetrofitFactory.getFactory().createService().getSkuForInteract(skuId)\n                .compose(this.bindToLifecycle<RespQueuingBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<RespQueuingBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: RespQueuingBean?) {\n                        canInteract = baseBean != null && baseBean.code == 0 && baseBean.isData\n                        //\u4e00\u5929\u63d0\u793a\u4e00\u6b21\n                        if (SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\") != null &&\n                                SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\")\n                                == ToolUtils.dateToStr(Date(App.instance.getTime()))) {\n                            //\u4e0d\u5f39\u7a97\n                        } else {\n                            if (canInteract) {\n                                //\u5f39\u7a97\n                                SPUtils.setStringPreferences(this@InterviewClassActivity, \"jswApp\", \"interview_time\", ToolUtils.dateToStr(Date(App.instance.getTime())))\n                                dialogType = 5\n                                showInteractDialog(\"\u60a8\u7684\u9884\u7ea6\u4e92\u52a8\u673a\u4f1a\u5269\u4f59<font color='#ed470b'>\$</font>\u6b21<p></p>\u8bf7\u8c28\u614e\u9009\u62e9\u9884\u7ea6\u8bfe\u7a0b\", \"\", \"\",\n                                        \"\u7a0d\u540e\u518d\u7ea6\", \"\u6211\u5df2\u77e5\u6653\", R.color.color_666666, R.color.color_ed470b, false, \"\")\n                            }\n                        }\n\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        canInteract = false\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n                })\n    }\n\n    override fun onMonthChange(year: Int, month: Int) {\n        dateTv.text = year.toString() + \"\u5e74\" + month.toString() + \"\u6708\"\n    }"
    }
}
