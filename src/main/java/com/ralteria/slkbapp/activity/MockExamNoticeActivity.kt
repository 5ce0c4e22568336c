/*
 * Shows the instructions screen for a mock exam and decides whether the user sits it as a normal
 * attempt or as a makeup. Two requests fill the screen: one gives the paper title and total score,
 * the other gives the section count and the list of tips shown in the RecyclerView. Tapping start
 * calls the show endpoint again, then compares App's current time with endTime to choose between
 * opening the exam (mockType 0) and offering the makeup popup (mockType 1). The activity listens
 * on EventBus from initView until onDestroy, and a MockSubmitEvent closes it.
 */
package com.ralteria.slkbapp.activity

import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.ExamPaperBean
import com.ralteria.slkbapp.entitys.ExamPaperShowBean
import com.ralteria.slkbapp.events.MockExamEndEvent
import com.ralteria.slkbapp.events.MockSubmitEvent
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_exam_mock_notice.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 模拟考试须知
 */
class MockExamNoticeActivity : BaseActivity(), View.OnClickListener {
    /**
     * Filled from the route key "id", not "id_2". It goes to mockExampaperShow, while examPaperId
     * goes to getExamPaper and to the exam screen.
     */
    @JvmField @Autowired(name = "id")
    var id_2 = ""
    /**
     * Both time strings are passed unchanged to ToolUtils and to the exam route, so their format
     * is whatever ToolUtils parses.
     */
    @JvmField @Autowired
    var endTime = ""
    @JvmField @Autowired
    var startTime = ""
    @JvmField @Autowired
    var examPaperTitle = ""
    //试卷ID
    @JvmField @Autowired
    var examPaperId = ""

    /**
     * This one list instance is shared with the adapter and is cleared and refilled in place on
     * each successful load.
     */
    private var tipsList: MutableList<ExamPaperShowBean.DataBean.RecordsBean>? = ArrayList()
    private var adapter: BaseRecyclerAdapter<ExamPaperShowBean.DataBean.RecordsBean>? = null
    /**
     * Held in a field so the popup's own click listener can dismiss it.
     */
    private var endTimePopWindow: ChooseNormalWindow? = null

    override fun getContentView(): Int {
        return R.layout.activity_exam_mock_notice
    }

    override fun initView() {
        // Pairs with the unregister call in onDestroy so the event handler stops receiving events
        // once the activity is gone.
        EventBus.getDefault().register(this)
        // Copies the route extras into the @Autowired fields. Until this runs they hold empty
        // strings, so initData depends on it running first.
        ARouter.getInstance().inject(this)
        tipsRv.layoutManager = LinearLayoutManager(this)
        adapter = object :
            BaseRecyclerAdapter<ExamPaperShowBean.DataBean.RecordsBean>(tipsList, R.layout.item_exam_tips, null) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: ExamPaperShowBean.DataBean.RecordsBean?,
                position: Int
            ) {
                // Null texts are bound as empty strings, so a recycled row does not keep another
                // row's text.
                holder!!.text(R.id.leftTv, model!!.leftStr ?: "")
                holder.text(R.id.rightTv, model.rightStr ?: "")
            }
        }
        tipsRv.adapter = adapter
    }

    override fun initListener() {
        backIv.setOnClickListener(this)
        goTv.setOnClickListener(this)
    }

    override fun initData() {
        // These two requests are independent and update different views, so they may finish in
        // either order.
        getExamPaper(examPaperId)
        mockExampaperShow(id_2)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.goTv -> {
                getSystemTime(startTime,endTime, examPaperId)
            }
        }
    }


    /**
     * 获取试卷
     */
    private fun getExamPaper(examPaperId: String) {
        RetrofitFactory.getFactory().createService().getExamPaper(examPaperId)
            .compose(this.bindToLifecycle<ExamPaperBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ExamPaperBean>(this@MockExamNoticeActivity) {
                public override fun onSuccess(baseBean: ExamPaperBean?) {
                    // A response counts only when code is 0 and data is present. Otherwise the
                    // views keep their layout defaults.
                    if (baseBean != null && baseBean.getCode() == 0 && baseBean.getData() != null) {
                        if (baseBean.getData().title != null) {
                            titleTv.text = baseBean.getData().title
                        }
                        // The duration comes from the route's start and end times, not from the
                        // paper response.
                        timeTv.text = "考试时间：" + ToolUtils.examDay(startTime,endTime) + "分钟"
                        //总分
                        scoreTv.text = "总分：" + baseBean.getData().totalScore + "分"
                    }
                }

                // A failed request leaves the header views unchanged.
                public override fun onFail(e: ApiException?) {
                }
            })
    }

    private fun mockExampaperShow(paperId: String) {
        RetrofitFactory.getFactory().createService().mockExampaperShow(paperId)
            .compose(this.bindToLifecycle<ExamPaperShowBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ExamPaperShowBean>(this@MockExamNoticeActivity) {
                public override fun onSuccess(baseBean: ExamPaperShowBean?) {
                    if (baseBean != null && baseBean.code == 0 && baseBean.data != null) {
                        if (baseBean.data.total != null) {
                            totalNumTv.text = "共分为" + baseBean.data.total + "个部分"
                        }
                        // A null or empty records list leaves the current tips in place rather
                        // than clearing them.
                        if (baseBean.data.records != null && baseBean.data.records.isNotEmpty()) {
                            tipsList!!.clear()

                            tipsList!!.addAll(baseBean.data.records)

                            // The adapter gets the same list instance it was built with, now
                            // holding the new records.
                            adapter!!.refresh(tipsList)
                        }
                    }
                }

                public override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * 考试未结束则进入考试，否则弹出补考提示
     */
    private fun getSystemTime(startTime: String, endTime: String, examPaperId: String) {
        // The response content is not read beyond a null check. The request serves only as the
        // step after which the time check runs.
        RetrofitFactory.getFactory().createService().mockExampaperShow(id_2)
            .compose(this.bindToLifecycle<ExamPaperShowBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ExamPaperShowBean>(this@MockExamNoticeActivity) {
                public override fun onSuccess(baseBean: ExamPaperShowBean?) {
                    if (baseBean != null) {
                        // If dateDiff returns 10, the exam opens as a normal attempt. If it
                        // returns 5 or less, the makeup popup appears instead.
                        if (ToolUtils.dateDiff(App.instance.getTime(), endTime) > 5) {
                            ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
                                .withString("examPaperTitle", examPaperTitle)
                                .withString("startTime", startTime)
                                .withString("endTime", endTime)
                                .withInt("mockType", 0)
                                .withString("examPaperId", examPaperId)
                                .navigation()
                        } else {
                            // The popup's text says the exam has ended and offers a makeup.
                            showEndTimePop(examPaperId)
                        }
                    }
                }

                public override fun onFail(e: ApiException?) {
                }
            })
    }


    /**
     * 时间已结束弹窗
     */
    public fun showEndTimePop(examPaperId: String) {
        // A new popup is built on each call and replaces the earlier reference, so only the latest
        // one can be dismissed through this field.
        endTimePopWindow = ChooseNormalWindow(
            this, "考试已结束，可以参加补考哦~",
            "取消", ContextCompat.getColor(this, R.color.color_666666),
            "去补考", ContextCompat.getColor(this, R.color.color_ed470b),
            false, object : View.OnClickListener {
                public override fun onClick(v: View?) {
                    when (v!!.getId()) {
                        R.id.leftTv -> {
                            endTimePopWindow?.dismiss()
                        }
                        // The makeup button opens the same exam route with mockType 1, using the
                        // current field values for the title and times.
                        R.id.rightTv -> {
                            ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
                                .withString("examPaperTitle", examPaperTitle)
                                .withString("startTime", startTime)
                                .withString("endTime", endTime)
                                .withInt("mockType", 1)
                                .withString("examPaperId", examPaperId)
                                .navigation()
                            // Posted after navigation starts, so any other subscriber learns that
                            // the scheduled exam window has closed.
                            EventBus.getDefault().post(MockExamEndEvent())
                            endTimePopWindow?.dismiss()
                        }
                    }
                }
            })
        // Shown centred over ll_about.
        endTimePopWindow?.showAtLocation(ll_about, Gravity.CENTER, 0, 0)
    }


    /**
     * Runs on the main thread, so finish is called on the UI thread when a submission is reported
     * from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMockSubmitEvent(event: MockSubmitEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the registration made in initView, so this activity receives no further events
        // after it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
