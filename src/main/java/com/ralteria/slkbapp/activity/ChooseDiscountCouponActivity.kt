/*
 * Loading runs in two steps: initData resolves the course's spuId with getAppSkuDetail, then
 * getCoupons pages through coupons for that spuId. selectedIds holds the selection across reloads;
 * each fetched page sets isCheck from it, and toggle rebuilds it after every tap. combinable
 * decides which earlier pick may stay when a new coupon is checked. onClick sends either the
 * checked coupons or an empty list through back.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.ChooseDiscountBean
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespClassDetailBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.smartRefreshLayout.SmartRefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 选择优惠券（路由 /app/user/order/ChooseDiscountCouponActivity，Intent 参数 skuId、已选的 selectList）：
 * 列出该课程可用的优惠券。一张单用；两张同用时须一张为抵价券（类型 1）、另一张不是，且都不是不可叠加券。
 * 确定后以结果码 104 返回所选的 coupon 列表。
 */
class ChooseDiscountCouponActivity : BaseActivity() {

    private var skuId = ""
    private var spuId = ""
    /**
     * Number of the last requested page; moved before each request and rolled back when a
     * load-more fails.
     */
    private var mPage = 1
    private val list = mutableListOf<ChooseDiscountBean.DataBean>()
    /**
     * Ids of checked coupons, kept apart from list so a refresh that replaces the entries can
     * restore their ticks.
     */
    private val selectedIds = mutableSetOf<String>()
    private var adapter: BaseRecyclerAdapter<ChooseDiscountBean.DataBean>? = null

    override fun getContentView(): Int {
        return R.layout.activity_choose_discount_coupon
    }

    override fun initView() {
        setTitle("选择优惠券")
        isVisibleBack(true)
        adapter = object : BaseRecyclerAdapter<ChooseDiscountBean.DataBean>(list, R.layout.item_choose_coupon,
            AdapterView.OnItemClickListener { _, _, position, _ -> toggle(list[position]) }) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: ChooseDiscountBean.DataBean?, position: Int) {
                model ?: return
                // Type "2" is a discount shown with 折, for example 8.5 becomes 8.5折. Any other
                // type is shown as a price-off amount with a ￥ prefix.
                holder?.text(R.id.couponAmtTv, if (model.couponType == "2") "${model.couponAmt}折" else "￥${model.couponAmt}")
                holder?.text(R.id.couponTypeTv, if (model.couponType == "2") "折扣券" else "抵价券")
                // A null coupon object shows as stackable, since only isMutex "1" marks a coupon
                // exclusive; combinable treats it the same way.
                holder?.text(R.id.mutexTv, if (model.coupon?.isMutex == "1") "不可与其他优惠券同时使用" else "可与其他优惠券叠加使用")
                holder?.image(R.id.checkIv, if (model.isCheck) R.drawable.icon_check_select else R.drawable.icon_check)
            }
        }
        findViewById<RecyclerView>(R.id.couponRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.couponRv).adapter = adapter
    }

    override fun initListener() {
        findViewById<TextView>(R.id.sureTv).setOnClickListener(this)
        findViewById<TextView>(R.id.noUseTv).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getCoupons(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getCoupons(RefreshState.LOADMORE)
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    override fun initData() {
        skuId = intent.getStringExtra("skuId") ?: ""
        (intent.getSerializableExtra("selectList") as? ArrayList<ChooseDiscountBean.DataBean>)?.forEach { selectedIds.add(it.id) }
        // 优惠券按商品（spu）查询，先取课程所属的商品
        RetrofitFactory.getFactory().createService().getAppSkuDetail(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespClassDetailBean>(this) {
                override fun onSuccess(t: RespClassDetailBean?) {
                    if (t != null && t.code == 0 && t.data != null) {
                        spuId = t.data.spuId ?: ""
                        // Coupons are requested only after spuId is known. A failed lookup shows
                        // the empty view and never requests coupons.
                        getCoupons(RefreshState.REFRESH)
                    } else {
                        findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                    }
                }

                override fun onFail(e: ApiException?) {
                    findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                }
            })
    }

    private fun getCoupons(state: RefreshState) {
        // Refresh resets to page 1; load-more advances first, for example from 2 to 3, before the
        // request.
        mPage = if (state == RefreshState.REFRESH) 1 else mPage + 1
        RetrofitFactory.getFactory().createService().findAllAvailableListBySpuId(spuId, mPage.toString())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ChooseDiscountBean>(this) {
                override fun onSuccess(t: ChooseDiscountBean?) {
                    val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    if (t != null && t.code == 0) {
                        if (state == RefreshState.REFRESH) {
                            list.clear()
                        }
                        t.data?.forEach {
                            // Ticks come from selectedIds, not from the server, so picks survive
                            // paging and refresh.
                            it.isCheck = selectedIds.contains(it.id)
                            list.add(it)
                        }
                        adapter?.refresh(list)
                        if (list.isEmpty()) {
                            findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                        } else {
                            findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        }
                    } else {
                        t?.message?.let { toast(it) }
                        // A rejected load-more rolls mPage back so the next pull asks for the same
                        // page again.
                        if (state == RefreshState.LOADMORE) mPage--
                    }
                    if (state == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else if (t?.data.isNullOrEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                }

                override fun onFail(e: ApiException?) {
                    // Both finish calls run because the failed request may have been either a
                    // refresh or a load-more.
                    if (state == RefreshState.LOADMORE) mPage--
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
            })
    }

    /** 勾选或取消一张券；与已选的券不能同用时，换掉不能同用的那张 */
    private fun toggle(item: ChooseDiscountBean.DataBean) {
        if (item.isCheck) {
            item.isCheck = false
        } else {
            // The first checked coupon that combines with the new pick is kept, and every other
            // tick is cleared. Example: with a stackable price-off coupon checked, tapping a
            // stackable discount keeps both. Tapping a second price-off coupon drops the first. At
            // most two coupons end up checked.
            val keep = list.firstOrNull { it.isCheck && combinable(it, item) }
            // Identity comparison keeps only that one object; when keep is null, every tick is
            // cleared.
            list.forEach { it.isCheck = it === keep }
            item.isCheck = true
        }
        // The id set is rebuilt from the loaded list after each tap, so an earlier id that is not
        // in the list is dropped.
        selectedIds.clear()
        list.filter { it.isCheck }.forEach { selectedIds.add(it.id) }
        adapter?.refresh(list)
    }

    private fun combinable(a: ChooseDiscountBean.DataBean, b: ChooseDiscountBean.DataBean): Boolean {
        // True only when neither coupon is exclusive and exactly one of the pair is type "1". Two
        // type "1" coupons never combine, and neither do two coupons that are both not type "1".
        return a.coupon?.isMutex != "1" && b.coupon?.isMutex != "1" && ((a.couponType == "1") != (b.couponType == "1"))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.noUseTv -> {
                list.forEach { it.isCheck = false }
                // 不使用 returns an empty list under the same result code, so the caller receives no
                // coupons.
                back(arrayListOf())
            }
            R.id.sureTv -> back(ArrayList(list.filter { it.isCheck }))
        }
    }

    private fun back(coupons: ArrayList<ChooseDiscountBean.DataBean>) {
        // Both buttons use result code 104; the list is sent as a Parcelable array list under
        // "coupon".
        setResult(104, Intent().putParcelableArrayListExtra("coupon", coupons))
        finish()
    }
}
