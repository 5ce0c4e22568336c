/*
 * Shows one question of a mock exam inside a MockTakingExamActivity pager and records the user's
 * answer on the question record. setRecord, reached through newInstance, must run before the view
 * is built, because initView, initData and the option adapter all read exam, curExamOptions and
 * userAnswer. Objective questions keep a per-option char array: option taps update it, isCorrect
 * grades it and convertAnswer turns it into a string. Subjective questions copy the text box into
 * exam.userAnswer and may attach photos, which are uploaded after a token request on a
 * single-thread executor. mockType and the host's scoring flag decide which controls are visible,
 * and sendAnswer posts the final state to the server.
 */
package com.ralteria.slkbapp.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import vellador.zhixing.com.vellador.utils.SPUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideEngine
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.MockTakingExamActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespExerciseListEntity
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ScreenUtil
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.views.BottomSheetBehavior2
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseMockScoreWindow
import com.ralteria.slkbapp.views.popwindow.ChoosePhotoPopWindow
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_mock_exam.*
import java.util.concurrent.Executors

/**
 * The layout comes from getContentView. initData relies on the adapters created in initView, so
 * initView has to run first.
 */
class MockExamFragment : BaseFragment() {
    /**
     * The question being shown. It is lateinit, so setRecord must set it before any lifecycle or
     * answer method touches it. userAnswer, answerScore, status and userImg are written in place
     * on the record that was passed in.
     */
    private lateinit var exam: RespExerciseListEntity.DataBean.RecordsBean
    /**
     * Modes 0, 1 and 2 are answering modes where option taps count. Modes 3 and 4 disable editing
     * and show the analysis at once. Only mode 1 uses the dark option-row colours.
     */
    var mockType: Int = 0
    /**
     * Set by setMockScore. Once it is true, the option click listener ignores taps.
     */
    var isScore: Boolean = false
    /**
     * Zero-based index of this question. The screen shows position + 1, so index 0 is labelled 1.
     */
    private var position: Int = 0
    /**
     * Total number of questions, shown next to the index.
     */
    private var allPosition: Int = 0
    /**
     * Labels indexed by exam.type: slot 0 is empty and types 1 to 10 map to entries 1 to 10. A
     * type outside 0..10 throws in initData.
     */
    private var examTypeList = arrayOf("", "单项选择题", "多项选择题", "判断题", "材料分析题", "写作题", "简答题", "论述题", "活动设计题", "教学设计题", "辨析题")
    private var examPaperId: String = ""
    /**
     * Blank value meaning an option is not chosen. The toggle arithmetic and isCorrect both depend
     * on it being a space (code 32).
     */
    private var INIT_CHAR: Char = ' '
    /**
     * Objective answer state. Single choice and true/false get one slot. Multiple choice gets one
     * slot per option, and slot i holds 'A' + i when chosen. Subjective types get an empty array.
     */
    var userAnswer = arrayOf<Char>()
    /**
     * The same list is handed to the option adapter, so it has to be set before initView.
     */
    private var curExamOptions = arrayListOf<RespExerciseListEntity.DataBean.RecordsBean.ExamOptions>()
    private var adapter: BaseRecyclerAdapter<RespExerciseListEntity.DataBean.RecordsBean.ExamOptions>? = null
    /**
     * Becomes true at the end of initView. setMockScore only touches views after that.
     */
    private var isInit = false
    var sentAnswer: String = ""
    /**
     * Batch code sent with the saved answer. It stays "0" until setRecord supplies one.
     */
    private var batchCode = "0"
    /**
     * Runs photo uploads one at a time in submission order. It is shut down in onDestroy.
     */
    private val mSingleThreadService = Executors.newSingleThreadExecutor()
    /**
     * Waiting dialog shown while a picked photo goes through the token request.
     */
    internal var customeDialog: CustomWaitDialog? = null
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    private var scorePopWindow: ChooseMockScoreWindow? = null
    /**
     * Night flag read in changeDayOrNight and cached for the option adapter's bindings.
     */
    private var isNight: Boolean = false
    /**
     * URLs of attached photos. The list is shared by both photo strips and joined with commas into
     * exam.userImg when sending.
     */
    var pictureList = arrayListOf<String>()
    var pictureAdapter: BaseRecyclerAdapter<String>? = null

    /**
     * Builds a fresh fragment and loads the record into it. This is an instance method, so the
     * caller needs some fragment instance to call it on; the receiver itself is left unchanged.
     */
    fun newInstance(record: RespExerciseListEntity.DataBean.RecordsBean, position: Int, allPosition: Int, examPaperId: String?,  mockType: Int, batchCode: String): MockExamFragment {
        val mockExamFragment = MockExamFragment()
        mockExamFragment.setRecord(record, position, allPosition, examPaperId, mockType, batchCode)
        return mockExamFragment
    }

    /**
     * Copies the question context onto the fields and sizes userAnswer from record.type before any
     * view exists. A null examPaperId keeps the empty default. Types 1 and 3 get one blank slot,
     * type 2 gets one blank per option (four options give [' ',' ',' ',' ']), and every other type
     * gets an empty array, which isCorrect and convertAnswer treat as a subjective question.
     */
    private fun setRecord(record: RespExerciseListEntity.DataBean.RecordsBean, position: Int, allPosition: Int, examPaperId: String?, mockType: Int, batchCode: String) {
        this.position = position
        this.allPosition = allPosition
        if (examPaperId != null) {
            this.examPaperId = examPaperId
        }
        this.mockType = mockType
        this.batchCode = batchCode
        this.exam = record
        // The cast requires examOptions to be an ArrayList at runtime; any other List type throws
        // ClassCastException here.
        curExamOptions = record.examOptions as ArrayList<RespExerciseListEntity.DataBean.RecordsBean.ExamOptions>
        userAnswer = when (record.type) {
            1 -> arrayOf(INIT_CHAR)
            2 -> Array(curExamOptions.size) { INIT_CHAR }
            3 -> arrayOf(INIT_CHAR)
            else -> arrayOf()
        }
    }

    /**
     * Strips markup with ToolUtils.delHTMLTag, then renders the result into tv with RichText,
     * fitting images center-inside and turning off clicks. Used for the title, material, options
     * and analysis.
     */
    private fun setRichTextView(text: String, tv: TextView) {
        RichText.fromHtml(ToolUtils.delHTMLTag(text))
                .autoFix(true)
                .singleLoad(false)
                .scaleType(ImageHolder.ScaleType.center_inside)
                .clickable(false)
                .into(tv)
    }

    override fun initImmersionBar() {
    }

    override fun getContentView(): Int {
        return R.layout.fragment_mock_exam
    }

    /**
     * Creates the option list adapter, whose click listener is where objective answers get
     * recorded. Also sets up two horizontal photo strips that share one PictureAdapter and
     * pictureList, so refreshing that adapter updates both strips.
     */
    override fun initView() {
        answerRv.layoutManager = LinearLayoutManager(activity)
        customeDialog = CustomWaitDialog(activity)
        adapter = object : BaseRecyclerAdapter<RespExerciseListEntity.DataBean.RecordsBean.ExamOptions>(curExamOptions,
                R.layout.item_mock_topic_answer,
                AdapterView.OnItemClickListener { parent, view, position, l ->
                    if ((mockType == 0 || mockType == 1 || mockType == 2) && !isScore) {
                        // One slot means single choice or true/false: the tapped row replaces any
                        // earlier choice and the page advances. More slots means multiple choice:
                        // the row toggles and the page stays.
                        if (userAnswer.size == 1) {
                            // The row index maps to a capital letter by code: row 0 gives 'A' (65)
                            // and row 2 gives 'C' (67).
                            userAnswer[0] = (65 + position).toChar()
                            exam.userAnswer = userAnswer[0].toString()
                            adapter!!.notifyDataSetChanged()
                            mineAnswerTv.text = exam.userAnswer ?: ""
                            // Full marks are stored as a whole number: a score of "2.5" becomes
                            // 2.5, then 2, then "2", and a null score yields "0". A wrong answer
                            // clears answerScore.
                            if (isCorrect() == 1) {
                                exam.answerScore = exam.score?.toDouble()?.toInt()?.toString() ?: "0"
                            } else {
                                exam.answerScore = ""
                            }
                            exam.status = isCorrect().toString()
                            // The host must be a MockTakingExamActivity. The 300 ms delay lets the
                            // redrawn highlight show before nextPage moves on.
                            val mockActivity = activity as MockTakingExamActivity
                            Handler().postDelayed({
                                mockActivity.nextPage()
                            }, 300)
                        } else {
                            // Toggles the option between the blank char and its letter
                            userAnswer[position] = (INIT_CHAR + 65 - userAnswer[position] + position).toChar()
                            // The toggle above computes 97 - current + row, since a space plus 65
                            // is 97. On row 1, a blank (32) gives 65 + 1 = 'B', and 'B' (66) gives
                            // 31 + 1 = 32, which is a blank again.
                            var answer = ""
                            var newAnswer = ""
                            // Chosen letters are collected in option order, so picking C and then
                            // A still gives "A,C" for exam.userAnswer and "AC" on screen. The
                            // trailing comma is dropped below.
                            userAnswer.forEach {
                                val tempAnswer = it.toString().trim()
                                if (tempAnswer.isNotEmpty()) {
                                    newAnswer += tempAnswer
                                    answer += "$tempAnswer,"
                                }
                            }
                            if (answer.contains(",")) {
                                answer = answer.substring(0, answer.length - 1)
                            }
                            exam.userAnswer = answer
                            // Only the tapped row is rebound, since a multiple-choice toggle does
                            // not change the other rows.
                            adapter!!.notifyItemChanged(position)
                            mineAnswerTv.text = newAnswer
                            if (isCorrect() == 1) {
                                exam.answerScore = exam.score?.toDouble()?.toInt()?.toString() ?: "0"
                            } else {
                                exam.answerScore = ""
                            }
                            exam.status = isCorrect().toString()
                        }
                    }
                }) {
            // Row styling depends on mockType. In answering modes a row is highlighted when
            // exam.userAnswer contains its optionName, with the dark palette only when mockType is
            // 1 and night mode is on. In the other modes the user's choice is painted first and
            // the correct answer second.
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespExerciseListEntity.DataBean.RecordsBean.ExamOptions?, position: Int) {
                if (holder != null) {
                    holder.text(R.id.topic_answerTv, model!!.optionName)
                }
                if (mockType == 0 || mockType == 1 || mockType == 2) {
                    if (mockType == 1 && isNight) {
                        holder?.textColorId(R.id.topic_optionDesTv, R.color.color_a5a6a9)
                        holder?.findViewById(R.id.topic_answerTv)!!.setBackgroundResource(R.drawable.shape_ellipse_stroke_night_ff6650)
                        // The check runs against the comma-joined string, so "A,C" highlights rows
                        // A and C.
                        if (exam.userAnswer != null && exam.userAnswer!!.contains(model!!.optionName)) {
                            holder?.findViewById(R.id.parentLl)!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_4B2F32))
                        } else {
                            holder?.findViewById(R.id.parentLl)!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_1e222a))
                        }
                    } else {
                        holder?.textColorId(R.id.topic_optionDesTv, R.color.color_333333)
                        holder?.findViewById(R.id.topic_answerTv)!!.setBackgroundResource(R.drawable.shape_ellipse_stroke_ff6650)
                        if (exam.userAnswer != null && exam.userAnswer!!.contains(model!!.optionName)) {
                            holder?.findViewById(R.id.parentLl)!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_F3E2DE))
                        } else {
                            holder?.findViewById(R.id.parentLl)!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_f1f0ee))
                        }
                    }
                } else {
                    if (exam.userAnswer != null && exam.userAnswer!!.contains(model!!.optionName)) {
                        holder?.findViewById(R.id.topic_answerTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_oval_ff6650)
                        holder?.textColorId(R.id.topic_answerTv, R.color.white)
                    }
                    // This runs after the user-choice styling, so an option that is both chosen
                    // and correct ends up in the correct-answer style.
                    if (exam.answer != null && exam.answer!!.contains(model!!.optionName)) {
                        holder?.findViewById(R.id.topic_answerTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_oval_0ab681)
                        holder?.textColorId(R.id.topic_answerTv, R.color.white)
                    }
                }
                // Option text is rendered in every mode, after the styling.
                setRichTextView(model!!.optionDescribe, holder?.findViewById(R.id.topic_optionDesTv) as TextView)
            }
        }
        answerRv.adapter = adapter
        val pictureManager = LinearLayoutManager(activity)
        pictureManager.orientation = LinearLayoutManager.HORIZONTAL
        pictureRl.layoutManager = pictureManager
        val pictureBottomManager = LinearLayoutManager(activity)
        pictureBottomManager.orientation = LinearLayoutManager.HORIZONTAL
        pictureBottomRl.layoutManager = pictureBottomManager
        // A single PictureAdapter instance over pictureList backs both photo strips.
        pictureAdapter = PictureAdapter(this, pictureList, R.layout.item_mock_exam_upload, null)
        pictureRl.adapter = pictureAdapter
        pictureBottomRl.adapter = pictureAdapter
        // setMockScore checks this flag before changing any view.
        isInit = true
    }

    /**
     * Fills the views from exam and picks a layout from exam.type and mockType. Types above 3 are
     * subjective and use the text box and photos. For types 1 to 3 the saved answer is parsed back
     * into userAnswer, so option rows and grading reflect earlier choices.
     */
    override fun initData() {
        val behavior = BottomSheetBehavior2.from(bottomAnswerLl)
        // The bottom sheet peeks at a third of the screen and its scroll area is two thirds tall:
        // on a 1920 px screen that is 640 px and 1280 px.
        behavior.peekHeight = ScreenUtil.getScreenHeight(activity!!) / 3
        bottomNestedScrollView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(activity!!) * 2 / 3)
        bottomNestedScrollView.setPadding(ToolUtils.dip2px(activity, (20).toFloat()), 0, ToolUtils.dip2px(activity, (20).toFloat()), 0)
        examTypeTv.text = examTypeList[exam.type]
        allNumTv.text = allPosition.toString()
        positionNubTv.text = (position + 1).toString()
        examTitleNumTv.text = (position + 1).toString() + "."
        // Paragraph tags are removed before rendering, and a null title becomes "".
        var tempTitle = exam.title?.replace("<p><br></p>", "")?.replace("<p>", "")?.replace("</p>", "") ?: ""
        setRichTextView(tempTitle, examTitleTv)
        // Missing or placeholder-only analysis falls back to a fixed message.
        val parsing = if (exam.parsing == null || exam.parsing == "<p><br></p>") "暂无答案解析" else exam.parsing
        setRichTextView(parsing!!, answerContentTv)
        scoreContentTv.text = if (exam.scoreCriteria == null || exam.scoreCriteria.isBlank()) "无" else exam.scoreCriteria

        if (exam.type > 3) {
            examAnswerHintTv.visibility = View.VISIBLE
            if (exam.material == null || exam.material == "<p><br></p>") {
                examMaterialTv.visibility = View.GONE
            } else {
                examMaterialTv.visibility = View.VISIBLE
                tempTitle = exam.material!!.replace("<p><br></p>", "")?.replace("<p>", "")?.replace("</p>", "") ?: ""
                setRichTextView(tempTitle, examMaterialTv)
            }
            answerLl.visibility = View.VISIBLE
            // Both editors get the saved answer. The bottom one is the input used by the
            // bottom-sheet layout.
            answerEt.setText(exam.userAnswer ?: "")
            answerBottomEt.setText(exam.userAnswer ?: "")
        } else {
            bottomCl.visibility = View.GONE
            examAnswerHintTv.visibility = View.GONE
            examMaterialTv.visibility = View.GONE
            answerLl.visibility = View.GONE
            mineAnswerTv.text = exam.userAnswer ?: ""
            systemAnswerTv.text = exam.answer ?: ""
            if (exam.type == 2) {
                // Rebuilds the per-option slots from the comma-joined answer: "A,C" sets slot 0 to
                // 'A' and slot 2 to 'C'. Each letter must fall within the option count, or the
                // index is out of range.
                if (exam.userAnswer != null && exam.userAnswer!!.length > 0) {
                    if (exam.userAnswer!!.contains(",")) {
                        exam.userAnswer!!.split(",").forEach {
                            userAnswer[it.toCharArray()[0].toInt() - 65] = it.toCharArray()[0]
                        }
                    } else {
                        userAnswer[exam.userAnswer!!.toCharArray()[0].toInt() - 65] = exam.userAnswer!!.toCharArray()[0]
                    }
                }
            } else {
                if (exam.userAnswer != null && exam.userAnswer!!.length > 0) {
                    // Single choice and true/false keep only the first character of the saved
                    // answer.
                    userAnswer[0] = exam.userAnswer!!.toCharArray()[0]
                }
            }
        }

        // duration is a string parsed with toLong, so when it is not null it must hold digits.
        if (exam.duration != null) {
            useTimeTv.text = exam.duration.toLong().toString()
        }
        if (exam.knowledge != null && exam.knowledge.length > 0) {
            knowledgeTipsTv.text = exam.knowledge
        } else {
            knowledgeTipsTv.text = "暂无考点"
        }
        if (exam.chapterName == null || exam.chapterName.isBlank()) {
            knowledgeChapterNameTv.text = "无"
        } else {
            // Shows the chapter alone, or the chapter and section joined by a space. A fixed
            // placeholder is used when no chapter is set.
            val chapterName = if (exam.summaryName == null || exam.summaryName.isBlank()) {
                exam.chapterName
            } else {
                "${exam.chapterName} ${exam.summaryName}"
            }
            knowledgeChapterNameTv.text = chapterName
        }
        // bottomCl starts hidden. Only mode 0 with types 4, 5, 8 or 9 turns it back on.
        bottomCl.visibility = View.GONE
        when (mockType) {
            0 -> {
                if (exam.type > 3) {
                    // These types move the question text into the bottom-sheet layout and hide the
                    // title block and inline editor. The top scroll view gets a bottom margin of a
                    // third of the screen plus 30 px so the peeking sheet does not cover it: 640 +
                    // 30 = 670 px on a 1920 px screen.
                    if (exam.type == 4 || exam.type == 5 || exam.type == 8 || exam.type == 9) {
                        tempTitle = exam.title?.replace("<p><br></p>", "")?.replace("<p>", "")?.replace("</p>", "") ?: ""
                        setRichTextView(tempTitle, examMaterialBottomTv)
                        examTitleLl.visibility = View.GONE
                        saveTv.visibility = View.GONE
                        examAnswerHintTv.visibility = View.GONE
                        answerLl.visibility = View.GONE
                        bottomCl.visibility = View.VISIBLE
                        saveBottomTv.visibility = View.VISIBLE
                        topNsv.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                            setMargins(0, 0, 0, ScreenUtil.getScreenHeight(activity!!) / 3 + 30)
                        }
                    } else {
                        // Other subjective types keep the inline editor, with a plain save button
                        // and no margin.
                        topNsv.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                            setMargins(0, 0, 0, 0)
                        }
                        bottomCl.visibility = View.GONE
                        saveTv.visibility = View.VISIBLE
                        saveTv.text = "保存"
                    }
                }
            }
            // Modes 1 and 2 offer a button that reveals the analysis on demand.
            1 -> {
                lookUpTv.visibility = View.VISIBLE
            }
            2 -> {
                lookUpTv.visibility = View.VISIBLE
            }
            // Here the editor and add button are disabled, subjective questions show the awarded
            // score with a unit suffix, and the analysis is shown at once. Mode 4 below repeats
            // the same steps.
            3 -> {
                answerEt.isEnabled = false
                addIv.visibility = View.GONE
                saveTv.visibility = View.GONE
                if (pictureList.isEmpty())
                    cameraIv.isEnabled = false
                if (exam.type > 3) {
                    lookPraiseTv.visibility = View.VISIBLE
                    lookPraiseNumTv.visibility = View.VISIBLE
                } else {
                    lookPraiseTv.visibility = View.GONE
                    lookPraiseNumTv.visibility = View.GONE
                }
                // A null answerScore shows nothing; a score of "8" shows as "8分".
                lookPraiseNumTv.text = if (exam.answerScore == null) "" else exam.answerScore + "分"
                saveScoreLl.visibility = View.GONE
                addIv.visibility = View.GONE
                setAnswerAnalysis()
            }
            4 -> {
                answerEt.isEnabled = false
                addIv.visibility = View.GONE
                saveTv.visibility = View.GONE
                if (pictureList.isEmpty())
                    cameraIv.isEnabled = false
                if (exam.type > 3) {
                    lookPraiseTv.visibility = View.VISIBLE
                    lookPraiseNumTv.visibility = View.VISIBLE
                } else {
                    lookPraiseTv.visibility = View.GONE
                    lookPraiseNumTv.visibility = View.GONE
                }
                lookPraiseNumTv.text = if (exam.answerScore == null) "" else exam.answerScore + "分"
                saveScoreLl.visibility = View.GONE
                addIv.visibility = View.GONE
                setAnswerAnalysis()
            }
        }
        // Rebuilds the photo list from the comma-separated exam.userImg, so "u1,u2" gives two
        // entries.
        pictureList.clear()
        if (exam.userImg != null && exam.userImg!!.isNotEmpty()) {
            if (exam.userImg!!.contains(",")) {
                pictureList.addAll(exam.userImg!!.split(","))
            } else {
                pictureList.add(exam.userImg!!)
            }
        }
        // Three or more photos hide every add and camera button. One or two hide only the camera
        // buttons. With no photos, all buttons stay as set above.
        if (pictureList.size >= 3) {
            addIv.visibility = View.GONE
            addBottomIv.visibility = View.GONE
            cameraIv.visibility = View.GONE
            cameraBottomIv.visibility = View.GONE
        } else if (pictureList.size > 0) {
            cameraIv.visibility = View.GONE
            cameraBottomIv.visibility = View.GONE
        }
        pictureAdapter!!.refresh(pictureList)

        // Applies the night or day palette after the content is set, which also rebinds the option
        // rows.
        changeDayOrNight()

        // The host can already be in scoring mode when this page is created, so scoring mode is
        // applied here as well as in setUserVisibleHint.
        if (activity != null && (activity as MockTakingExamActivity).isScore) {
            setMockScore()
        }
    }

    /**
     * Tells whether option pos is chosen. With one slot it compares pos with the slot's letter
     * offset, so 'C' gives 2. With more slots it checks that slot pos holds 'A' + pos; a blank
     * slot gives 32 - pos, which is never 'A'. A pos beyond the array returns false.
     */
    private fun isSelected(pos: Int): Boolean {
        if (userAnswer.size == 1) {
            return pos == userAnswer[0].toInt() - 65
        } else if (userAnswer.size > pos) {
            return (userAnswer.get(pos).toInt() - pos).toChar() == 'A'
        } else {
            return false
        }
    }

    /**
     * Registers this fragment as the click handler for every button and keeps exam.userAnswer in
     * step with the text boxes.
     */
    override fun initListener() {
        saveScoreTv.setOnClickListener(this)
        saveTv.setOnClickListener(this)
        saveBottomTv.setOnClickListener(this)
        lookUpTv.setOnClickListener(this)
        addIv.setOnClickListener(this)
        addBottomIv.setOnClickListener(this)
        cameraIv.setOnClickListener(this)
        cameraBottomIv.setOnClickListener(this)
        answerEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each change copies answerEt into exam.userAnswer. Status becomes "3" only when the
            // text is empty and no photo is attached; otherwise it is "1".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                exam.userAnswer = answerEt.text.toString()
                if (answerEt.text.length == 0 && pictureList.isEmpty()) {
                    exam.status = "3"
                } else {
                    exam.status = "1"
                }
            }
        })
        answerBottomEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The bottom editor forwards its text into answerEt, so answerEt's watcher is the
                // only place that writes exam.userAnswer. answerEt never writes back, so the two
                // watchers do not loop.
                answerEt.setText(answerBottomEt.text.toString())
            }
        })
    }

    /**
     * Routes clicks. Both photo buttons ask for camera and storage permissions under request code
     * 4 and open the photo chooser when granted. Save advances the pager after 300 ms, look-up
     * reveals the analysis, and the score button opens the score entry window.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.addIv, R.id.addBottomIv -> {
                ToolUtils.HideKeyboard(addIv)
                MPermissionUtils.requestPermissionsResult(this, 4, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        showPhotoDialog()
                    }

                    override fun onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(activity, "开启相机、获取手机信息、读写手机存储")
                    }
                })
            }
            R.id.cameraIv, R.id.cameraBottomIv -> {
                MPermissionUtils.requestPermissionsResult(this, 4, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        showPhotoDialog()
                    }

                    override fun onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(activity, "开启相机、获取手机信息、读写手机存储")
                    }
                })
            }
            // The answer is already on exam through the watchers or option clicks, so saving only
            // advances the pager.
            R.id.saveTv, R.id.saveBottomTv -> {
                val mockActivity = activity as MockTakingExamActivity
                Handler().postDelayed({
                    mockActivity.nextPage()
                }, 300)
            }
            R.id.lookUpTv -> {
                lookUpLineView.visibility = View.VISIBLE
                setAnswerAnalysis()
            }
            R.id.saveScoreTv -> {
                showScorePopWindow()
            }
        }
    }

    /**
     * Reveals the answer analysis, the knowledge point and the chapter, and hides the look-up
     * button. Subjective types show the scoring criteria; in modes 1 and 2 they also get the
     * save-with-score label and the score entry row. Objective types show the reference-answer and
     * user-answer rows instead.
     */
    private fun setAnswerAnalysis() {
        if (exam.type > 3) {
            answerHintTv.visibility = View.VISIBLE
            objectiveAnswerTv.visibility = View.GONE
            objectiveTitleLl.visibility = View.GONE
            objectiveAnswerLl.visibility = View.GONE
            scoreTv.visibility = View.VISIBLE
            scoreContentTv.visibility = View.VISIBLE
            if (mockType == 1 || mockType == 2) {
                saveTv.visibility = View.VISIBLE
                saveTv.text = "保存答案及评分"
                saveScoreLl.visibility = View.VISIBLE
            }
        } else {
            objectiveTitleLl.visibility = View.VISIBLE
            objectiveAnswerLl.visibility = View.VISIBLE
            objectiveAnswerTv.visibility = View.VISIBLE
            answerHintTv.visibility = View.GONE
            scoreTv.visibility = View.GONE
            scoreContentTv.visibility = View.GONE
        }
        answerContentTv.visibility = View.VISIBLE
        knowledgeTv.visibility = View.VISIBLE
        knowledgeLl.visibility = View.VISIBLE
        knowledgeChapterNameHintTv.visibility = View.VISIBLE
        knowledgeChapterNameTv.visibility = View.VISIBLE
        lookUpTv.visibility = View.GONE
    }

    /**
     * Reads the night flag from the "mockNight" preference (default false) and recolours text,
     * backgrounds and the editor. It ends with notifyDataSetChanged so the option rows rebind with
     * the new isNight value, which means adapter must already exist.
     */
    fun changeDayOrNight() {
        isNight = SPUtils.getBooleanPreference(activity!!, "jswApp", "mockNight", false)
        if (isNight) {
            examTypeTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            allNumTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            allNumHintTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            examTitleTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            examMaterialTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            examMaterialBottomTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            useTimeLeftTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            useTimeRightTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            answerContentTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            scoreContentTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            knowledgeLl.setBackgroundResource(R.drawable.shape_ellipse_solid_272c35_10dp)
            knowledgeTipsTv.setBackgroundResource(R.drawable.shape_ellipse_round_solid_1e222a_15dp)
            knowledgeTipsTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            knowledgeChapterNameHintTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            knowledgeChapterNameTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            answerEt.setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            answerLl.setBackgroundResource(R.drawable.shape_ellipse_stroke_191b1e_4dp)
            answerEt.setBackgroundResource(R.color.color_272C35)
        } else {
            examTypeTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            allNumTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            allNumHintTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            examTitleTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            examMaterialTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            examMaterialBottomTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            useTimeLeftTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            useTimeRightTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            answerContentTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            scoreContentTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            knowledgeLl.setBackgroundResource(R.drawable.shape_ellipse_solid_dddddd_10dp)
            knowledgeTipsTv.setBackgroundResource(R.drawable.shape_ellipse_round_solid_white_15dp)
            knowledgeTipsTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            knowledgeChapterNameHintTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            knowledgeChapterNameTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            answerEt.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            answerEt.setBackgroundResource(R.color.white)
            answerLl.setBackgroundResource(R.drawable.shape_ellipse_stroke_dddddd_4dp)
        }
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Grades the objective answer: 1 for a match, 2 for a mismatch, 3 for no answer. A single slot
     * is trimmed and compared with exam.answer, so 'B' against "B" gives 1. Multiple slots
     * concatenate the non-blank letters in option order and compare them with exam.answer minus
     * its commas: ['A',' ','C',' '] gives "AC", which matches "A,C". An empty array returns
     * exam.status as a number, or 3 when status is null.
     */
    fun isCorrect(): Int {
        if (userAnswer.size == 1) {
            return if (userAnswer.contentToString().trim().isEmpty()) {
                3
            } else {
                var answer = ""
                userAnswer.forEach {
                    answer += it.toString()
                }
                if (answer.trim().isEmpty()) 3 else if (exam.answer?.trim() == answer.trim()) 1 else 2
            }
        } else if (userAnswer.size > 1) {
            val stringBuffer = StringBuffer()
            userAnswer.forEach {
                if (it != INIT_CHAR) {
                    stringBuffer.append(it.toString())
                }
            }
            if (stringBuffer.isEmpty()) return 3
            // Once any option is chosen, exam.answer must be non-null for a multiple-choice
            // question.
            return if (stringBuffer.toString() == exam.answer!!.replace(",", "")) 1 else 2
        } else {
            return exam.status?.toInt() ?: 3
        }
    }

    /**
     * Only answering modes refresh the time, and exam.duration must be non-null here.
     */
    fun setAnswerTime() {
        if (mockType < 3) {
            useTimeTv.text = exam.duration.toLong().toString()
        }
    }

    /**
     * Public entry point for sending; finish is passed through to the result observer.
     */
    fun stopAnswer(finish: Boolean) {
        sendAnswer(finish)
    }

    /**
     * Joins the photos into exam.userImg, so "u1" and "u2" become "u1,u2". It then posts the
     * answer, the grade from isCorrect, the duration (0 when blank), the awarded score (empty when
     * none) and the photos. With no photos, the existing userImg is sent unchanged. The request
     * runs on the IO scheduler, delivers on the main thread and is bound to this fragment's
     * lifecycle.
     */
    private fun sendAnswer(finish: Boolean) {
        val answer = convertAnswer()
        var imgUrl: String = ""
        if (!pictureList.isEmpty()) {
            for (i in pictureList.indices) {
                if (i < pictureList.size - 1) {
                    imgUrl += ("${pictureList[i]},")
                } else if (i == pictureList.size - 1) {
                    imgUrl += (pictureList[i])
                }
            }
            exam.userImg = imgUrl
        }
        RetrofitFactory.getFactory().createService().saveUserExamTopic(
                this.batchCode,
                exam.id,
                this.isCorrect(),
                "0",
                answer,
                if (exam.duration != null && exam.duration.length > 0) exam.duration.toLong() else 0,
                "1",
                5,
                examPaperId,
                "0",
                if (exam.answerScore != null && exam.answerScore.isNotEmpty()) exam.answerScore else "",
                exam.userImg
        )
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MockSendAnswerObserver(this, answer, finish, activity))
    }

    /**
     * Turns the answer into the string sent with the request. Subjective types send the editor
     * text. Single choice and true/false send the one slot, which is a space if nothing was
     * picked. Multiple choice sends the comma form from exam.userAnswer, such as "A,C". An
     * objective type with no slots sends "".
     */
    private fun convertAnswer(): String {
        if (exam.type > 3) {
            return answerEt.text.toString()
        } else {
            if (userAnswer.size == 1) {
                return userAnswer.joinToString("")
            } else if (userAnswer.isEmpty()) {
                return ""
            } else {
                return if (exam.type == 2) exam.userAnswer ?: "" else ""
            }
        }
    }

    /**
     * Offers a gallery or camera choice. Both take one image with a square crop and compression,
     * and both report back through onActivityResult under CHOOSE_REQUEST. The window is centred
     * and lifted by the navigation bar height.
     */
    private fun showPhotoDialog() {
        choosePhotoPopWindow = ChoosePhotoPopWindow(activity, object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.btn_pickphoto -> {
                        choosePhotoPopWindow?.dismiss()
                        PictureSelector.create(activity!!)
                                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                .selectionMode(PictureConfig.SINGLE)// 单选或多选
                                .isCamera(true)// 是否显示拍照按钮
                                .isGif(true)// 是否显示gif
                                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                                .withAspectRatio(1, 1)// 裁剪比例
                                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                                .isPreviewImage(false)// 是否可预览图片
                                .isSingleDirectReturn(true)
                                .showCropFrame(true)// 是否显示裁剪矩形边框
                                .rotateEnabled(true) // 裁剪是否可旋转图片
                                .isEnableCrop(true)// 是否裁剪
                                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                                .isCompress(true)// 是否压缩
                                .minimumCompressSize(300)// 小于300kb的图片不压缩
                                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                                .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                    R.id.btn_takephoto -> {
                        choosePhotoPopWindow?.dismiss()
                        PictureSelector.create(activity!!)
                                .openCamera(PictureMimeType.ofImage())// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                                .selectionMode(PictureConfig.SINGLE)// 单选或多选
                                .isCamera(true)// 是否显示拍照按钮
                                .isGif(true)// 是否显示gif
                                .setPictureCropStyle(PictureCropParameterStyle(ContextCompat.getColor(activity!!, R.color.color_393a3e), ContextCompat.getColor(activity!!, R.color.color_393a3e), ContextCompat.getColor(activity!!, R.color.color_393a3e), ContextCompat.getColor(activity!!, R.color.white), true)) // 裁剪页样式
                                .isPreviewImage(false)
                                .isSingleDirectReturn(true)
                                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                                .withAspectRatio(1, 1)// 裁剪比例
                                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                                .showCropFrame(true)// 是否显示裁剪矩形边框
                                .rotateEnabled(true) // 裁剪是否可旋转图片
                                .isEnableCrop(true)// 是否裁剪
                                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                                .isCompress(true)// 是否压缩
                                .minimumCompressSize(300)// 小于300kb的图片不压缩
                                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                                .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                }
            }
        })
        //showAtLocation(View parent, int gravity, int x, int y) parent 随便找一个当前界面上在show出来之前就有的view,来定位dialog的位置
        choosePhotoPopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(activity))
    }

    /**
     * Opens score entry for exam.score. Confirming with an empty value shows a toast and keeps the
     * window open. Otherwise the score is stored on exam, status becomes "1", the button is locked
     * and shows the score, and the pager advances after 300 ms.
     */
    private fun showScorePopWindow() {
        scorePopWindow = ChooseMockScoreWindow(activity as Activity?, exam.score, object : View.OnClickListener {
            override fun onClick(v: View?) {
                ToolUtils.HideKeyboard(v)
                if (scorePopWindow!!.score.isNullOrEmpty()) {
                    ToastUtil.showShort(activity!!, "请填写分数！")
                    return
                }
                exam.answerScore = scorePopWindow!!.score
                exam.status = "1"
                saveScoreTv.isEnabled = false
                saveScoreTv.text = exam.answerScore.toString()
                saveScoreTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_ed470b))
                saveScoreTv.setBackgroundResource(R.drawable.shape_ellipse_solid_fff6f5_25dp)
                val mockActivity = activity as MockTakingExamActivity
                Handler().postDelayed({
                    mockActivity.nextPage()
                }, 300)
                scorePopWindow!!.dismiss()
            }
        })
        scorePopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * Only successful results are handled. Gallery and camera requests both take the first
     * selected item's compressed path, show the waiting dialog and ask for an upload token. An
     * empty selection fails at index 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    customeDialog?.show()
                    ossTokenGet(selectList[0].compressPath)
                }
                PictureConfig.REQUEST_CAMERA -> {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    customeDialog?.show()
                    ossTokenGet(selectList[0].compressPath)
                }
            }
        }
    }

    /**
     * 获取临时上传token
     */
    private fun ossTokenGet(filePath: String) {
        // Requests temporary upload credentials and hands filePath to OssTokenObserver along with
        // the response.
        RetrofitFactory.getFactory().createService().ossTokenGet("0")
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OssTokenObserver(this, filePath, activity))
    }

    /**
     * Queues the upload on the single-thread executor, so uploads never overlap and run in order.
     * Once onDestroy has shut the executor down, further calls are rejected with
     * RejectedExecutionException.
     */
    fun uploadPhoto(filePath: String, accessKeyId: String, accessKeySecret: String, securityToken: String, bucketName: String, endpoint: String?) {
        mSingleThreadService.execute(UploadPhotoTask(this, accessKeyId, accessKeySecret, securityToken, bucketName, filePath, endpoint))
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets uploads that are already queued finish but accepts no new ones.
        mSingleThreadService.shutdown()
    }

    /**
     * 设置批改模式
     */
    fun setMockScore() {
        // The flag is set before the view check, so option taps stop counting even when the views
        // are not ready. The layout changes then come from initData or setUserVisibleHint once the
        // views exist.
        isScore = true
        if (isScore && isInit && view != null) {
            bottomCl.visibility = View.GONE
            examTitleLl.visibility = View.VISIBLE
            saveTv.visibility = View.GONE
            topNsv.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                setMargins(0, 0, 0, 0)
            }
            // Subjective questions show the locked answer, photos, criteria and score entry.
            // Objective questions hide every scoring row.
            if (exam.type > 3) {
                lookUpTv.visibility = View.GONE
                lookUpLineView.visibility = View.VISIBLE
                scoreTv.visibility = View.VISIBLE
                scoreContentTv.visibility = View.VISIBLE
                saveScoreLl.visibility = View.VISIBLE
                answerEt.isEnabled = false
                cameraIv.isEnabled = false
                addIv.visibility = View.GONE
                examAnswerHintTv.visibility = View.VISIBLE
                answerLl.visibility = View.VISIBLE
                pictureAdapter!!.refresh(pictureList)
                setAnswerAnalysis()
            } else {
                lookUpLineView.visibility = View.GONE
                scoreTv.visibility = View.GONE
                scoreContentTv.visibility = View.GONE
                saveScoreLl.visibility = View.GONE
                examAnswerHintTv.visibility = View.GONE
                answerLl.visibility = View.GONE
            }
        }
    }

    /**
     * Applies scoring mode when this page becomes visible and the host is in scoring mode.
     * setMockScore itself waits for isInit and a view.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && activity != null && (activity as MockTakingExamActivity).isScore) {
            setMockScore()
        }
    }

    /**
     * Returns a constant string equal to its own name.
     */
    private fun edit_33ca761b_3bff_4eda_b93f_b4653f400bff(): String {
        return "edit_33ca761b_3bff_4eda_b93f_b4653f400bff"
    }

}
