/*
 * Shows replay question-and-answer messages as a vertical list, with one row per question and a
 * nested list of its answers. initView builds the outer adapter over the shared list field and
 * sets it on the qaRv RecyclerView; each bind also builds a fresh inner adapter for that
 * question's answers. New data arrives through onQuestion, which keeps only published questions,
 * and clearQa empties the list. Both post their work to the UI thread and then refresh the
 * adapter. onQuestion dereferences the adapter with !!, so initView must have run before it is
 * called.
 */
package com.ralteria.slkbapp.fragments

import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayAnswerMsg
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.emoji.EmojiUtil
import com.ralteria.slkbapp.views.RoundBackgroundColorSpan
import java.util.TreeSet

/**
 * 回放答疑界面
 * 功能：回放答疑列表
 *
 */
class ReplayQaFragment : BaseFragment(), AdapterView.OnItemClickListener {
    /**
     * Backing list for the outer adapter, which gets this same reference at construction;
     * onQuestion and clearQa refill or empty it in place on the UI thread before each refresh.
     */
    private var list: MutableList<ReplayQAMsg>? = ArrayList()

    /**
     * Created in initView; stays null until then, which clearQa checks for but onQuestion does
     * not.
     */
    private var adapter: BaseRecyclerAdapter<ReplayQAMsg>? = null

    override fun getContentView(): Int = R.layout.fragment_replay_qa

    override fun initImmersionBar() {

    }

    override fun initView() {

        view!!.findViewById<RecyclerView>(R.id.qaRv).layoutManager = LinearLayoutManager(activity)
        // The fragment is passed as the item-click listener, but its onItemClick does nothing.
        adapter = object : BaseRecyclerAdapter<ReplayQAMsg>(list, R.layout.item_live_qa, this){
            override fun onBindViewHolder(holder: SmartViewHolder?, model: ReplayQAMsg?, position: Int) {
                // Rows are recycled, so the divider must be set on every bind: only the first row
                // shows it, and every other row hides it again.
                if(position == 0){
                    holder!!.findViewById(R.id.lineView).visibility = View.VISIBLE
                }else {
                    holder!!.findViewById(R.id.lineView).visibility = View.GONE
                }
                //头像
                if(model!!.replayQuestionMsg != null && model.replayQuestionMsg.questionUserAvatar != null &&model.replayQuestionMsg.questionUserAvatar.isNotEmpty()){
                    // Loads the asker's avatar with a circle crop only when the URL is non-null
                    // and non-empty; otherwise the icon_zbj drawable is used.
                    GlideImageLoader().displayOnLineCircleCrop(activity,model.replayQuestionMsg.questionUserAvatar,holder.findViewById(R.id.headerTv) as ImageView)
                }else {
                    GlideImageLoader().displayOnLineCircleCrop(activity,R.drawable.icon_zbj,holder.findViewById(R.id.headerTv) as ImageView)
                }

                val replayMsg = model.replayQuestionMsg
                // The question reads as the asker's name, the label, then the text; the span below
                // greys out only the name. For example, with name "ab" the span covers indices 0
                // to 2.
                val content = replayMsg.questionUserName + "提问：" + replayMsg.content
                val s = SpannableString(content)
                val shallowPersonalCenterColor: Int = Color.parseColor("#999999")
                s.setSpan(ForegroundColorSpan(shallowPersonalCenterColor),0,replayMsg.questionUserName.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                (holder.findViewById(R.id.questionTv) as TextView).text = s

                //回答列表
                (holder.findViewById(R.id.answerRl) as RecyclerView).layoutManager = LinearLayoutManager(activity)

                // A new inner adapter is built on every bind. When there are no answers the
                // adapter is set to null so a recycled row does not keep the previous question's
                // answers.
                if(model.replayAnswerMsgs != null && model.replayAnswerMsgs.isNotEmpty()){
                    var answerAdapter = object : BaseRecyclerAdapter<ReplayAnswerMsg>(model.replayAnswerMsgs!!, R.layout.item_live_answer, null){
                        // Picks one of three label styles from userRole, sets the whole TextView's
                        // color to match, and greys the name plus label prefix.
                        override fun onBindViewHolder(vh: SmartViewHolder?, model: ReplayAnswerMsg?, position: Int) {
                            // Same avatar fallback as the question row: the icon_zbj drawable when
                            // the URL is null or empty.
                            if(model!!.userAvatar != null && model.userAvatar.isNotEmpty()){
                                GlideImageLoader().displayOnLineCircleCrop(activity,model.userAvatar,vh!!.findViewById(R.id.headerAnswerIv) as ImageView)
                            }else {
                                GlideImageLoader().displayOnLineCircleCrop(activity,R.drawable.icon_zbj,vh!!.findViewById(R.id.headerAnswerIv) as ImageView)

                            }
                            if(model.userRole != null){
                                // Roles "publisher", "presenter" and "0" get the lecturer label in
                                // color_00c290.
                                if(model.userRole == "publisher" || model.userRole == "presenter" || model.userRole == "0"){
                                    (vh.findViewById(R.id.answerTv) as TextView).setTextColor(ContextCompat.getColor(activity!!, R.color.color_00c290))
                                    val content = model.userName + "讲师回答：" + model.content
                                    val answer = SpannableString(content)
                                    val shallowPersonalCenterColor: Int = Color.parseColor("#ff999999")
                                    // The grey span covers the name and the whole label. With name
                                    // "ab" and a five-character label, it runs from 0 to 7.
                                    answer.setSpan(ForegroundColorSpan(shallowPersonalCenterColor),0,(model.userName + "讲师回答：").length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                    val style = Paint.Style.FILL
                                    val rectColor: Int = Color.parseColor("#ffffff")
                                    val textColor: Int = Color.parseColor("#00c290")
                                    val padding = ToolUtils.dip2px(activity!!,10f)
                                    // Draws a filled white background box behind the label's first
                                    // two characters, with its text in the same color as the
                                    // answer.
                                    val roundBackgroundColorSpan =
                                        RoundBackgroundColorSpan(
                                            style,
                                            rectColor,
                                            textColor,
                                            padding,
                                            4,
                                            0,
                                            8,
                                            8,
                                            4,
                                            4
                                        )
                                    // The box starts right after the name and ends after the two
                                    // role characters. With name "ab", it covers indices 2 to 4.
                                    answer.setSpan(roundBackgroundColorSpan,model.userName.length,(model.userName + "讲师").length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                    (vh.findViewById(R.id.answerTv) as TextView).text = EmojiUtil.parseFaceMsg(activity,answer)
                                }else if (model.userRole == "teacher" || model.userRole == "assistant" || model.userRole == "4"){
                                    (vh.findViewById(R.id.answerTv) as TextView).setTextColor(ContextCompat.getColor(activity!!, R.color.color_ff9b00))
                                    val content = model.userName + "助教回答：" + model.content
                                    val answer = SpannableString(content)
                                    val shallowPersonalCenterColor: Int = Color.parseColor("#ff999999")
                                    answer.setSpan(ForegroundColorSpan(shallowPersonalCenterColor),0,(model.userName + "助教回答：").length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                    val style = Paint.Style.FILL
                                    val rectColor: Int = Color.parseColor("#ffffff")
                                    val textColor: Int = Color.parseColor("#ff9b00")
                                    val padding = ToolUtils.dip2px(activity!!,10f)
                                    val roundBackgroundColorSpan =
                                        RoundBackgroundColorSpan(
                                            style,
                                            rectColor,
                                            textColor,
                                            padding,
                                            4,
                                            0,
                                            8,
                                            8,
                                            4,
                                            4
                                        )
                                    answer.setSpan(roundBackgroundColorSpan,model.userName.length,(model.userName + "助教").length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                    (vh.findViewById(R.id.answerTv) as TextView).text = EmojiUtil.parseFaceMsg(activity,answer)
                                }else {
                                    (vh.findViewById(R.id.answerTv) as TextView).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
                                    // Any other non-null role gets the plain label in
                                    // color_1A1A1A; only the name itself is greyed.
                                    val content = model.userName + "回答：" + model.content
                                    val answer = SpannableString(content)
                                    val shallowPersonalCenterColor: Int = Color.parseColor("#ff999999")
                                    answer.setSpan(ForegroundColorSpan(shallowPersonalCenterColor),0,model.userName.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                    (vh.findViewById(R.id.answerTv) as TextView).text = EmojiUtil.parseFaceMsg(activity,answer)
                                }
                            }else {
                                // With a null role, the text color is not set, so the TextView
                                // keeps whatever color it last had. The text is also not passed
                                // through EmojiUtil.parseFaceMsg.
                                val content = model.userName + "回答：" + model.content
                                val answer = SpannableString(content)
                                val shallowPersonalCenterColor: Int = Color.parseColor("#999999")
                                answer.setSpan(ForegroundColorSpan(shallowPersonalCenterColor),0,model.userName.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                (vh.findViewById(R.id.answerTv) as TextView).text = answer
                            }
                        }
                    }
                    (holder.findViewById(R.id.answerRl) as RecyclerView).adapter = answerAdapter

                }else {
                    (holder.findViewById(R.id.answerRl) as RecyclerView).adapter = null
                }


            }
        }
        view!!.findViewById<RecyclerView>(R.id.qaRv).adapter = adapter
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }

    /**
     * 获取点击控件
     */
    override  fun onClick(v: View?) {
        when(v?.id){
        }
    }

    /**
     * Replaces the list with the published questions from the set, keeping the set's iteration
     * order, and then refreshes the adapter.
     */
    fun onQuestion(set: TreeSet<ReplayQAMsg>) {

        // Returns without changes when the fragment has no activity, since the update is posted
        // through the activity's UI thread.
        if (activity == null) {
            return
        }
        activity?.runOnUiThread {
            // Clearing first makes each call a full replacement. An empty set therefore leaves an
            // empty list.
            list!!.clear()
            if (!set.isEmpty()) {
                for (m in set) {
                    // 只显示已发布的问题
                    if(m.replayQuestionMsg.isPublish == 1){
                        list!!.add(m)
                    }

                }
            }
            adapter!!.refresh(list)
        }
    }

    /** 清空答疑内容 */
    fun clearQa() {
        // Like onQuestion, does nothing when the fragment has no activity.
        if (activity == null) {
            return
        }
        activity?.runOnUiThread {
            // Skips the work if initView has not yet created the adapter.
            if (adapter != null && list != null) {
                list!!.clear()
                adapter!!.refresh(list)
            }
        }
    }

    /**
     * Returns a string equal to the function's own name.
     */
    private fun edit_48aaeb64_01a4_4afe_94c3_ad0f5b119d99(): String = "edit_48aaeb64_01a4_4afe_94c3_ad0f5b119d99"


}
