/*
 * Shows a check-in center: a three-column grid of day cards for one period, the continuous and
 * cumulative day counts, a popup for choosing a period, and a reminder switch. initData starts
 * three requests at once. The today's-info response sets periodId and todayPeriodId on first load,
 * then loads that period's records into list, which the day adapter binds. Picking a period in the
 * popup changes periodId and reloads the records, but todayPeriodId stays fixed, so cards of other
 * periods offer "挑战题目" instead of a make-up check-in. The activity registers with EventBus in
 * initView and unregisters in onDestroy, and syncingSwitch lets code set the switch without its
 * listener calling the server.
 */
package com.ralteria.slkbapp.activity

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.CardCenterAlertBean
import com.ralteria.slkbapp.entitys.CheckInRecordBean
import com.ralteria.slkbapp.entitys.DoCardBean
import com.ralteria.slkbapp.entitys.PeroidBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespTodayCardBean
import com.ralteria.slkbapp.events.CardCenterFinishEvent
import com.ralteria.slkbapp.events.CardCenterRefreshEvent
import com.ralteria.slkbapp.events.ReCardEvent
import com.ralteria.slkbapp.fragments.dialog.DoCardPopFragment
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.StarBar
import com.ralteria.slkbapp.views.decoration.DividerGridItemDecoration
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_card_center.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能描述：打卡中心
 */
class CardCenterActivity : BaseActivity() {
    /**
     * Day-card adapter backed by list. It is created in initView, and the response handlers call
     * refresh on it with !!, so they rely on initView having run first.
     */
    var adapter: BaseRecyclerAdapter<CheckInRecordBean.DataBean>? = null
    /**
     * A single PopupWindow created in initView and reused for every period picker; showPop gives
     * it a freshly inflated content view each time it opens.
     */
    var mPopupWindow: PopupWindow? = null
    /**
     * Binds periodList into the picker's grid. The same adapter instance is attached to the new
     * RecyclerView that each showPop call inflates.
     */
    private var periodAdapter: BaseRecyclerAdapter<PeroidBean.DataBean>? = null
    /**
     * Rows shown in the day grid. getCheckinRecordByPid clears it before each request, and
     * reCheckin finds its row here by identity rather than by index.
     */
    var list: MutableList<CheckInRecordBean.DataBean> = ArrayList()
    /**
     * Periods for the picker. It is replaced only when getPeriod gets code 0 with non-empty data;
     * otherwise it keeps its previous contents, which may be empty.
     */
    var periodList: MutableList<PeroidBean.DataBean> = ArrayList()
    /**
     * The period whose records are shown and sent to the record request. It is empty until the
     * first today's-info success or a popup selection sets it.
     */
    var periodId: String = ""
    /**
     * The period of today's check-in, set once on the first successful today's-info response.
     * Binding compares it with periodId: when they are equal, rows offer make-up check-in; when
     * they differ, rows offer only challenges.
     */
    var todayPeriodId: String = ""
    /**
     * Period label shown on selectDateTv and passed as an extra to CardListActivity.
     */
    var periodName: String = ""
    /**
     * Cleared after the first today's-info success, so later refreshes such as
     * CardCenterRefreshEvent keep the period the user picked instead of resetting it to today's.
     */
    var isFirst: Boolean = true //第一次进入
    /**
     * True while the reminder switch is being set from code, so the change listener ignores it.
     */
    private var syncingSwitch: Boolean = false

    /**
     * Layout resource that BaseActivity inflates for this screen.
     */
    override fun getContentView(): Int {
        return R.layout.activity_card_center
    }

    /**
     * Registers with EventBus here, which pairs with the unregister in onDestroy. Builds both
     * adapters but attaches only the day adapter; the period adapter is attached inside showPop.
     */
    override fun initView() {
        setTitle("打卡中心")
        isVisibleBack(true, 0, this)
        EventBus.getDefault().register(this)
        mPopupWindow = PopupWindow(this)

        // The day grid has three columns; the picker grid in showPop has two.
        val manager = GridLayoutManager(this, 3)
        manager.orientation = GridLayoutManager.VERTICAL
        dateRv.layoutManager = manager
        dateRv.addItemDecoration(
            DividerGridItemDecoration.Builder(this)
                .setHorizontalSpan(R.dimen.common_card_vew_column_padding)
                .setVerticalSpan(R.dimen.common_card_vew_column_padding)
                .setColorResource(R.color.white)
                .setShowLastLine(true)
                .build()
        )
        // The adapter's item list is the shared list field, so clearing or filling that list
        // changes what the next refresh shows.
        adapter = object :
            BaseRecyclerAdapter<CheckInRecordBean.DataBean>(
                list,
                R.layout.item_do_card_center,
                null
            ) {
            // Holders are recycled, so binding first hides every state view and then shows only
            // the ones for this row. For example, a past row with topicId 5, isCheckin 0 and
            // periodId equal to todayPeriodId shows starBar, pointTv, replacementCardRl labelled
            // "答题补卡" and replacementTv, and sets intentType to 1.
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: CheckInRecordBean.DataBean?,
                position: Int
            ) {

                //点击跳转类型：0-今天或未来，1-有题目，2-无题目
                var intentType = 0
                (holder?.findViewById(R.id.starBar) as StarBar).setIntegerMark(true)
                (holder?.findViewById(R.id.starBar) as StarBar).setClickAble(false)
                // Each reset is needed because a view left visible by a previous row would
                // otherwise stay on this one.
                holder?.findViewById(R.id.featureLl)!!.visibility = View.GONE //明天、未来时间
                holder?.findViewById(R.id.cardSuccessLl)!!.visibility = View.GONE //打卡成功
                holder?.findViewById(R.id.replacementCardRl)!!.visibility =
                    View.GONE //打卡失败
                holder?.findViewById(R.id.resultIv)!!.visibility = View.GONE //试卷结果
                (holder?.findViewById(R.id.starBar) as StarBar).visibility = View.GONE //有课情况的难易度
                holder?.findViewById(R.id.pointTv)!!.visibility = View.GONE //有课情况的文案提示
                holder?.findViewById(R.id.replacementTv)!!.visibility = View.GONE //补卡文案
                holder?.findViewById(R.id.noPointTv)!!.visibility = View.GONE //无课未打卡
                // The label is "今天" when isToday is 1; otherwise it comes from the adapter
                // position, so position 0 reads "第1天" and position 6 reads "第7天".
                if (model!!.isToday == 1) {
                    holder?.text(R.id.dateTv, "今天")
                } else {
                    holder?.text(R.id.dateTv, "第${position + 1}天")
                }
                when {
                    // Future rows show only featureLl. intentType stays 0, so tapping the row does
                    // nothing.
                    model.isFuture == 1 -> {
                        holder?.findViewById(R.id.featureLl)!!.visibility = View.VISIBLE
                        intentType = 0
                    }
                    else ->//isRight=1 回答正确 isRight=2 回答错误
                    {
                        //试卷结果
                        when (model.isRight) {
                            // isRight 1 shows the right icon and 2 shows the error icon; any other
                            // value, including 0, hides the result.
                            1 -> {
                                holder?.findViewById(R.id.resultIv)!!.visibility =
                                    View.VISIBLE
                                (holder?.findViewById(R.id.resultIv) as ImageView).setImageResource(R.drawable.icon_card_result_right)
                            }
                            2 -> {
                                holder?.findViewById(R.id.resultIv)!!.visibility =
                                    View.VISIBLE
                                (holder?.findViewById(R.id.resultIv) as ImageView).setImageResource(R.drawable.icon_card_result_error)
                            }
                            else -> {
                                holder?.findViewById(R.id.resultIv)!!.visibility =
                                    View.GONE
                            }
                        }
                        // A null topicId counts as 0, so only rows with a positive topic id take
                        // the topic branch; all others fall to the no-topic branch below.
                        if ((model.topicId ?: 0L) > 0) {  //有课程情况
                            intentType = 1
                            (holder?.findViewById(R.id.starBar) as StarBar).visibility = View.VISIBLE
                            holder?.findViewById(R.id.pointTv)!!.visibility = View.VISIBLE
                            // The topic title is shown only when important is non-null but outside
                            // 1..5. Values 1 to 5 replace it with a fixed phrase, and a null
                            // importance clears the text.
                            holder?.text(R.id.pointTv, "${model.topicTitle ?: ""}")
                            //难易度
                            if (model.important != null) {
                                (holder?.findViewById(R.id.starBar) as StarBar).setStarMark(model.important!!.toFloat())
                                // The star mark equals important as a float, so important 3 fills
                                // three stars.
                                when (model.important) {
                                    1 -> holder?.text(R.id.pointTv, "这是一道送分题！")
                                    2 -> holder?.text(R.id.pointTv, "记住了就比别人多得分！")
                                    3 -> holder?.text(R.id.pointTv, "常年混迹考场！")
                                    4 -> holder?.text(R.id.pointTv, "很重要x3！")
                                    5 -> holder?.text(R.id.pointTv, "敲黑板，必须牢记！")
                                }
                            } else {
                                (holder?.findViewById(R.id.starBar) as StarBar).setStarMark(0f)
                                holder?.text(R.id.pointTv, "")
                            }

                            // A checked-in topic row with no answer result (isRight 0) shows the
                            // "挑战题目" box when another period is being viewed, or only
                            // replacementTv for the current period.
                            if (model.isCheckin == 1) {//已打卡
                                if (model.isRight == 0 && todayPeriodId != periodId) {//非当前期次，挑战题目
                                    holder?.findViewById(R.id.replacementCardRl)!!.visibility =
                                        View.VISIBLE
                                    holder?.text(R.id.replacementCardTv, "挑战题目")

                                } else if (model.isRight == 0 && todayPeriodId == periodId) {//补卡确认
                                    holder?.findViewById(R.id.replacementTv)!!.visibility =
                                        View.VISIBLE
                                }
                            } else {//未打卡
                                // Unchecked rows of the current period get the "答题补卡" box plus
                                // replacementTv. Rows of other periods get "挑战题目" only when
                                // isFuture is 2 and isRight is 0.
                                if (todayPeriodId == periodId) {//补卡，对当前报名的期次
                                    holder?.findViewById(R.id.replacementCardRl)!!.visibility =
                                        View.VISIBLE
                                    holder?.text(R.id.replacementCardTv, "答题补卡")
                                    holder?.findViewById(R.id.replacementTv)!!.visibility =
                                        View.VISIBLE
                                } else if (model.isFuture == 2 && model.isRight == 0) {//挑战题目
                                    holder?.findViewById(R.id.replacementCardRl)!!.visibility =
                                        View.VISIBLE
                                    holder?.text(R.id.replacementCardTv, "挑战题目")
                                } else {
                                    holder?.findViewById(R.id.replacementCardRl)!!.visibility =
                                        View.GONE
                                }
                            }

                        } else { //打卡成功 与 打卡失败
                            // No-topic rows get intentType 2, which the row click ignores; only
                            // the replacement box can act on them.
                            intentType = 2
                            (holder?.findViewById(R.id.starBar) as StarBar).visibility = View.GONE
                            holder?.findViewById(R.id.pointTv)!!.visibility = View.GONE
                            if (model.isCheckin == 1) {//已打卡
                                holder?.findViewById(R.id.cardSuccessLl)!!.visibility =
                                    View.VISIBLE

                            } else {
                                holder?.findViewById(R.id.noPointTv)!!.visibility =
                                    View.VISIBLE
                                // "点我补卡" is offered only while viewing the current period; rows of
                                // other periods show just noPointTv.
                                if (todayPeriodId == periodId) {//补卡，对当前报名的期次
                                    holder?.findViewById(R.id.replacementCardRl)!!.visibility =
                                        View.VISIBLE
                                    holder?.text(R.id.replacementCardTv, "点我补卡")
                                }
                            }
                        }
                    }
                }


                //点击事件
                holder?.findViewById(R.id.replacementCardRl)!!
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The click handler branches on the label text set during binding, so
                            // changing a label string also requires changing the matching
                            // comparison. "点我补卡" calls reCheckin directly, while the other two
                            // labels open CardListActivity with the same extras.
                            if ((holder?.findViewById(R.id.replacementCardTv) as TextView).text == "点我补卡") {//直接调接口补卡
                                val map = HashMap<String, String>()
                                // The make-up request sends only the row's day, under the key
                                // "day".
                                map["day"] = model.day
                                // The position is the one from binding time; reCheckin reads the
                                // row at that index before sending the request.
                                reCheckin(map, position)

                            } else if ((holder?.findViewById(R.id.replacementCardTv) as TextView).text == "答题补卡") {//答题
                                ARouter.getInstance()
                                    .build("/app/class/course/CardListActivity")
                                    .withString("todayPeriodId", todayPeriodId)
                                    .withString("periodId", periodId)
                                    .withString("periodName", periodName)
                                    .withString("day", model.day)
                                    .navigation()
                            } else if ((holder?.findViewById(R.id.replacementCardTv) as TextView).text == "挑战题目") {//挑战题目
                                ARouter.getInstance()
                                    .build("/app/class/course/CardListActivity")
                                    .withString("todayPeriodId", todayPeriodId)
                                    .withString("periodId", periodId)
                                    .withString("periodName", periodName)
                                    .withString("day", model.day)
                                    .navigation()
                            }

                        }
                    })

                holder?.findViewById(R.id.cardItemRl)!!
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Only topic rows (intentType 1) open CardListActivity. intentType is
                            // captured when the row is bound, so it reflects the row's state at
                            // that moment.
                            if (intentType == 1) {
                                ARouter.getInstance()
                                    .build("/app/class/course/CardListActivity")
                                    .withString("todayPeriodId", todayPeriodId)
                                    .withString("periodId", periodId)
                                    .withString("periodName", periodName)
                                    .withString("day", model.day)
                                    .navigation()
                            }
                        }
                    })
            }
        }
        // From here on, list changes appear in the grid through adapter.refresh or
        // notifyItemChanged.
        dateRv.adapter = adapter

        periodAdapter = object :
            BaseRecyclerAdapter<PeroidBean.DataBean>(
                periodList,
                R.layout.item_card_center_pop_date,
                null
            ) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: PeroidBean.DataBean?,
                position: Int
            ) {
                // The period title falls back to "" when name is null.
                if (holder != null) {
                    holder.text(R.id.periodTv, model!!.name ?: "")//标题
                }

                if (holder != null) {
                    var date = ""
                    // Each "-" in a date becomes ".", and the two dates are joined with "-". With
                    // no endDate the text ends in "-", and with no startDate the whole label is
                    // empty.
                    if (model!!.startDate != null) {
                        date = "${model.startDate.replace(
                            "-",
                            "."
                        )}-${if (model.endDate != null) model.endDate.replace("-", ".") else ""}"
                    }

                    holder.text(R.id.dateTv, date)//日期
                }
                holder?.findViewById(R.id.dateLl)!!
                    .setOnClickListener(object : View.OnClickListener {
                        // Selecting a period stores its name and id, relabels the selector,
                        // reloads the grid for that id, and closes the popup. todayPeriodId is not
                        // changed, so rows then compare against today's period.
                        override fun onClick(v: View?) { //回传选择的数据
                            periodName = model!!.name ?: ""
                            periodId = model.id ?: ""
                            val tv: TextView = findViewById(R.id.selectDateTv)
                            tv.text = periodName
                            getCheckinRecordByPid()
                            mPopupWindow?.let {
                                if (it.isShowing) {
                                    it.dismiss()
                                }
                            }
                        }
                    })
            }
        }

    }

    /**
     * Wires the period selector and the reminder switch; the back button is handled in onClick by
     * its id.
     */
    override fun initListener() {
        selectDateTv.setOnClickListener(this)//期次

        //提醒打卡开关
        alertSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (syncingSwitch) return@setOnCheckedChangeListener
            // Only user changes reach the server: turning the switch on adds a reminder and
            // turning it off deletes one. Changes made through setSwitchSilently return early
            // above.
            if (isChecked) {
                addUserRemind()
            } else {
                delUserRemind()
            }

            //统计提醒开关
            MobclickAgent.onEvent(this, "event317")
        }

    }

    /**
     * The three requests run independently. getPeriod(0) only preloads periodList and does not
     * open the popup.
     */
    override fun initData() {
        getTodayCheckinInfo()
        getPeriod(0)
        getUserRemind()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backTv -> {
                //统计返回
                MobclickAgent.onEvent(this, "event315")
                // Back closes the screen after logging the event.
                finish()
            }
            R.id.selectDateTv -> { //期次选择
                //统计期次选择
                MobclickAgent.onEvent(this, "event316")
                // If the periods have not loaded yet, getPeriod(1) fetches them and opens the
                // popup once the response arrives, whether it succeeds or fails.
                if (periodList.isEmpty()) {
                    getPeriod(1)
                } else {
                    showPop(selectDateTv)
                }
            }

        }
    }

    //弹窗
    fun showPop(view: View) {
        // A new content view is inflated on each call, so the picker's RecyclerView, layout
        // manager and decoration are new every time, while periodAdapter is shared.
        mPopupWindow?.contentView =
            LayoutInflater.from(this).inflate(R.layout.card_center_selsect, null)
        mPopupWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopupWindow?.height = -1 - view.height
        //必须设置背景颜色,
        mPopupWindow?.setBackgroundDrawable(ColorDrawable(0x00000000))
        // Being focusable with outside touch enabled lets the window close when the user touches
        // outside it.
        mPopupWindow?.isFocusable = true
        mPopupWindow?.isTouchable = true// 可触摸;
        mPopupWindow?.isOutsideTouchable = true //以外区域可操作
        // The popup opens directly below the anchor view, with no offset.
        mPopupWindow?.showAsDropDown(view, 0, 0) //在指定控件上显示

        val contentView = mPopupWindow!!.contentView
        val ematyTv = contentView.findViewById<TextView>(R.id.ematyTv)
        val dateRv = contentView.findViewById<RecyclerView>(R.id.cardDateRv)
        val selectView = contentView.findViewById<LinearLayout>(R.id.selectView)
        val dismissLayout = contentView.findViewById<LinearLayout>(R.id.dismissLayout)
        val manager = GridLayoutManager(this@CardCenterActivity, 2)
        manager.orientation = GridLayoutManager.VERTICAL
        dateRv.layoutManager = manager
        dateRv.addItemDecoration(
            DividerGridItemDecoration.Builder(this@CardCenterActivity)
                .setHorizontalSpan(R.dimen.common_card_vew_column_padding)
                .setVerticalSpan(R.dimen.common_card_vew_column_padding)
                .setColorResource(R.color.white)
                .setShowLastLine(true)
                .build()
        )
        dateRv.adapter = periodAdapter
        // refresh rebinds the adapter with the current periodList before the empty check below.
        periodAdapter!!.refresh(periodList)
        // An empty periodList shows ematyTv in place of the grid, for example after a failed load
        // opened from the selector.
        if (periodList.isEmpty()) {
            ematyTv!!.visibility = View.VISIBLE
            dateRv.visibility = View.GONE
        } else {
            ematyTv!!.visibility = View.GONE
            dateRv.visibility = View.VISIBLE
        }
        // 点击空白处时，隐藏掉pop窗口
        dismissLayout.setOnClickListener {
            // Tapping the area outside the content panel closes the popup; selectView's empty
            // click listener keeps taps on the panel itself from falling through to it.
            mPopupWindow?.dismiss()
        }
        //窗口点击事件
        selectView.setOnClickListener { }
    }

    /**
     * 获取期次
     */
    private fun getPeriod(type: Int) {
        // type 0 is a silent preload; type 1 opens the popup after the response. On failure, type
        // 1 still opens it with whatever periodList holds.
        val service = RetrofitFactory.getFactory().createService()
        service.period.compose<PeroidBean>(bindToLifecycle<PeroidBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PeroidBean>(this) {
                override fun onFail(e: ApiException?) { //弹窗
                    if (type == 1) {
                        showPop(selectDateTv)
                    }
                }

                override fun onSuccess(t: PeroidBean?) {
                    if (t != null) {
                        // The old periods are cleared only when usable new data has arrived, so a
                        // failed or empty response keeps the previous list.
                        if (t.code == 0 && t.data != null && t.data.isNotEmpty()) {
                            periodList.clear()
                            periodList.addAll(t.data)
                        }
                    }
                    if (type == 1) {
                        showPop(selectDateTv)
                    }
                }
            })
    }


    /**
     * 获取统计数据
     */
    private fun getTodayCheckinInfo() {
        // Loads the streak counts and, on success, the records for the current period. It runs at
        // start and on every CardCenterRefreshEvent.
        val service = RetrofitFactory.getFactory().createService()
        service.todayCheckinInfo.compose<RespTodayCardBean>(bindToLifecycle<RespTodayCardBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespTodayCardBean>(this) {
                override fun onFail(e: ApiException?) {

                }

                override fun onSuccess(t: RespTodayCardBean?) {
                    if (t != null) {
                        if (t.code == 0 && t.data != null) {
                            // Only the first success seeds periodId, todayPeriodId and the
                            // selector label. After that, a user's period choice survives
                            // refreshes.
                            if (isFirst) {//第一次进入
                                isFirst = false

                                periodName = t.data.periodName ?: ""
                                periodId = t.data.periodId
                                todayPeriodId = t.data.periodId
                                selectDateTv.text = periodName
                            }
                            // Both counters are updated on every successful response, not just the
                            // first.
                            continuousDayTv.text = t.data.continuousDay.toString()
                            cumulativeDayTv.text = t.data.cumulativeDay.toString()
                            // The record reload follows each successful today's-info response. If
                            // that response fails or has code other than 0, the grid is not
                            // reloaded.
                            getCheckinRecordByPid()
                        }
                    }
                }
            })
    }


    /**
     * 查询打卡记录By期次ID
     */
    fun getCheckinRecordByPid() {
        // The list is emptied before the request, but the grid is not notified until refresh runs
        // in a callback.
        list.clear()
        RetrofitFactory.getFactory().createService()
            .getCheckinRecordByPid(periodId)
            .compose(bindToLifecycle<CheckInRecordBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CheckInRecordBean>(this) {

                override fun onSuccess(baseBean: CheckInRecordBean?) {
                    // Rows are added only for code 0 with non-empty data; otherwise the grid
                    // refreshes with the emptied list.
                    if (baseBean != null && baseBean.code == 0 && baseBean.data != null && baseBean.data.isNotEmpty()) {
                        list.addAll(baseBean.data)
                    }
                    adapter!!.refresh(list)
                }

                override fun onFail(e: ApiException?) {
                    // On failure the grid is refreshed with the list cleared above, so it shows no
                    // days.
                    adapter!!.refresh(list)
                }
            })
    }

    /**
     * 补卡
     */
    fun reCheckin(map: HashMap<String, String>, position: Int) {
        // The row is captured before the request so it can be located by identity afterward. If
        // the list was reloaded in the meantime, that lookup returns -1.
        val item = list.getOrNull(position)
        RetrofitFactory.getFactory().createService()
            .reCheckin(map)
            .compose(bindToLifecycle<DoCardBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DoCardBean>(this) {

                override fun onSuccess(baseBean: DoCardBean?) {
                    if (baseBean != null && baseBean.code == 0) {
                        // The dialog shows the continuous and cumulative day counts returned by
                        // the make-up call.
                        val dialog = DoCardPopFragment()
                        dialog.newInstance(baseBean.data.continuousDay, baseBean.data.cumulativeDay)
                            .show(supportFragmentManager, "DoCardPopFragment")

                        // Marks the row checked in locally instead of reloading the period. The
                        // guard skips this when the row is no longer in the list.
                        val index = list.indexOfFirst { it === item }
                        if (item != null && index >= 0) {
                            // After isCheckin is set to 1, the rebind shows cardSuccessLl for a
                            // no-topic row. For a current-period topic row with isRight 0, it
                            // shows replacementTv instead.
                            item.isCheckin = 1
                            adapter!!.notifyItemChanged(index)
                        }
                        //发送补卡事件
                        EventBus.getDefault().post(ReCardEvent())
                    }
                }

                // A failed make-up call leaves both the row and the counters unchanged.
                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * 获取开启提醒
     */
    private fun getUserRemind() {
        // Reads the saved reminder once at start to set the switch's initial state.
        RetrofitFactory.getFactory().createService()
            .userRemind
            .compose(bindToLifecycle<CardCenterAlertBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CardCenterAlertBean>(this) {

                override fun onSuccess(baseBean: CardCenterAlertBean?) {
                    if (baseBean != null && baseBean.code == 0) {
                        // The switch is on when the server returns any reminder data. Setting it
                        // from code does not trigger the change listener.
                        setSwitchSilently(baseBean.data != null)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * 开启提醒
     */
    private fun addUserRemind() {
        // Called when the user turns the switch on. On failure the switch goes back to off without
        // triggering the listener, so no delete request follows.
        RetrofitFactory.getFactory().createService()
            .addUserRemind()
            .compose(bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {

                }

                override fun onFail(e: ApiException?) {
                    setSwitchSilently(false)
                }
            })
    }

    /**
     * 关闭提醒
     */
    private fun delUserRemind() {
        // Called when the user turns the switch off. On failure the switch goes back to on
        // silently, so no add request follows.
        RetrofitFactory.getFactory().createService()
            .delUserRemind()
            .compose(bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {

                }

                override fun onFail(e: ApiException?) {
                    setSwitchSilently(true)
                }
            })
    }


    /**
     * The flag is raised around the assignment because the change listener runs while isChecked is
     * being set. If checked already matches the switch, the listener is not invoked at all.
     */
    private fun setSwitchSilently(checked: Boolean) {
        syncingSwitch = true
        alertSwitch.isChecked = checked
        syncingSwitch = false
    }

    /**
     * Reloads the counters and the records on the main thread. Because isFirst is already false by
     * then, the selected period is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onCardCenterRefreshEvent(event: CardCenterRefreshEvent) {
        getTodayCheckinInfo()
    }

    /**
     * Lets other screens close this activity by posting CardCenterFinishEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onCardCenterFinishEvent(event: CardCenterFinishEvent) {
        finish()
    }

    /**
     * Unregisters before super.onDestroy so no further events reach the finishing activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun edit_4f745ea2_b381_4ff5_905f_62c98fceeb22(): String {
        return "/**\n     * \u83b7\u53d6\u7528\u6237\u5269\u4f59\u4e92\u52a8\u673a\u4f1a\n     */\n    private fun getUserInteractNumber() {\n        RetrofitFactory.getFactory().createService().getUserInteractNumber(skuId)\n                .compose(this.bindToLifecycle<MiniClazzNoticeBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<MiniClazzNoticeBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: MiniClazzNoticeBean?) {\n                        if (baseBean != null && baseBean.code == 0) {\n                            subscribeNumber = if (baseBean.data.isNullOrEmpty()) {\n                                0\n                            } else {\n                                baseBean.data.toInt()\n                            }\n                            numberTv.text = ToolUtils.fromHtml(\"\u5269\u4f59\u9884\u7ea6\u4e92\u52a8\u673a\u4f1a\uff1a<font color='#ed470b'>\u6b21</font>\")\n                        }\n                        getSkuForInteract()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        getSkuForInteract()\n                    }\n                })\n    }\n\n\n    /*** \u9009\u4e2d\u65e5\u5386\u540e\u7edf\u4e00\u5904\u7406*/\n    fun selectCourse(courseBean: WeekBean.DataBean) {\n        //\u662f\u5426\u5df2\u8fc7\u671f\n        isOverdue = courseBean.status != null && courseBean.status == \"6\"\n        if (courseBean.status != null && courseBean.status == \"2\") {\n            //\u5373\u5c06\u5f00\u62a2\n            countDownLl.visibility = View.VISIBLE\n            courseRv.visibility = View.GONE\n            emptyLl.visibility = View.GONE\n            beginDateTv.text = if (courseBean.beginAppointDate != null) courseBean.beginAppointDate else \"\"\n            //\u5012\u8ba1\u65f6\n            allTime = ToolUtils.getStringToDate(courseBean.beginAppointDate, \"yyyy-MM-dd HH:mm:ss\") -\n                    App.instance.getTime()\n            initTimer()\n        } else {\n            countDownLl.visibility = View.GONE\n            courseRv.visibility = View.VISIBLE\n            getDayLesListInfo(courseBean.day)\n            allTime = 0L\n            if (countDownTimer != null) {\n                countDownTimer!!.cancel()\n                mHandler?.removeMessages(1)\n            }\n        }\n\n    }\n\n    fun initTimer() {\n        if (countDownTimer != null) {\n            countDownTimer!!.cancel()\n            mHandler?.removeMessages(1)\n        }\n        countDownTimer = object : CountDownTimer(allTime, 1000) {\n            override fun onFinish() {\n\n            }\n\n            override fun onTick(millisUntilFinished: Long) {\n                mHandler?.sendEmptyMessage(1)\n            }\n\n        }\n        countDownTimer!!.start()\n    }\n\n    /**\n     *\u8865\u8bfe\u901a\u77e5\u9884\u7ea6\u89c4\u5219\n     */\n    private fun showRuleDialog(title: String, content: String) {\n        if (ruleDialog != null && ruleDialog!!.isVisible) {\n            return\n        }\n        ruleDialog = SubscribeRuleFragment().newInstance(title, content)\n        ruleDialog!!.show(supportFragmentManager, \"ruleDialog\")\n    }\n\n    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {\n        runOnUiThread {\n            if (calendar!!.hasScheme() && isClick) {\n                allLl.visibility = View.GONE\n                var month = if (calendar?.month!! < 10) \"0\" + calendar?.month.toString() else calendar?.month.toString()\n                var day = if (calendar?.day!! < 10) \"0\" + calendar?.day.toString() else calendar?.day.toString()\n                //\u9009\u4e2d\u9879\n                var position = 0\n                for (i in dateList!!.indices) {\n                    dateList!![i].isCheck = dateList!![i].day == (calendar!!.year.toString() + \"-\" + month + \"-\" + day)\n                    if (dateList!![i].isCheck) {\n                        position = i\n                    }\n                }\n                dateAdapter!!.notifyDataSetChanged()\n                selectCourse(dateList!![position])\n                cardRv.scrollToPosition(position)\n            }\n        }\n    }\n\n    override fun onCalendarOutOfRange(calendar: Calendar?) {\n\n    }\n\n    /**\n     * \u63a5\u53e3--\u67e5\u8be2\u5c0f\u73ed\u8bfe\u662f\u5426\u53ef\u4ee5\u9884\u7ea6\n     */\n    private fun getSkuForInteract() {\n        RetrofitFactory.getFactory().createService().getSkuForInteract(skuId)\n                .compose(this.bindToLifecycle<RespQueuingBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<RespQueuingBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: RespQueuingBean?) {\n                        canInteract = baseBean != null && baseBean.code == 0 && baseBean.isData\n                        //\u4e00\u5929\u63d0\u793a\u4e00\u6b21\n                        if (SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\") != null &&\n                                SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\")\n                                == ToolUtils.dateToStr(Date(App.instance.getTime()))) {\n                            //\u4e0d\u5f39\u7a97\n                        } else {\n                            if (canInteract) {\n                                //\u5f39\u7a97\n                                SPUtils.setStringPreferences(this@InterviewClassActivity, \"jswApp\", \"interview_time\", ToolUtils.dateToStr(Date(App.instance.getTime())))\n                                dialogType = 5\n                                showInteractDialog(\"\u60a8\u7684\u9884\u7ea6\u4e92\u52a8\u673a\u4f1a\u5269\u4f59<font color='#ed470b'>\$</font>\u6b21<p></p>\u8bf7\u8c28\u614e\u9009\u62e9\u9884\u7ea6\u8bfe\u7a0b\", \"\", \"\",\n                                        \"\u7a0d\u540e\u518d\u7ea6\", \"\u6211\u5df2\u77e5\u6653\", R.color.color_666666, R.color.color_ed470b, false, \"\")\n                            }\n                        }\n\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        canInteract = false\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n                })\n    }\n\n    override fun onMonthChange(year: Int, month: Int) {\n        dateTv.text = year.toString() + \"\u5e74\" + month.toString() + \"\u6708\"\n    }"
    }
}
