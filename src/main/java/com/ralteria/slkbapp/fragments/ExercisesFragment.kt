/*
 * Drives an exercises screen. It loads the chosen subject's exam-home data into a list of practice
 * groups, fills the counter tiles and the exam-date block, and lets the user pick a subject from a
 * popup filled by a category request. The subject id and name live in subjectId and in SPUtils
 * preferences, so initData can restore them. setSubjectId, pull-to-refresh and several EventBus
 * events all lead into getList and listExamCategory. initView must run before initListener and
 * initData, because it builds the popup and both adapters and registers with EventBus, which
 * onDestroy undoes. Login and guide-close events wipe the subject and set changeTag, so the next
 * time the fragment is shown a dialog asks for a new choice.
 */
package com.ralteria.slkbapp.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import vellador.zhixing.com.vellador.utils.SPUtils

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.ChooseExamFractionActivity
import com.ralteria.slkbapp.activity.ChooseExamTimeActivity
import com.ralteria.slkbapp.activity.CollectionPacketActivity
import com.ralteria.slkbapp.activity.ExamCourseActivity
import com.ralteria.slkbapp.activity.ExercisesListActivity
import com.ralteria.slkbapp.activity.GuideExercisesActivity
import com.ralteria.slkbapp.activity.MistakesActivity
import com.ralteria.slkbapp.activity.QuestionRecordActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespCategoryOneBean
import com.ralteria.slkbapp.entitys.RespExamHomeEntity
import com.ralteria.slkbapp.events.ExercisesRefreshEvent
import com.ralteria.slkbapp.events.GuideCloseEvent
import com.ralteria.slkbapp.events.LoginSuccessEvent
import com.ralteria.slkbapp.events.MainCheckItemEvent
import com.ralteria.slkbapp.events.MessageEvent
import com.ralteria.slkbapp.events.PaySuccessEvent
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.FlowLayoutManager
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.decoration.SpaceItemDecoration
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.smartRefreshLayout.SmartRefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import android.util.Log

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is also the click listener for the header tiles; onClick dispatches on the clicked
 * view's id.
 */
class ExercisesFragment : BaseFragment(), View.OnClickListener {
    /**
     * Backing list for adapter. getList clears and refills this same instance, so adapter, the
     * catgs getter and the row click lambdas all read the latest records.
     */
    internal var list: MutableList<RespExamHomeEntity.DataBean.RecordsBean> = ArrayList()
    /**
     * Backing list for selectAdapter, filled by listExamCategory. Whether it is empty decides if
     * opening the chooser first has to fetch categories.
     */
    internal var selectList: MutableList<RespCategoryOneBean.DataBean> = ArrayList()

    internal var adapter: BaseRecyclerAdapter<RespExamHomeEntity.DataBean.RecordsBean>? = null
    internal var selectAdapter: BaseRecyclerAdapter<RespCategoryOneBean.DataBean>? = null
    /**
     * Constant sent as the first argument of getExamHomePage on every list request.
     */
    private val id_2 = "0"
    /**
     * An empty string means no subject is chosen; initData then tries the saved preference before
     * asking the user.
     */
    internal var subjectId = ""
    /**
     * Holds the placeholder "--" until getList or a reply from ChooseExamTimeActivity replaces it.
     * The current value is handed back to that activity as EXAM_MONTH.
     */
    internal var examMonth = "--"
    /**
     * Follows the same placeholder rule. It is fed by getList or ChooseExamFractionActivity and
     * sent back to that activity as TARGET_SCORE.
     */
    internal var targetScore = "--"

    private val catgs: String
        get() {
            // Joins each record as catgName, separator, catg, separator. Two records A/1 and B/2
            // give "A~~1~~B~~2~~", with a trailing separator, and an empty list gives "". The
            // result is passed as catgStringMap to the mistakes, collection and record screens.
            var catgsStr = ""
            for (recordsBean in list) {
                catgsStr += recordsBean.catgName.toString() + "~~" + recordsBean.catg.toString() + "~~"
            }
            return catgsStr
        }

    /**
     * Set by the login and guide-close handlers and cleared by swichSubject, so the re-select
     * dialog appears once per reset.
     */
    private var changeTag: Boolean = false//科目分类是否已切换


    /**
     * Subject chooser. It is created once in initView, and showPop inflates fresh content into it
     * each time it opens.
     */
    private var mPopupWindow: PopupWindow? = null

    /**
     * Dialogs are kept in fields so their own button handlers can dismiss them and onDestroy can
     * close them if they are still showing.
     */
    private var changePopWindow: ChooseNormalWindow? = null
    private var buyPopWindow: ChooseNormalWindow? = null
    override fun getContentView() = R.layout.fragment_exercises

    override fun initImmersionBar() {

    }

    /**
     * EventBus registration here is paired with unregister in onDestroy. EventBus throws when the
     * same subscriber registers twice, so this must run only once per instance.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        mPopupWindow = PopupWindow(activity!!)
        val exercisesRv: RecyclerView = requireView().findViewById(R.id.exercisesRv)
        exercisesRv.setLayoutManager(LinearLayoutManager(requireActivity()))
        // Row adapter over list. It binds one practice group per row and attaches the per-row
        // click handlers.
        adapter = object :
            BaseRecyclerAdapter<RespExamHomeEntity.DataBean.RecordsBean>(list, R.layout.item_exercises, null) {


            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespExamHomeEntity.DataBean.RecordsBean, position: Int) {
                // Row numbers are 1-based: position 0 shows "1".
                holder?.text(R.id.numberTv, (position + 1).toString())
                holder?.text(R.id.mistakesTv, model.errorTotal.toString())
                holder?.text(R.id.typeTv, model.catgName ?: "")
                holder?.text(R.id.doNumTv, model.onlineNum.toString() + "人正在练习")
                holder?.text(R.id.messageTv, model.remarks ?: "")
                // The hot badge is hidden only when hot equals 0; any other value shows it.
                if (model.hot == 0) {
                    holder?.findViewById<View>(R.id.hotIv)!!.visibility = View.GONE
                } else {
                    holder?.findViewById<View>(R.id.hotIv)!!.visibility = View.VISIBLE
                }
                holder?.findViewById<View>(R.id.mistakesLl)!!.setOnClickListener {

                    // Per-row mistakes link. It sends the same extras as the header mistakes tile,
                    // plus this row's catg as selectCatg, or "" when catg is null.
                    startActivity(
                            Intent(this@ExercisesFragment.requireActivity(), MistakesActivity::class.java).putExtra("subjectId", subjectId)
                                    .putExtra("catgStringMap", catgs).putExtra("selectCatg", model.catg ?: ""))

                }
                // A tap on a group logs an analytics event with the group name, then either offers
                // a purchase or opens the exercise list. It reads list[position] at click time.
                holder?.findViewById<View>(R.id.exercisesLl)!!.setOnClickListener {
                    val properties = HashMap<String, String>()
                    properties["name"] = list[position].catgName
                    MobclickAgent.onEvent(this@ExercisesFragment.requireActivity(), "event086", properties)
                    // The purchase dialog appears only when isFree is "2" and buyStatus is "1".
                    // Any other combination, including nulls, falls through to opening the group.
                    if (list[position].isFree!=null && list[position].isFree == "2"
                            && list[position].buyStatus!=null && list[position].buyStatus=="1"
                    ) {
                        // The row's catg becomes the relationId handed to the purchase dialog and
                        // from there to ExamCourseActivity.
                        val relationId = list[position].catg
                        showBuyPop(relationId)
                    } else {
                        val intent = Intent(this@ExercisesFragment.requireActivity(), ExercisesListActivity::class.java)
                        // catg "27" never opens the list. After the toast, MainCheckItemEvent(2)
                        // is posted and the handler returns early, discarding the intent built
                        // above.
                        if (list[position].catg == "27") {//课后习题
                            ToastUtil.showShort(
                                this@ExercisesFragment.requireActivity(),
                                "课后习题在对应班级的课表下哦～请选择对应的班级进行做题！"
                            )
                            EventBus.getDefault().post(MainCheckItemEvent(2))

                            return@setOnClickListener
                        }
                        // The row's type is sent twice, as both type and relationType, each
                        // converted with toString.
                        intent.putExtra("subjectId", subjectId)
                            .putExtra("type", list[position].type.toString())
                            .putExtra("relationType", list[position].type.toString())
                            .putExtra("catg", list[position].catg.toString())
                            .putExtra("catgName", list[position].catgName)
                        this@ExercisesFragment.startActivity(intent)
                    }
                }


            }
        }
        //科目弹框适配器
        selectAdapter = object :
            BaseRecyclerAdapter<RespCategoryOneBean.DataBean>(selectList, R.layout.item_exercises_subject,
                    AdapterView.OnItemClickListener { parent, view, position, id ->
                        val properties = HashMap<String, String>()
                        properties["name"] = selectList[position].categoryName!!
                        properties["mid"] = selectList[position].id!!
                        MobclickAgent.onEvent(activity, "event090", properties)
                        // Picking a row hands the id and name to setSubjectId, which ignores a
                        // repeat of the current subject. The popup is dismissed either way.
                        setSubjectId(selectList[position].id!!, selectList[position].categoryName!!)
                        mPopupWindow?.dismiss()
                    }) {

            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespCategoryOneBean.DataBean, position: Int) {
                holder?.text(R.id.typeTv, model.categoryName)
                // The highlight is decided at bind time by comparing against subjectId. showPop
                // attaches selectAdapter to a freshly inflated RecyclerView each time, so rows are
                // rebound and the highlight follows the current subject whenever the chooser
                // opens.
                if (subjectId == model.id) {
                    holder?.findViewById<View>(R.id.typeTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_ed470b_3dp)
                    (holder?.findViewById<View>(R.id.typeTv) as TextView).setTextColor(ContextCompat.getColor(this@ExercisesFragment.requireActivity(), R.color.white))
                } else {
                    holder?.findViewById<View>(R.id.typeTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_f2f2f2_3dp)
                    (holder?.findViewById<View>(R.id.typeTv) as TextView).setTextColor(ContextCompat.getColor(this@ExercisesFragment.requireActivity(), R.color.color_1A1A1A))

                }
            }

        }
        // Until data arrives, the list area shows the empty state. Its button clicks titleRl
        // programmatically, reusing the chooser branch of onClick.
        requireView().findViewById<RecyclerView>(R.id.exercisesRv).setAdapter(adapter)
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无习题数据\n请先选择具体科目", "去选择", R.drawable.icon_empty_exercises,
                View.OnClickListener { requireView().findViewById<LinearLayout>(R.id.titleRl).performClick() })
    }

    /**
     * Routes header clicks to onClick and wires pull-to-refresh. Load-more is disabled, and if it
     * fires anyway it is closed at once as having no more data.
     */
    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.titleRl).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.nightIv).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.doSubjectNumRl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.AccuracyNumRl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.pointsRl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.dateRl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.mistakesRl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.collectRl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.recordRl).setOnClickListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }

            // A refresh reruns initData. Both getList and listExamCategory call finishRefresh when
            // their requests end.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                initData()
            }
        })
    }

    /**
     * On resume, while userVisibleHint is true, it posts MessageEvent(53, 1, null) for other
     * subscribers; onHiddenChanged does the same on unhide.
     */
    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(53, 1, null))
        }
        // isDay defaults to true, and writing back the value just read stores that default
        // explicitly. icon_night is shown while isDay is true and icon_day_day while it is false,
        // matching the toggle in onClick.
        if (SPUtils.getBooleanPreference(this.requireContext(), "jswApp", "isDay", true)) {

            SPUtils.setBooleanPreferences(this.requireContext(), "jswApp", "isDay", true)
            requireView().findViewById<ImageView>(R.id.nightIv).setImageResource(R.drawable.icon_night)
        } else {
            SPUtils.setBooleanPreferences(this.requireContext(), "jswApp", "isDay", false)
            requireView().findViewById<ImageView>(R.id.nightIv).setImageResource(R.drawable.icon_day_day)
        }
    }

    /**
     * Called only for show/hide fragment transactions, not for the first attach.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A pending reset from a login or guide-close event surfaces as the re-select dialog as
        // soon as the fragment becomes visible.
        if (!hidden && changeTag) {
            swichSubject()
        }
        if (!hidden && userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(53, 1, null))
        }
    }

    /**
     * The guide check runs first on every call, including each refresh. The subject is then
     * resolved before any request goes out.
     */
    override fun initData() {
        showExercisesGuidePop()
        // With no subject in memory, it falls back to the saved preference. If that is also empty,
        // it opens the chooser, fetching categories first when none are cached, and returns
        // without requesting the list.
        if (subjectId == "") {
            subjectId = SPUtils.getStringPreference(this.requireContext(),"jswApp", "exam_subject_id", "").toString()
            if ("" == subjectId) {
                if (selectList.isEmpty()) {
                    listExamCategory(true)
                } else {
                    showPop()
                }
                return
            }
            // The title is restored only here, on the path that read the saved id. When subjectId
            // was already set, the title is left as it is.
            requireView().findViewById<TextView>(R.id.titleTv).setText(SPUtils.getStringPreference(this.requireContext(),"jswApp", "exam_subject_name", "").toString())
        }
        // Both requests go out together. The category fetch passes false, so it only refreshes
        // selectList and does not open the popup.
        getList(id_2, subjectId)
        listExamCategory(false)
    }

    /**
     * A repeat of the current id does nothing: no preference writes and no reload. Otherwise it
     * saves the id and name so initData can restore them later, updates the title and reloads the
     * list. The category list is not refetched.
     */
    fun setSubjectId(subjectId: String, subjectName: String) {
        if (this.subjectId != subjectId) {
            this.subjectId = subjectId
            SPUtils.setStringPreferences(this.requireContext(),"jswApp", "exam_subject_id", subjectId)
            SPUtils.setStringPreferences(this.requireContext(),"jswApp", "exam_subject_name", subjectName)

            requireView().findViewById<TextView>(R.id.titleTv).setText(subjectName)
            getList(id_2, this.subjectId)
        }
    }

    /**
     * doSubjectNumRl and AccuracyNumRl are registered with this listener, but their branches do
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nightIv -> {
                MobclickAgent.onEvent(activity, "event080")
                // Flips isDay and swaps the icon, with a toast naming the mode just chosen.
                if (SPUtils.getBooleanPreference(this.requireContext(), "jswApp", "isDay", true)) {
                    SPUtils.setBooleanPreferences(this.requireContext(), "jswApp", "isDay", false)
                    requireView().findViewById<ImageView>(R.id.nightIv).setImageResource(R.drawable.icon_day_day)
                    ToastUtil.showShort(activity, "做题页面已为您切换至夜间做题模式，请开始做题体验不同做题模式")
                } else {
                    SPUtils.setBooleanPreferences(this.requireContext(), "jswApp", "isDay", true)
                    requireView().findViewById<ImageView>(R.id.nightIv).setImageResource(R.drawable.icon_night)
                    ToastUtil.showShort(activity, "做题页面已为您切换至日间做题模式，请开始做题体验不同做题模式")
                }
            }
            R.id.titleRl -> {
                MobclickAgent.onEvent(activity, "event079")
                // When no categories are cached, listExamCategory(true) fetches them and opens the
                // popup on success. Otherwise the popup opens at once.
                if (selectList.isEmpty()) {
                    listExamCategory(true)
                } else {
                    showPop()
                }
            }
            R.id.pointsRl -> {
                MobclickAgent.onEvent(activity, "event081")
                // Both pickers use request code 0. onActivityResult tells their replies apart by
                // resultCode and extra name, not by request code.
                startActivityForResult(Intent(activity, ChooseExamFractionActivity::class.java).putExtra("TARGET_SCORE", targetScore), 0)
            }
            R.id.dateRl -> {
                MobclickAgent.onEvent(activity, "event082")
                startActivityForResult(Intent(activity, ChooseExamTimeActivity::class.java).putExtra("EXAM_MONTH", examMonth), 0)
            }
            R.id.mistakesRl -> {
                MobclickAgent.onEvent(activity, "event083")
                startActivity(Intent(activity, MistakesActivity::class.java).putExtra("subjectId", subjectId).putExtra("catgStringMap", catgs))

            }
            R.id.collectRl -> {
                MobclickAgent.onEvent(activity, "event084")
                startActivity(Intent(activity, CollectionPacketActivity::class.java).putExtra("subjectId", subjectId).putExtra("catgStringMap", catgs))
            }
            R.id.recordRl -> {
                MobclickAgent.onEvent(activity, "event085")
                startActivity(Intent(activity, QuestionRecordActivity::class.java).putExtra("subjectId", subjectId).putExtra("catgStringMap", catgs))

            }
            R.id.doSubjectNumRl -> {
            }
            R.id.AccuracyNumRl -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode 1 carries EXAM_MONTH and resultCode 2 carries TARGET_SCORE. Any other code,
        // or null data, leaves the screen unchanged.
        if (resultCode == 1) {
            if (data != null) {
                if (data.hasExtra("EXAM_MONTH")) {
                    examMonth = data.getStringExtra("EXAM_MONTH")!!
                    requireView().findViewById<TextView>(R.id.dateTv).text = examMonth
                    // "--" restores the month hint alongside the placeholder text.
                    if (examMonth == "--") {//没有考试了
                        requireView().findViewById<TextView>(R.id.dateTv).text = examMonth
                        requireView().findViewById<TextView>(R.id.dateHintTv).text = "预计开考/月"
                    } else if (examMonth.length > 7) {//到时间了 为日-->距离多少时间
                        @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyy-MM-dd")
                        try {
                            // The gap in milliseconds is divided by one day with integer division
                            // and then 1 is added. A midnight 36 hours ahead gives 36/24 = 1, then
                            // 2. One 12 hours behind truncates toward zero to 0, then 1. If
                            // parsing fails, the raw string set above stays and the hint is
                            // unchanged.
                            requireView().findViewById<TextView>(R.id.dateTv).text = ((sdf.parse(examMonth)!!.time - Date().time) / (60 * 60 * 24 * 1000) + 1).toString()
                            requireView().findViewById<TextView>(R.id.dateHintTv).text = "倒计时/天"
                        } catch (e: ParseException) {
                        }

                    } else if (examMonth.length > 4) {//年月
                        // Strings of 5 to 7 characters go through ToolUtils.dateToMonth with the
                        // month hint. Four characters or fewer keep the raw text set above and
                        // leave the hint alone.
                        requireView().findViewById<TextView>(R.id.dateTv).text = ToolUtils.dateToMonth(examMonth)
                        requireView().findViewById<TextView>(R.id.dateHintTv).text = "预计开考/月"
                    }
                }
            }
        } else if (resultCode == 2) {
            if (data != null) {
                if (data.hasExtra("TARGET_SCORE")) {
                    targetScore = data.getStringExtra("TARGET_SCORE")!!
                    requireView().findViewById<TextView>(R.id.pointsTv).text = targetScore
                }
            }
        }

    }


    /**
     * Any popup still showing is dismissed before the fragment goes away, since a PopupWindow left
     * open when its activity ends is reported as a leaked window. EventBus is then unregistered to
     * match initView.
     */
    override fun onDestroy() {
        if (mPopupWindow != null && mPopupWindow!!.isShowing) {
            mPopupWindow!!.dismiss()
        }
        if (changePopWindow != null && changePopWindow!!.isShowing) {
            changePopWindow!!.dismiss()
        }
        if (buyPopWindow != null && buyPopWindow!!.isShowing) {
            buyPopWindow!!.dismiss()
        }
        EventBus.getDefault().unregister(this)


        super.onDestroy()
    }


    //获取列表
    private fun getList(subjectId_1: String, subjectId_2: String) {
        // The request runs on the IO scheduler and is delivered on the main thread, where the
        // callbacks touch views. It is composed with bindToLifecycle from BaseFragment.
        RetrofitFactory.getFactory().createService().getExamHomePage(subjectId_1, subjectId_2).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespExamHomeEntity>(activity) {

            override fun onSuccess(t: RespExamHomeEntity?) {
                if (t != null) {
                    // Only code 0 with non-null data updates the screen. Every other outcome, and
                    // onFail, shows the empty state with its choose button.
                    if (t.code == 0) {
                        if (t.data != null) {
                            // A null examMonth is stored as "--", the same placeholder the date
                            // picker round trip uses.
                            examMonth = if (t.data.examMonth == null) {
                                "--"
                            } else {
                                t.data.examMonth
                            }
                            requireView().findViewById<TextView>(R.id.doSubjectNumTv).text = t.data.doTotal.toString()
                            requireView().findViewById<TextView>(R.id.AccuracyNumTv).text = t.data.accuracy.toString()
                            targetScore = t.data.targetScore.toString()
                            requireView().findViewById<TextView>(R.id.pointsTv).text = t.data.targetScore.toString()
                            // hideExamDay equal to 1 shows the date tile; any other value hides
                            // it.
                            requireView().findViewById<RelativeLayout>(R.id.dateRl).visibility = if (t.data.hideExamDay == 1) View.VISIBLE else View.GONE
                            // defineExamDay 1 shows a month with the month hint. 3 shows "--" with
                            // the countdown hint. Any other value shows examDay with the countdown
                            // hint, or "--" when choiceExamDay is 1.
                            if (t.data.defineExamDay == 1) {
                                if(t.data.examMonth==null){
                                    requireView().findViewById<TextView>(R.id.dateTv).text ="--"
                                }else{
                                    // The literal value 暂无考期 is shown as "--" instead of being
                                    // passed to ToolUtils.dateToMonth.
                                    if (t.data.examMonth!="暂无考期"){
                                        requireView().findViewById<TextView>(R.id.dateTv).text = ToolUtils.dateToMonth(t.data.examMonth)

                                    }else{
                                        requireView().findViewById<TextView>(R.id.dateTv).text ="--"
                                    }

                                }
                                requireView().findViewById<TextView>(R.id.dateHintTv).text = "预计开考/月"

                            } else {
                                if (t.data.defineExamDay == 3) {
                                    requireView().findViewById<TextView>(R.id.dateTv).text = "--"
                                    requireView().findViewById<TextView>(R.id.dateHintTv).text = "倒计时/天"
                                } else {
                                    if (t.data.choiceExamDay == 1) {
                                        requireView().findViewById<TextView>(R.id.dateTv).text = "--"
                                    } else {
                                        requireView().findViewById<TextView>(R.id.dateTv).text = t.data.examDay.toString()
                                    }
                                    requireView().findViewById<TextView>(R.id.dateHintTv).text = "倒计时/天"
                                }

                            }
                            // The list is cleared before refilling, so a response without records
                            // leaves it empty rather than keeping the previous subject's groups.
                            list.clear()
                            if (t.data.records != null && !t.data.records.isEmpty()) {
                                requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                                list.addAll(t.data.records)
                            } else {
                                requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无习题数据\n请先选择具体科目", "去选择", R.drawable.icon_empty_exercises,
                                        View.OnClickListener { requireView().findViewById<LinearLayout>(R.id.titleRl).performClick() })

                            }
                            // The refresh is handed the same list instance the adapter was built
                            // with.
                            adapter?.refresh(list)
                        }
                        else {
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无习题数据\n请先选择具体科目", "去选择", R.drawable.icon_empty_exercises,
                                    View.OnClickListener { requireView().findViewById<LinearLayout>(R.id.titleRl).performClick() })

                        }
                    }
                    else {
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无习题数据\n请先选择具体科目", "去选择", R.drawable.icon_empty_exercises,
                                View.OnClickListener { requireView().findViewById<LinearLayout>(R.id.titleRl).performClick() })

                    }
                }
                else {
                    requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无习题数据\n请先选择具体科目", "去选择", R.drawable.icon_empty_exercises,
                            View.OnClickListener { requireView().findViewById<LinearLayout>(R.id.titleRl).performClick() })

                }
                // Runs after every onSuccess branch, so the refresh indicator stops whatever the
                // response held.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

            }

            override fun onFail(e: ApiException) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

                requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无习题数据\n请先选择具体科目", "去选择", R.drawable.icon_empty_exercises,
                        View.OnClickListener { requireView().findViewById<LinearLayout>(R.id.titleRl).performClick() })
            }
        })

    }

    //获取科目分类
    fun listExamCategory(isShow: Boolean) {
        // On success, selectList is replaced wholesale; null or empty data leaves it empty. With
        // isShow true the popup opens even then, and showPop adds a toast. On failure the error is
        // only logged, and selectList keeps its old contents.
        RetrofitFactory.getFactory().createService().listExamCategory().compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespCategoryOneBean>(activity) {

            override fun onSuccess(t: RespCategoryOneBean?) {

                selectList.clear()
                if (t?.data != null && t.data.isNotEmpty()) {
                    selectList.addAll(t.data)
                }
                selectAdapter?.refresh(selectList)

                if (isShow) showPop()

                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }

            override fun onFail(e: ApiException) {
                Log.w("tvt exam", e.toString())
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

            }
        })
    }

    /**
     * Builds a new dialog on every call and replaces the field. The left button just closes it.
     * The right button opens ExamCourseActivity with this relationId and relationType "3", then
     * closes.
     */
    internal fun showBuyPop(relationId: String) {
        buyPopWindow = ChooseNormalWindow(activity!!, "购买班级后可获得此题库权限哦~", "再看看", ContextCompat.getColor(requireActivity(),R.color.color_666666), "立刻购买", ContextCompat.getColor(requireActivity(),R.color.color_ed470b), false, View.OnClickListener {
            when (it.id) {
                R.id.leftTv -> {
                    MobclickAgent.onEvent(activity, "event088")
                    buyPopWindow?.dismiss()
                }
                R.id.rightTv -> {
                    MobclickAgent.onEvent(activity, "event089")
                    startActivity(Intent(activity, ExamCourseActivity::class.java).putExtra("relationId", relationId).putExtra("relationType", "3"))
                    buyPopWindow?.dismiss()

                }
            }
        })

        buyPopWindow?.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }


    /**
     * Re-inflates the content on every call. The popup spans the full width, is as tall as the
     * fragment root minus the title, and is anchored under titleRl, offset by the title's height.
     */
    internal fun showPop(){
        mPopupWindow?.contentView = LayoutInflater.from(activity).inflate(R.layout.exercises_selsect, null)
        mPopupWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopupWindow?.height = requireView().height-requireView().findViewById<TextView>(R.id.titleTv).height
        // A transparent background is set together with outside-touchable, so a tap outside the
        // popup dismisses it.
        mPopupWindow?.setBackgroundDrawable(ColorDrawable(0) as Drawable)
        mPopupWindow?.isFocusable = true
        mPopupWindow?.isTouchable = true
        mPopupWindow?.isOutsideTouchable = true
        mPopupWindow?.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.titleRl), 0,
                requireView().findViewById<TextView>(R.id.titleTv).height)
        val selectView = mPopupWindow?.contentView!!.findViewById<View>(R.id.selectView)
        val ll_parent = mPopupWindow?.contentView!!.findViewById<LinearLayout>(R.id.ll_parent)
        val selectRv = mPopupWindow?.contentView!!.findViewById<RecyclerView>(R.id.selectRv)
        // Each call adds a spacing decoration and a FlowLayoutManager to the new RecyclerView and
        // attaches the shared selectAdapter.
        selectRv.addItemDecoration(SpaceItemDecoration(ToolUtils.dip2px(activity, 10f)))
        val fm = FlowLayoutManager()
        selectRv.layoutManager = fm
        selectRv.adapter = selectAdapter
        // A tap on the surrounding ll_parent closes the popup. The empty listener on selectView
        // below makes the panel clickable, so taps inside it stop there instead of reaching
        // ll_parent.
        ll_parent.setOnClickListener {
            mPopupWindow?.dismiss()
        }
        // 消费掉点击事件
        selectView.setOnClickListener { }
        // An empty selectList still opens the popup, with a toast on top.
        if (selectList.isEmpty()) {
            ToastUtil.showShort(activity, "该考试目标下暂无习题，请在首页左上角切换考试目标后，进行习题练习哦～")
        }
    }

    /**
     * changeTag is cleared first, so the dialog shows only once per reset. Confirming fetches
     * categories and opens the chooser; cancelling leaves the subject unset until the user opens
     * the chooser.
     */
    fun swichSubject(){
        changeTag=false;
        changePopWindow = ChooseNormalWindow(activity!!, "检测到科目分类已切换，请重新选择科目", "取消",ContextCompat.getColor(requireActivity(),R.color.color_666666), "确认", ContextCompat.getColor(requireActivity(),R.color.color_ed470b), false, View.OnClickListener {
            when (it.id) {
                R.id.leftTv -> {
                    changePopWindow?.dismiss()
                }
                R.id.rightTv -> {
                    listExamCategory(true)
                    changePopWindow?.dismiss()
                }
            }
        })
        changePopWindow?.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * Resets the screen to its no-subject state. It clears subjectId and both saved preferences,
     * resets the title, empties both lists and their adapters and shows the empty state. It also
     * sets changeTag so the next unhide asks for a new subject.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideCloseEvent(event: GuideCloseEvent){
        subjectId=""
        changeTag=true
        SPUtils.setStringPreferences(this.requireActivity(),"jswApp", "exam_subject_id", "")
        SPUtils.setStringPreferences(this.requireActivity(),"jswApp", "exam_subject_name", "")
        requireView().findViewById<TextView>(R.id.titleTv).setText("选择学科")
        selectList.clear()
        selectAdapter?.refresh(selectList)
        list.clear()
        adapter?.refresh(list)
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无习题数据\n请先选择具体科目", "去选择", R.drawable.icon_empty_exercises,
                View.OnClickListener { requireView().findViewById<LinearLayout>(R.id.titleRl).performClick() })
    }
    /**
     * Reruns initData, so the guide check and subject resolution happen again before loading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExercisesRefreshEvent(event: ExercisesRefreshEvent){
        initData()
    }
    /**
     * Reloads the current subject's list and the category list without changing the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent){
        getList(id_2, subjectId)
        listExamCategory(false)

    }
    /**
     * Performs the same reset as onGuideCloseEvent, step for step, so both events leave identical
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent){
        subjectId=""
        changeTag=true
        SPUtils.setStringPreferences(this.requireActivity(),"jswApp", "exam_subject_id", "")
        SPUtils.setStringPreferences(this.requireActivity(),"jswApp", "exam_subject_name", "")
        requireView().findViewById<TextView>(R.id.titleTv).setText("选择学科")
        selectList.clear()
        selectAdapter?.refresh(selectList)
        list.clear()
        adapter?.refresh(list)
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无习题数据\n请先选择具体科目", "去选择", R.drawable.icon_empty_exercises,
                View.OnClickListener { requireView().findViewById<LinearLayout>(R.id.titleRl).performClick() })

    }

    /**
     * 练习答题引导
     */
    fun showExercisesGuidePop() {
        // Because initData calls this on every load and refresh, the guide activity is launched
        // each time until beginners_guide_exercises reads true. That flag defaults to false.
        if (!SPUtils.getBooleanPreference(this.requireActivity(),"jswApp", "beginners_guide_exercises",false)) {
            startActivity(Intent(this.requireActivity(), GuideExercisesActivity::class.java))

        }

    }

}
