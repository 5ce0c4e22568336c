/*
 * Shows one exam question inside an exam-taking screen, records the user's answer and reports it
 * to the server. setRecord must run first to store the question and size the userAnswer slots by
 * type; then the base fragment's view setup fills the layout, builds the option list and applies
 * the day or night colors. Taps on options go through onItemClick and typing in the answer box
 * through the text watcher; both update userAnswer or etAnswer, which convertAnswer and isCorrect
 * read. The host activity brackets each visit with startAnswer and stopAnswer, and stopAnswer
 * submits through sendAnswer. The batch code, subject id and tips flag sit in the companion, so
 * every instance shares them.
 */
package com.ralteria.slkbapp.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import vellador.zhixing.com.vellador.utils.SPUtils

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.QuestionRecordActivity
import com.ralteria.slkbapp.activity.TakingExamActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespExerciseListEntity
import com.ralteria.slkbapp.events.MessageEvent
import com.ralteria.slkbapp.utils.http.ApiService
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Arrays
import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus

class ExercisesTopicFragment : BaseFragment(), AdapterView.OnItemClickListener {

    /**
     * Built in initView only when curExamOptions is non-null, so every use is guarded by a null
     * check or happens after that build.
     */
    private var adapter: BaseRecyclerAdapter<RespExerciseListEntity.DataBean.RecordsBean.ExamOptions>? = null
    /**
     * Holds the last value built by convertAnswer in sendAnswer; setRecord clears it.
     */
    internal lateinit var answerText: String

    /**
     * Milliseconds spent on this question, summed over every startAnswer and stopAnswer pair;
     * sendAnswer sends it in seconds.
     */
    private var duration: Long = 0
    internal lateinit var exam: RespExerciseListEntity.DataBean.RecordsBean
    /**
     * Set once setView has filled the layout; setRecord clears it, and change(true) does nothing
     * until it is set.
     */
    private var initView: Boolean = false
    private var isNight: Boolean = false
    /**
     * Toggled by switchTip; when set, showTip shows the standard answer row for objective types.
     */
    private var isShowTip: Boolean = false
    /**
     * Index of this question in the host's list, passed back through updateAnswer.
     */
    private var position: Int = 0
    private var startTime: Long = 0
    /**
     * When set, the question is shown in review mode: the answer box is disabled, taps are ignored
     * and the rows mark the user's and the correct answers.
     */
    private var tipsTag: Boolean = false

    /**
     * Labels indexed directly by getIntType(), so slot 0 is a placeholder and codes 1 to 10 each
     * have a label.
     */
    private var EXAM_TYPE = arrayOf("", "单选题", "多选题", "判断题", "材料题", "写作题", "简答题", "论述题", "活动设计题", "教学设计题", "辨析题")
    /**
     * Marks an unselected slot in userAnswer; convertAnswer and isCorrect skip it and onItemClick
     * toggles to and from it.
     */
    private val INIT_CHAR = ' '

    private var examPaperId: String = ""
    private var catg: String = ""
    /**
     * The option list handed to the adapter; setRecord replaces it with the question's own list.
     */
    private var curExamOptions: ArrayList<RespExerciseListEntity.DataBean.RecordsBean.ExamOptions>? = ArrayList()
    /**
     * One slot for single-choice (type 1) and true/false (type 3) questions, one slot per option
     * for multiple choice (type 2), and none for the text-answer types. A slot holds an option
     * letter or INIT_CHAR; a multiple-choice slot at index i holds 'A' + i when that option is
     * selected.
     */
    var userAnswer: Array<Char> = arrayOf()

    /**
     * Text typed into the answer box, kept current by the watcher in initListener.
     */
    var etAnswer: String = ""

    /**
     * 已提交的答案，与其相同时不再提交
     */
    internal var sentAnswer: String = ""
    /**
     * Sent with every saved answer; initData sets it to "2" when the MistakesDelete preference is
     * on and to "1" otherwise.
     */
    private var errBank = "1"
    /**
     * When set, the user's stored answer is restored into the view and highlighted in the option
     * rows.
     */
    private var showAnswer = true

    /**
     * Tells the adapter whether the option row at pos is selected. With one slot, the letter is
     * turned into an index: 'B' is 66, minus 65 gives 1, so only row 1 matches, and an unanswered
     * ' ' gives -33, which matches no row. With more slots, slot pos selected holds 'A' + pos, so
     * subtracting pos gives 'A' again; a slot holding INIT_CHAR does not.
     */
    private fun isSelected(pos: Int): Boolean {
        return when (userAnswer.size) {
            1 -> {
                pos == userAnswer[0].toInt() - 65
            }
            else -> {
                // Positions past the last slot count as unselected, which covers a list with more
                // rows than slots.
                if (userAnswer.size > pos) {
                    (userAnswer[pos].toInt() - pos).toChar() == 'A'
                } else {
                    false
                }
            }
        }
    }

    /**
     * Renders HTML, images included, into any TextView or EditText; each rich-text field in this
     * fragment goes through here.
     */
    private fun setRichTextView(text: String, tv: TextView) {
        RichText.fromHtml(text)
            .autoFix(true)
            .singleLoad(false)
            .scaleType(ImageHolder.ScaleType.center_inside)
            .clickable(false)
            .into(tv)
    }

    companion object {
        /**
         * Types above this value are answered in free text, and convertAnswer returns the typed
         * text for them.
         */
        private var OBJECTIVE_TYPE = 3
        /**
         * Shared by every question fragment, so all answers saved in one run carry the same batch
         * code.
         */
        private var batchCode = "0"
        private var subjectId = ""
        /**
         * The code "0" means no batch is given, so a new one is made from the current time in
         * milliseconds; any other code is kept as it is.
         */
        private fun setBatchCode(code: String) {
            if (code != "0") {
                batchCode = code
            } else {
                batchCode = System.currentTimeMillis().toString()
            }
        }

        /**
         * Must be called before answers are sent, because sendAnswer reads both subjectId and
         * batchCode.
         */
        fun setStaticData(subjectId: String, code: String) {
            this.subjectId = subjectId
            setBatchCode(code)
        }

        /**
         * Once setTips is called, every later setView shows the tips panel; nothing in this class
         * sets it back to false.
         */
        private var tips = false
        fun setTips() {
            tips = true
        }

    }

    /**
     * Builds and returns a new fragment set up with the given question; the instance it is called
     * on is not changed.
     */
    fun newInstance(record: RespExerciseListEntity.DataBean.RecordsBean, position: Int, tipsTag: Boolean, examPaperId: String, showAnswer: Boolean, catg: String): ExercisesTopicFragment {
        val exercisesTopicFragment = ExercisesTopicFragment()
        exercisesTopicFragment.setRecord(record, position, tipsTag, examPaperId, showAnswer, catg)
        return exercisesTopicFragment
    }

    /**
     * Resets all per-question state, so it must run before the view is set up: initData, initView
     * and setView all read exam and userAnswer.
     */
    private fun setRecord(record: RespExerciseListEntity.DataBean.RecordsBean, position: Int, tipsTag: Boolean, examPaperId: String, showAnswer: Boolean, catg: String) {
        this.position = position
        this.exam = record
        this.tipsTag = tipsTag
        this.catg = catg
        this.showAnswer = showAnswer
        this.examPaperId = examPaperId
        // Called before getIntType is read below.
        exam.syncType()
        curExamOptions = exam.examOptions as ArrayList<RespExerciseListEntity.DataBean.RecordsBean.ExamOptions>?
        when (exam.getIntType()) {
            // Single choice keeps one slot holding the chosen letter.
            1 -> userAnswer = arrayOf(INIT_CHAR)
            // Multiple choice gets one slot per option, all starting as INIT_CHAR; the loop sets
            // the same value again.
            2 -> {
                val size = curExamOptions!!.size
                val array = Array<Char>(size) { _ -> INIT_CHAR }
                for (i in 0 until size) {
                    array[i] = INIT_CHAR
                }
                userAnswer = array
            }
            // True/false questions also keep one slot, like single choice.
            3 -> userAnswer = arrayOf(INIT_CHAR)
            else -> userAnswer = arrayOf()
        }

        answerText = ""
        initView = false
        duration = 0
    }

    override fun getContentView(): Int {
        return R.layout.fragment_topic
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // The MistakesDelete preference picks the errBank value sent with each saved answer.
        errBank = if (SPUtils.getBooleanPreference(requireContext(), "jswApp", "MistakesDelete", false)) "2" else "1"
        if (showAnswer) {
            // A text-answer question that already has an answer shows the graded correction if
            // there is one, and otherwise the user's own text, in the answer box.
            if (exam.getIntType() > 3 && exam.getUserAnswer() != null && exam.getUserAnswer().isNotEmpty()) {
                if (exam.getCorrection() != null && exam.getCorrection().isNotEmpty()) {
                    setRichTextView(exam.getCorrection(), requireView().findViewById<View>(R.id.answerEt) as EditText)
                } else {
                    setRichTextView(exam.getUserAnswer(), requireView().findViewById<View>(R.id.answerEt) as EditText)
                }
            } else {
                // Restores a multiple-choice answer into the slots by letter: "A,C" sets slot 0 to
                // 'A' and slot 2 to 'C'. A letter beyond the option count would index past the
                // array.
                if (exam.getIntType() == 2) {
                    if (exam.getUserAnswer() != null && exam.getUserAnswer().isNotEmpty()) {
                        if (exam.getUserAnswer().contains(",")) {
                            exam.getUserAnswer().split(",").forEach { each ->
                                userAnswer[each.toCharArray()[0].toInt() - 65] = each.toCharArray()[0]
                            }
                        } else {
                            // An answer with no comma is taken as one letter, and only its first
                            // character is restored.
                            userAnswer[exam.getUserAnswer().toCharArray()[0].toInt() - 65] = exam.getUserAnswer().toCharArray()[0]
                        }
                    }
                } else if (exam.getUserAnswer() != null && exam.getUserAnswer().isNotEmpty()) {
                    // Single-choice and true/false answers go into the one slot as their first
                    // character.
                    userAnswer[0] = exam.getUserAnswer().toCharArray()[0]
                }
            }
        }
        // The statistics line is shown when any one of total accuracy, the user's attempt count or
        // the user's accuracy is above zero; an empty or null value counts as zero.
        if(exam.getInteTotalAccuracy() != null && exam.getInteTotalAccuracy().isNotEmpty() && exam.getInteTotalAccuracy().toDouble() > 0 || exam.getInteUserDoNum() != null && exam.getInteUserDoNum().isNotEmpty() && exam.getInteUserDoNum().toInt() > 0 || exam.getInteUserAccuracy() != null && exam.getInteUserAccuracy().isNotEmpty() && exam.getInteUserAccuracy().toDouble() > 0){
            requireView().findViewById<TextView>(R.id.rightHintTv).visibility = View.VISIBLE
            // Accuracy fractions become whole percents by truncation: 0.756 × 100 = 75.6, shown as
            // 75%. Empty values are shown as 0% or 0 times.
            requireView().findViewById<TextView>(R.id.rightHintTv).text = "本题全站正确率${if (exam.getInteTotalAccuracy() != null && exam.getInteTotalAccuracy().isNotEmpty()) (exam.getInteTotalAccuracy().toDouble() * 100).toInt().toString() + "%" else "0%"}，您做过${if (exam.getInteUserDoNum() != null && exam.getInteUserDoNum().isNotEmpty()) exam.getInteUserDoNum() else "0"}次，正确率${if (exam.getInteUserAccuracy() != null && exam.getInteUserAccuracy().isNotEmpty()) (exam.getInteUserAccuracy().toDouble() * 100).toInt().toString() + "%" else "0%"}"
        }else{
            requireView().findViewById<TextView>(R.id.rightHintTv).visibility = View.GONE
        }

        // Review mode: answers can no longer be edited, and the rest of the block fills the answer
        // summary.
        if (tipsTag) {
            requireView().findViewById<EditText>(R.id.answerEt).isEnabled = false
            if (exam.getIntType() <= 3) {
                requireView().findViewById<TextView>(R.id.userAnswerTv).text =
                    if (exam.getUserAnswer() != null && exam.getUserAnswer().isNotEmpty()) {
                        exam.getUserAnswer()
                    } else {
                        "未作答"
                    }
                requireView().findViewById<TextView>(R.id.standAnswerTv).text = if (exam.getAnswer() != null) {
                    exam.getAnswer()
                } else {
                    ""
                }
                // The user's answer starts in the error color and turns to color_FF10D6BC only
                // when it equals the standard answer once commas are dropped: a user answer of
                // "A,C" matches "AC".
                requireView().findViewById<TextView>(R.id.userAnswerTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_ed470b))
                if (exam.getUserAnswer() != null && exam.getAnswer() != null) {
                    if (exam.getAnswer() == exam.getUserAnswer().replace(",", "")) {
                        requireView().findViewById<TextView>(R.id.userAnswerTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_FF10D6BC))
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.answerTipsLl).visibility = View.VISIBLE
            } else {
                // Text-answer questions have no letter summary, so their answer is shown in the
                // disabled answer box, with the correction preferred over the user's own text.
                requireView().findViewById<LinearLayout>(R.id.answerTipsLl).visibility = View.GONE
                if (exam.getUserAnswer() != null && exam.getUserAnswer().isNotEmpty()) {
                    if (exam.getCorrection() != null && exam.getCorrection().isNotEmpty()) {
                        setRichTextView(exam.getCorrection(), requireView().findViewById<View>(R.id.answerEt) as EditText)
                    } else {
                        setRichTextView(exam.getUserAnswer(), requireView().findViewById<View>(R.id.answerEt) as EditText)
                    }
                } else {
                    requireView().findViewById<EditText>(R.id.answerEt).setText("未作答")
                }
            }
        } else {
            // Outside review mode both the answer summary and the tips panel start hidden;
            // switchTip or the shared tips flag shows them later.
            requireView().findViewById<LinearLayout>(R.id.answerTipsLl).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_tips).visibility = View.GONE
        }
    }

    override fun initListener() {
        // Each keystroke copies the box into etAnswer and tells the host to refresh the answer at
        // this position. The cast needs the host to be TakingExamActivity.
        requireView().findViewById<EditText>(R.id.answerEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                etAnswer = requireView().findViewById<EditText>(R.id.answerEt).text.toString()
                isCorrect()
                (activity as TakingExamActivity).updateAnswer(position)
            }

        })
    }

    /**
     * Builds the option list adapter, then fills the question text through setView and applies
     * colors through change; change(false) runs even though initView has only just been set.
     */
    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.answerRv).layoutManager = LinearLayoutManager(activity)
        // Scrolling is left to the outer scroll view, so the list lays out all its rows.
        requireView().findViewById<RecyclerView>(R.id.answerRv).isNestedScrollingEnabled = false
        if (curExamOptions != null) {
            // The fragment is passed as the item click listener, so taps on a row arrive in
            // onItemClick with the row's index.
            adapter = object : BaseRecyclerAdapter<RespExerciseListEntity.DataBean.RecordsBean.ExamOptions>(
                curExamOptions!!,
                R.layout.item_topic_answer,
                this
            ) {
                // Styles are laid down in layers, each later one overriding the earlier: base day
                // or night colors, then the local selection, then the stored answer when
                // showAnswer is set, and in review mode a reset followed by the user's choice and
                // then the correct answer. Because the correct answer is drawn last, a row that is
                // both chosen and correct shows the correct style.
                override fun onBindViewHolder(holder: SmartViewHolder?, model: RespExerciseListEntity.DataBean.RecordsBean.ExamOptions?, position: Int) {
                    if (isNight) {
                        holder?.findViewById(R.id.parentLl)!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_FF1E222A))
                        (holder?.findViewById(R.id.optionDescribeTv) as TextView).setTextColor(ContextCompat.getColor(activity!!, R.color.color_ff808080))
                        (holder?.findViewById(R.id.topic_answerTv) as TextView).setBackgroundResource(R.drawable.shape_ellipse_stroke_1a1a1a_black_bg)
                    } else {
                        holder?.findViewById(R.id.parentLl)!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
                        (holder?.findViewById(R.id.optionDescribeTv) as TextView).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
                        (holder?.findViewById(R.id.topic_answerTv) as TextView).setBackgroundResource(R.drawable.shape_ellipse_stroke_1a1a1a)
                    }
                    // An option with no name shows as blank text.
                    holder?.text(R.id.topic_answerTv, model!!.optionName ?: "")
                    if (isSelected(position)) {
                        holder?.findViewById(R.id.topic_answerTv)!!
                            .setBackgroundResource(R.drawable.shape_ellipse_solid_round_ed470b)
                        (holder?.findViewById(R.id.topic_answerTv) as TextView)
                            .setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                    } else {
                        if (isNight) {
                            (holder?.findViewById(R.id.topic_answerTv) as TextView).setBackgroundResource(R.drawable.shape_ellipse_stroke_1a1a1a_black_bg)
                            (holder?.findViewById(R.id.topic_answerTv) as TextView).setTextColor(ContextCompat.getColor(activity!!, R.color.color_ff808080))
                        } else {
                            holder?.findViewById(R.id.topic_answerTv)!!
                                .setBackgroundResource(R.drawable.shape_ellipse_stroke_1a1a1a)
                            (holder?.findViewById(R.id.topic_answerTv) as TextView)
                                .setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
                        }
                    }
                    // Highlights any option whose name occurs in the stored answer, so stored
                    // answers like "A,C" light both A and C.
                    if (showAnswer) {
                        if (exam.getUserAnswer() != null) {
                            if (model!!.optionName != null) {
                                if (exam.getUserAnswer().contains(model!!.optionName)) {
                                    holder?.findViewById(R.id.topic_answerTv)!!
                                        .setBackgroundResource(R.drawable.shape_ellipse_solid_round_ed470b)
                                    (holder?.findViewById(R.id.topic_answerTv) as TextView)
                                        .setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                                }
                            }
                        }
                    }
                    // Review mode first clears the selection style so that only the stored and
                    // correct answers are marked.
                    if (tipsTag) {
                        if (isNight) {
                            (holder?.findViewById(R.id.topic_answerTv) as TextView)
                                .setBackgroundResource(R.drawable.shape_ellipse_stroke_1a1a1a_black_bg)
                            (holder?.findViewById(R.id.topic_answerTv) as TextView)
                                .setTextColor(ContextCompat.getColor(activity!!, R.color.color_ff808080))
                        } else {
                            holder?.findViewById(R.id.topic_answerTv)!!
                                .setBackgroundResource(R.drawable.shape_ellipse_stroke_1a1a1a)
                            (holder?.findViewById(R.id.topic_answerTv) as TextView)
                                .setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
                        }

                        // Single choice and true/false compare whole strings, so only an exact
                        // match is marked.
                        if (exam.getIntType() == 1 || exam.getIntType() == 3) {
                            if (exam.getUserAnswer() != null) {
                                if (model!!.optionName != null) {
                                    if (exam.getUserAnswer() == model.optionName) {
                                        holder?.findViewById(R.id.topic_answerTv)!!
                                            .setBackgroundResource(R.drawable.shape_ellipse_solid_round_ed470b)
                                        (holder?.findViewById(R.id.topic_answerTv) as TextView)
                                            .setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                                    }
                                }
                            }

                            if (exam.getAnswer() != null) {
                                if (model!!.optionName != null) {
                                    if (exam.getAnswer() == model.optionName) {
                                        holder?.findViewById(R.id.topic_answerTv)!!
                                            .setBackgroundResource(R.drawable.shape_ellipse_solid_round_ff10d6bc)
                                        (holder?.findViewById(R.id.topic_answerTv) as TextView)
                                            .setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                                    }
                                }
                            }
                        } else {
                            // Multiple choice tests containment, so "AC" marks both A and C.
                            if (exam.getUserAnswer() != null) {
                                if (model!!.optionName != null) {
                                    if (exam.getUserAnswer().contains(model.optionName)) {
                                        holder?.findViewById(R.id.topic_answerTv)!!
                                            .setBackgroundResource(R.drawable.shape_ellipse_solid_round_ed470b)
                                        (holder?.findViewById(R.id.topic_answerTv) as TextView)
                                            .setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                                    }
                                }
                            }

                            if (exam.getAnswer() != null) {
                                if (model!!.optionName != null) {
                                    if (exam.getAnswer().contains(model.optionName)) {
                                        holder?.findViewById(R.id.topic_answerTv)!!
                                            .setBackgroundResource(R.drawable.shape_ellipse_solid_round_ff10d6bc)
                                        (holder?.findViewById(R.id.topic_answerTv) as TextView)
                                            .setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                                    }
                                }
                            }
                        }
                    }

                    // Every option must have a non-null model, since the description is read after
                    // the null assertion.
                    setRichTextView(model!!.optionDescribe, holder?.findViewById(R.id.optionDescribeTv) as TextView)
                }

            }
            requireView().findViewById<RecyclerView>(R.id.answerRv).adapter = adapter
        }
        // setView is guarded by initView, so calling initView again does not redraw the question
        // text.
        setView()
        change(false)
    }

    @SuppressLint("SetTextI18n")
    private fun setAnswer() {
        val convertAnswer = convertAnswer()
        requireView().findViewById<TextView>(R.id.userAnswerTv).text = convertAnswer
        requireView().findViewById<TextView>(R.id.userAnswerTv)
            .setTextColor(ContextCompat.getColor(requireContext(), if (convertAnswer == exam.getAnswer()) R.color.color_FF10D6BC else R.color.red))
    }

    /**
     * Flips whether the standard answer is shown and redraws the tips panel. When it is opened,
     * the scroll waits for the next layout pass so the panel's position on screen is known.
     */
    fun switchTip() {
        isShowTip = !isShowTip
        showTip(false)
        if (isShowTip) {
            requireView().findViewById<NestedScrollView>(R.id.topicNs).post {
                val locations = IntArray(2)
                requireView().findViewById<LinearLayout>(R.id.ll_tips).getLocationOnScreen(locations)
                val tipTop = locations[1]
                // Scrolls by how far the panel's top lies below the scroll view's height: a top at
                // 1800 px with a view 1200 px tall gives 600. A panel already in view gives a
                // negative value, which is clamped to 0.
                val height = tipTop - requireView().findViewById<NestedScrollView>(R.id.topicNs).measuredHeight
                val scrollHeight = if (height < 0) 0 else height
                requireView().findViewById<NestedScrollView>(R.id.topicNs).smoothScrollTo(0, scrollHeight)
            }
        }
    }

    /**
     * Shows the tips panel when force is set or tips are toggled on, and hides it otherwise. With
     * force set but tips off, the panel is shown without the standard answer row, which appears
     * only for objective types while tips are on.
     */
    private fun showTip(force: Boolean) {
        if (force || isShowTip) {
            if (isShowTip) {
                if (exam.getIntType() <= 3) {
                    requireView().findViewById<LinearLayout>(R.id.subStandAnswerLl).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.subStandAnswerLl).visibility = View.GONE
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.subStandAnswerLl).visibility = View.GONE
            }
            // The explanation is rendered only when the question has one, so an empty explanation
            // keeps whatever text the view held before.
            if (exam.getParsing() != null) {
                val tipsTp = exam.getParsing()
                setRichTextView(tipsTp, requireView().findViewById(R.id.tipsTp) as TextView)
            }
            requireView().findViewById<TextView>(R.id.subStandAnswerTv).text = exam.getAnswer()
            // Also refreshes the user's answer row from the current slots.
            setAnswer()
            requireView().findViewById<LinearLayout>(R.id.ll_tips).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_tips).visibility = View.GONE
        }
    }

    /**
     * Fills the question text, type label, knowledge point and material. It runs once per
     * setRecord because initView guards it.
     */
    private fun setView() {
        if (initView) {
            return
        }
        // Hands the current option list to the adapter again, so the rows match this question.
        if (curExamOptions != null && adapter != null) {
            adapter!!.refresh(curExamOptions!!)
        }

        // Only the text-answer types (4 and up) show the answer box; the others answer through the
        // option list.
        if (exam.getIntType() > 3) {
            requireView().findViewById<EditText>(R.id.answerEt).visibility = View.VISIBLE
        } else {
            requireView().findViewById<EditText>(R.id.answerEt).visibility = View.GONE
        }

        run {
            if ( (exam.getKnowledge() == null || exam.getKnowledge().length <= 0)){
                requireView().findViewById<TextView>(R.id.knowledgeTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.knowledgeHintTv).visibility = View.GONE
            }else {
                requireView().findViewById<TextView>(R.id.knowledgeTv).text = exam.getKnowledge()
                requireView().findViewById<TextView>(R.id.knowledgeTv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.knowledgeHintTv).visibility = View.VISIBLE
            }
        }

        // A type code outside 0 to 10 would index past EXAM_TYPE.
        requireView().findViewById<TextView>(R.id.exercises_typeTv).text = EXAM_TYPE[exam.getIntType()]
        // The title has the score appended in brackets, for example a score of 5 gives
        // "title（5分）". A null score shows as 0.
        var title = exam.getTitle() + "（"
        title += if (exam.getScore() == null) "0" else exam.getScore()
        title += "分" + "）"
        setRichTextView(title, requireView().findViewById(R.id.exercises_bodyTv) as TextView)

        var material = if (exam.getMaterial() == null) "" else exam.getMaterial()
        setRichTextView(material, requireView().findViewById(R.id.exercises_materialTv) as TextView)

        // When the shared tips flag is set, the panel is forced open as soon as the question is
        // drawn.
        if (tips) {
            showTip(true)
        }

        initView = true

    }

    /**
     * Builds the answer string to send. Text types return the typed text. One slot returns its
     * single character, which is a space while unanswered. Multiple choice joins the selected
     * letters with commas: slots A, space, C, space give "A,C," and the trailing comma is cut,
     * giving "A,C".
     */
    private fun convertAnswer(): String {
        if (exam.getIntType() > OBJECTIVE_TYPE) {
            return etAnswer
        }
        if (userAnswer.size == 1) {
            return "${userAnswer.joinToString("")}"
        }
        // No slots at all gives an empty answer.
        if (userAnswer.isEmpty()) {
            return ""
        }
        var result = ""
        userAnswer.forEachIndexed { _, char ->
            if (char != INIT_CHAR) {
                result += "$char,"
            }
        }
        if (result.contains(",")) {
            result = result.substring(0, result.length - 1)
        }
        return result
    }

    /**
     * Saves this question's answer to the server unless it is blank or equal to sentAnswer. When
     * finish is set, the activity is closed either at once here or, after a request, by
     * SendAnswerObserver.
     */
    fun sendAnswer(finish: Boolean) {
        // An objective question with no slots has nothing to send.
        if (exam.getIntType() <= 3 && (userAnswer.isEmpty())) {
            if (finish) {
                activity!!.finish()
            }
            return
        }
        answerText = convertAnswer()
        // A single-choice answer that is still a space is blank, so unanswered questions are not
        // sent.
        if (answerText.isNotBlank() && answerText != sentAnswer) { //答案未改变，不提交
            // Time sent is this visit's total in seconds plus any earlier duration stored on the
            // question: 42 500 ms with a stored "30" gives 42 + 30 = 72. Points are awarded only
            // when isCorrect gives 1; a score of "2.0" is sent as "2", and any other case sends
            // "0".
            RetrofitFactory.getFactory().createService<ApiService>().saveUserExamTopic(
                batchCode, exam.getId(),
                isCorrect(), subjectId,
                answerText, (duration / 1000) + if (exam.getDuration() != null && exam.getDuration().isNotEmpty()) exam.getDuration().toLong() else 0,
                errBank, 5, examPaperId, catg,
                if (isCorrect() == 1 && exam.getScore() != null && exam.getScore().isNotEmpty()) {
                    exam.getScore().toDouble().toInt().toString()
                } else {
                    "0"
                },
                null
            )
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SendAnswerObserver(this, finish, activity))

        } else {
            if (finish) {
                activity!!.finish()
            }
        }
    }

    /**
     * Wraps the content as the only element of a new list, without splitting it.
     */
    private fun parseRichText(content: String): ArrayList<String> {
        val result = ArrayList<String>()
        result.add(content)
        return result
    }

    /**
     * Only the question record view opens a screen; taps on other views are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.questionRecordTv -> {
                startActivity(Intent(activity, QuestionRecordActivity::class.java))
            }
            else -> {
            }
        }
    }


    /**
     * Handles a tap on an option row unless the question is in review mode.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (!tipsTag) {
            if (1 == userAnswer.size) {
                // Single choice stores the tapped row as a letter (row 2 gives 'C'), redraws every
                // row and shows the answer, then moves on through SwitchExamTask after 300 ms.
                userAnswer[0] = (65 + position).toChar()
                exam.setUserAnswer(userAnswer[0].toString())
                adapter!!.notifyDataSetChanged()
                setAnswer()
                Handler().postDelayed(SwitchExamTask(Ref.ObjectRef<Any>().apply { element = activity as TakingExamActivity }), 300)
            } else {
                // toggles between the option letter and INIT_CHAR
                userAnswer[position] = (INIT_CHAR + 65 - userAnswer[position] + position).toChar()
                // The stored answer is the selected letters run together with no commas, e.g.
                // "AC"; trimming drops the INIT_CHAR slots.
                var result = ""
                userAnswer.forEachIndexed { index, value ->
                    if (value.toString().trim().isNotEmpty()) {
                        result += value.toString().trim()
                    }
                }
                exam.setUserAnswer(result)
                adapter!!.notifyItemChanged(position)
            }
        }
    }

    /**
     * Must be called before stopAnswer, which measures elapsed time from this point.
     */
    fun startAnswer() {
        startTime = System.currentTimeMillis()
    }

    /**
     * Adds this visit's elapsed time to duration, so repeated visits add up, and then submits the
     * answer.
     */
    fun stopAnswer(finish: Boolean) {
        duration += System.currentTimeMillis() - startTime
        sendAnswer(finish)
    }

    fun getExam(): RespExerciseListEntity.DataBean.RecordsBean {
        return exam
    }

    @SuppressLint("SetTextI18n")
    fun isCorrect(): Int {
        if (userAnswer.size == 1) { //objective
            if (Arrays.toString(userAnswer).trim().isEmpty()) {
                return 3
            } else {
                var sample = ""
                for (value in userAnswer) {
                    sample += value
                }
                if (sample.trim().isEmpty()) {
                    return 3
                } else {
                    return if (exam.getAnswer() != null && exam.getAnswer().trim() == sample.trim()) {
                        1
                    } else {
                        2
                    }
                }
            }
        } else if (userAnswer.size > 1) {
            val result = StringBuffer()
            for (i in userAnswer) {
                if (i != INIT_CHAR) {
                    result.append(i)
                }
            }
            // No option selected means the question is unanswered.
            if (result.isEmpty()) return 3
            if (result.toString() == exam.getAnswer().replace(",", "")) {
                return 1
            }
            return 2
        } else { //subject
            if (etAnswer.isEmpty()) {
                return 3
            } else if (etAnswer.isNotEmpty()) {
                return 1
            }
            return 2
        }
    }

    /**
     * Applies the day or night palette read from the isDay preference, which is treated as day
     * when missing. With needInitView set, it does nothing until setView has run, so the views
     * already hold their content.
     */
    fun change(needInitView: Boolean) {
        if (needInitView && !initView) {
            return
        }
        isNight = !SPUtils.getBooleanPreference(activity!!, "jswApp", "isDay", true)
        if (isNight) {
            requireView().findViewById<FrameLayout>(R.id.exercises_topic).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_18191e))
            requireView().findViewById<RelativeLayout>(R.id.logisticsRl).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_1e222a_5dp)
            requireView().findViewById<TextView>(R.id.exercises_typeTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_b3b3b3))
            requireView().findViewById<TextView>(R.id.exercises_bodyTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_ff808080))
            requireView().findViewById<TextView>(R.id.exercises_materialTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_ff808080))
            requireView().findViewById<EditText>(R.id.answerEt).setTextColor(ContextCompat.getColor(activity!!, R.color.color_ff808080))
            requireView().findViewById<EditText>(R.id.answerEt).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_1e222a_3dp)
            requireView().findViewById<TextView>(R.id.answerHintTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_b3b3b3))
            requireView().findViewById<TextView>(R.id.userAnswerHintTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_b3b3b3))
            requireView().findViewById<LinearLayout>(R.id.ll_tips).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_1e222a_5dp)
            requireView().findViewById<TextView>(R.id.userAnswerHintTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_b3b3b3))
            requireView().findViewById<TextView>(R.id.answerTipsHintTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_b3b3b3))
            requireView().findViewById<TextView>(R.id.answerBottomHintTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_b3b3b3))
            requireView().findViewById<TextView>(R.id.tipsTp).setTextColor(ContextCompat.getColor(activity!!, R.color.color_ff808080))
            requireView().findViewById<TextView>(R.id.knowledgeHintTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_b3b3b3))
            requireView().findViewById<TextView>(R.id.knowledgeTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_ff808080))
            requireView().findViewById<TextView>(R.id.knowledgeTv).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_272c35_3dp)
            requireView().findViewById<LinearLayout>(R.id.answerTipsLl).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_272c35_3dp)
        } else {
            requireView().findViewById<FrameLayout>(R.id.exercises_topic).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_FFF2F6F7))
            requireView().findViewById<RelativeLayout>(R.id.logisticsRl).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_white_5dp)
            requireView().findViewById<TextView>(R.id.exercises_typeTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
            requireView().findViewById<TextView>(R.id.exercises_bodyTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
            requireView().findViewById<TextView>(R.id.exercises_materialTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
            requireView().findViewById<EditText>(R.id.answerEt).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
            requireView().findViewById<EditText>(R.id.answerEt).setBackgroundResource(R.drawable.shape_ellipse_solid_f7f7f7_3dp)
            requireView().findViewById<TextView>(R.id.answerHintTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
            requireView().findViewById<TextView>(R.id.userAnswerHintTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
            requireView().findViewById<LinearLayout>(R.id.ll_tips).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_white_5dp)
            requireView().findViewById<TextView>(R.id.userAnswerHintTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
            requireView().findViewById<TextView>(R.id.answerTipsHintTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
            requireView().findViewById<TextView>(R.id.answerBottomHintTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
            requireView().findViewById<TextView>(R.id.tipsTp).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
            requireView().findViewById<TextView>(R.id.knowledgeHintTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
            requireView().findViewById<TextView>(R.id.knowledgeTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
            requireView().findViewById<TextView>(R.id.knowledgeTv).setBackgroundResource(R.drawable.shape_ellipse_solid_f2f2f2_3dp)
            requireView().findViewById<LinearLayout>(R.id.answerTipsLl).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_white_5dp)
        }
        // Redraws the option rows so they pick up the new isNight value.
        adapter?.notifyDataSetChanged()
    }

    private fun edit_f9870fa2_e546_434d_9cf9_cd2d145d7259(): String {
        return "edit_f9870fa2_e546_434d_9cf9_cd2d145d7259"
    }

    override fun initImmersionBar() {
    }

    /**
     * On resume, an event is posted only when the fragment is marked visible to the user, so pages
     * held off screen post nothing.
     */
    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(53, 1, null))
        }
    }

    /**
     * Posts the same event when the fragment becomes shown again while marked visible to the user.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(53, 1, null))
        }
    }
}
