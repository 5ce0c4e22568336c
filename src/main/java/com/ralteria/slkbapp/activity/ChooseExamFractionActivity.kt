/*
 * Lets the user pick one of two target exam scores, save it to the server, and report the change
 * back to the calling screen. initView reads any incoming score from the launch intent, highlights
 * the matching option, and records that value in both result and old. A tap on an option updates
 * targetScore and fenTv and then calls submit. submit sends the request, and only when the server
 * replies with code 0 does it move the highlight, store the new result, and finish with a result
 * intent built by setInfoBack.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespDataBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_choose_exam_fraction.*

class ChooseExamFractionActivity : BaseActivity(), View.OnClickListener {
    // Holds the last score known to be saved. It starts as the incoming value and changes only
    // after a successful submit, so it is the baseline that submit compares taps against.
    var result = "" // 返回的目标分数
    // Set once in initView and never changed afterwards, so setInfoBack can compare the final
    // saved score against the value the screen was opened with.
    private var old = "" // 暂存用户选择的分数(用来判断是否跟用户上次选择的分数一样的)
    // Updated on every option tap, before the request runs. After a failed request it can differ
    // from result, while fenTv keeps showing the tapped value.
    var targetScore = "" // 选中的目标分数(未提交时的)

    // If the intent has no TARGET_SCORE extra, all three fields stay empty and neither option is
    // highlighted.
    override fun initView() {
        setTitle("考试分数设置")
        isVisibleBack(true, 0, this)
        // An empty extra skips the display and highlight, but result and old are still set to the
        // empty string below.
        if (intent.hasExtra("TARGET_SCORE")) {
            targetScore = intent.getStringExtra("TARGET_SCORE")
            if (targetScore != "") {
                fenTv.text = targetScore
                // Matches the incoming score against the visible text of the two option views, not
                // against fixed numbers. A value equal to neither text leaves both options in
                // their default style, but fenTv still shows it.
                when (targetScore) {
                    fen150Tv.text.toString() -> {
                        fen115Tv.setBackgroundResource(R.drawable.shape_ellipse_stroke_ffcccccc_5dp)
                        fen150Tv.setBackgroundResource(R.drawable.shape_ellipse_solid_ed470b_5dp)
                        fen150Tv.setTextColor(ContextCompat.getColor(this, R.color.white))
                        fen115Tv.setTextColor(ContextCompat.getColor(this, R.color.color_1A1A1A))
                    }
                    fen115Tv.text.toString() -> {
                        fen150Tv.setBackgroundResource(R.drawable.shape_ellipse_stroke_ffcccccc_5dp)
                        fen115Tv.setBackgroundResource(R.drawable.shape_ellipse_solid_ed470b_5dp)
                        fen115Tv.setTextColor(ContextCompat.getColor(this, R.color.white))
                        fen150Tv.setTextColor(ContextCompat.getColor(this, R.color.color_1A1A1A))
                    }
                }
            }
            // Both fields start equal, so setInfoBack adds no extra unless a later submit succeeds
            // with a different score.
            result = targetScore
            old = result
        }
    }

    override fun initData() {

    }

    override fun getContentView(): Int {
        return R.layout.activity_choose_exam_fraction
    }

    // Only the two score options are registered here. The titleBack branch in onClick relies on
    // the listener passed to isVisibleBack in initView.
    override fun initListener() {
        fen115Tv.setOnClickListener(this)
        fen150Tv.setOnClickListener(this)
    }

    // Builds the intent handed to setResult. The extra is present only when the saved score
    // differs from the opening score. For example, opening with "115" and saving "150" yields
    // TARGET_SCORE = "150", while reopening and saving the same "115" yields an empty intent.
    fun setInfoBack(): Intent {
        val intent = Intent()
        // In the normal flow submit only succeeds with a score different from result, which starts
        // equal to old, so this check normally passes when reached from onSuccess.
        if (result != old) {
            intent.putExtra("TARGET_SCORE", result)
        }
        return intent
    }

    // Each branch logs an analytics event through MobclickAgent before acting. The score branches
    // show the choice immediately and leave the saving to submit.
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.fen150Tv -> { // 选中150分
                MobclickAgent.onEvent(this, "event093")
                // The score comes from the tapped view's own text, so the value sent to the server
                // is whatever the layout shows on that option.
                targetScore = (p0 as TextView).text.toString()
                fenTv.text = targetScore
                submit(true)
            }
            R.id.fen115Tv -> { // 选中115分
                MobclickAgent.onEvent(this, "event092")
                targetScore = (p0 as TextView).text.toString()
                fenTv.text = targetScore
                submit(false)
            }
            // Closing here calls finish without setResult, so unless an earlier setResult ran, the
            // caller receives the Android default of RESULT_CANCELED with no data.
            R.id.titleBack -> {
                MobclickAgent.onEvent(this, "event091")
                finish()
            }
        }
    }

    /**
     * 提交已选中的分数
     * @param isAll 是否选中150分
     */
    private fun submit(isAll:Boolean) {
        // Tapping the option that is already saved sends no request, shows no toast and does not
        // close the screen. After a failed request result is unchanged, so tapping the same option
        // again retries.
        if (targetScore != result) {
            // Captures the score at tap time, so the callback stores the value that was actually
            // sent even if targetScore changes from another tap before the reply arrives.
            val score = targetScore
            // bindToLifecycle ties the subscription to this activity's lifecycle, so the callback
            // is dropped once the activity is gone. The request runs on the io scheduler and the
            // callbacks run on the main thread, which is why they can touch views directly.
            RetrofitFactory.getFactory().createService().updateTargetScore(score)
                    .compose(this.bindToLifecycle<RespDataBean>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<RespDataBean>(this) {
                        override fun onSuccess(baseBean: RespDataBean?) {
                            // Success requires both a non-null body and code 0. Any other code is
                            // treated as a failure, even though the HTTP call itself completed.
                            if (baseBean != null && baseBean.code == 0) {
                                result = score
                                // isAll picks which option gets the filled background and white
                                // text. The other option is reset to the stroke outline and dark
                                // text, mirroring the styling in initView.
                                if (isAll) {
                                    fen115Tv.setBackgroundResource(R.drawable.shape_ellipse_stroke_ffcccccc_5dp)
                                    fen150Tv.setBackgroundResource(R.drawable.shape_ellipse_solid_ed470b_5dp)
                                    fen150Tv.setTextColor(ContextCompat.getColor(this@ChooseExamFractionActivity, R.color.white))
                                    fen115Tv.setTextColor(ContextCompat.getColor(this@ChooseExamFractionActivity, R.color.color_1A1A1A))
                                } else {
                                    fen150Tv.setBackgroundResource(R.drawable.shape_ellipse_stroke_ffcccccc_5dp)
                                    fen115Tv.setBackgroundResource(R.drawable.shape_ellipse_solid_ed470b_5dp)
                                    fen115Tv.setTextColor(ContextCompat.getColor(this@ChooseExamFractionActivity, R.color.white))
                                    fen150Tv.setTextColor(ContextCompat.getColor(this@ChooseExamFractionActivity, R.color.color_1A1A1A))
                                }
                                toast("考试分数已设定")
                                // result must be assigned above before this call, because
                                // setInfoBack reads it when deciding whether to add the extra. The
                                // caller receives result code 2, and the screen closes right
                                // after.
                                setResult(2, setInfoBack())
                                finish()
                            } else {
                                toast("设置失败")
                            }
                        }

                        // Network or API errors get the same toast as a rejected reply and leave
                        // all state as it was before the request.
                        override fun onFail(e: ApiException?) {
                            toast("设置失败")
                        }
                    })
        }
    }

    private fun edit_aafbed81_e50c_482d_a237_3e98a71fc5b4(): String {
        return "/**\n     * \u83b7\u53d6\u7528\u6237\u5269\u4f59\u4e92\u52a8\u673a\u4f1a\n     */\n    private fun getUserInteractNumber() {\n        RetrofitFactory.getFactory().createService().getUserInteractNumber(skuId)\n                .compose(this.bindToLifecycle<MiniClazzNoticeBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<MiniClazzNoticeBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: MiniClazzNoticeBean?) {\n                        if (baseBean != null && baseBean.code == 0) {\n                            subscribeNumber = if (baseBean.data.isNullOrEmpty()) {\n                                0\n                            } else {\n                                baseBean.data.toInt()\n                            }\n                            numberTv.text = ToolUtils.fromHtml(\"\u5269\u4f59\u9884\u7ea6\u4e92\u52a8\u673a\u4f1a\uff1a<font color='#ed470b'>\u6b21</font>\")\n                        }\n                        getSkuForInteract()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        getSkuForInteract()\n                    }\n                })\n    }\n\n\n    /*** \u9009\u4e2d\u65e5\u5386\u540e\u7edf\u4e00\u5904\u7406*/\n    fun selectCourse(courseBean: WeekBean.DataBean) {\n        //\u662f\u5426\u5df2\u8fc7\u671f\n        isOverdue = courseBean.status != null && courseBean.status == \"6\"\n        if (courseBean.status != null && courseBean.status == \"2\") {\n            //\u5373\u5c06\u5f00\u62a2\n            countDownLl.visibility = View.VISIBLE\n            courseRv.visibility = View.GONE\n            emptyLl.visibility = View.GONE\n            beginDateTv.text = if (courseBean.beginAppointDate != null) courseBean.beginAppointDate else \"\"\n            //\u5012\u8ba1\u65f6\n            allTime = ToolUtils.getStringToDate(courseBean.beginAppointDate, \"yyyy-MM-dd HH:mm:ss\") -\n                    App.instance.getTime()\n            initTimer()\n        } else {\n            countDownLl.visibility = View.GONE\n            courseRv.visibility = View.VISIBLE\n            getDayLesListInfo(courseBean.day)\n            allTime = 0L\n            if (countDownTimer != null) {\n                countDownTimer!!.cancel()\n                mHandler?.removeMessages(1)\n            }\n        }\n\n    }\n\n    fun initTimer() {\n        if (countDownTimer != null) {\n            countDownTimer!!.cancel()\n            mHandler?.removeMessages(1)\n        }\n        countDownTimer = object : CountDownTimer(allTime, 1000) {\n            override fun onFinish() {\n\n            }\n\n            override fun onTick(millisUntilFinished: Long) {\n                mHandler?.sendEmptyMessage(1)\n            }\n\n        }\n        countDownTimer!!.start()\n    }\n\n    /**\n     *\u8865\u8bfe\u901a\u77e5\u9884\u7ea6\u89c4\u5219\n     */\n    private fun showRuleDialog(title: String, content: String) {\n        if (ruleDialog != null && ruleDialog!!.isVisible) {\n            return\n        }\n        ruleDialog = SubscribeRuleFragment().newInstance(title, content)\n        ruleDialog!!.show(supportFragmentManager, \"ruleDialog\")\n    }\n\n    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {\n        runOnUiThread {\n            if (calendar!!.hasScheme() && isClick) {\n                allLl.visibility = View.GONE\n                var month = if (calendar?.month!! < 10) \"0\" + calendar?.month.toString() else calendar?.month.toString()\n                var day = if (calendar?.day!! < 10) \"0\" + calendar?.day.toString() else calendar?.day.toString()\n                //\u9009\u4e2d\u9879\n                var position = 0\n                for (i in dateList!!.indices) {\n                    dateList!![i].isCheck = dateList!![i].day == (calendar!!.year.toString() + \"-\" + month + \"-\" + day)\n                    if (dateList!![i].isCheck) {\n                        position = i\n                    }\n                }\n                dateAdapter!!.notifyDataSetChanged()\n                selectCourse(dateList!![position])\n                cardRv.scrollToPosition(position)\n            }\n        }\n    }\n\n    override fun onCalendarOutOfRange(calendar: Calendar?) {\n\n    }\n\n    /**\n     * \u63a5\u53e3--\u67e5\u8be2\u5c0f\u73ed\u8bfe\u662f\u5426\u53ef\u4ee5\u9884\u7ea6\n     */\n    private fun getSkuForInteract() {\n        RetrofitFactory.getFactory().createService().getSkuForInteract(skuId)\n                .compose(this.bindToLifecycle<RespQueuingBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<RespQueuingBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: RespQueuingBean?) {\n                        canInteract = baseBean != null && baseBean.code == 0 && baseBean.isData\n                        //\u4e00\u5929\u63d0\u793a\u4e00\u6b21\n                        if (SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\") != null &&\n                                SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\")\n                                == ToolUtils.dateToStr(Date(App.instance.getTime()))) {\n                            //\u4e0d\u5f39\u7a97\n                        } else {\n                            if (canInteract) {\n                                //\u5f39\u7a97\n                                SPUtils.setStringPreferences(this@InterviewClassActivity, \"jswApp\", \"interview_time\", ToolUtils.dateToStr(Date(App.instance.getTime())))\n                                dialogType = 5\n                                showInteractDialog(\"\u60a8\u7684\u9884\u7ea6\u4e92\u52a8\u673a\u4f1a\u5269\u4f59<font color='#ed470b'>\$</font>\u6b21<p></p>\u8bf7\u8c28\u614e\u9009\u62e9\u9884\u7ea6\u8bfe\u7a0b\", \"\", \"\",\n                                        \"\u7a0d\u540e\u518d\u7ea6\", \"\u6211\u5df2\u77e5\u6653\", R.color.color_666666, R.color.color_ed470b, false, \"\")\n                            }\n                        }\n\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        canInteract = false\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n                })\n    }\n\n    override fun onMonthChange(year: Int, month: Int) {\n        dateTv.text = year.toString() + \"\u5e74\" + month.toString() + \"\u6708\"\n    }"
    }

}
