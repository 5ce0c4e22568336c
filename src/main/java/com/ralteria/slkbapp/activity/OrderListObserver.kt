/*
 * Feeds one page of orders into MyOrderListActivity's list, adapter and views. On success it
 * stores the server timestamp, appends the page's records except one filtered state, and switches
 * the status view. It then requests gifts for every listed order whose chooseGiveaway is "0" and
 * redraws the adapter. The refresh state passed in decides whether the header or the footer is
 * finished and whether an empty page shows the empty view.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespOrderListBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.smartRefreshLayout.SmartRefreshLayout

class OrderListObserver(private val activity: MyOrderListActivity, private val state: RefreshState, context: Context?) :
    BaseObserver<RespOrderListBean>(context) {
    override fun onSuccess(t: RespOrderListBean?) {
        if (t != null) {
            if (t.code == 0) {
                if (t.timestamp != null && t.timestamp!!.isNotEmpty()) {
                    // toLong throws on a non-numeric timestamp.
                    activity.timestamp = t.timestamp!!.toLong()
                }
                if (t.data != null && t.data!!.records != null && !t.data!!.records.isEmpty()) {
                    // A page shorter than ten records is taken as the last one: with 7 records,
                    // all 7 are appended and load-more is turned off.
                    if (t.data!!.records.size < 10) activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                    var bean: RespOrderListBean.DataBean.RecordsBean
                    for (i in t.data!!.records.indices) {
                        bean = t.data!!.records[i]
                        //过滤掉预约补款中的 该状态不需要显示
                        if (!(bean.orderState != null && bean.orderState == "1" && bean.orderModel != null
                                    && bean.orderModel == "3" && bean.actType != null && (bean.actType == "1" || bean.actType == "2"))
                        ) {
                            activity.list?.add(bean)
                        }
                    }
                    activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                } else {
                    // An empty load-more keeps the current content and only a refresh shows the
                    // empty view. Either way, load-more is disabled.
                    if (state == RefreshState.REFRESH) activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty(
                        "暂无订单", null, R.drawable.icon_empty_order
                    )
                    activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                }
            } else {
                t.message?.let { activity.toast(it) }
            }
            //请求预约商品赠品
            for (i in 0 until activity.list!!.size) {
                // This runs over the whole list, not just this page, and also after an error code,
                // so orders from earlier pages are asked again. The index i goes to
                // GiftListObserver as the position.
                if (activity.list!![i].chooseGiveaway == "0") {
                    activity.getGiftList(activity.list!![i].productSkuId!!, i)
                }
            }
            activity.adapter?.refresh(activity.list)
        }
        // This runs even when t is null, so the header or footer always stops spinning.
        if (state == RefreshState.REFRESH) activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh() else activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        activity.customeDialog?.dismiss()
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
        // A failed refresh shows the empty view. A failed load-more moves the page back and
        // finishes the footer.
        if (state == RefreshState.REFRESH) {
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无订单", null, R.drawable.icon_empty_order)
        } else {
            activity.mPage--
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
        activity.adapter?.refresh(activity.list)
    }

}
