/*
 * Shows a live session's questions and answers in a list, with each question row holding a nested
 * list of its answers. Callers push events through onQuestion, onAnswer and onPublishQuestion,
 * which switch to the UI thread before touching state. allList records every question received,
 * published or not, and list holds only the rows on screen. listAddData keeps list to one row per
 * question id. onAnswer and onPublishQuestion call adapter!! directly, so they need initView to
 * have run first.
 */
package com.ralteria.slkbapp.fragments

import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.pojo.Answer
import com.bokecc.sdk.mobile.live.pojo.Question
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.OnLineQaBean
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.emoji.EmojiUtil
import com.ralteria.slkbapp.views.RoundBackgroundColorSpan
import kotlinx.android.synthetic.main.fragment_online_qa.*

class LiveQaFragment : BaseFragment(), AdapterView.OnItemClickListener {
    // Outer adapter bound to list; it stays null until initView runs, and onQuestion checks for
    // that before refreshing.
    private var adapter: BaseRecyclerAdapter<OnLineQaBean>? = null
    // Replaced on every outer bind, so it only points at the answer adapter of the row bound most
    // recently.
    var answerAdapter: BaseRecyclerAdapter<Answer>? = null
    private var list: MutableList<OnLineQaBean> = mutableListOf()
    // Every question id seen by onQuestion, kept even when the row is hidden, so later answers and
    // publish events can find the Question object.
    private val allList = mutableListOf<Question>()
    override fun onClick(p0: View?) {
        when (p0?.id) {

        }

    }

    override fun getContentView(): Int {
        return R.layout.fragment_online_qa
    }


    override fun initListener() {

    }

    override fun initView() {

        val layoutManager = LinearLayoutManager(activity)
        qaRv.layoutManager = layoutManager
        // Rows are drawn from list; refresh(list) in the event handlers rebinds them after list
        // changes.
        adapter = object : BaseRecyclerAdapter<OnLineQaBean>(list, R.layout.item_live_qa, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: OnLineQaBean?, position: Int) {

                // Only the first row shows the divider view.
                if (position == 0) {
                    holder!!.findViewById(R.id.lineView).visibility = View.VISIBLE
                } else {
                    holder!!.findViewById(R.id.lineView).visibility = View.GONE
                }
                GlideImageLoader().displayOnLineCircleCrop(activity, model!!.question.userAvatar, holder.findViewById(R.id.headerQuestionIv) as ImageView)
                val s1 = "${model.question.questionUserName}提问：${model.question.content}"

                val string = SpannableString(s1)
                // Greys only the asker's name. For example, with name "Li" the span covers
                // characters 0 to 2 and the rest stays in the default color.
                string.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, model.question.questionUserName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


                (holder.findViewById(R.id.questionTv) as TextView).text = string
                val answerRl = holder.findViewById(R.id.answerRl) as RecyclerView
                // Each bind gives the nested list a new layout manager and a new adapter, so a
                // recycled row never keeps the answers of another question.
                answerRl.layoutManager = LinearLayoutManager(activity)
                if (model.answerList != null) {
                    answerAdapter = object : BaseRecyclerAdapter<Answer>(model.answerList, R.layout.item_live_answer, null) {
                        override fun onBindViewHolder(holder: SmartViewHolder?, model: Answer?, position: Int) {
                            GlideImageLoader().displayOnLineCircleCrop(activity, model!!.userAvatar, holder!!.findViewById(R.id.headerAnswerIv) as ImageView)
                            if (model.userRole != null) {
                                // The two role pairs get different text colors and labels. Any
                                // other non-null role uses the plain format in the last branch.
                                if (model.userRole == "publisher" || model.userRole == "presenter") {
                                    (holder.findViewById(R.id.answerTv) as TextView).setTextColor(ContextCompat.getColor(activity!!, R.color.color_00c290))
                                    val answerStr = "${model.answerUserName}讲师回答：${model.content}"
                                    val ss = SpannableString(answerStr)
                                    val coloreditAnswerName: Int = Color.parseColor("#ff999999") /*修改颜色部分内容*/
                                    val foregroundColorSpanA = ForegroundColorSpan(coloreditAnswerName)
                                    // Greys the name, the role label and the "回答：" part. For name
                                    // "Li" the text is "Li讲师回答：…", so this span covers 0 to 7.
                                    ss.setSpan(foregroundColorSpanA, 0, "${model.answerUserName}讲师回答：".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                    val roundSpan = RoundBackgroundColorSpan(Paint.Style.FILL, Color.parseColor("#ffffff"), Color.parseColor("#00c290"), ToolUtils.dip2px(activity!!, 10f), 4, 0, 8, 8, (4), 4)
                                    // Rounded badge over the two-character role label only. For
                                    // name "Li" it covers 2 to 4, starting right after the name.
                                    ss.setSpan(roundSpan, model.answerUserName.length, "${model.answerUserName}讲师".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                    // Emoji parsing runs after the spans are set, so the styled
                                    // SpannableString is what gets passed in.
                                    val parseMsgContent = EmojiUtil.parseFaceMsg(activity, ss)
                                    (holder.findViewById(R.id.answerTv) as TextView).text = (parseMsgContent)
                                } else if (model.userRole == "teacher" || model.userRole == "assistant") {
                                    (holder.findViewById(R.id.answerTv) as TextView).setTextColor(ContextCompat.getColor(activity!!, R.color.color_ff9b00))
                                    val answerStr = "${model.answerUserName}助教回答：${model.content}"
                                    val ss = SpannableString(answerStr)
                                    val coloreditAnswerName: Int = Color.parseColor("#ff999999") /*修改颜色部分内容*/
                                    val foregroundColorSpanA = ForegroundColorSpan(coloreditAnswerName)
                                    ss.setSpan(foregroundColorSpanA, 0, "${model.answerUserName}助教回答：".length,
                                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                    val roundSpan = RoundBackgroundColorSpan(Paint.Style.FILL, Color.parseColor("#ffffff"), Color.parseColor("#ff9b00"),
                                            ToolUtils.dip2px(activity!!, 10f), 4,0, 8, 8, (4), 4)
                                    // Same badge placement as the other role branch, using the
                                    // other color.
                                    ss.setSpan(roundSpan, model.answerUserName.length, "${model.answerUserName}助教".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                    val parseMsgContent = EmojiUtil.parseFaceMsg(activity, ss)
                                    (holder.findViewById(R.id.answerTv) as TextView).text = (parseMsgContent)
                                } else {
                                    (holder.findViewById(R.id.answerTv) as TextView).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
                                    // Roles other than the four named ones get no badge. Only the
                                    // name is greyed, and emoji parsing still runs.
                                    val s2 = "${model.answerUserName}回答：${model.content}"
                                    val answerStr = SpannableString(s2)
                                    answerStr.setSpan(ForegroundColorSpan(Color.parseColor("#ff999999")), 0, model.answerUserName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                    val parseMsgContent = EmojiUtil.parseFaceMsg(activity, answerStr)
                                    (holder.findViewById(R.id.answerTv) as TextView).text = (parseMsgContent)
                                }
                            } else {
                                // With a null role the text is not passed through emoji parsing,
                                // and the name span is exclusive at both ends.
                                val s2 = "${model.answerUserName}回答：${model.content}"
                                val answerStr = SpannableString(s2)
                                answerStr.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, model.answerUserName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                (holder.findViewById(R.id.answerTv) as TextView).text = answerStr
                            }
                        }
                    }
                    answerRl.adapter = answerAdapter
                } else {
                    // Clears any answer adapter left on a recycled row when this question has no
                    // answer list.
                    answerRl.adapter = null
                }
            }
        }
        qaRv.adapter = adapter
    }

    // Attaches an answer to its question row. A null answer throws at the first matching check,
    // and so does a null activity.
    fun onAnswer(answer: Answer?) {
        activity!!.runOnUiThread {

            var canAdd = false
            list.forEach {
                if (answer!!.questionId == it.question.id) {
                    var showAnswer = false
                    // Both a null and an empty answer list get a new mutable list, so add below
                    // always has a mutable target.
                    if (it.answerList == null || it.answerList.isEmpty()) {
                        it.answerList = mutableListOf()
                    }
                    it.answerList.forEach {
                        // An answer counts as a duplicate only when both content and receiveTime
                        // match, so re-delivered events are not shown twice.
                        if (answer.content == it.content
                                && it.receiveTime == answer.receiveTime) {
                            showAnswer = true
                        }

                    }
                    if (!showAnswer) {
                        it.answerList.add(answer)
                    }
                    // Set for every matching row, whether or not the answer was new, so the
                    // allList fallback below is skipped.
                    canAdd = true
                }
            }
            // No visible row yet: a row is built from allList with this answer, whatever the
            // question's publish state. If the question never reached onQuestion, the answer is
            // dropped.
            if (!canAdd) {
                allList.forEach {
                    if (answer!!.questionId == it.id) {
                        val onLineMessageBean = OnLineQaBean()
                        onLineMessageBean.question = it
                        onLineMessageBean.answerList = mutableListOf<Answer>()
                        onLineMessageBean.answerList.add(answer)
                        listAddData(onLineMessageBean)
                    }
                }
            }
            adapter!!.refresh(list)
            // Jumps to the last row after each answer event.
            qaRv.scrollToPosition(list.size - 1)
        }
    }

    // Records a new question once by id. A question already in allList is ignored, even if its
    // fields have changed.
    fun onQuestion(question: Question?) {
        activity!!.runOnUiThread {
            var isAdd = false
            if (!allList.isEmpty()) {
                allList.forEach {
                    if (it.id == question!!.id) {
                        isAdd = true
                    }
                }
            }
            if (!isAdd) {
                allList.add(question!!)
                if (question != null) {
                    val onLineMessageBean = OnLineQaBean()
                    onLineMessageBean.question = question
                    // Published questions are shown to everyone. Unpublished ones are shown only
                    // when the asker's id equals the current viewer's id from DWLive.
                    if (question.isPublish == 1) {
                        listAddData(onLineMessageBean)
                    } else {

                        if (onLineMessageBean.question.questionUserId == DWLive.getInstance().viewer.id) {
                            listAddData(onLineMessageBean)
                        }
                    }
                    // This check lets questions arrive before initView. They are still stored in
                    // list and appear when the adapter is created.
                    if (adapter != null) {
                        adapter!!.refresh(list)
                        qaRv.scrollToPosition(list.size - 1)
                    }
                }
            }
        }

    }

    // Marks every allList entry with this id as published and shows it. Ids that onQuestion never
    // stored change nothing, but the list is still refreshed.
    fun onPublishQuestion(questionId: String?) {
        if (allList != null) {
            activity!!.runOnUiThread {
                for (i in allList.indices)
                    if (allList[i].id == questionId) {
                        allList[i].isPublish = 1
                        val onLineMessageBean = OnLineQaBean()
                        onLineMessageBean.question = allList[i]
                        // listAddData drops this if the asker's own unpublished question is
                        // already on screen, so no duplicate row appears.
                        listAddData(onLineMessageBean)

                    }
                adapter!!.refresh(list)
                qaRv.scrollToPosition(list.size - 1)
            }

        }
    }

    // Appends a row unless one with the same question id is already in list, found by a linear
    // scan. A row whose question is null is always appended.
    fun listAddData(onLineQa: OnLineQaBean) {
        var hasQaBean = false
        if (list != null) {
            if (!list.isEmpty()) {
                list.forEach {
                    if (onLineQa.question != null && onLineQa.question.id == it.question.id) {
                        hasQaBean = true
                    }
                }
            }
        }
        if (!hasQaBean) {
            list.add(onLineQa)
        }
    }

    private fun edit_9ff0debb_509d_44b5_bdee_aa5a8895e2b4(): String {
        return "edit_9ff0debb_509d_44b5_bdee_aa5a8895e2b4"
    }

    // Nothing is loaded here. list and allList change only through the event methods above and
    // listAddData.
    override fun initData() {

    }

    // Row clicks are passed to the outer adapter, but nothing is done with them.
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {


    }

    override fun initImmersionBar() {
    }
}
