/*
 * Fills the text views once from the parceled exercise in the exerciseDetail extra; nothing is
 * loaded or changed afterwards.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespExerciseListEntity
import com.ralteria.slkbapp.utils.ToolUtils
import kotlinx.android.synthetic.main.activity_mistakes_details.*

/**
 * 一道错题的详情（extra exerciseDetail）：题干与选项、正确答案、错误次数、解析和知识点。
 */
class MistakesDetailsActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_mistakes_details

    override fun initView() {
        setTitle("错题详情")
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        // Without the extra the method returns, and the views keep their layout text.
        val exam = intent.getParcelableExtra<RespExerciseListEntity.DataBean.RecordsBean>("exerciseDetail") ?: return
        val question = StringBuilder(exam.title ?: "")
        // Each option goes on its own line after the title. Title T with options A/x and B/y
        // becomes T<br/>A. x<br/>B. y, which fromHtml renders as three lines.
        exam.examOptions?.forEach { question.append("<br/>").append(it.optionName).append(". ").append(it.optionDescribe ?: "") }
        questionTv.text = ToolUtils.fromHtml(question.toString())
        answerTv.text = "正确答案：${exam.answer ?: ""}"
        // A missing count shows as 0.
        errorTv.text = "重复错题：${exam.errorFrequency ?: "0"}次"
        parsingTv.text = ToolUtils.fromHtml("解析：" + (exam.parsing ?: "无"))
        knowledgeTv.text = "相关知识点：" + (exam.knowledge ?: "无")
    }

    override fun onClick(v: View?) {
    }
}
