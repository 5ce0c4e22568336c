/*
 * Shows the user's wrongly answered exercises for one subject as a paged, pull-to-refresh list,
 * filtered by a category the user picks from a popup. initData reads the subject, the starting
 * category and an encoded category string from the launching intent and builds the category list.
 * onResume, the refresh gestures and a category pick all call getData, which fetches ten records a
 * page and merges them into the shared list behind the main adapter. Tapping a row or the start
 * button hands that same list to TakingExamActivity through DataHolder. A switch stores whether
 * corrected mistakes should be removed, under a boolean preference.
 */
package com.ralteria.slkbapp.activity

import android.animation.Animator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import vellador.zhixing.com.vellador.utils.SPUtils

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.CatgBean
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespExerciseListEntity
import com.ralteria.slkbapp.utils.AnimUtil
import com.ralteria.slkbapp.utils.DataHolder
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.decoration.LinearTopDividerDecoration
import com.ralteria.slkbapp.views.smartRefreshLayout.SmartRefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import com.zzhoujay.richtext.RichText

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 错题列表页面
 * */
class MistakesActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Binds the rows of list; because it is created with this activity as its click listener, a
     * tapped row reaches onItemClick with its position.
     */
    var adapter: BaseRecyclerAdapter<RespExerciseListEntity.DataBean.RecordsBean>? = null
    private var animUtil: AnimUtil? = null

    var bright = false
    private var DURATION: Long = 500

    private var START_ALPHA = 0.7f
    private var END_ALPHA = 1f

    private var mPopupWindow: PopupWindow? = null
    /**
     * Shared store of loaded records: getData clears or appends to it, the adapter draws it, and
     * both launch paths pass this same object to DataHolder.
     */
    var list = arrayListOf<RespExerciseListEntity.DataBean.RecordsBean>()
    private var catgList: MutableList<CatgBean>? = arrayListOf()
    private var catgAdapter: BaseRecyclerAdapter<CatgBean>? = null
    private var subjectId: String = ""
    private var catgStringMap: String = ""
    /**
     * "0" matches the id of the "全部错题" entry that initData puts first, so by default no single
     * category is selected.
     */
    private var catgId: String = "0"

    /**
     * Page number sent to the server, starting at 1; getData resets it on refresh and advances it
     * on load-more.
     */
    private var mPage = 1

    override fun initView() {
        RichText.initCacheDir(this@MistakesActivity)
        // One PopupWindow is created here and reused; showPop only replaces its content and
        // settings each time it opens.
        this@MistakesActivity?.let { PopupWindow(it) }?.also { mPopupWindow = it }
        animUtil = AnimUtil()

        val mistakesSw = findViewById<Switch>(R.id.mistakesSw)
        // Restores the switch from the "jswApp" preference file, key "MistakesDelete", defaulting
        // to off; the listener in initListener writes the same key.
        val mistakesDelete = SPUtils.getBooleanPreference(this@MistakesActivity, "jswApp", "MistakesDelete", false)
        mistakesSw.isChecked = mistakesDelete

        findViewById<RecyclerView>(R.id.mistakesRv).layoutManager = LinearLayoutManager(this@MistakesActivity)
        findViewById<RecyclerView>(R.id.mistakesRv).addItemDecoration(
            LinearTopDividerDecoration(ToolUtils.dip2px(this@MistakesActivity, 10f))
        )
        adapter = object : BaseRecyclerAdapter<RespExerciseListEntity.DataBean.RecordsBean>(list, R.layout.item_mistakes, this) {
            @SuppressLint("SetTextI18n")
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespExerciseListEntity.DataBean.RecordsBean?, position: Int) {
                setRichTextView(model!!.title, holder?.findViewById(R.id.itemTitleTv) as TextView)

                val spannable = SpannableString("重复错题：" + model.errorFrequency.toString() + "次")
                // The prefix "重复错题：" is five characters, so the span starts at 5 and covers only
                // the digits; for errorFrequency 12 the text is "重复错题：12次" and characters 5 to 7,
                // "12", are coloured.
                spannable.setSpan(ForegroundColorSpan(Color.parseColor("#ed470b")), 5, 5 + model.errorFrequency.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                (holder?.findViewById(R.id.redTv) as TextView).text = spannable
                // A null knowledge point is shown as "未知" instead of the text "null".
                holder?.text(R.id.knowledgeTv, "相关知识点：" + (model.knowledge ?: "未知"))
            }
        }

        catgAdapter = object : BaseRecyclerAdapter<CatgBean>(catgList, R.layout.item_subject_mistakes, object : AdapterView.OnItemClickListener {
            // Picking a category records the analytics event, stores its id as the filter, closes
            // the popup and reloads from page 1 with that filter.
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val map: MutableMap<String, String> = HashMap()
                map["name"] = catgList!![position].name
                map["mid"] = catgList!![position].id
                MobclickAgent.onEvent(this@MistakesActivity, "event130", map)
                catgId = catgList!![position].id
                mPopupWindow?.dismiss()
                getData(RefreshState.REFRESH)
            }
        }) {
            @SuppressLint("SetTextI18n")
            override fun onBindViewHolder(holder: SmartViewHolder?, model: CatgBean, position: Int) {
                holder?.text(R.id.mtTv, model.name)
                // The first row hides its divider line; every later row shows one.
                if (position == 0) {
                    holder?.findViewById(R.id.line)!!.visibility = View.GONE
                } else {
                    holder?.findViewById(R.id.line)!!.visibility = View.VISIBLE
                }
                // The row whose id equals the current catgId is drawn in the highlight colour and
                // all others in dark text; this is decided at bind time, so the colours reflect
                // catgId when the rows were last bound.
                if (catgId == catgList!![position].id) {
                    (holder?.findViewById(R.id.mtTv) as TextView).setTextColor(ContextCompat.getColor(this@MistakesActivity, R.color.color_ed470b))
                } else {
                    (holder?.findViewById(R.id.mtTv) as TextView).setTextColor(ContextCompat.getColor(this@MistakesActivity, R.color.color_1A1A1A))
                }
            }
        }
        findViewById<RecyclerView>(R.id.mistakesRv).adapter = adapter


        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun getContentView(): Int {
        return R.layout.activity_mistakes
    }

    override fun initListener() {
        val mistakesSw = findViewById<Switch>(R.id.mistakesSw)
        // Each toggle shows a toast for the new mode and saves it under the same preference key
        // read in initView.
        mistakesSw.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    ToastUtil.showShort(this@MistakesActivity, "您已设置为错题做对后直接移除")
                } else {
                    ToastUtil.showShort(this@MistakesActivity, "您已设置为错题做对后仍然保留")
                }
                SPUtils.setBooleanPreferences(this@MistakesActivity, "jswApp", "MistakesDelete", isChecked)
            }
        })
        // Pulling down reloads page 1; pulling up requests the next page.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData(RefreshState.LOADMORE)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(RefreshState.REFRESH)
            }
        })
        findViewById<ImageView>(R.id.chooseIv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        findViewById<TextView>(R.id.examStartBtn).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Every return to the foreground reloads from page 1 with the current catgId, so pages
        // added by load-more are replaced.
        getData(RefreshState.REFRESH)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.chooseIv ->{
                MobclickAgent.onEvent(this@MistakesActivity, "event129")
                showPop()
            }
            R.id.ll_back -> {
                MobclickAgent.onEvent(this@MistakesActivity, "event128")
                finish()
            }
            R.id.examStartBtn->{
                MobclickAgent.onEvent(this@MistakesActivity, "event132")
                // With nothing loaded, the exam is not started and only a toast is shown.
                if (list.size == 0) {
                    toast("无错题")
                    return
                }
                // Assigning to intent replaces the activity's own getIntent() value with the
                // Intent built by startMe before the extras are added.
                intent = TakingExamActivity.startMe(this@MistakesActivity, subjectId, "5", catgId)

                intent.putExtra("title", "错题集")
                intent.putExtra("needSave", false)
                intent.putExtra("sourceFrom", "0")
                intent.putExtra("relationType", "5")

                intent.putExtra("subjectId", subjectId)
                intent.putExtra("catg",  catgId)
                intent.putExtra("mistakes", "mistakes")

                // The record list goes through DataHolder under "examlist"; the extra of that name
                // carries only an empty string.
                DataHolder.getInstance().setData("examlist", list)
                intent.putExtra("examlist", "")
                startActivity(intent)

            }
        }
    }

    /**
     * Opens the same exam screen as the start button, but adds selectPosition for the tapped row
     * and an "id" extra of "5"; it has no empty-list check, since a row can only be tapped when
     * the list has one.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val map: MutableMap<String, String> = HashMap()
        map["name"] = list[position].title
        map["mid"] = list[position].id
        MobclickAgent.onEvent(this@MistakesActivity, "event131", map)
        intent = TakingExamActivity.startMe(this@MistakesActivity, subjectId, "5", catgId)

        DataHolder.getInstance().setData("examlist", list)
        intent.putExtra("examlist", "")
        intent.putExtra("selectPosition", position)
        intent.putExtra("needSave", false)
        intent.putExtra("sourceFrom", "0")
        intent.putExtra("id", "5")
        intent.putExtra("title", "错题集")

        intent.putExtra("relationType", "5")

        intent.putExtra("subjectId", subjectId)
        intent.putExtra("catg", catgId)
        intent.putExtra("mistakes", "mistakes")
        startActivity(intent)
    }

    override fun initData() {
        if (intent.hasExtra("subjectId")) {
            subjectId = intent.getStringExtra("subjectId")
        }
        if (intent.hasExtra("selectCatg")) {
            catgId = intent.getStringExtra("selectCatg")
        }
        if (intent.hasExtra("catgStringMap")) {
            catgStringMap = intent.getStringExtra("catgStringMap")

            // Splits on "~~" and drops trailing empty pieces; for "数学~~12~~语文~~34~~" this yields
            // four strings, giving the entries 全部错题/0, 数学/12 and 语文/34.
            var strings: Array<String> = catgStringMap.split("~~".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            catgList?.clear()
            catgList?.add(CatgBean("全部错题", "0"))
            var i = 0
            // 名称与 id 成对出现
            while (i < strings.size - 1) {
                // Each step reads name then id, in that order, and moves i by two; with an odd
                // number of strings the last one fails the loop test and is ignored.
                catgList?.add(CatgBean(strings[i++], strings[i++]))
            }
            catgAdapter?.refresh(catgList)
        }
    }

    /**
     * 获取数据
     */
    private fun getData(state: RefreshState) {
        // A refresh resets to page 1 and empties the list when its response arrives, so a failed
        // refresh leaves an empty list. Load-more moves the page number forward before the request
        // is sent.
        if (state == RefreshState.REFRESH) {
            mPage = 1
        } else {
            ++mPage
        }
        // Requests page mPage with page size "10" for the current category and subject; the call
        // is bound to the activity's lifecycle, runs on the IO scheduler and delivers its
        // callbacks on the main thread.
        RetrofitFactory.getFactory().createService()
            .listErrorExamTopic(mPage.toString(), "10", catgId, subjectId)
            .compose(this.bindToLifecycle<RespExerciseListEntity>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespExerciseListEntity>(this@MistakesActivity) {
                override fun onSuccess(baseBean: RespExerciseListEntity?) {
                    if (state == RefreshState.REFRESH) {
                        // On refresh the list is emptied before the response is checked, so a
                        // refresh with no records leaves it empty.
                        list.clear()
                    }
                    // Records are appended only when code is "0" and the records list is
                    // non-empty; anything else is handled by the empty branch below.
                    if (baseBean != null && baseBean.code == "0" && baseBean.data != null && baseBean.data.records != null && baseBean.data.records.isNotEmpty()) {
                        list.addAll(baseBean.data.records)

                        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        // The start button's background signals whether there is anything to
                        // practise: this colour when records exist, grey otherwise; the click
                        // handler still checks the list itself.
                        findViewById<TextView>(R.id.examStartBtn).setBackgroundResource(R.color.color_ed470b)

                        if (state == RefreshState.REFRESH) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            if (baseBean!!.data == null || baseBean.data.records == null || baseBean.data.records.isEmpty()) {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            }
                        }
                    } else {
                        if (state == RefreshState.REFRESH) {
                            findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无习题数据", null, R.drawable.icon_empty_exercises)
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            findViewById<TextView>(R.id.examStartBtn).setBackgroundResource(R.color.color_cccccc)
                        } else {
                            // A load-more with no records keeps the rows already shown; unlike
                            // onFail, mPage stays advanced here.
                            findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                            // No-more-data is signalled only when data came back with empty
                            // records; a null response or null data just ends the load so the user
                            // can pull again.
                            if (baseBean != null && baseBean.data != null && (baseBean.data.records == null || baseBean.data.records.isEmpty())) {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            }
                        }
                    }
                    // The adapter is refreshed after every outcome, including the cleared list of
                    // an empty refresh.
                    adapter?.refresh(list)
                }

                // A failed load-more keeps the rows already shown and moves mPage back.
                override fun onFail(e: ApiException?) {
                    if (state == RefreshState.REFRESH) {
                        list.clear()
                        // A failed refresh greys out the start button and shows the same empty
                        // view as a refresh with no records.
                        findViewById<TextView>(R.id.examStartBtn).setBackgroundResource(R.color.color_cccccc)
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty(
                            "暂无习题数据",
                            null,
                            R.drawable.icon_empty_exercises
                        )
                    } else {
                        --mPage
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                    adapter?.refresh(list)
                }

            })


    }

    /**
     *设置试题富文本内容
     *
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun setRichTextView(text: String, tv: TextView) {
        // HTML tags are removed by ToolUtils.delHTMLTag before RichText renders the title, with
        // images turned off and no click handling, so a row shows text only.
        RichText.fromHtml(ToolUtils.delHTMLTag(text)).singleLoad(false).showBorder(
            false
        ).borderSize(0f).borderColor(ContextCompat.getColor(this@MistakesActivity, R.color.white))
            .noImage(true).clickable(false).into(tv)
    }


    @SuppressLint("Deprecated")
    private fun showPop() {
        // The popup layout is inflated again on every opening, so its RecyclerView is new and gets
        // its layout manager and catgAdapter set again below.
        mPopupWindow?.contentView = LayoutInflater.from(this@MistakesActivity).inflate(R.layout.pop_exam_type, null)
        mPopupWindow?.width = LinearLayout.LayoutParams.WRAP_CONTENT
        mPopupWindow?.height = LinearLayout.LayoutParams.WRAP_CONTENT
        // A transparent background together with focusable and outside-touchable lets a touch
        // outside the popup or the back key close it.
        mPopupWindow?.setBackgroundDrawable(ColorDrawable(0x00000000))
        mPopupWindow?.animationStyle = R.style.pop_add
        mPopupWindow?.isFocusable = true
        mPopupWindow?.isTouchable = true
        mPopupWindow?.isOutsideTouchable = true
        // The popup drops down below the filter icon, shifted 150 pixels to the left.
        mPopupWindow?.showAsDropDown(findViewById<ImageView>(R.id.chooseIv), -150, 0)

        mPopupWindow?.setOnDismissListener {
        }
        (mPopupWindow?.contentView!!.findViewById<View>(R.id.typeRv) as RecyclerView).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = catgAdapter
        }
    }

    /**
     * 变换背景透明度
     */
    private fun toggleBright() {
        //参数是：起止透明度；时长
        animUtil?.setValueAnimator(START_ALPHA, END_ALPHA, DURATION)
        animUtil?.addUpdateListener(object : AnimUtil.UpdateListener {
            override fun progress(progress: Float) {
                //此处系统会根据上述函数回调的进度，不断调用该方法
                val bgAlpha = if (bright) progress else START_ALPHA + END_ALPHA - progress
                ToolUtils.setBackgroundAlpha(this@MistakesActivity, bgAlpha)//设置屏幕透明度
            }
        })
        animUtil?.addEndListner(object : AnimUtil.EndListener {
            override fun endUpdate(animator: Animator?) {
                //在一次动画结束的时候，翻转状态
                bright = !bright
            }
        })
        animUtil?.startAnimator()
    }


    /**
     * A popup still showing is dismissed so its window is not left attached once the activity is
     * gone, and RichText work tied to this activity is cleared, matching initCacheDir in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPopupWindow?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        RichText.clear(this@MistakesActivity)
    }
}
