/*
 * Shows a mock exam report: it loads the paper's result and its knowledge points with two separate
 * requests keyed by the routed id. It then lets the user retake the paper, go over wrong answers,
 * look through the paper or share a snapshot of the page. initView fills the routed fields and
 * attaches two adapters to the mutable lists tagList and scoreList, and the network callbacks
 * refill those same lists in place and refresh their adapters on the main thread. getExamPaper
 * also stores examPaperId, which the next button passes on, so that button sends an empty id until
 * the report has loaded.
 */
package com.ralteria.slkbapp.activity

import android.graphics.Typeface
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.KnowledgesBean
import com.ralteria.slkbapp.entitys.RespExamReportBean
import com.ralteria.slkbapp.utils.TimeUtil
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.FlowLayoutManager
import com.ralteria.slkbapp.views.decoration.SpaceItemDecoration
import com.ralteria.slkbapp.views.popwindow.ChooseShareWindow
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_exam_mock_report.*

import java.io.File
import java.math.BigDecimal

/**
 * Also acts as its own Umeng share callback, so every ShareAction built in showSharePop reports
 * back to the four listener methods at the end of the class.
 */
class MockExamReportActivity : BaseActivity(), UMShareListener {

    @Autowired(name = "startTime")
    @JvmField
    var startTime: String = ""
    @Autowired(name = "endTime")
    @JvmField
    var endTime: String = ""
    @Autowired(name = "examPaperTitle")
    @JvmField
    var examPaperTitle: String = ""

    /**
     * Filled from the extra named "id". It is the key for both report requests and is passed on as
     * reportId to the wrong-answer and review screens.
     */
    @Autowired(name = "id")
    @JvmField
    var id_2: String = ""

    /**
     * Set only by a successful getExamPaper response, and reset to empty when relationId is null.
     */
    var examPaperId: String = ""

    /**
     * Backing list handed to the tag adapter. getKnowledges clears and refills it in place, so the
     * adapter keeps the same list reference.
     */
    private var tagList: MutableList<KnowledgesBean.DataBean> = mutableListOf()
    private var adapter: BaseRecyclerAdapter<KnowledgesBean.DataBean>? = null

    /**
     * One row per question type in the report, replaced as a whole by each successful
     * getExamPaper.
     */
    private var scoreList: MutableList<RespExamReportBean.DataBean.ExamTopicTypesBean> = mutableListOf()
    private var scoreAdapter: BaseRecyclerAdapter<RespExamReportBean.DataBean.ExamTopicTypesBean>? = null

    /**
     * Kept so that a second tap on share while the window is still showing does not open another
     * one.
     */
    private var popWindow: ChooseShareWindow? = null

    override fun getContentView(): Int {
        return R.layout.activity_exam_mock_report
    }

    override fun initView() {
        // Must run before initData reads id_2, or the requests go out with the empty default.
        ARouter.getInstance().inject(this)

        // The custom font is applied only if this file is already in the download cache, and
        // otherwise the score views keep their default typeface.
        val path = ToolUtils.getDownloadDirectory(App.instance).path + "/SlkbCache/pmzd.ttf"
        if (File(path).exists()) {
            val font = ToolUtils.getDownloadDirectory(App.instance)
            val typeface = Typeface.createFromFile(font.path + "/SlkbCache/pmzd.ttf")
            scoreTv.typeface = typeface
            scoreHintTv.typeface = typeface
        }

        //设置流式布局
        val manager = FlowLayoutManager()
        tagRv.addItemDecoration(SpaceItemDecoration(ToolUtils.dip2px(this, 5f)))
        tagRv.layoutManager = manager
        // Binds only the content text. A null content shows as an empty label, while a null model
        // would throw because of the !! operator.
        adapter = object : BaseRecyclerAdapter<KnowledgesBean.DataBean>(tagList, R.layout.item_exam_report, null) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: KnowledgesBean.DataBean?, position: Int) {
                holder.text(R.id.knowledgeTv, model!!.content ?: "")
            }

        }
        tagRv.adapter = adapter

        //设置分数列表
        scoreRv.layoutManager = LinearLayoutManager(this@MockExamReportActivity)
        scoreAdapter = object : BaseRecyclerAdapter<RespExamReportBean.DataBean.ExamTopicTypesBean>(scoreList, R.layout.item_mock_exam_score, null) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: RespExamReportBean.DataBean.ExamTopicTypesBean?, position: Int) {
                // Type codes 1 to 10 each map to a fixed label. Any other code sets no text, so a
                // reused view holder may still show the label from an earlier row.
                when (model!!.type) {
                    1 -> {
                        holder.text(R.id.typeTv, "单选题")
                    }
                    2 -> {
                        holder.text(R.id.typeTv, "多选题")
                    }
                    3 -> {
                        holder.text(R.id.typeTv, "判断题")
                    }
                    4 -> {
                        holder.text(R.id.typeTv, "材料题")
                    }
                    5 -> {
                        holder.text(R.id.typeTv, "写作题")
                    }
                    6 -> {
                        holder.text(R.id.typeTv, "简答题")
                    }
                    7 -> {
                        holder.text(R.id.typeTv, "论述题")
                    }
                    8 -> {
                        holder.text(R.id.typeTv, "活动设计题")
                    }
                    9 -> {
                        holder.text(R.id.typeTv, "教学设计题")
                    }
                    10 -> {
                        holder.text(R.id.typeTv, "辨析题")
                    }
                }
                holder.text(R.id.scoreAllTv, "${model!!.scoreUser}/${model.scoreTotle}")
                // The check prevents division by zero. For example, with scoreUser 7 and
                // scoreTotle 12, the value is 700 divided by 12, which rounds half-up to two
                // places as 58.33%.
                if (model.scoreTotle.toDouble() > 0) {
                    holder.text(R.id.percentTv, "${model.scoreUser.multiply(BigDecimal("100")).divide(model.scoreTotle, 2, BigDecimal.ROUND_HALF_UP)}%")
                } else{
                    holder.text(R.id.percentTv, "0%")
                }
                // Durations of 60 seconds or more are shown in minutes to one decimal place, so 95
                // becomes 1.6. Shorter durations stay as whole seconds, so 45 shows as 45 with the
                // seconds unit.
                if (model.durationUser >= 60) {
                    holder.text(R.id.timeTv, "${BigDecimal(model.durationUser.toString()).divide(BigDecimal("60"), 1, BigDecimal.ROUND_HALF_UP).toPlainString()}分")
                } else {
                    holder.text(R.id.timeTv, "${model.durationUser}秒")
                }
            }

        }
        scoreRv.adapter = scoreAdapter

        // Shows content right away, before either request returns. getExamPaper later switches
        // this state to empty or no-network if the request does not succeed.
        loadingLayout.showContent()
    }

    override fun initListener() {
        nextTv.setOnClickListener(this)
        backIv.setOnClickListener(this)
        shareIv.setOnClickListener(this)
        wrongTv.setOnClickListener(this)
        lookTv.setOnClickListener(this)
        knowledgeMoreTv.setOnClickListener(this)
        knowledgeLessTv.setOnClickListener(this)
    }

    override fun initData() {
        // The two requests run independently, and either may finish first. Each one fills only its
        // own views.
        getKnowledges(id_2)
        getExamPaper(id_2)

        adapter!!.refresh(tagList)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            // Mode 2 starts a new attempt, using the routed times and title together with
            // examPaperId from the loaded report.
            R.id.nextTv ->
                ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
                        .withString("startTime", startTime)
                        .withString("endTime", endTime)
                        .withString("examPaperTitle", examPaperTitle)
                        .withInt("mockType", 2)
                        .withString("examPaperId", examPaperId)
                        .navigation()
            R.id.shareIv -> showSharePop()
            // Modes 3 and 4 open the same screen, but keyed by the report id instead of the paper
            // id.
            R.id.wrongTv -> ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
                    .withInt("mockType", 3)
                    .withString("reportId", id_2)
                    .withString("examPaperTitle", examPaperTitle)
                    .navigation()
            R.id.lookTv -> {
                ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
                        .withInt("mockType", 4)
                        .withString("examPaperTitle", examPaperTitle)
                        .withString("reportId", id_2)
                        .navigation()
            }
            // The More and Less labels toggle each other's visibility and show or hide the tag
            // list, so exactly one of the two is visible after each tap.
            R.id.knowledgeMoreTv -> {
                tagRv.visibility = View.VISIBLE
                knowledgeLessTv.visibility = View.VISIBLE
                knowledgeMoreTv.visibility = View.GONE
            }
            R.id.knowledgeLessTv -> {
                tagRv.visibility = View.GONE
                knowledgeLessTv.visibility = View.GONE
                knowledgeMoreTv.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 调出分享页面
     */
    fun showSharePop() {
        // The snapshot of scrollNv is taken and compressed on every tap, before the check for a
        // window that is already showing.
        val image = UMImage(this, ToolUtils.compressImage(ToolUtils.getBitmapByView(scrollNv)))

        if (popWindow != null && popWindow!!.isShowing) {
            return
        }
        // Both the WeChat friend and WeChat Moments options share the same captured image and then
        // close the window. The microblog option only closes it.
        popWindow = ChooseShareWindow(this@MockExamReportActivity, View.OnClickListener { v ->
            when (v.id) {
                R.id.ll_microblog//点击分享到微博
                -> popWindow?.dismiss()
                R.id.ll_sendWxFriend//分享到微信好友
                -> {
                    ShareAction(this@MockExamReportActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(image)
                            .setCallback(this@MockExamReportActivity)
                            .share()
                    popWindow?.dismiss()
                }
                R.id.ll_wxCircleFriends//点击分享到微信朋友圈
                -> {
                    ShareAction(this@MockExamReportActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(image)
                            .setCallback(this@MockExamReportActivity)
                            .share()
                    popWindow?.dismiss()
                }
            }
        })
        //显示窗口
        popWindow?.showAtLocation(allLl,
                Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this@MockExamReportActivity))
    }

    /**
     * 获取模考考卷
     */
    fun getExamPaper(id: String) {
        // bindToLifecycle ties the request to this activity's lifecycle, the work runs on the IO
        // scheduler, and the callbacks are delivered on the main thread so they can update views
        // directly.
        RetrofitFactory.getFactory().createService().getUserExamPaperForApp(id)
                .compose(this.bindToLifecycle<RespExamReportBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespExamReportBean>(this) {
                    override fun onSuccess(baseBean: RespExamReportBean?) {
                        // Anything other than code 0 with non-null data is treated as an empty
                        // report: the report section is hidden and the empty state is shown.
                        if (baseBean != null && baseBean.code == 0 && baseBean.data != null) {
                            examPaperId = if (baseBean.data.relationId != null) {
                                baseBean.data.relationId
                            } else {
                                ""
                            }
                            if (baseBean.data.title != null) {
                                contentTv.text = "模考主题：${baseBean.data.title}"
                            } else {
                                contentTv.text = "模考主题："
                            }
                            if (examPaperTitle != null) {
                                titleTv.text = "模考试卷：$examPaperTitle"
                            } else {
                                titleTv.text = "模考试卷："
                            }
                            if (baseBean.data.duration != null) {
                                timeTv.text = "做题用时：${TimeUtil.getFormatBigTime(baseBean.data.duration)}"
                            }
                            allScoreTv.text = "总分：${baseBean.data.totalScore}"
                            // The pass threshold is 60 percent of the total score. For example,
                            // with a total of 150, a score of 90 passes and shows the green
                            // background, while 89 fails and shows the red one.
                            if (baseBean.data.score >= baseBean.data.totalScore.multiply(BigDecimal(0.6))) {
                                scoreTv.text = baseBean.data.score.toString()
                                scoreHintTv.text = "合格"
                                scoreLl.setBackgroundResource(R.drawable.shape_ellipse_solid_0ab681_42dp)
                            } else {
                                scoreTv.text = baseBean.data.score.toString()
                                scoreHintTv.text = "不合格"
                                scoreLl.setBackgroundResource(R.drawable.shape_ellipse_solid_ff6650_42dp)
                            }

                            if (baseBean.data.scoreObjective != null) {
                                objectiveScoreTv.text = baseBean.data.scoreObjective.toString()
                            }
                            if (baseBean.data.scoreSubjective != null) {
                                subjectiveScoreTv.text = baseBean.data.scoreSubjective.toString()
                            }

                            // The per-type score header and list appear only when the server
                            // returns at least one question type, and otherwise both stay hidden.
                            if (baseBean.data.examTopicTypes != null && baseBean.data.examTopicTypes.isNotEmpty()) {
                                scoreLineView.visibility = View.VISIBLE
                                scoreHintLl.visibility = View.VISIBLE
                                scoreList.clear()
                                scoreList.addAll(baseBean.data.examTopicTypes)
                                scoreAdapter!!.refresh(scoreList)
                            } else {
                                scoreLineView.visibility = View.GONE
                                scoreHintLl.visibility = View.GONE
                            }

                            mockReportLl.visibility = View.VISIBLE
                            loadingLayout.showContent()
                        } else {
                            mockReportLl.visibility = View.GONE
                            loadingLayout.showEmpty()
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        mockReportLl.visibility = View.GONE
                        // The retry action reruns both requests with the same id, so tapping it
                        // reloads the knowledge tags as well as the report.
                        loadingLayout.showNoNetwork {
                            getExamPaper(id)
                            getKnowledges(id)
                        }
                    }
                })
    }

    /**
     * 获取考试知识点
     */
    fun getKnowledges(id: String) {
        RetrofitFactory.getFactory().createService().getKnowledges(id)
                .compose(this.bindToLifecycle<KnowledgesBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<KnowledgesBean>(this) {
                    override fun onSuccess(baseBean: KnowledgesBean?) {
                        // The tag list is replaced only when the response succeeds with at least
                        // one item. An empty or failed result leaves the earlier tags on screen.
                        if (baseBean != null && baseBean.code == 0 && baseBean.data != null && baseBean.data != null && baseBean.data.isNotEmpty()) {
                            tagList.clear()
                            tagList.addAll(baseBean.data)
                            adapter!!.refresh(tagList)
                        }
                    }

                    // A failure here is ignored. getExamPaper's own failure path is what shows the
                    // retry view.
                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    override fun onResult(platform: SHARE_MEDIA?) {
        ToastUtil.showShort(this@MockExamReportActivity, "分享成功")
    }

    override fun onStart(platform: SHARE_MEDIA?) {
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
        // A cancelled share also hides the soft keyboard through the root layout before the toast
        // is shown.
        ToolUtils.HideKeyboard(allLl)
        ToastUtil.showShort(this@MockExamReportActivity, "取消了分享")
    }

    override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
        ToastUtil.showShort(this@MockExamReportActivity, "分享失败")
    }

}
