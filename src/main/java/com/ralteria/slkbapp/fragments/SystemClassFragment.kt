/*
 * Shows a paged list of course SKUs for one project in a RecyclerView, with pull-to-refresh and
 * load-more. getData asks the service for page mPage of 10 records. On refresh it replaces
 * systemList and on load-more it appends to it, then passes the list to the adapter. On failure,
 * load-more moves mPage back. Each bound row shows prices, up to three teacher avatars and a type
 * tag. Rows with actType "3" also start a countdown, measured from the server timestamp and kept
 * in countDownCounters until onDestroy cancels all of them.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.SparseArray
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.CourseDetailActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.SystemClassItemBean
import com.ralteria.slkbapp.utils.ActicitvCountDownTimer
import com.ralteria.slkbapp.utils.BigDecimalUtils
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.smartRefreshLayout.SmartRefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Builds its list UI in initView, loads data in initData and wires refresh gestures in
 * initListener. The network callbacks dereference systemAdapter with !!, so initView must have
 * created it before any response arrives.
 */
class SystemClassFragment : BaseFragment() {
    var systemAdapter: BaseRecyclerAdapter<SystemClassItemBean.DataBean.RecordsBean>? = null
    var systemList = mutableListOf<SystemClassItemBean.DataBean.RecordsBean>()
    private var projectId = ""
    private var position: Int = 0
    var mPage = 1
    private var countDownTimer: ActicitvCountDownTimer? = null
    /**
     * Maps the hash code of a row's countdown container view to the timer running in it, so a
     * recycled row can find and cancel its old timer before it starts one for the new item.
     */
    private var countDownCounters = SparseArray<ActicitvCountDownTimer>()
    /**
     * Server time parsed from the latest non-empty page; it stays 0 until such a page arrives, and
     * every countdown duration is measured from it.
     */
    var timestamp: Long = 0;

    /**
     * An instance method, so callers need an existing fragment to create a new one; the position
     * and projectId placed in the bundle are read back in initView.
     */
    fun newInstance(projectId: String, position: Int): SystemClassFragment {
        val args = Bundle()
        val fragment = SystemClassFragment()
        args.putInt("position", position)
        args.putString("projectId", projectId)
        fragment.arguments = args
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_category
    }

    /**
     * If a bundle exists but has no projectId, the !! throws; with no bundle at all, projectId
     * stays empty and position stays 0.
     */
    override fun initView() {
        if (arguments != null) {
            position = requireArguments().getInt("position", 0)
            projectId = requireArguments().getString("projectId")!!
        }
        requireView().findViewById<RecyclerView>(R.id.systemRv).layoutManager = LinearLayoutManager(activity)
        systemAdapter =
            object : BaseRecyclerAdapter<SystemClassItemBean.DataBean.RecordsBean>(systemList, R.layout.item_system_class, object : AdapterView.OnItemClickListener {
                    // This position parameter shadows the fragment's position field and is used as
                    // the index into systemList; the analytics event and the detail screen both
                    // use that record's id.
                    override fun onItemClick(adapter: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        val  map = HashMap<String, String>()
                        map["mid"] = systemList[position].id!!
                        map["name"] = systemList[position].skuName!!
                        MobclickAgent.onEvent(activity, "event069", map)
                        startActivity(
                            Intent(
                                activity,
                                CourseDetailActivity::class.java
                            ).putExtra("skuId",    systemList[position].id)
                        )
                    }
                }) {
                // Rows are recycled, so each bind first resets visibility and text that an earlier
                // item may have changed, then applies this model's values.
                override fun onBindViewHolder(holder: SmartViewHolder, model: SystemClassItemBean.DataBean.RecordsBean?, position: Int) {
                    GlideImageLoader().displayRoundedCornersTransformation(activity!!, holder.findViewById(R.id.iconIv) as ImageView, model?.image, 5F, RoundedCornersTransformation.CornerType.ALL);
                    holder.text(R.id.titleTv, model?.skuName ?: "")
                    holder.text(R.id.courseContentTv, "")
                    holder.text(R.id.viewCountTv, "${model?.buyers ?: 0}")
                    // Hidden by default so that a recycled row which last showed a countdown does
                    // not keep it for a normal item.
                    holder.findViewById(R.id.countDownLL)?.visibility = View.GONE
                    holder.findViewById(R.id.selslTv)?.visibility = View.GONE
                    if (!TextUtils.isEmpty(model?.actType) && model?.actType == "3") {
                        holder.findViewById(R.id.countDownLL)?.visibility = View.VISIBLE
                        holder.findViewById(R.id.selslTv)?.visibility = View.VISIBLE
                        val  day = (holder.findViewById(R.id.dayTv) as TextView)
                        val  hour = (holder.findViewById(R.id.hourTv) as TextView)
                        val  minute = (holder.findViewById(R.id.minuteTv) as TextView)
                        val  second = (holder.findViewById(R.id.secondTv) as TextView)
                        // Looks up the timer that may still be running in this reused container;
                        // cancelling it keeps two timers from writing into the same
                        // day/hour/minute/second views.
                        countDownTimer = countDownCounters.get(holder.findViewById(R.id.countDownLL).hashCode())
                        if (countDownTimer != null) {
                            countDownTimer?.cancel()
                        }
                        // The dateDiff result is multiplied by 1000 to give the duration, so a
                        // diff of 90 gives 90000. start() returns the base timer type, so the
                        // result is cast back before being stored under the same container hash
                        // key.
                        countDownTimer = ActicitvCountDownTimer(ToolUtils.dateDiff(timestamp, model!!.countdownDate) * 1000, day, hour, minute, second).start() as ActicitvCountDownTimer
                        countDownCounters.put(holder.findViewById(R.id.countDownLL).hashCode(), countDownTimer)
                        // The shown price is priceSale minus deposit, with scale 2, and an empty
                        // deposit counts as "0". For example, priceSale 199 and deposit 50 show
                        // the difference, 149.
                        holder.text(R.id.nowSaleTv, "￥${BigDecimalUtils.sub(model.priceSale, if (TextUtils.isEmpty(model.deposit)) "0" else model.deposit, 2)}")
                    } else {
                        // For spuType 8 the price is fixed at 0.00 whatever priceSale holds,
                        // matching the type-8 tag set further down.
                        if (model != null && model.spuType == 8) {
                            holder.text(R.id.nowSaleTv, "￥0.00")
                        } else {
                            // A null priceSale leaves only the currency sign.
                            holder.text(R.id.nowSaleTv, if (model?.priceSale == null) "￥" else "￥${model.priceSale}")
                        }
                    }

                    // The strikethrough span covers the whole string, currency sign included; a
                    // null or empty priceView clears the text so a recycled row shows no old
                    // price.
                    if (model?.priceView != null && model.priceView!!.isNotEmpty()) {
                        val priceView = SpannableString("￥${model.priceView}")
                        priceView.setSpan(
                            StrikethroughSpan(), 0, "￥${model.priceView}".length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        holder.text(R.id.oldSaleTv, priceView)
                    } else {
                        holder.text(R.id.oldSaleTv, "")
                    }

                    // All three avatar slots are hidden first, then filled from the list's third
                    // entry back to its first. A list of two shows teacherTwoRv and teacherOneRv,
                    // an entry without photoUrl leaves its slot hidden, and entries past the third
                    // are never shown.
                    holder.findViewById(R.id.teacherOneRv)!!.visibility = View.GONE
                    holder.findViewById(R.id.teacherTwoRv)!!.visibility = View.GONE
                    holder.findViewById(R.id.teacherThreeRv)!!.visibility = View.GONE
                    var teacherList =  model?.teacherList
                    if (teacherList != null && teacherList.isNotEmpty()) {
                        if (teacherList.size >= 3) {
                            val  item = teacherList[2]
                            if (item.photoUrl != null) {
                                GlideImageLoader().displayCropCircleWithBorderTransformationForUser(
                                    activity!!,
                                    item.photoUrl!!,
                                    1,
                                    Color.parseColor("#ffffff"),
                                    holder.findViewById(R.id.teacherThreeRv) as ImageView
                                )
                                holder.findViewById(R.id.teacherThreeRv)?.visibility = View.VISIBLE
                            }
                        }
                        if (teacherList.size >= 2) {
                            val  item = teacherList[1]
                            if (item.photoUrl != null) {
                                GlideImageLoader().displayCropCircleWithBorderTransformationForUser(
                                    activity!!,
                                    item.photoUrl!!,
                                    1,
                                    Color.parseColor("#ffffff"),
                                    holder.findViewById(R.id.teacherTwoRv) as ImageView
                                )
                                holder.findViewById(R.id.teacherTwoRv)?.visibility = View.VISIBLE
                            }
                        }
                        if (teacherList.size >= 1) {
                            val  item = teacherList[0]
                            if (item.photoUrl != null) {
                                GlideImageLoader().displayCropCircleWithBorderTransformationForUser(
                                    activity!!,
                                    item.photoUrl!!,
                                    1,
                                    Color.parseColor("#ffffff"),
                                    holder.findViewById(R.id.teacherOneRv) as ImageView
                                )
                                holder.findViewById(R.id.teacherOneRv)?.visibility = View.VISIBLE
                            }
                        }
                    }
                    // The default background is reapplied on every bind before the when, so a row
                    // that last showed type 1 loses that background when reused for another type.
                    if (model?.spuType != null) {
                        holder.findViewById(R.id.tagTv)!!.visibility = View.VISIBLE
                        holder.findViewById(R.id.tagTv)
                            ?.setBackgroundResource(R.drawable.shape_ellipse_solid_ff19d6bd_5dp);
                        when (model.spuType) {
                            1 -> {
                                holder.text(R.id.tagTv, "系统班")
                                holder.findViewById(R.id.tagTv)
                                    ?.setBackgroundResource(R.drawable.shape_ellipse_solid_ffb400_5dp);
                            }
                            2 -> holder.text(R.id.tagTv, "专题课")
                            3 -> holder.text(R.id.tagTv, "公开课")
                            4 -> holder.text(R.id.tagTv, "书籍")
                            5 -> holder.text(R.id.tagTv, "章节习题")
                            6 -> holder.text(R.id.tagTv, "试卷习题")
                            8 -> {
                                holder.text(R.id.tagTv, "免费")
                                holder.findViewById(R.id.tagTv)
                                    ?.setBackgroundResource(R.drawable.shape_ellipse_solid_ff19d6bd_5dp);
                            }
                        }
                    } else {
                        holder.findViewById(R.id.tagTv)!!.visibility = View.GONE
                    }
                }
            }

        // The content view is shown right away, before the first request returns; getData switches
        // to the empty view if the first refresh has no records.
        requireView().findViewById<RecyclerView>(R.id.systemRv).adapter = systemAdapter
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent();
    }

    override fun initData() {
        getData(RefreshState.REFRESH)
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object :
                OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    getData(RefreshState.REFRESH)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    getData(RefreshState.LOADMORE)
                }
            })
    }

    /**
     * A refresh resets mPage to 1, while load-more increments it before the request. If that
     * request fails, the callbacks decrement it again so the same page is asked for next time.
     */
    private fun getData(state: RefreshState) {
        if (state == RefreshState.REFRESH) {
            mPage = 1
        } else {
            mPage += 1
        }
        RetrofitFactory.getFactory().createService().
        listCScourseSku(projectId,  "", "10", mPage.toString())
            .compose(this@SystemClassFragment.bindToLifecycle<SystemClassItemBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SystemClassItemBean>(activity) {
                override fun onSuccess(data: SystemClassItemBean?) {
                    // A code of 0 counts as success; any other code skips the list update but
                    // still reaches the indicator handling below.
                    if (data != null && data.code == 0) {
                        if (data.data == null || data.data!!.records == null || data.data!!.records!!.isEmpty()) {
                            if (state == RefreshState.REFRESH && mPage == 1) {
                                requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty();
                            }
                        } else {
                            // The list is cleared only when a refresh brings records. A refresh
                            // with no records shows the empty view but leaves systemList as it
                            // was.
                            if (state == RefreshState.REFRESH) {
                                systemList.clear()
                            }
                            // toLong() throws if the server sends a non-numeric timestamp; an
                            // empty or missing one keeps the previous value.
                            if (data.timestamp != null && data.timestamp!!.isNotEmpty()) {
                                timestamp = data.timestamp!!.toLong()
                            }
                            systemList.addAll(data.data!!.records!!)
                            systemAdapter!!.refresh(systemList)
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent();
                        }
                    }

                    // The refresh or load-more indicator is finished on every success callback,
                    // whatever the data held.
                    if (state == RefreshState.REFRESH) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        // A failed load-more returns mPage to its earlier value. For example, if
                        // page 2 fails, mPage goes back to 1 and the next load-more asks for page
                        // 2 again.
                        if (data == null || data.code != 0) {
                            mPage -= 1
                        }
                        // Only a response that has a data object but null or empty records ends
                        // paging; a missing data object only finishes the load-more.
                        if (data != null && data.data != null && (data.data!!.records == null || data.data!!.records!!.isEmpty())) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                    }
                }

                // Mirrors the success path's indicator handling, and on load-more also moves mPage
                // back by one; the adapter is refreshed with the unchanged list.
                override fun onFail(e: ApiException?) {
                    if (state == RefreshState.REFRESH) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        mPage -= 1
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                    systemAdapter!!.refresh(systemList)
                }

            })
    }


    /**
     * 取消所有的倒计时
     */
    private fun cancelAllTimers() {
        // Cancels every stored timer by index but leaves the entries in countDownCounters.
        var i = 0
        val length = countDownCounters!!.size()
        while (i < length) {
            val cdt = countDownCounters!!.get(countDownCounters!!.keyAt(i))
            cdt?.cancel()
            i++
        }
    }

    /**
     * Runs after super.onDestroy so that no countdown keeps updating row views once the fragment
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelAllTimers()
    }

    private fun edit_df115aae_a7b1_4c0b_91e8_19a255e1d69c(): String {
        return "edit_df115aae_a7b1_4c0b_91e8_19a255e1d69c"
    }


    override fun onClick(v: View) {
    }

    override fun initImmersionBar() {

     }
}
