/*
 * Lists the user's coupons one status tab at a time, ten per page, with pull-to-refresh and
 * load-more. selectTab sets useState and triggers a refresh. getList then resets or advances mPage
 * and requests that page for the current state. The observer appends the records to the shared
 * list and redraws the whole adapter. A page shorter than ten turns load-more off until the next
 * refresh. Each request captures its state, so replies for a tab the user has left are ignored.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.UserDiscountBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_discount_coupon.*

/**
 * 我的优惠券：按状态（未使用 / 已使用 / 已过期）分页列出用户的优惠券。
 */
open class MyDiscountCouponActivity : BaseActivity() {

    /** 1 未使用，2 已使用，3 已过期 */
    private var useState = "1"
    // 1-based page number. A refresh resets it to 1, and each load-more adds one before its
    // request, so the third load-more after a refresh asks for page 4.
    private var mPage = 1
    // Backing list handed to the adapter. It accumulates across pages and is cleared only on
    // refresh.
    private val list = mutableListOf<UserDiscountBean.DataBean.RecordsBean>()
    private var adapter: BaseRecyclerAdapter<UserDiscountBean.DataBean.RecordsBean>? = null

    override fun getContentView(): Int {
        return R.layout.activity_discount_coupon
    }

    override fun initView() {
        setTitle("我的优惠券")
        isVisibleBack(true, 0)
        couponRv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<UserDiscountBean.DataBean.RecordsBean>(list, R.layout.item_discount_coupon, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: UserDiscountBean.DataBean.RecordsBean?, position: Int) {
                // 折扣券的 couponAmt 是几折，其余是减免的金额
                holder?.text(R.id.amountTv, if (model?.couponType == "2") "${model.couponAmt}折" else "￥${model?.couponAmt ?: ""}")
                holder?.text(R.id.nameTv, model?.couponName ?: "")
                holder?.text(R.id.timeTv, "有效期：${model?.vaildStartTime ?: ""} 至 ${model?.vaildEndTime ?: ""}")
                // Any useState other than "1" or "2", including null, shows the expired label.
                holder?.text(R.id.stateTv, when (model?.useState) { "1" -> "可使用"; "2" -> "已使用"; else -> "已过期" })
                // Only usable coupons get the highlighted background; used and expired ones share
                // the grey one.
                holder?.backgroundResource(R.id.amountTv, if (model?.useState == "1") R.drawable.shape_ellipse_solid_ff4e00_5dp else R.drawable.shape_ellipse_solid_dddddd_5dp)
            }
        }
        couponRv.adapter = adapter
    }

    override fun initListener() {
        unusedTv.setOnClickListener(this)
        usedTv.setOnClickListener(this)
        expiredTv.setOnClickListener(this)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        // Opening the screen selects the unused tab, which also issues the first request.
        selectTab(unusedTv, "1")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.unusedTv -> selectTab(unusedTv, "1")
            R.id.usedTv -> selectTab(usedTv, "2")
            R.id.expiredTv -> selectTab(expiredTv, "3")
        }
    }

    private fun selectTab(tab: TextView, state: String) {
        for (t in listOf(unusedTv, usedTv, expiredTv)) {
            // Exactly one of the three tabs ends up selected and coloured, and the other two are
            // reset.
            t.isSelected = t == tab
            t.setTextColor(ContextCompat.getColor(this, if (t == tab) R.color.color_ed470b else R.color.color_666666))
        }
        useState = state
        getList(RefreshState.REFRESH)
    }

    private fun getList(state: RefreshState) {
        if (state === RefreshState.REFRESH) {
            mPage = 1
            list.clear()
            // Re-enabled on every refresh because a short page earlier may have turned it off.
            refreshLayout.setEnableLoadMore(true)
        } else {
            mPage++
        }
        // Captured at request time so the callback can compare it with the tab shown when the
        // reply arrives.
        val requestState = useState
        // Page size is passed as "10", which must match the short-page check in onSuccess.
        RetrofitFactory.getFactory().createService().getListPage("10", mPage.toString(), requestState)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserDiscountBean>(this) {
                override fun onSuccess(t: UserDiscountBean?) {
                    // 换了标签后才回来的旧请求不再显示
                    if (requestState != useState) return
                    val records = t?.data?.records
                    if (t != null && t.code == 0 && records != null) {
                        list.addAll(records)
                        // Fewer than ten records means this was the last page; for example, 7
                        // records stops further load-more.
                        if (records.size < 10) refreshLayout.setEnableLoadMore(false)
                    } else if (t?.message != null && t.code != 0) {
                        toast(t.message)
                    }
                    // Redraws from the full accumulated list, so the empty check below covers all
                    // loaded pages, not just this reply.
                    adapter?.refresh(list)
                    if (list.isEmpty()) loadingLayout.showEmpty("暂无优惠券", null, R.drawable.icon_empty_order) else loadingLayout.showContent()
                    // Ends whichever indicator started this request so the layout stops spinning.
                    if (state === RefreshState.REFRESH) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                }

                override fun onFail(e: ApiException?) {
                    if (state === RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                        loadingLayout.showEmpty("暂无优惠券", null, R.drawable.icon_empty_order)
                    } else {
                        // Undoes the increment from getList so the next load-more asks for the
                        // same page again. If the tab changed meanwhile, the refresh has already
                        // reset mPage, so it is left alone.
                        if (requestState == useState) mPage--
                        refreshLayout.finishLoadMore()
                    }
                }
            })
    }
}
