/*
 * Shows an answer card for a mock exam: the question records passed in through routing are
 * numbered, grouped by type in ascending type order, and listed as one section per type, each with
 * a five-column grid of numbered cells. initView builds the outer and inner adapters over
 * answerIndexList and initData fills that list, so initData relies on the adapter that initView
 * assigns. Tapping a cell posts a MockAnswerCardSelectEvent with its question number and closes.
 * The submit button either posts an event at once or, when questions remain unanswered, first asks
 * for confirmation in a popup. A MockTimerEvent with 15 minutes or less left shows a warning bar
 * that a Handler hides a minute later.
 */
package com.ralteria.slkbapp.activity

import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import vellador.zhixing.com.vellador.utils.SPUtils

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.AnswerCardBean
import com.ralteria.slkbapp.entitys.RespExerciseListEntity
import com.ralteria.slkbapp.events.MockAnswerCardSelectEvent
import com.ralteria.slkbapp.events.MockScoreEvent
import com.ralteria.slkbapp.events.MockTimerEvent
import com.ralteria.slkbapp.events.SendMockEvent
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.views.popwindow.ChooseMockUnAnswerWindow

import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_exam_mock_answer_card.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MockAnswerCardActivity : BaseActivity() {
    private lateinit var adapter: BaseRecyclerAdapter<AnswerCardBean>
    /**
     * Injected from the intent extra "mockType": 3 and 4 switch to correct/wrong colouring and
     * hide the submit button, 1 enables the night theme, and 0 with isScore false changes the
     * submit label.
     */
    @Autowired
    @JvmField
    var mockType: Int = 0
    /**
     * When true, the submit button skips the unanswered check and posts SendMockEvent at once.
     */
    @Autowired
    @JvmField
    var isScore: Boolean = false
    /**
     * Replaced with a new five-column manager each time a section with records is bound, so it
     * refers to the most recently bound section.
     */
    var gridLayoutManager: GridLayoutManager? = null
    /**
     * Injected records; initData overwrites each examNo with its 1-based position, so the record
     * at index 0 becomes question 1.
     */
    @Autowired
    @JvmField
    var answerList: ArrayList<RespExerciseListEntity.DataBean.RecordsBean> = ArrayList()
    /**
     * Kept so the popup's click handler can dismiss it.
     */
    private var sendPopWindow: ChooseMockUnAnswerWindow? = null
    /**
     * Set by DayOrNight only when mockType is 1; read while binding sections to pick dark colours.
     */
    var isNight = false

    override fun getContentView(): Int {
        return R.layout.activity_exam_mock_answer_card
    }


    /**
     * Backing list of the outer adapter, one AnswerCardBean per question type, filled in initData.
     */
    internal var answerIndexList: ArrayList<AnswerCardBean> = ArrayList()

    /**
     * Groups records by type; as a TreeMap its keys iterate in ascending order, which fixes the
     * section order, e.g. types 5, 1, 2 give sections 1, 2, 5.
     */
    private val answerIndexMap = TreeMap<Int, ArrayList<RespExerciseListEntity.DataBean.RecordsBean>>()
    override fun initView() {
        // Injection must come before anything reads mockType, isScore or answerList; registering
        // enables onMockTimerEvent and is balanced by the unregister in onDestroy.
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        answerCardRv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<AnswerCardBean>(answerIndexList, R.layout.item_mock_answer_card, null) {
            override fun onBindViewHolder(viewHolder: SmartViewHolder?, model: AnswerCardBean, position: Int) {
                // Codes 1 to 10 each pick a fixed label and any other code a generic one; the red
                // remaining-count suffix is appended only when unAnswer is above 0, e.g. unAnswer
                // 3 adds a red 3.
                when (model.type) {
                    1 -> viewHolder?.text(R.id.typeTv, ToolUtils.fromHtml("单项选择题${if (model.unAnswer > 0) "（剩<font color='#ed470b'>${model.unAnswer}</font>题未作答）" else ""}"))
                    2 -> viewHolder?.text(R.id.typeTv, ToolUtils.fromHtml("多项选择题${if (model.unAnswer > 0) "（剩<font color='#ed470b'>${model.unAnswer}</font>题未作答）" else ""}"))
                    3 -> viewHolder?.text(R.id.typeTv, ToolUtils.fromHtml("判断题${if (model.unAnswer > 0) "（剩<font color='#ed470b'>${model.unAnswer}</font>题未作答）" else ""}"))
                    4 -> viewHolder?.text(R.id.typeTv, ToolUtils.fromHtml("材料分析题${if (model.unAnswer > 0) "（剩<font color='#ed470b'>${model.unAnswer}</font>题未作答）" else ""}"))
                    5 -> viewHolder?.text(R.id.typeTv, ToolUtils.fromHtml("写作题${if (model.unAnswer > 0) "（剩<font color='#ed470b'>${model.unAnswer}</font>题未作答）" else ""}"))
                    6 -> viewHolder?.text(R.id.typeTv, ToolUtils.fromHtml("简答题${if (model.unAnswer > 0) "（剩<font color='#ed470b'>${model.unAnswer}</font>题未作答）" else ""}"))
                    7 -> viewHolder?.text(R.id.typeTv, ToolUtils.fromHtml("论述题${if (model.unAnswer > 0) "（剩<font color='#ed470b'>${model.unAnswer}</font>题未作答）" else ""}"))
                    8 -> viewHolder?.text(R.id.typeTv, ToolUtils.fromHtml("活动设计题${if (model.unAnswer > 0) "（剩<font color='#ed470b'>${model.unAnswer}</font>题未作答）" else ""}"))
                    9 -> viewHolder?.text(R.id.typeTv, ToolUtils.fromHtml("教学设计题${if (model.unAnswer > 0) "（剩<font color='#ed470b'>${model.unAnswer}</font>题未作答）" else ""}"))
                    10 -> viewHolder?.text(R.id.typeTv, ToolUtils.fromHtml("辨析题${if (model.unAnswer > 0) "（剩<font color='#ed470b'>${model.unAnswer}</font>题未作答）" else ""}"))
                    else
                    -> viewHolder?.text(R.id.typeTv, ToolUtils.fromHtml("未知题${if (model.unAnswer > 0) "（剩<font color='#ed470b'>${model.unAnswer}</font>题未作答）" else ""}"))
                }
                // Dark colours apply only in mockType 1 with night set; the else branch sets the
                // light colours explicitly because recycled rows may still carry earlier colours.
                if (mockType == 1 && isNight) {
                    viewHolder?.textColorId(R.id.typeTv, R.color.color_a5a6a9)
                    viewHolder?.findViewById(R.id.itemLl)!!.setBackgroundColor(ContextCompat.getColor(this@MockAnswerCardActivity, R.color.color_1e222a))
                } else {
                    viewHolder?.textColorId(R.id.typeTv, R.color.color_333333)
                    viewHolder?.findViewById(R.id.itemLl)!!.setBackgroundColor(ContextCompat.getColor(this@MockAnswerCardActivity, R.color.color_f1f0ee))
                }
                // A section without records gets its inner adapter cleared so a recycled row shows
                // no cells from another section.
                if (model.list != null && model.list.isNotEmpty()) {
                    gridLayoutManager = GridLayoutManager(this@MockAnswerCardActivity, 5)
                    gridLayoutManager?.orientation = LinearLayoutManager.VERTICAL
                    (viewHolder?.findViewById(R.id.itemAnswerRv) as RecyclerView).layoutManager = gridLayoutManager
                    (viewHolder?.findViewById(R.id.itemAnswerRv) as RecyclerView).adapter = object : BaseRecyclerAdapter<RespExerciseListEntity.DataBean.RecordsBean>(answerIndexList.get(position).list,
                            R.layout.item_mock_answer_card_lesson, null) {
                        // Each cell shows the record's 1-based examNo; its grid items are the same
                        // list as the section's model.list.
                        override fun onBindViewHolder(viewHolder: SmartViewHolder?, model: RespExerciseListEntity.DataBean.RecordsBean, position: Int) {
                            viewHolder?.text(R.id.answerTv, model.examNo.toString())
                            // In mockType 3 or 4 status "1" is drawn green and "2" orange; in
                            // other modes both are orange; any other status, including null, is
                            // grey.
                            if (mockType == 3 || mockType == 4) {
                                if (model.getStatus() != null && model?.getStatus()!! == "1") {
                                    viewHolder?.findViewById(R.id.answerTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_round_0ab681)//绿色
                                } else if (model.getStatus() != null && model?.getStatus()!! == "2") {
                                    viewHolder?.findViewById(R.id.answerTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_round_ff6650)//橙色
                                } else {
                                    viewHolder?.findViewById(R.id.answerTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_round_dddddd)
                                }
                            } else {
                                if (model.getStatus() != null && model?.getStatus()!! == "1") {
                                    viewHolder?.findViewById(R.id.answerTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_round_ff6650)//橙色
                                } else if (model.getStatus() != null && model?.getStatus()!! == "2") {
                                    viewHolder?.findViewById(R.id.answerTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_round_ff6650)//橙色
                                } else {
                                    viewHolder?.findViewById(R.id.answerTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_round_dddddd)
                                }
                            }
                            // Tapping a cell reports its question number, then closes the card.
                            viewHolder?.findViewById(R.id.answerTv)!!.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    EventBus.getDefault().post(MockAnswerCardSelectEvent(model.examNo))
                                    finish()
                                }

                            })
                        }

                    }
                } else {
                    (viewHolder?.findViewById(R.id.itemAnswerRv) as RecyclerView).adapter = null
                }
            }

        }
        answerCardRv.adapter = adapter
    }

    override fun initListener() {
        // All three clicks are handled in onClick, dispatched by view id.
        backIv.setOnClickListener(this)
        sendTv.setOnClickListener(this)
        alertLl.setOnClickListener(this)
    }

    override fun initData() {
        // Sets isNight before the refresh below binds any row.
        DayOrNight()
        // Modes 3 and 4 hide submission and relabel the legend as correct and wrong, with green
        // and orange markers to match the cell colours.
        if (mockType == 3 || mockType == 4) {
            sendTv.visibility = View.GONE
            AnswerTv.text = "正确"
            unAnswerTv.text = "错误"
            leftView.setBackgroundResource(R.drawable.shape_ellipse_solid_round_0ab681)
            rightView.setBackgroundResource(R.drawable.shape_ellipse_solid_round_ff6650)
        }
        // The self-scoring label is used only for mockType 0 with isScore false; every other case
        // gets the report label.
        if (mockType == 0 && !isScore) {
            sendTv.text = "提交作答，开始主观题自评"
        } else {
            sendTv.text = "交卷查看报告"
        }
        // Without records nothing is grouped and the card stays empty.
        if (answerList != null && answerList.isNotEmpty()) {
            for (i in answerList.indices) {
                answerList.get(i).examNo = i + 1
                // A type's list is created on first sight and then appended to, so records keep
                // their original order within a type.
                if (answerIndexMap.get(answerList.get(i).type) != null) {
                    answerIndexMap.get(answerList.get(i).type)!!.add(answerList.get(i))
                } else {
                    answerIndexMap.put(answerList.get(i).type, ArrayList())
                    answerIndexMap.get(answerList.get(i).type)!!.add(answerList.get(i))
                }
            }
            for (i in answerIndexMap.keys) {
                if (answerIndexMap.get(i) != null) {
                    val publicSub: ArrayList<RespExerciseListEntity.DataBean.RecordsBean> = answerIndexMap.get(i)!!
                    // A record counts as unanswered when its status is null or "3"; e.g. statuses
                    // "1", null, "3" give 2.
                    var publicSubUnAnswer = 0
                    for (s in publicSub) {
                        if ((s.status != null && s.status == "3") || s.status == null) {
                            publicSubUnAnswer += 1
                        }
                    }
                    answerIndexList.add(AnswerCardBean(i, publicSubUnAnswer, answerIndexMap.get(i)))
                } else {
                    answerIndexList.add(AnswerCardBean(i, 0, null))
                }
            }
            // Hands the filled section list to the outer adapter to redraw.
            adapter.refresh(answerIndexList)
        }


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            // With isScore the paper is submitted without checks; otherwise any record whose
            // status is neither "1" nor "2" leads to the confirmation popup.
            R.id.sendTv ->
                if (isScore) {
                    EventBus.getDefault().post(SendMockEvent())
                    finish()
                } else {
                    var isContainAnswer = false
                    var allScore = 0
                    for (s in answerList) {
                        if (s.status != "1" && s.status != "2") {
                            isContainAnswer = true
                            // Adds the scores of those records: null or empty counts 0 and
                            // decimals are truncated, so "2.5" adds 2 and "3" adds 3.
                            allScore += if (s.score == null || s.score.isEmpty()) 0 else if (s.score.contains(".")) s.score.toDouble().toInt() else s.score.toInt()
                        }
                    }
                    if (isContainAnswer) {
                        // The popup states the points at stake; the paper is then submitted only
                        // from its hand-in button.
                        showSendPop("共计<font color='#ed470b'>${allScore}</font>分，若不作答将记为0分！")
                    } else {
                        submitAnswer()
                        finish()
                    }

                }
            // Tapping the warning bar hides it early.
            R.id.alertLl -> alertLl.visibility = View.GONE
        }
    }

    /**
     * In mockType 0 the first record with type above 3 gets a MockScoreEvent with its 0-based
     * index, e.g. types 1, 1, 4, 6 give index 2; otherwise SendMockEvent is posted, so exactly one
     * event goes out.
     */
    private fun submitAnswer() {
        var isContainObjective = false
        for (i in answerList.indices) {
            if (answerList[i].getType() > 3 && mockType == 0) {
                isContainObjective = true
                EventBus.getDefault().post(MockScoreEvent(i))
                break
            }
        }
        if (!isContainObjective) {
            EventBus.getDefault().post(SendMockEvent())
        }
    }

    /**
     * Lets the warning bar and its auto-hide start at most once; later timer events only update
     * the text.
     */
    private var isFirst = true

    private fun showSendPop(showText: String) {
        // Two buttons, hand in and continue; the listener dispatches on the clicked view id.
        sendPopWindow = ChooseMockUnAnswerWindow(this, showText, "交卷", ContextCompat.getColor(this, R.color.color_666666), "继续答题", ContextCompat.getColor(this, R.color.color_ed470b), View.OnClickListener { v ->
            when (v!!.id) {
                // keep answering
                2131297587 -> {
                    sendPopWindow?.dismiss()
                }
                // hand in the paper
                2131297141 -> {
                    sendPopWindow?.dismiss()
                    submitAnswer()
                    finish()
                }
            }
        })
        // Shown centred over the root layout.
        sendPopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)

    }

    /**
     * Only mockType 1 reads the stored night preference; other modes keep the layout's colours and
     * leave isNight false.
     */
    private fun DayOrNight() {
        if (mockType == 1) {
            if (SPUtils.getBooleanPreference(this, "jswApp", "mockNight", false)) {
                isNight = true
                allLl.setBackgroundResource(R.color.color_1e222a)
                alertLl.setBackgroundResource(R.color.color_4B2F32)
                titleRl.setBackgroundResource(R.color.color_1e222a)
                titleTv.setTextColor(ContextCompat.getColor(this, R.color.color_a5a6a9))
                AnswerTv.setTextColor(ContextCompat.getColor(this, R.color.color_a5a6a9))
                unAnswerTv.setTextColor(ContextCompat.getColor(this, R.color.color_a5a6a9))
                // Status bar follows the theme: light icons on the dark colour, dark icons on
                // white.
                mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_1e222a)?.init()
            } else {
                isNight = false
                allLl.setBackgroundResource(R.color.color_f1f0ee)
                alertLl.setBackgroundResource(R.color.color_f3e2de)
                titleRl.setBackgroundResource(R.color.white)
                titleTv.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
                AnswerTv.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
                unAnswerTv.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
                mImmersionBar?.statusBarDarkFont(true)?.statusBarColor(R.color.white)?.init()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockTimerEvent(event: MockTimerEvent) {
        // time is compared in milliseconds, 15 minutes being 900000; the shown minutes add 1 to
        // the whole minutes, e.g. 125000 ms shows 3.
        if (event.time <= 15 * 60 * 1000) {
            // Shown only on the first qualifying event and only in modes 0 and 1; message 1 hides
            // it after 60 s.
            if (isFirst && (mockType == 0 || mockType == 1)) {
                alertLl.visibility = View.VISIBLE
                timerHandler.sendEmptyMessageDelayed(1, 1000 * 60)
            }
            isFirst = false
            countDownTv.text = "距离考试结束还有${event.time / 1000 / 60 + 1}分钟哦，未答完的同学请尽快作答!!!"
        }
    }

    /**
     * Created with the activity on the main thread, so its messages run there and may change
     * views.
     */
    private val timerHandler = object :Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                // Skips the change once the activity is finishing.
                if (!this@MockAnswerCardActivity.isFinishing) {
                    alertLl.visibility = View.GONE
                }
            }
        }
    }

    override fun onDestroy() {
        // Drops a pending hide so it does not run after the activity is destroyed.
        timerHandler.removeMessages(1)
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
