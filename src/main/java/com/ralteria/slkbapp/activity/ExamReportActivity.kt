/*
 * Loads one exam report by reportId and fills in the score, accuracy, counts, time and a
 * six-column grid of per-question results. initData copies the launch extras into fields, shows
 * the title passed in and calls getReport. The response fills the text views and refills results,
 * which backs the grid adapter. The same extras are later handed to TakingExamActivity, either to
 * view analysis from a chosen question or, through doAgain, as a new attempt that replaces this
 * screen.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.GridLayoutManager
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.ReportBean
import com.ralteria.slkbapp.utils.DataHolder
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_exam_report.*

/**
 * 练习报告：交卷后（TakingExamActivitySubmitObserver）或从做题记录（QuestionRecordFragment）打开，
 * 按 reportId 取服务器对照答案算出的成绩（getUserExamPaper），显示得分、正确率、题数、用时和
 * 每题的对错；可查看解析（整卷或点某一题）或再练一次。
 */
class ExamReportActivity : BaseActivity(), AdapterView.OnItemClickListener {

    private var reportId = ""
    private var subjectId = ""
    private var relationType = ""
    private var catg = ""
    private var relationId = ""
    private var sourceFrom = ""
    private var paperTitle = ""
    // 每题一个结果：1 答对，2 答错，3 未答
    private val results = ArrayList<Int>()
    // Built over results with this activity as the item listener, so a tapped cell's position
    // reaches onItemClick.
    private var adapter: BaseRecyclerAdapter<Int>? = null

    override fun getContentView(): Int = R.layout.activity_exam_report

    override fun initView() {
        setTitle("练习报告")
        isVisibleBack(true)
        // Six answer cells per row.
        resultRv.layoutManager = GridLayoutManager(this, 6)
        adapter = object : BaseRecyclerAdapter<Int>(results, R.layout.item_answer_card, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: Int?, position: Int) {
                // Cells are numbered from 1, while position starts at 0.
                holder?.text(R.id.tv_card, (position + 1).toString())
                when (model) {
                    1 -> {
                        holder?.textColorId(R.id.tv_card, R.color.white)
                        holder?.backgroundResource(R.id.tv_card, R.drawable.shape_ellipse_solid_round_ff10d6bc)
                    }
                    2 -> {
                        holder?.textColorId(R.id.tv_card, R.color.white)
                        holder?.backgroundResource(R.id.tv_card, R.drawable.shape_ellipse_oval_ed470b)
                    }
                    else -> {
                        holder?.textColorId(R.id.tv_card, R.color.color_ff333333)
                        holder?.backgroundResource(R.id.tv_card, R.drawable.shape_ellipse_solid_rectangle_gray)
                    }
                }
            }
        }
        resultRv.adapter = adapter
    }

    override fun initListener() {
        analysisTv.setOnClickListener(this)
        againTv.setOnClickListener(this)
    }

    override fun initData() {
        reportId = intent.getStringExtra("reportId") ?: ""
        subjectId = intent.getStringExtra("subjectId") ?: ""
        relationType = intent.getStringExtra("relationType") ?: ""
        catg = intent.getStringExtra("catg") ?: ""
        // The extra "id" holds the relation id and is passed on under the same key.
        relationId = intent.getStringExtra("id") ?: ""
        sourceFrom = intent.getStringExtra("sourceFrom") ?: ""
        paperTitle = intent.getStringExtra("title") ?: ""
        paperTitleTv.text = paperTitle
        getReport()
    }

    private fun getReport() {
        RetrofitFactory.getFactory().createService().getUserExamPaper(reportId)
                .compose(bindToLifecycle<ReportBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ReportBean>(this) {
                    override fun onSuccess(t: ReportBean?) {
                        val data = t?.data
                        // When the body is null, the code is non-zero or data is missing, the
                        // server message is shown (or "暂无报告" when there is none) and nothing else
                        // is filled in.
                        if (t == null || t.code != 0 || data == null) {
                            loadingLayout.showEmpty(t?.message ?: "暂无报告")
                            return
                        }
                        // A title from the intent takes priority; the report's own title is used
                        // only when none was passed.
                        if (paperTitle.isEmpty()) {
                            paperTitleTv.text = data.title ?: ""
                        }
                        scoreTv.text = data.score ?: "0"
                        totalScoreTv.text = "总分 ${data.totalScore ?: "0"} 分"
                        accuracyTv.text = "${data.accuracy ?: "0"}%"
                        numberTv.text = "共${data.totalNumber}题，答对${data.rightNumber}题，答错${data.errorTotal}题，未答${data.unanswered}题"
                        // duration is split as seconds into minutes and seconds; for example, 125
                        // becomes "用时 02:05", and 100 minutes or more simply shows more digits.
                        useTimeTv.text = "用时 %02d:%02d".format(data.duration / 60, data.duration % 60)
                        results.clear()
                        (data.examResult ?: "").forEach { results.add(it - '0') }
                        adapter?.refresh(results)
                        loadingLayout.showContent()
                    }

                    override fun onFail(e: ApiException?) {
                        loadingLayout.showEmpty("暂无报告")
                    }
                })
    }

    /** 查看解析：从第 position 题开始 */
    private fun showAnalysis(position: Int) {
        // tips "1" together with this reportId opens TakingExamActivity on this report's analysis,
        // starting at selectPosition.
        startActivity(Intent(this, TakingExamActivity::class.java)
                .putExtra("tips", "1")
                .putExtra("reportId", reportId)
                .putExtra("subjectId", subjectId)
                .putExtra("relationType", relationType)
                .putExtra("catg", catg)
                .putExtra("id", relationId)
                .putExtra("title", paperTitle)
                .putExtra("selectPosition", position))
    }

    /** 再练一次：同一份试卷（或错题、收藏的题目）重新作答 */
    private fun doAgain() {
        // startMe builds the base intent, and the extras below carry the same paper, title and
        // source into the new attempt.
        val intent = TakingExamActivity.startMe(this, subjectId, relationType, catg)
        intent.putExtra("id", relationId)
        intent.putExtra("title", paperTitle)
        intent.putExtra("sourceFrom", sourceFrom)
        // The "examlist" flag is passed on, with an empty value and needSave false, only when this
        // screen was opened with it and DataHolder still holds that data.
        if (this.intent.hasExtra("examlist") && DataHolder.getInstance().getData("examlist") != null) {
            intent.putExtra("examlist", "")
            intent.putExtra("needSave", false)
        }
        startActivity(intent)
        // Finishing means that backing out of the new attempt does not return to this old report.
        finish()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The tapped cell's 0-based position is the start question; for example, cell "3"
        // (position 2) opens at the third question.
        showAnalysis(position)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.analysisTv -> showAnalysis(0)
            R.id.againTv -> doAgain()
        }
    }
}
