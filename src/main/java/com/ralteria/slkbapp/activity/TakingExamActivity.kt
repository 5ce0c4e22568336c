/*
 * Runs one exercise or exam session. It loads a question list from an intent extra, from
 * DataHolder or from the server, builds one ExercisesTopicFragment per question inside a
 * ViewPager, and keeps a result code for each question in answers together with running counts of
 * answered and wrong questions and the score. Page changes go through onPageSelected to
 * updateCursor, which records the result of the question being left before cursor moves;
 * submitting posts those counts, the joined codes and the chronometer time. The "tips" extra
 * switches to a review mode that hides the exam controls and colours the info bar by each
 * question's correctness. A day/night flag stored under "jswApp"/"isDay" styles the screen, the
 * fragments, the status bar and the overflow popup, which also offers collecting and sharing; the
 * tip button can be dragged and snaps to a side edge.
 */
package com.ralteria.slkbapp.activity

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import vellador.zhixing.com.vellador.adapter.ExercisesTopicFragmentAdapter
import vellador.zhixing.com.vellador.utils.SPUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.BaseRespEntity
import com.ralteria.slkbapp.entitys.ExamCollectStatusBean
import com.ralteria.slkbapp.entitys.RespExerciseListEntity
import com.ralteria.slkbapp.fragments.ExercisesTopicFragment
import com.ralteria.slkbapp.utils.AndroidBug5497Workaround
import com.ralteria.slkbapp.utils.AnimUtil
import com.ralteria.slkbapp.utils.DataHolder
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.ApiService
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.ChooseShareWindow
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.zzhoujay.richtext.RichText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_taking_exam.*

class TakingExamActivity : BaseActivity() {
    // Handles clicks from the five controls registered in initListener. Each branch logs an
    // analytics event first, and every action except back does nothing while no questions have
    // loaded.
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tipsBtn -> {
                MobclickAgent.onEvent(this, "event105")
                if (fragmentList.isNotEmpty()) {
                    // cursor is the index of the question whose answer is being tracked; the cast
                    // relies on fillData filling the list only with ExercisesTopicFragment
                    // instances.
                    val ef = fragmentList[cursor] as ExercisesTopicFragment
                    ef.switchTip()
                }
            }
            R.id.ll_back -> {
                MobclickAgent.onEvent(this@TakingExamActivity, "event098")
                if (fragmentList.isNotEmpty()) {
                    // With questions loaded, back goes through submitPaper(1), the same path as
                    // the system back key; with none it just closes the screen.
                    submitPaper(1)
                } else {
                    finish()
                }

            }
            R.id.examPaperBtn -> {
                MobclickAgent.onEvent(this@TakingExamActivity, "event099")
                if (fragmentList.isNotEmpty()) {
                    val intent = Intent(this, AnswerCardActivity::class.java)
                    // The current answers array goes to the answer card with request code 1000;
                    // onActivityResult handles the reply without checking the request code.
                    startActivityForResult(intent.putExtra("answers", answers), 1000)
                }
            }
            R.id.iv_right -> {
                MobclickAgent.onEvent(this@TakingExamActivity, "event101")
                if (fragmentList.isNotEmpty()) {
                    showPop()
                }


            }
            R.id.submitBtn -> {
                MobclickAgent.onEvent(this@TakingExamActivity, "event100")
                if (fragmentList.isNotEmpty()) {
                    // answers is sized to fragmentList in fillData, so behind the guard above it
                    // is set and non-empty.
                    if (answers.isNotEmpty()) {
                        val e = fragmentList[cursor] as ExercisesTopicFragment
                        if (!tipsTag) {
                            // The current question's result is folded into answers only in exam
                            // mode, before the scan below reads the array.
                            updateAnswers(e) // Update answers before submitting.
                        }
                        var text = false
                        // Any code other than 3 (unanswered) means at least one question has an
                        // answer. For example, [3, 1, 3] sets text to true and offers the confirm
                        // dialog, while [3, 3, 3] shows the cannot-submit dialog.
                        for (i in answers) {
                            if (i != 3) {
                                text = true //有已答的题
                            }
                        }
                        //未答题显示
                        if (text) {
                            showSureOrCancelPop("是否确认交卷?")
                        } else {
                            showUnAnswer()
                        }


                    } else {
                        showUnAnswer()
                    }

                }

            }
        }
    }


    // Re-inflates the overflow popup on every open, so its styling and listeners follow the
    // current day/night flag and collectStatus. The PopupWindow object itself is the one created
    // in initView and is reused.
    private fun showPop() {
        mPopupWindow?.contentView = LayoutInflater.from(this)
                .inflate(R.layout.pop_add, null)
        mPopupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A transparent background is set together with isOutsideTouchable so that a tap outside
        // can close the popup.
        mPopupWindow?.setBackgroundDrawable(ColorDrawable(0))
        mPopupWindow?.animationStyle = R.style.pop_add
        mPopupWindow?.isFocusable = true
        mPopupWindow?.isTouchable = true
        mPopupWindow?.isOutsideTouchable = true
        // The popup is shown first and its views are looked up afterwards, so the listeners below
        // attach to content that is already on screen.
        mPopupWindow?.showAsDropDown(iv_right, 0, 0)
        mPopupWindow?.setOnDismissListener(PopupWindow.OnDismissListener { })
        // contentView was assigned a few lines above, so the non-null assertion holds while
        // mPopupWindow exists.
        val contentViews = mPopupWindow?.contentView!!
        val dismissLl = contentViews.findViewById<LinearLayout>(R.id.dismissLl)
        val popBgLl = contentViews.findViewById<LinearLayout>(R.id.popBgLl)
        val changeLl = contentViews.findViewById<LinearLayout>(R.id.changeLl)
        val collectLl = contentViews.findViewById<LinearLayout>(R.id.collectLl)
        val collectTv = contentViews.findViewById<TextView>(R.id.collectTv)
        val collectIv = contentViews.findViewById<ImageView>(R.id.collectIv)
        val popShareTv = contentViews.findViewById<TextView>(R.id.popShareTv)
        val popShareIv = contentViews.findViewById<ImageView>(R.id.popShareIv)
        val popMistakesTv = contentViews.findViewById<TextView>(R.id.popMistakesTv)
        val popMistakesIv = contentViews.findViewById<ImageView>(R.id.popMistakesIv)
        val popDayTv = contentViews.findViewById<TextView>(R.id.popDayTv)
        val popDayIv = contentViews.findViewById<ImageView>(R.id.popDayIv)
        val mistakesLl = contentViews.findViewById<LinearLayout>(R.id.mistakesLl)


        // The default of true means the day style applies when the flag has never been written.
        if (SPUtils.getBooleanPreference(this@TakingExamActivity,"jswApp","isDay",true)) {
            popBgLl.setBackgroundResource(R.drawable.icon_right_add_bg)
            popShareTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))
            popMistakesTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))
            popDayTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))
            collectTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))
            //pop
            popShareIv.setImageResource(R.drawable.icon_day_share)
            popMistakesIv.setImageResource(R.drawable.icon_day_mistakes)
            popDayTv.text = "夜间模式"
            popDayIv.setImageResource(R.drawable.icon_night)
            collectIv.setImageResource(R.drawable.icon_day_collect)
            //收藏
            if (collectStatus == 0) {
                collectTv.text = "未收藏"
                collectIv.setImageResource(R.drawable.icon_collect_uncheck)
            } else {
                collectTv.text = "已收藏"
                collectIv.setImageResource(R.drawable.icon_collect_check)
            }
        } else {


            popBgLl.setBackgroundResource(R.drawable.icon_night_add_bg)
            popShareTv.setTextColor(ContextCompat.getColor( this@TakingExamActivity,R.color.color_ff808080 ))
            popMistakesTv.setTextColor(ContextCompat.getColor( this@TakingExamActivity,R.color.color_ff808080))
            popDayTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_ff808080))
            collectTv.setTextColor(ContextCompat.getColor( this@TakingExamActivity,R.color.color_ff808080))
            //pop
            popShareIv.setImageResource(R.drawable.icon_night_share)
            popMistakesIv.setImageResource(R.drawable.icon_night_mistakes)
            popDayIv.setImageResource(R.drawable.icon_day)
            popDayTv.text = "日间模式"
            collectIv.setImageResource(R.drawable.icon_night_collect)

            if (collectStatus == 0) {
                collectTv.text = "未收藏"
                collectIv.setImageResource(R.drawable.icon_night_collect)
            } else {
                collectTv.text = "已收藏"
                collectIv.setImageResource(R.drawable.icon_collect_check)

            }

        }


        dismissLl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mPopupWindow?.dismiss()
            }
        })
        collectLl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MobclickAgent.onEvent(this@TakingExamActivity, "event104")
                // Status 0 sends "1" to collect, and any other status sends "2" to cancel; this
                // handler leaves the popup open.
                if (collectStatus == 0) {
                    userCollect("1")
                } else {
                    userCollect("2")
                }
            }
        })
        (popShareTv.parent as View).setOnClickListener(TakingExamActivityPopClickListener(this))
        mistakesLl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The popup is closed before the correction screen opens.
                mPopupWindow?.dismiss()
                startActivity(Intent(this@TakingExamActivity, CorrectionErrorActivity::class.java))
            }
        })
        // Flips the stored day/night flag and restyles everything in place: the activity views,
        // every question fragment, the status bar and this popup. It then shows a toast and closes
        // the popup.
        changeLl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MobclickAgent.onEvent(this@TakingExamActivity, "event103")

                // The branch follows the value before the flip, so reading day here means
                // switching to night.
                if (SPUtils.getBooleanPreference(this@TakingExamActivity,"jswApp","isDay",true)) {

                    SPUtils.setBooleanPreferences(this@TakingExamActivity, "jswApp", "isDay", false)

                    //练题背景
                    ll_parent.setBackgroundColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_FF1E222A))
                    //答题卡
                    topTitleLl.setBackgroundColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_FF1E222A))
                    //测试
                    if (!tipsTag) {
                        infobar_Ll.setBackgroundColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_FF1E222A))
                    }
                    //正常文字
                    exercises_subjectTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_b3b3b3))

                    chronometer.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_b3b3b3))
                    exercises_progressTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_b3b3b3))

                    exercises_subjectTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_b3b3b3))
                    tv_title.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_b3b3b3))
                    //图片
                    iv_back.setImageResource(R.drawable.icon_night_back)

                    examPaperBtn.setImageResource(R.drawable.icon_night_card)

                    submitBtn.setImageResource(R.drawable.icon_night_send)

                    iv_right.setImageResource(R.drawable.icon_night_add)
                    tipsBtn.setImageResource(R.drawable.icon_night_tips)

                    // Every fragment in the list is told to restyle, not only the visible one.
                    if (!fragmentList.isEmpty()){
                        for (i in 0 until fragmentList.size) {
                            val ef: ExercisesTopicFragment = fragmentList[i] as ExercisesTopicFragment
                            ef.change(true)
                        }
                    }



                    //状态栏
                    mImmersionBar?.keyboardEnable(false)?.statusBarDarkFont(false)?.statusBarColor(R.color.color_FF1E222A)?.init()







                    //pop
                    popBgLl.setBackgroundResource(R.drawable.icon_night_add_bg)
                    popShareTv.setTextColor(ContextCompat.getColor( this@TakingExamActivity,R.color.color_ff808080 ))
                    popMistakesTv.setTextColor(ContextCompat.getColor( this@TakingExamActivity,R.color.color_ff808080))
                    popDayTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_ff808080))
                    collectTv.setTextColor(ContextCompat.getColor( this@TakingExamActivity,R.color.color_ff808080))

                    popShareIv.setImageResource(R.drawable.icon_night_share)
                    popMistakesIv.setImageResource(R.drawable.icon_night_mistakes)
                    popDayIv.setImageResource(R.drawable.icon_day)
                    collectIv.setImageResource(R.drawable.icon_night_collect)

                    popDayTv.text = "日间模式"
                    ToastUtil.showShort(this@TakingExamActivity, "已为您切换至夜间做题模式")
                } else {
                    SPUtils.setBooleanPreferences(this@TakingExamActivity, "jswApp", "isDay", true)
                    //练题背景
                    ll_parent.setBackgroundColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_FFF2F6F7))
                    //答题卡
                    topTitleLl.setBackgroundColor(ContextCompat.getColor(this@TakingExamActivity, R.color.white))
                    //测试
                    if (!tipsTag) {
                        infobar_Ll.setBackgroundColor(ContextCompat.getColor(this@TakingExamActivity, R.color.white))
                    }
                    //正常文字
                    exercises_subjectTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))
                    chronometer.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))
                    exercises_progressTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))

                    exercises_subjectTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))
                    tv_title.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))
                    //图片
                    iv_back.setImageResource(R.drawable.icon_back_grey)
                    examPaperBtn.setImageResource(R.drawable.icon_exam_paper)
                    submitBtn.setImageResource(R.drawable.icon_submit_exam)
                    iv_right.setImageResource(R.drawable.icon_example_more)
                    tipsBtn.setImageResource(R.drawable.icon_tips)


                    popDayTv.text = "夜间模式"

                    // The same restyle pass as in the night branch, run over every fragment.
                    if (fragmentList.isNotEmpty()) {
                        for (i in fragmentList.indices) {
                            val ef: ExercisesTopicFragment = fragmentList[i] as ExercisesTopicFragment
                            ef.change(true)
                        }
                    }

                    //状态栏
                    mImmersionBar?.keyboardEnable(false)?.statusBarDarkFont(true)?.statusBarColor(R.color.white)?.init()




                    //pop
                    popBgLl.setBackgroundResource(R.drawable.icon_right_add_bg)
                    popShareTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))
                    popMistakesTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))
                    popDayTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))
                    collectTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))

                    popShareIv.setImageResource(R.drawable.icon_day_share)
                    popMistakesIv.setImageResource(R.drawable.icon_day_mistakes)
                    popDayIv.setImageResource(R.drawable.icon_night)
                    collectIv.setImageResource(R.drawable.icon_day_collect)

                    ToastUtil.showShort(this@TakingExamActivity, "已为您切换至日间做题模式")
                }

                mPopupWindow?.dismiss()
            }
        })
    }


    // Animates the window background alpha through AnimUtil. Each progress value p is used as is
    // when bright is true and mirrored inside the same range when it is false (START_ALPHA +
    // END_ALPHA − p); with 0.7 and 1.0, p = 0.8 becomes 0.9. Successive calls therefore run
    // mirrored fades.
    private fun toggleBright() {
        animUtil?.setValueAnimator(START_ALPHA, END_ALPHA, DURATION)
        animUtil?.addUpdateListener(object : AnimUtil.UpdateListener {
            override fun progress(prrarms: Float) {
                val alpha = if (bright) prrarms else START_ALPHA + END_ALPHA - prrarms
                ToolUtils.setBackgroundAlpha(this@TakingExamActivity, alpha)
            }
        })

        animUtil?.addEndListner(object : AnimUtil.EndListener {
            override fun endUpdate(animator: Animator?) {
                // bright flips only when the animation ends, so a call made during a running fade
                // still uses the old direction.
                bright = !bright
            }

        })
        animUtil?.startAnimator()
    }


    /**
     * 发送完成之类的提示
     */
    private var sendPop: ChooseNormalWindow? = null
    // Shows the submit-confirm dialog. sendPop is kept in a field so the click callback can
    // dismiss it and onDestroy can close it if it is still showing. The right button submits with
    // status 2; the left button only dismisses.
    private fun showSureOrCancelPop(headTitle: String) {
        sendPop = ChooseNormalWindow(
                this, headTitle, "继续做题",
                ContextCompat.getColor(this, R.color.color_666666),
                "交卷", ContextCompat.getColor(this, R.color.color_ed470b),
                false, View.OnClickListener { v ->
            when (v.id) {
                R.id.rightTv -> {
                    MobclickAgent.onEvent(this, "event106")
                    sendPop?.dismiss()
                    // Nothing is submitted when the question list is empty.
                    if (fragmentList.size == 0) {
                        return@OnClickListener
                    }
                    // stop() only halts the display; submitPaper works out elapsed time from
                    // chronometer.base, which stop does not change.
                    chronometer.stop()
                    submitPaper(2)
                }
                R.id.leftTv -> {
                    MobclickAgent.onEvent(this, "event107")
                    sendPop?.dismiss()
                }
                else -> {
                }
            }
        })
        sendPop?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }

    /**
     * 未答题提示
     */
    private var unAnswerPop: ChooseNormalWindow? = null
    // Shows the dialog that blocks submission when no question is answered; both buttons only
    // dismiss it, each logging its own event.
    private fun showUnAnswer() {
        unAnswerPop = ChooseNormalWindow(
                this, "您当前未做任何试题，无法交卷", "取消",
                ContextCompat.getColor(this, R.color.color_666666),
                "确认", ContextCompat.getColor(this, R.color.color_ed470b),
                false,
                View.OnClickListener { v ->
                    when (v.id) {
                        R.id.rightTv -> {
                            MobclickAgent.onEvent(this, "event109")
                            unAnswerPop?.dismiss()
                        }
                        R.id.leftTv -> {
                            MobclickAgent.onEvent(this, "event108")
                            unAnswerPop?.dismiss()
                        }
                        else -> {
                        }
                    }
                }
        )


        unAnswerPop?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }

    // Chooses status-bar colours from the stored mode; keyboardEnable(false) is applied on both
    // paths before init.
    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.keyboardEnable(false)
        if (SPUtils.getBooleanPreference(this@TakingExamActivity,"jswApp","isDay",true)){
            mImmersionBar?.statusBarDarkFont(true)?.statusBarColor(R.color.white)
        }else{
            mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_FF1E222A)
        }

        mImmersionBar?.init()
    }

    override fun getContentView(): Int {
        return R.layout.activity_taking_exam
    }

    // fragmentList holds one ExercisesTopicFragment per question, in pager order. Only fillData
    // fills it, and the class treats an empty list as "nothing loaded".
    internal var fragmentList = ArrayList<Fragment>()
    // cursor is the index of the question whose answer state is tracked; only updateCursor changes
    // it.
    private var cursor = 0
    // position is the last page reported by onPageSelected; the collect calls use it rather than
    // cursor.
    internal var position = 0
    // answerCount is the number of questions whose code is not 3. It rises when a question leaves
    // code 3 and falls when it returns to it.
    private var answerCount = 0
    var tipsTag = false
    // scores is the sum of exam.score over questions currently coded 1.
    private var scores = 0f
    // wrongCount is the number of questions currently coded 2.
    private var wrongCount = 0
    // answers holds one code per question (1 correct, 2 wrong, 3 unanswered) and is filled with 3
    // in fillData. It stays uninitialised when the list is empty.
    private lateinit var answers: IntArray
    var collectStatus = 0 // 1表示已收藏，0表示未收藏
    internal var mPopupWindow: PopupWindow? = null
    // selectPosition is the question to jump to after loading, taken from the "selectPosition"
    // extra; 0 leaves the first question showing.
    private var selectPosition = 0


    // These fields hold the drag state for tipsBtn: the last computed bounds and the last raw
    // touch point, shared between ACTION_MOVE and ACTION_UP.
    var top = 0
    var bottom = 0
    var right = 0
    var left = 0
    // hasChange becomes true once a single move goes past 10 px on either axis since ACTION_DOWN.
    // It decides whether ACTION_UP snaps the button and consumes the event.
    private var hasChange = false
    var lastX = 0
    var lastY = 0


    // The fade duration in milliseconds and the alpha range used by toggleBright.
    private var DURATION = 500L
    private var START_ALPHA = 0.7f
    private var END_ALPHA = 1.0f
    private var animUtil: AnimUtil? = null
    // bright is the direction flag for toggleBright and is flipped when each fade ends.
    var bright = false
    internal var msgApi: IWXAPI? = null

    // Creates the helpers the rest of the class uses (the messaging API object, the popup, the
    // wait dialog and the animator). It then applies the stored day or night colours to the fixed
    // views; the info bar is skipped when tipsTag is true.
    override fun initView() {

        AndroidBug5497Workaround.assistActivity(this)
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi?.registerApp("WECHAT_APP_ID_PLACEHOLDER")
        mPopupWindow = PopupWindow(this)
        customeDialog = CustomWaitDialog(this)
        animUtil = AnimUtil()
        val title = intent.getStringExtra("title")
        // A missing title extra leaves the subject text empty.
        exercises_subjectTv.text = title?.toString() ?: ""

        if (SPUtils.getBooleanPreference(this@TakingExamActivity,"jswApp","isDay",true)){



            //日间
            //练题背景
            ll_parent.setBackgroundColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_FFF2F6F7))
            //答题卡
            topTitleLl.setBackgroundColor(ContextCompat.getColor(this@TakingExamActivity, R.color.white))

            //测试
            if (!tipsTag) {
                infobar_Ll.setBackgroundColor(ContextCompat.getColor(this@TakingExamActivity, R.color.white))
            }
            //正常文字
            exercises_subjectTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))
            chronometer.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))
            exercises_progressTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))

            exercises_subjectTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))
            tv_title.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_1A1A1A))
            //图片
            iv_back.setImageResource(R.drawable.icon_back_grey)

            examPaperBtn.setImageResource(R.drawable.icon_exam_paper)

            submitBtn.setImageResource(R.drawable.icon_submit_exam)

            iv_right.setImageResource(R.drawable.icon_example_more)
            tipsBtn.setImageResource(R.drawable.icon_tips)

            //题目
            ll_topic.setBackgroundColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_FFF2F6F7))



            // Any fragments already in the list are restyled with change(true).
            if (fragmentList.isNotEmpty()){
                for (i in 0 until fragmentList.size) {
                    val ef: ExercisesTopicFragment = fragmentList[i] as ExercisesTopicFragment
                    ef.change(true)
                }
            }

        }else{
           //夜间
            //题目
            ll_topic.setBackgroundColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_18191e))


            //练题背景
            ll_parent.setBackgroundColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_FF1E222A))
            //答题卡
            topTitleLl.setBackgroundColor(ContextCompat.getColor(this@TakingExamActivity ,R.color.color_FF1E222A))
            //测试
            if (!tipsTag){
                infobar_Ll.setBackgroundColor(ContextCompat.getColor(this@TakingExamActivity ,R.color.color_FF1E222A))
            }
            //正常文字
            exercises_subjectTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_b3b3b3))
            chronometer.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_b3b3b3))
            exercises_progressTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_b3b3b3))

            exercises_subjectTv.setTextColor(ContextCompat.getColor(this@TakingExamActivity, R.color.color_b3b3b3))
            tv_title.setTextColor(ContextCompat.getColor( this@TakingExamActivity, R.color.color_b3b3b3))
            //图片
            iv_back.setImageResource(R.drawable.icon_night_back)

            examPaperBtn.setImageResource(R.drawable.icon_night_card)

            submitBtn.setImageResource(R.drawable.icon_night_send)

            iv_right.setImageResource(R.drawable.icon_night_add)
            tipsBtn.setImageResource(R.drawable.icon_night_tips)


            // The same restyle pass for night mode.
            if (fragmentList.isNotEmpty()){
                for (i in 0 until fragmentList.size) {
                    val ef: ExercisesTopicFragment = fragmentList[i] as ExercisesTopicFragment
                    ef.change(true)
                }
            }



        }

    }


    // loadFlag lives in the companion object, so the RichText cache directory is set up once per
    // process rather than once per activity.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!loadFlag) {
            RichText.initCacheDir(this);
            loadFlag = true;
        }
    }

    // Registers this activity as the click handler for the five controls, then adds the page
    // listener and the drag handler for tipsBtn.
    override fun initListener() {
        examPaperBtn.setOnClickListener(this)
        submitBtn.setOnClickListener(this)
        tipsBtn.setOnClickListener(this)
        iv_right.setOnClickListener(this)
        ll_back.setOnClickListener(this)
        examVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
            // Each page change records position, hides the keyboard, refreshes the collect status
            // for the new page, and moves cursor, which records the result of the question being
            // left. When updateCursor itself calls setCurrentItem, this listener can run with an
            // index equal to cursor, and updateCursor returns early.
            override fun onPageSelected(arg0: Int) {
                position = arg0
                ToolUtils.HideKeyboard(ll_back)
                getUserCollectionStatus()
                updateCursor(arg0)
                // A toast appears when the last question is reached.
                if (fragmentList.size > 0 && position == fragmentList.size - 1) {
                    toast("已经是最后一道题")
                }
            }

            override fun onPageScrollStateChanged(arg0: Int) {}
        })


        // 提示按钮可拖动，松手后贴靠到左右边缘
        tipsBtn.setOnTouchListener(object : View.OnTouchListener {
            // Lets the tip button be dragged within the screen width and the height of topRl, then
            // snaps it to the left or right edge on release.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                val action: Int = event!!.action
                val widthPixels = resources.displayMetrics.widthPixels

                // The vertical limit is topRl's measured height, looked up on every event.
                val topRl = findViewById<RelativeLayout>(R.id.topRl)
                val  h: Int = topRl.measuredHeight

                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        hasChange = false
                        lastX = event.rawX.toInt()
                        lastY = event.rawY.toInt()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx: Int = event.rawX.toInt() - lastX
                        val dy: Int = event.rawY.toInt() - lastY
                        // The delta is measured from the previous event, since lastX and lastY are
                        // updated on each move.
                        if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                            hasChange = true
                        }
                        // The new bounds are the view's current bounds shifted by the delta, then
                        // clamped one side at a time with the size kept. Example: screen width
                        // 1080, button width 120, left computing to 1000 gives right 1120, so
                        // right becomes 1080 and left 960.
                        left = v!!.left + dx
                        bottom = v.bottom + dy
                        right = v.right + dx
                        top = v.top + dy
                        if (left < 0) {
                            left = 0
                            right = left + v.width
                        }
                        if (top < 0) {
                            top = 0
                            bottom = top + v.height
                        }
                        if (right > widthPixels) {
                            right = widthPixels
                            left = right - v.width
                        }
                        if (bottom > h) {
                            bottom = h
                            top = bottom - v.height
                        }
                        lastX = event.rawX.toInt()
                        lastY = event.rawY.toInt()
                        // The view is re-laid through margins instead of being moved by setting
                        // its bounds directly.
                        setRelativeViewLocation(v, left, top, right, bottom)
                    }
                    MotionEvent.ACTION_UP -> {
                        if (hasChange) {
                            // Snapping uses the button's centre. Example: width 1080, a 120 px
                            // button at left 300 gives 300 + 60 = 360, which is below 540, so it
                            // snaps to left 0.
                            if (left + v!!.width / 2 > widthPixels / 2) {
                                setRelativeViewLocation(v, widthPixels - v.width, top, widthPixels, bottom)
                            } else {
                                setRelativeViewLocation(v, 0, top, v.width, bottom)
                            }
                        }
                        // Returning true after a drag consumes ACTION_UP, so the click listener
                        // does not fire. A plain tap returns false and reaches the normal click
                        // handling.
                        return hasChange
                    }
                }
                return false
            }
        })


    }

    // Replaces the view's layout params with new RelativeLayout params sized right − left by
    // bottom − top and pinned to the parent's top-left with margins. Any rules the view had before
    // are dropped.
    private fun setRelativeViewLocation(v: View, left: Int, top: Int, right: Int, bottom: Int) {
        val layoutParams = RelativeLayout.LayoutParams(right - left, bottom - top)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        layoutParams.setMargins(left, top, 0, 0)
        v.layoutParams = layoutParams
    }

    // These ids and flags are copied from intent extras in initData and passed to the list, save
    // and collect requests; the values written here apply when an extra is absent.
    private var reportId = ""
    internal var relationId = "0"
    internal var subjectId = "0"
    internal var catg = ""
    // needSave is passed to every fragment in fillData.
    var needSave = true
    internal var relationType = ""
    private var chapterId = "0"
    private var lessonExerciseIds = "0"
    // batchNo is set in getTab, either from the server or from a millisecond timestamp string, and
    // passed to the fragments and the save request.
    private var batchNo = "0"
    internal var customeDialog: CustomWaitDialog? = null
    // Opens the guide screen when its preference is unset and copies the extras into fields. It
    // then switches between review mode (the "tips" extra) and exam mode, and calls getTab last,
    // because the loading and fillData read tipsTag and the ids set here.
    override fun initData() {

 // 是否第一次进入该模块，是则先进入引导页
        if (!SPUtils.getBooleanPreference(this@TakingExamActivity,"jswApp","beginners_guide_do_exercises",false)){
            startActivity(Intent(this,GuideDoExercisesActivity::class.java))
        }

        tipsTag = false
        if (intent.hasExtra("selectPosition")) {
            selectPosition = intent.getIntExtra("selectPosition", 0)//默认为0

        }
        if (intent.hasExtra("reportId")) {
            reportId = intent.getStringExtra("reportId")
        }


        if (intent.hasExtra("chapterId")) {
            chapterId = intent.getStringExtra("chapterId")
        }
        if (intent.hasExtra("lessonExerciseIds")) {
            lessonExerciseIds = intent.getStringExtra("lessonExerciseIds")
        }
        if (intent.hasExtra("needSave")) {
            // When the extra exists, its boolean replaces the default of true.
            needSave = intent.getBooleanExtra("needSave", false)
        }
        if (intent.hasExtra("id")) {
            relationId = intent.getStringExtra("id")
        }
        if (intent.hasExtra("subjectId")) {
            subjectId = intent.getStringExtra("subjectId")
        }
        if (intent.hasExtra("catg")) {
            catg = intent.getStringExtra("catg")
        }
        if (intent.hasExtra("sourceFrom")) {
            sourceFrom = intent.getStringExtra("sourceFrom")
        }
        if (intent.hasExtra("relationType")) {
            relationType = intent.getStringExtra("relationType")
        }



        if (intent.hasExtra("title") && intent.hasExtra("showTitle")) {
            setTitle(intent.getStringExtra("title"))
            tv_title.visibility = View.VISIBLE
        }

        if (intent.hasExtra("tips")) {
            setTitle("查看解析")
            tv_title.visibility = View.VISIBLE
            tipsTag = true
            // The fragment class is put into review mode through its static setTips before any
            // fragment is built.
            ExercisesTopicFragment.setTips()
            tipsBtn.visibility = View.GONE
            examPaperBtn.visibility = View.GONE
            submitBtn.visibility = View.GONE
            chronometer.visibility = View.GONE
        }else{
            tipsTag = false
            tipsBtn.visibility = View.VISIBLE
            submitBtn.visibility = View.VISIBLE
            examPaperBtn.visibility = View.VISIBLE
            chronometer.visibility = View.VISIBLE
        }

        getTab()



    }


    // Ends the session. It finishes at once for a single question opened through "exerciseDetail",
    // in review mode, or when nothing loaded. For status 1 the only step is stopAnswer(true) on
    // the current question; any other status records the current answer and posts the paper.
    fun submitPaper(examStatus: Int) {
        //显示答案处理
        if (intent.hasExtra("exerciseDetail")) {
            finish()
            return
        }
        if (tipsTag) {
            finish()
            return
        }

        if (fragmentList.isEmpty()) {
            finish()
            return
        }

        if (examStatus == 1) {

            val fragment = fragmentList[cursor] as ExercisesTopicFragment
            fragment.stopAnswer(true)

        } else {
            val fragment = (fragmentList[cursor] as ExercisesTopicFragment)
            fragment.stopAnswer(false)
            updateAnswers(fragment)
            // Gives the share of all questions answered correctly, using integer division: 10
            // questions, 6 answered and 2 wrong give (6 − 2) × 100 / 10 = 40.
            val answeredPercent = (this@TakingExamActivity.answerCount - wrongCount) * 100 / fragmentList.size

            // The wait dialog is shown before the request is sent; closing it is left to the
            // observer and onDestroy.
            customeDialog?.show()

            // Elapsed seconds come from chronometer.base, which getTab may have set back by time
            // already spent. answers is sent as its codes joined with no separator, so [1, 3, 2]
            // becomes "132".
            RetrofitFactory.getFactory().createService<ApiService>().
            saveUserExamPaper(batchNo,catg,examStatus,relationId,
                relationType,subjectId, answeredPercent,answerCount,
                (SystemClock.elapsedRealtime() - chronometer.base)/1000,wrongCount,answers.joinToString(""),scores.toString())
                    .compose(this.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(TakingExamActivitySubmitObserver(this, examStatus,this@TakingExamActivity))
            return
        }

    }


    // Handles a save response. On code 0 it shows a toast, then shows a success toast when
    // examStatus is not 1 and questions exist; otherwise it calls onBackPressed, which leads back
    // into submitPaper(1). The wait dialog closes for any non-null response and on failure.
    internal inner class SubmitPaperObserver(context: BaseActivity,private val examStatus: Int,activity : Activity)
        : BaseObserver<BaseRespEntity?>(context) {

        override fun onSuccess(t: BaseRespEntity?) {

            if (t == null) {
            } else {
                if (t.code == 0) {
                    toast("进入解析页")
                    if (examStatus != 1 && fragmentList.isNotEmpty()) {
                        ToastUtil.showShort(this@TakingExamActivity,"交卷成功")
                    } else {
                        onBackPressed()
                    }
                }
                customeDialog?.dismiss()
            }

        }

        override fun onFail(e: ApiException) {
            customeDialog?.dismiss()
        }
    }

    // Asks whether the question at position is collected. It returns early before questions load;
    // a failed call or a non-zero code leaves collectStatus unchanged.
    fun getUserCollectionStatus() {
        if (fragmentList.isEmpty()){
            return
        }

        val exam = fragmentList[position] as ExercisesTopicFragment

        RetrofitFactory.getFactory().createService<ApiService>().getUserCollectionStatus(exam.exam.id)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ExamCollectStatusBean?>(this@TakingExamActivity) {
                    override fun onSuccess(t: ExamCollectStatusBean?) {
                        if (t == null) {
                            return
                        }
                        if (t .code == 0) {
                            // Only the string "1" gives status 1; null or any other value gives 0.
                            collectStatus = if (t.data != null && t.data == "1") 1 else 0
                        }
                    }

                    override fun onFail(e: ApiException) {}
                })
    }

    // Sends a collect ("1") or cancel ("2") request for the question at position; with no
    // questions loaded it only closes the popup.
    fun userCollect(praise: String) {

        if (fragmentList.isEmpty()) {
            mPopupWindow?.dismiss()
            return
        }
        val exam = fragmentList[position] as ExercisesTopicFragment
        RetrofitFactory.getFactory().createService<ApiService>()
            .userCollect(catg,praise,exam.exam.id,"1",subjectId,"2")
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TakingExamActivityCollectObserver(this, praise,this@TakingExamActivity))

    }


    // On code 0 it fetches the collect status again, so the next popup shows the new state, and
    // shows a toast for the result. The popup closes on success and on failure.
    internal inner class UserCollectObserver(activity: BaseActivity, private val type: String,
                                             context : Activity)
        :
            BaseObserver<BaseRespEntity>(activity) {

        override fun onSuccess(t: BaseRespEntity) {
            if (t.code == 0) {
                if (type == "1") {
                    getUserCollectionStatus()
                    toast("收藏成功")
                } else {
                    getUserCollectionStatus()
                    toast("取消收藏成功")
                }
            }

            mPopupWindow?.dismiss()
        }

        override fun onFail(e: ApiException) {
            mPopupWindow?.dismiss()
        }
    }

    // RESULT_OK from the answer card submits with status 2. Any other result code that is below
    // the question count and not −2 is used as a page index and jumped to without animation.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            submitPaper(2)
        } else if (resultCode < fragmentList.size && resultCode != -2) {
            examVp.setCurrentItem(resultCode, false)
        }

    }

    // Builds one fragment per record, resets answers to all 3 and answerCount to 0, attaches the
    // adapter, shows the content and refreshes the collect status. The static subject and batch
    // values are set before the fragments are created. startAnswer is called here for the first
    // question; later questions start through updateCursor.
    private fun fillData(data: List<RespExerciseListEntity.DataBean.RecordsBean>) {
        fragmentList.clear()
        ExercisesTopicFragment.setStaticData(subjectId, batchNo)
        for (i in data.indices) {
            val item = data[i]
            fragmentList.add(ExercisesTopicFragment().newInstance(item, i, tipsTag, examPaperId, needSave, catg))

        }
        if (fragmentList.size > 0) {
            val f = fragmentList[0] as ExercisesTopicFragment
            f.startAnswer()
            // answers is created only when there is at least one question.
            answers = IntArray(fragmentList.size)
            for (i in answers.indices) {
                answers[i] = 3
            }
            answerCount = 0
        }
        // The progress text is cursor + 1 over the count, for example "1/20" on first load.
        exercises_progressTv.text= (cursor + 1).toString() + "/" + fragmentList.size
        examVp.adapter = ExercisesTopicFragmentAdapter(supportFragmentManager!!, fragmentList, data)

            examloadingLayout.showContent()
        getUserCollectionStatus()

        // In review mode, question 0 gets the same info-bar colour rule that updateCursor applies
        // to later pages.
        if (tipsTag) {
            if (fragmentList.isNotEmpty()) {
                val ef = fragmentList[0] as ExercisesTopicFragment
                if (ef.exam.intType <= 3) {
                    if (ef.exam.userAnswer != null && ef.exam.answer != null && ef.exam.userAnswer == ef.exam.answer) {
                        infobar_Ll.setBackgroundColor(ContextCompat.getColor(this, R.color.color_dbf3f1))
                    } else {
                        infobar_Ll.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FFe2d5))
                    }
                } else {
                    if (ef.exam.userAnswer != null) {
                        infobar_Ll.setBackgroundColor(ContextCompat.getColor(this, R.color.color_dbf3f1))
                    } else {
                        infobar_Ll.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FFe2d5))
                    }
                }
            }
        }


        // switchExam adds to cursor, which is still 0 here, so selectPosition 5 lands on index 5
        // when that index exists.
        if (selectPosition != 0) { //做些未作完的练习
            switchExam(selectPosition)
        }
    }

    internal var sourceFrom = "1"
    private var examPaperId = ""
    // Chooses the question source in this order: a single parcelled record, a list left in
    // DataHolder under "examlist", the report for reportId in review mode, or the exercise list
    // from the server. Only the last two use the network, and an empty or failed response shows
    // the empty state.
    private fun getTab() {
        if (intent.hasExtra("exerciseDetail")) {
            val bean = intent.getParcelableExtra<RespExerciseListEntity.DataBean.RecordsBean>("exerciseDetail")
            val beans = ArrayList<RespExerciseListEntity.DataBean.RecordsBean>(1)
            beans.add(bean)
            // A single detail record gets a fresh timestamp batchNo, and the timer is not started.
            batchNo = System.currentTimeMillis().toString()
            fillData(beans)
            return
        }
        if (intent.hasExtra("examlist")) {
            // A list taken from DataHolder starts the timer from zero.
            chronometer.base = SystemClock.elapsedRealtime()
            chronometer.format = "%s"
            chronometer.start()
            batchNo = System.currentTimeMillis().toString();

            // The cast takes whatever was stored under "examlist" as a list of records.
            val data = DataHolder.getInstance().getData("examlist") as MutableList<RespExerciseListEntity.DataBean.RecordsBean>
            fillData(data)
            return
        }

        if (tipsTag) {
            RetrofitFactory.getFactory().createService<ApiService>().getUserExamPaperInfo(reportId)
                    .compose(this.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<RespExerciseListEntity?>(this) {
                        override fun onSuccess(t: RespExerciseListEntity?) {
                            // The response code is compared as the string "0"; any other code, or
                            // missing records, shows the empty state.
                            if (t != null && "0" == t.code) {
                                if (t.data != null && t.data.records != null) {
                                    val data = t.data.records
                                    fillData(data)
                                } else {
                                    examloadingLayout.showEmpty("暂无习题数据")
                                }
                            } else {
                                examloadingLayout.showEmpty("暂无习题数据")
                            }
                        }

                        override fun onFail(e: ApiException) {
                            examloadingLayout.showEmpty()
                        }
                    })
        } else {
            RetrofitFactory.getFactory().createService<ApiService>().listExercises(relationId,subjectId, relationType,chapterId,lessonExerciseIds)
                    .compose(this.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<RespExerciseListEntity?>(this@TakingExamActivity) {
                        override fun onSuccess(t: RespExerciseListEntity?) {
                            if (t != null && "0" == t.code) {
                                if (t.data != null && t.data.records != null && !t.data.records.isEmpty()) {
                                    // 已用时长为各题时长之和（秒）
                                    var duration: Long = 0
                                    // Null or empty durations are skipped. Example: durations "30"
                                    // and "45" add up to 75, so the base set below makes the timer
                                    // start at 01:15.
                                    for (detail in t.data.records) {
                                        val time = detail.duration
                                        if (time != null && (!time.isEmpty()))
                                        duration +=  (time)!!.toLong()
                                    }
                                    chronometer.base = SystemClock.elapsedRealtime() -  duration * 1000
                                    chronometer.format = "%s"
                                    chronometer.start()
                                    // examPaperId falls back to an empty string when the server
                                    // sends none, and fillData passes it to every fragment.
                                    examPaperId = if (t.data.examPaperId != null) t.data.examPaperId else ""
                                    val no = t.data.batchNo
                                    // The server's batchNo is used when non-empty; otherwise a
                                    // millisecond timestamp string is used.
                                    batchNo = if (no != null && (!no.isEmpty())) no else System.currentTimeMillis().toString()
                                    val data = t.data.records
                                    fillData(data)
                                } else {
                                    examloadingLayout.showEmpty("暂无习题数据")
                                }
                            } else {
                                examloadingLayout.showEmpty("暂无习题数据")
                            }
                        }

                        override fun onFail(e: ApiException) {
                            examloadingLayout.showEmpty("暂无习题数据")
                        }
                    })
        }
    }

    // Moves by delta relative to cursor; targets outside 0 to size − 1 are ignored.
    fun switchExam(delta: Int) {
        val next = cursor + delta
        if (next >= 0 && next < fragmentList.size) {
            updateCursor(next)
        }
    }

    // 1：答对，2：答错，3：未答
    private fun updateAnswerResult(index: Int, step: Int, score: Float) {
        // Adjusts the counters for one result code, where step is +1 when a question enters that
        // code and −1 when it leaves it. Code 1 adds score to scores, code 2 adds step to
        // wrongCount, and code 3 subtracts step from answerCount, so leaving code 3 counts the
        // question as answered.
        if (index == 1) {
            scores += score
        } else if (index == 2) {
            wrongCount += step
        } else if (index == 3) {
            answerCount -= step
        }
    }

    // Moves the current question from its stored code to the code isCorrect() reports, undoing the
    // old counter and applying the new one. Example with score 2: going from 3 to 1 adds 1 to
    // answerCount and 2 to scores; going later from 1 to 2 removes the 2 and adds 1 to wrongCount.
    // An unchanged code skips all work, so repeated calls do not count twice.
    private fun updateAnswers(ef: ExercisesTopicFragment) {
        val cur = ef.isCorrect();
        if (answers[cursor] != cur) {
            var score = 0f
            // A null score counts as 0.
            if (ef.exam.score != null) {
                score = ef.exam.score.toFloat()
            }
            updateAnswerResult(answers[cursor], -1, -score)
            updateAnswerResult(cur, 1, score)
            answers[cursor] = cur
        }
    }

    // Moves tracking to index. In exam mode it records the question being left, stops its
    // answering and starts the new one; in review mode it recolours the info bar instead. cursor
    // is set before setCurrentItem, so the onPageSelected call that may follow hits the early
    // return.
    fun updateCursor(index: Int) {
        // The fragment being left is read before the early return, so index must lie inside
        // fragmentList.
        val fragment = fragmentList[cursor] as ExercisesTopicFragment
        if (index == cursor) {
            return
        }
        if (!tipsTag) {

            updateAnswers(fragment)
            fragment.stopAnswer(false)
            (fragmentList[index] as ExercisesTopicFragment).startAnswer()
        } else {
            // In review mode the infobar colour follows the question about to be shown. Types up
            // to 3 get the first colour only when the user's answer equals the correct one. Higher
            // types get it for any answer at all.
            val exam = fragmentList[index] as ExercisesTopicFragment
            if (exam.exam.intType <= 3) {
                if (exam.exam.userAnswer != null && exam.exam.answer != null && exam.exam.userAnswer == exam.exam.answer) {
                    infobar_Ll.setBackgroundColor(ContextCompat.getColor(this, R.color.color_dbf3f1))
                } else {
                    infobar_Ll.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FFe2d5))
                }
            } else {
                if (exam.exam.userAnswer != null) {
                    infobar_Ll.setBackgroundColor(ContextCompat.getColor(this, R.color.color_dbf3f1))
                } else {
                    infobar_Ll.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FFe2d5))
                }
            }
        }

        this@TakingExamActivity.cursor = index
        // setCurrentItem is called without the animate flag, which uses the pager's default smooth
        // scroll.
        examVp.setCurrentItem(cursor)
        exercises_progressTv.text = (cursor + 1).toString() + "/" + fragmentList.size
    }

    fun updateAnswer(index: Int) {
        // Records the result for the question at cursor.
        val fragment = fragmentList[cursor] as ExercisesTopicFragment
        updateAnswers(fragment)
    }

    // The system back key is sent into submitPaper(1) instead of the default finish.
    override fun onBackPressed() {
        //答案提交处理
        submitPaper(1)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are forwarded to MPermissionUtils after the base handling.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    internal var popWindow: ChooseShareWindow? = null      // 显示分享类型的弹出层

    internal fun showSharePop() {

        // The target is bound to this activity and requests the bitmap at its original size.
        val target = TakingExamActivityShareTarget(this, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)


        // Glide loads the drawable as a bitmap and hands it to the share target.
        Glide.with(this@TakingExamActivity).asBitmap()
                .load(R.drawable.icon_share_three)
                .into(target)
    }

    // Closes the wait dialog and any popup still showing as the activity is destroyed, and clears
    // the RichText state held for this activity.
    override fun onDestroy() {
        super.onDestroy()
        customeDialog?.dismiss()
        sendPop?.let {
            if (it.isShowing) it.dismiss()
        }

        popWindow?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

        unAnswerPop?.let {
            if (it.isShowing) it.dismiss()
        }

        mPopupWindow?.let {
            if (it.isShowing) it.dismiss()
        }
        RichText.clear(this)
    }

    companion object {
        /**
         * loadFlag is process-wide and is set once the RichText cache directory has been set up.
         */
        private var loadFlag = false
        /**
         * Builds an intent carrying the subject, relation type and category extras but does not
         * start it; the caller must start it. The other extras read in initData keep their
         * defaults.
         */
        fun startMe(context: Context, subjectId: String, relaitonType: String, catgId: String):
                Intent {
            val intent =  Intent(context, TakingExamActivity::class.java)
            intent.run {
                putExtra("subjectId", subjectId)
                putExtra("relationType", relaitonType)
                putExtra("catg", catgId)
            }
            return intent
        }
    }
}
