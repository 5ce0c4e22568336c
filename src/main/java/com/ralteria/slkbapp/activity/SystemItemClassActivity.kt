/*
 * Shows a paged list of course items for one project, filtered by category values that the user
 * picks from a second list. initData reads the intent extras, then calls getTab to load the
 * category groups into categoryList and getData to load the first page into systemList. getData
 * builds its filter from the checked values in categoryList, so category clicks and
 * pull-to-refresh both reload page 1, while load-more appends the next page. Rows with actType "3"
 * start countdown timers, which are kept in countDownCounters and cancelled in onDestroy.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.SparseArray
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespSystemItemBean
import com.ralteria.slkbapp.entitys.SystemClassItemBean
import com.ralteria.slkbapp.utils.ActicitvCountDownTimer
import com.ralteria.slkbapp.utils.BigDecimalUtils
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.TreeMap

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_system_item_class.*

class SystemItemClassActivity : BaseActivity(), AdapterView.OnItemClickListener {

    // Backing list shared by systemAdapter and getData: a refresh clears it, each successful page
    // appends to it, and the adapter is then refreshed with it.
    private var systemList: MutableList<SystemClassItemBean.DataBean.RecordsBean> = ArrayList()
    var systemAdapter: BaseRecyclerAdapter<SystemClassItemBean.DataBean.RecordsBean>? = null
    var categoryAdapter: BaseRecyclerAdapter<RespSystemItemBean.DataBean.ListSkuCategoryKeyValBeanX>? = null
    // Category groups filled once by getTab; getData reads the isCheck flags of their nested
    // values to build the request filter.
    var categoryList: MutableList<RespSystemItemBean.DataBean.ListSkuCategoryKeyValBeanX> = ArrayList()
    private var projectId: String = ""
    // 1-based page number sent to listCScourseSku: reset to 1 on refresh, incremented on
    // load-more, and decremented again if that load-more request fails.
    private var mPage: Int = 1
    // Holds only the most recently started row timer; every running timer is tracked in
    // countDownCounters.
    private var countDownTimer: ActicitvCountDownTimer? = null
    // Countdown timers keyed by the hashCode of a row's saleTv view, so binding a reused row finds
    // and cancels the timer it started earlier.
    private var countDownCounters = SparseArray<ActicitvCountDownTimer>()
    // Server time taken from the last non-empty page response; it is the start point for each
    // row's countdown.
    private var timestamp: Long = 0L
    // Index into the data array returned by listSkuProject, read from the intent, that picks this
    // screen's category groups.
    private var position: Int = 0
    override fun getContentView(): Int {
        return R.layout.activity_system_item_class
    }

    override fun initView() {
        setTitle("系统班")
        isVisibleBack(true, 0, this)
        systemRv.layoutManager = LinearLayoutManager(this)
        // Course list adapter: the click listener opens the course detail page, and
        // onBindViewHolder fills price, countdown, teacher avatars and type tag for each row.
        systemAdapter = object : BaseRecyclerAdapter<SystemClassItemBean.DataBean.RecordsBean>(systemList,
                R.layout.item_system_class, object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var map = HashMap<String, String>()
                // Guards against click positions outside systemList before the item is read for
                // the analytics event and the detail intent.
                if (position < 0 || position >= systemList.size) return
                map["mid"] = systemList[position].id
                map["name"] = systemList[position].skuName
                MobclickAgent.onEvent(this@SystemItemClassActivity, "event072", map)
                // The item id goes to CourseDetailActivity as the "skuId" extra.
                startActivity(Intent(this@SystemItemClassActivity, CourseDetailActivity::class.java)
                        .putExtra("skuId", systemList[position].id))
            }
        }) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: SystemClassItemBean.DataBean.RecordsBean?, position: Int) {
                GlideImageLoader().displayRoundedCornersTransformation(this@SystemItemClassActivity, holder?.findViewById<View>(R.id.imageIv) as ImageView
                        , model?.image, 5f
                        , RoundedCornersTransformation.CornerType.ALL)
                holder?.text(R.id.titleTv, model?.skuName ?: "")
                holder?.text(R.id.timeTv, "")

                // Shows "0" when the item has no buyers value.
                holder?.text(R.id.newStudyTv, "${model?.buyers ?: "0"}")
                // The list price gets a strikethrough over the whole string, including the ￥ sign;
                // an empty or null priceView clears the field instead.
                if (model?.priceView != null && !TextUtils.isEmpty(model.priceView)) {
                    val spannable = SpannableString("￥${model.priceView}")
                    spannable.setSpan(StrikethroughSpan(), 0, ("￥${model.priceView}").length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder?.text(R.id.oldSaleTv, spannable)
                } else {
                    holder?.text(R.id.oldSaleTv, "")
                }
                // Both sale views are hidden first, so a reused row that last showed a timed sale
                // does not keep them visible; only the actType "3" branch below shows them again.
                if (holder!!.findViewById<View>(R.id.saleTv) != null) {
                    holder.findViewById<View>(R.id.saleTv).visibility = View.GONE
                }
                if (holder.findViewById<View>(R.id.tagSaleTv) != null) {
                    holder.findViewById<View>(R.id.tagSaleTv).visibility = View.GONE
                }
                if (!TextUtils.isEmpty(model?.actType) && model?.actType == "3") {
                    //限时特价
                    if (holder.findViewById<View>(R.id.saleTv) != null) {
                        holder.findViewById<View>(R.id.saleTv).visibility = View.VISIBLE
                    }
                    if (holder.findViewById<View>(R.id.tagSaleTv) != null) {
                        holder.findViewById<View>(R.id.tagSaleTv).visibility = View.VISIBLE
                    }
                    var textDay = holder.findViewById<View>(R.id.textDay) as TextView
                    var textHour = holder.findViewById<View>(R.id.textHour) as TextView
                    var textMinute = holder.findViewById<View>(R.id.textMinute) as TextView
                    var textSecond = holder.findViewById<View>(R.id.textSecond) as TextView
                    //刷新
                    countDownTimer = countDownCounters[holder.findViewById<View>(R.id.saleTv).hashCode()]
                    if (countDownTimer != null) {
                        countDownTimer?.cancel()
                    }

                    // The countdown length is ToolUtils.dateDiff between the server timestamp and
                    // the item's countdownDate, times 1000; the new timer writes to the four
                    // day/hour/minute/second text views.
                    countDownTimer = ActicitvCountDownTimer(ToolUtils.dateDiff(timestamp, model!!.countdownDate) * 1000, textDay, textHour, textMinute, textSecond).start() as ActicitvCountDownTimer?
                    countDownCounters.put(holder.findViewById<View>(R.id.saleTv).hashCode(), countDownTimer!!)
                    // The sale price is priceSale minus deposit, with "0" used when deposit is
                    // empty and 2 passed as the last argument to BigDecimalUtils.sub.
                    holder.text(R.id.nowSaleTv, "￥${BigDecimalUtils.sub(model.priceSale, if (TextUtils.isEmpty(model.deposit)) "0" else model.deposit, 2)}")
                } else {
                    // spuType 8 always shows ￥0.00, whatever priceSale holds.
                    if (model?.spuType == 8) {
                        //免费
                        holder.text(R.id.nowSaleTv, "￥0.00")
                    } else {
                        // A null priceSale shows just the ￥ sign.
                        holder.text(R.id.nowSaleTv, "${if (model?.priceSale != null) ("￥${model?.priceSale}") else ("￥")}")
                    }
                }

                // All three avatar views are hidden first, and each is shown again only if the
                // teacher at its index has a photoUrl. For example, a two-teacher list shows
                // teacherOneRv and teacherTwoRv, while teacherThreeRv stays hidden.
                holder.findViewById<View>(R.id.teacherOneRv).visibility = View.GONE
                holder.findViewById<View>(R.id.teacherTwoRv).visibility = View.GONE
                holder.findViewById<View>(R.id.teacherThreeRv).visibility = View.GONE
                if (model?.teacherList != null) {
                    if (model?.teacherList?.isNotEmpty()!!) {
                        if (model?.teacherList!!.size >= 3) {
                            if (model.teacherList[2].photoUrl != null) {
                                GlideImageLoader().displayCropCircleWithBorderTransformationForUser(this@SystemItemClassActivity, model.teacherList[2].photoUrl, 1, Color.parseColor("#ffffff")
                                        , holder.findViewById<View>(R.id.teacherThreeRv) as ImageView)
                                holder.findViewById<View>(R.id.teacherThreeRv).visibility = View.VISIBLE
                            }
                        }
                        if (model?.teacherList!!.size >= 2) {
                            if (model.teacherList[1].photoUrl != null) {
                                GlideImageLoader().displayCropCircleWithBorderTransformationForUser(this@SystemItemClassActivity, model.teacherList[1].photoUrl, 1, Color.parseColor("#ffffff")
                                        , holder.findViewById<View>(R.id.teacherTwoRv) as ImageView)
                                holder.findViewById<View>(R.id.teacherTwoRv).visibility = View.VISIBLE
                            }
                        }
                        if (model?.teacherList!!.size >= 1) {
                            if (model.teacherList[0].photoUrl != null) {
                                GlideImageLoader().displayCropCircleWithBorderTransformationForUser(this@SystemItemClassActivity, model.teacherList[0].photoUrl, 1, Color.parseColor("#ffffff")
                                        , holder.findViewById<View>(R.id.teacherOneRv) as ImageView)
                                holder.findViewById<View>(R.id.teacherOneRv).visibility = View.VISIBLE
                            }
                        }
                    }
                }
                // The tag background is reset to the same drawable on every bind, and spuType 1
                // swaps in the other drawable. spuType values outside the when leave the tag text
                // as it was.
                if (model != null) {
                    holder.findViewById<View>(R.id.tagTv).visibility = View.VISIBLE
                    holder.findViewById<View>(R.id.tagTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ff19d6bd_5dp)
                    when (model.spuType) {
                        1 -> {
                            holder.text(R.id.tagTv, "系统班")
                            holder.findViewById<View>(R.id.tagTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ffb400_5dp)
                        }
                        2 -> {
                            holder.text(R.id.tagTv, "专题课")
                        }
                        3 -> {
                            holder.text(R.id.tagTv, "公开课")
                        }
                        4 -> {
                            holder.text(R.id.tagTv, "书籍")
                        }
                        5 -> {
                            holder.text(R.id.tagTv, "章节习题")
                        }
                        6 -> {
                            holder.text(R.id.tagTv, "试卷习题")
                        }
                        8 -> {
                            holder.text(R.id.tagTv, "免费")
                            holder.findViewById<View>(R.id.tagTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ff19d6bd_5dp)
                        }
                    }
                } else {
                    holder.findViewById<View>(R.id.tagTv).visibility = View.GONE
                }
            }
        }
        systemRv.adapter = systemAdapter

        //分类
        categoryRv.layoutManager = LinearLayoutManager(this)
        // Category adapter: each row is one filter group whose values sit in a nested horizontal
        // list.
        categoryAdapter = object : BaseRecyclerAdapter<RespSystemItemBean.DataBean.ListSkuCategoryKeyValBeanX>(categoryList, R.layout.item_category_two, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespSystemItemBean.DataBean.ListSkuCategoryKeyValBeanX?, position: Int) {
                // The divider line is shown only under the last group.
                if (position == (categoryList.size - 1)) {
                    holder?.findViewById<View>(R.id.lineV)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById<View>(R.id.lineV)!!.visibility = View.GONE
                }

                // Each bind gives the row a new horizontal layout manager and a new value adapter
                // over the group's own list. Groups with no values get a null adapter.
                if (model?.listSkuCategoryKeyVal != null && model.listSkuCategoryKeyVal.isNotEmpty()) {
                    var manager = LinearLayoutManager(this@SystemItemClassActivity)
                    manager.orientation = LinearLayoutManager.HORIZONTAL
                    (holder?.findViewById<View>(R.id.categoryItemRv) as RecyclerView).layoutManager = manager
                    var itemAdapter = object : BaseRecyclerAdapter<RespSystemItemBean.DataBean.ListSkuCategoryKeyValBeanX.ListSkuCategoryKeyValBean>(model.listSkuCategoryKeyVal, R.layout.item_category_three, null) {
                        override fun onBindViewHolder(holder: SmartViewHolder?, modelItem: RespSystemItemBean.DataBean.ListSkuCategoryKeyValBeanX.ListSkuCategoryKeyValBean?, position: Int) {
                            holder?.text(R.id.titleTv, modelItem?.valName)
                            // A checked value gets the highlighted background and text color, and
                            // an unchecked one gets no background and the plain color.
                            if (modelItem!!.isCheck) {
                                holder?.findViewById<View>(R.id.titleTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_f2f2f2_3dp)
                                (holder?.findViewById<View>(R.id.titleTv) as TextView).setTextColor(ContextCompat.getColor(this@SystemItemClassActivity, R.color.color_ed470b))
                            } else {
                                holder?.findViewById<View>(R.id.titleTv)!!.background = null
                                (holder?.findViewById<View>(R.id.titleTv) as TextView).setTextColor(ContextCompat.getColor(this@SystemItemClassActivity, R.color.color_333333))
                            }
                            // Single choice within a group: a click unchecks every value in this
                            // group only, checks the clicked one and redraws the nested list. It
                            // then reloads from page 1, so getData picks up the new selection.
                            holder?.findViewById<View>(R.id.titleTv)!!.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    for (item in model.listSkuCategoryKeyVal) {
                                        item.isCheck = false
                                    }
                                    modelItem.isCheck = true
                                    notifyDataSetChanged()
                                    getData(RefreshState.REFRESH)
                                }
                            })
                        }
                    }
                    (holder?.findViewById<View>(R.id.categoryItemRv) as RecyclerView).adapter = itemAdapter
                } else {
                    (holder?.findViewById<View>(R.id.categoryItemRv) as RecyclerView).adapter = null
                }
            }
        }
        categoryRv.adapter = categoryAdapter

        // The content view is shown before any data arrives; getData later switches to the empty
        // view if the first page is empty.
        loadingLayout.showContent()
    }

    override fun initListener() {
        // Pull-to-refresh reloads page 1, and load-more fetches the next page, both through
        // getData.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        // getTab runs before getData, but its result is delivered on the main thread, which is
        // still busy here. On this first getData call categoryList is therefore empty and the
        // filter JSON is "{}".
        projectId = intent.getStringExtra("projectId")
        position = intent.getIntExtra("position", 0)
        setTitle(intent.getStringExtra("projectTitle"))
        getTab()
        getData(RefreshState.REFRESH)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    // The back icon logs event070 before closing the screen.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                MobclickAgent.onEvent(this, "event070")
                finish()
            }
        }
    }

    // Loads the project list and uses the entry at position as this screen's category groups.
    private fun getTab() {
        RetrofitFactory.getFactory().createService().listSkuProject()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSystemItemBean>(this) {
                    override fun onSuccess(examBean: RespSystemItemBean?) {
                        if (examBean != null && examBean.code == 0 && examBean.data != null) {
                            // Only the entry at index position is used; any other entries are not
                            // read.
                            if (examBean.data!!.isNotEmpty() && examBean.data!![position] != null) {
                                var bean = examBean.data!![position]
                                if (bean.listSkuCategoryKeyVal != null) {
                                    //分类
                                    for (i in 0 until bean.listSkuCategoryKeyVal.size) {
                                        if (bean.listSkuCategoryKeyVal[i].listSkuCategoryKeyVal != null && bean.listSkuCategoryKeyVal[i].listSkuCategoryKeyVal.isNotEmpty()) {
                                            var check = RespSystemItemBean.DataBean.ListSkuCategoryKeyValBeanX.ListSkuCategoryKeyValBean()
                                            check.id = ""
                                            check.valName = "全部${bean.listSkuCategoryKeyVal[i].keyName}"
                                            check.keyId = bean.listSkuCategoryKeyVal[i].id
                                            check.isCheck = true
                                            bean.listSkuCategoryKeyVal[i].listSkuCategoryKeyVal.add(0, check)
                                        }
                                    }
                                    // Values are appended to categoryList rather than replacing
                                    // its contents, after which the category adapter is refreshed
                                    // with it.
                                    categoryList.addAll(bean.listSkuCategoryKeyVal)
                                    categoryAdapter!!.refresh(categoryList)
                                }
                            }
                        }
                    }

                    // A failed request leaves the category list empty, and getData keeps sending
                    // an empty filter.
                    override fun onFail(e: ApiException?) {
                    }

                })
    }


    // Loads one page of courses for projectId with the current filter and updates systemList, the
    // loading layout and the refresh layout.
    fun getData(state: RefreshState) {
        // A refresh starts again from page 1 and clears the old rows before the request is sent;
        // load-more only advances the page.
        if (state == RefreshState.REFRESH) {
            mPage = 1
            systemList.clear()
        } else {
            mPage++
        }
        // Maps each checked value's keyId to its id. The TreeMap keeps keys sorted, so the JSON
        // order is stable, and a repeated keyId keeps only the last checked value. For example,
        // keyId "a" checked at "x" and "b" at "y" gives {"a":"x","b":"y"}.
        val find: TreeMap<String, String> = TreeMap();
        for (cbean in categoryList) {
             if(cbean.listSkuCategoryKeyVal != null &&cbean.listSkuCategoryKeyVal.isNotEmpty()){
                for(kbean in cbean.listSkuCategoryKeyVal){
                if(kbean.isCheck){
                    find.put(kbean.keyId,kbean.id)
                }
            }
        }
        }
        var map = HashMap<String, String>()
        var jsonStr = Gson().toJson(find)
        map["jsonStr"] = jsonStr
        MobclickAgent.onEvent(this, "event071", map)
        // Requests page mPage with a page size of "10", passing the same JSON string that was
        // logged with event071.
        RetrofitFactory.getFactory().createService().listCScourseSku(projectId,  jsonStr, "10", mPage.toString())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<SystemClassItemBean>(this) {
                    override fun onSuccess(examBean: SystemClassItemBean?) {
                        if (examBean != null && examBean.code == 0) {
                            // A non-empty page updates timestamp when the server sends one,
                            // appends the records and shows the content view.
                            if (examBean.data?.records != null &&
                                    examBean.data?.records!!.isNotEmpty())  {
                                //获取系统当前时间
                                if (examBean.timestamp != null && examBean.timestamp!!.isNotEmpty()) {
                                    timestamp = examBean.timestamp!!.toLong()
                                }

                                systemList.addAll(examBean!!.data?.records!!)
                                loadingLayout.showContent()
                            } else {
                                // The empty view is shown only when a refresh returns no records;
                                // an empty load-more page just leaves the existing rows.
                                if (state == RefreshState.REFRESH && mPage == 1) {
                                    loadingLayout.showEmpty()
                                }
                            }
                        }
                        // The adapter is refreshed even when the response code is not 0, so a
                        // refresh that cleared systemList shows an empty list.
                        systemAdapter!!.refresh(systemList)
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            if (examBean != null && examBean.data != null &&
                                    examBean.data!!.records != null && examBean.data!!.records!!.isNotEmpty())
                                refreshLayout.finishLoadMore()
                            else
                                refreshLayout.finishLoadMore()
                        }
                    }

                    // On failure the refresh or load-more animation is stopped, and a failed
                    // load-more steps mPage back so the next attempt asks for the same page.
                    override fun onFail(e: ApiException?) {
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            mPage--
                            refreshLayout.finishLoadMore()
                        }
                        systemAdapter!!.refresh(systemList)
                    }
                })
    }


    /**
     * 取消所有定时器
     */
    private fun cancelAllTimers() {
        // Walks the map by index using keyAt and cancels each stored timer, so no countdown keeps
        // updating views after the screen is gone.
        for (i in 0 until countDownCounters.size()) {
            val cdt = countDownCounters[countDownCounters.keyAt(i)]
            if (cdt != null) cdt.cancel()
        }
    }


    // Timers are cancelled after super.onDestroy, using the map filled while binding rows.
    override fun onDestroy() {
        super.onDestroy()
        cancelAllTimers()
    }
}
