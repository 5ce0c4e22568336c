/*
 * Lists every refund attempt for one order. initView builds the adapter over the shared list.
 * initData reads orderId, fetches the records, replaces the list contents and refreshes the
 * adapter. The loading layout shows the empty state for an empty or failed reply and the content
 * otherwise. No view on the page reacts to taps.
 */
package com.ralteria.slkbapp.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RefundListBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_refund_record_list.*

/**
 * 退款记录：订单（orderId）的每一次退款单，新的在前——状态、金额、方式、申请与更新时间、驳回原因。
 */
class RefundRecordListActivity : BaseActivity() {

    private var orderId = ""
    // The list is only cleared and refilled, never reassigned, so the adapter built over it sees
    // each new reply.
    private val list = mutableListOf<RefundListBean.DataBean>()
    private var adapter: BaseRecyclerAdapter<RefundListBean.DataBean>? = null

    override fun getContentView(): Int {
        return R.layout.activity_refund_record_list
    }

    override fun initView() {
        setTitle("退款记录")
        isVisibleBack(true, 0)
        recordRv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<RefundListBean.DataBean>(list, R.layout.item_refund_record, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RefundListBean.DataBean?, position: Int) {
                // A cancelled record (status "9") is shown as cancelled whatever its refund stage.
                // Otherwise stages "1" to "5" map to text, and anything else is blank.
                holder?.text(R.id.stateTv, when {
                    model?.status == "9" -> "已取消"
                    model?.refundRightShowStatus == "1" -> "退款信息待完善"
                    model?.refundRightShowStatus == "2" -> "退款审核中"
                    model?.refundRightShowStatus == "3" -> "退款待打款"
                    model?.refundRightShowStatus == "4" -> "退款已打款"
                    model?.refundRightShowStatus == "5" -> "退款失败"
                    else -> ""
                })
                // A missing amount shows 0.00. For example, refundAmt "12.50" with refundWay "2"
                // gives 退款金额：￥12.50（指定账号）, and any other way gives 原路退回.
                holder?.text(R.id.moneyTv, "退款金额：￥${model?.refundAmt ?: "0.00"}（${if (model?.refundWay == "2") "指定账号" else "原路退回"}）")
                holder?.text(R.id.timeTv, "申请时间：${model?.insertDate ?: ""}　更新时间：${model?.updateDate ?: ""}")
                holder?.text(R.id.reasonTv, model?.rejectReason ?: "")
                // The reason view is hidden only for a null or empty reason, so a whitespace-only
                // reason still shows.
                holder?.findViewById(R.id.reasonTv)!!.visibility = if (model?.rejectReason.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
        recordRv.adapter = adapter
    }

    override fun initListener() {
    }

    override fun initData() {
        orderId = intent.getStringExtra("orderId") ?: ""
        RetrofitFactory.getFactory().createService().getRecordsByOrderId(orderId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RefundListBean>(this) {
                override fun onSuccess(t: RefundListBean?) {
                    // Clearing first means a reply with a non-zero code or null data empties the
                    // list instead of keeping old rows.
                    list.clear()
                    if (t != null && t.code == 0 && t.data != null) list.addAll(t.data)
                    adapter?.refresh(list)
                    // The empty state is chosen from the list after it is refilled, so a
                    // successful reply with no records looks the same as a bad one.
                    if (list.isEmpty()) loadingLayout.showEmpty("暂无退款记录", null, R.drawable.icon_empty_order) else loadingLayout.showContent()
                }

                override fun onFail(e: ApiException?) {
                    // A failed request shows the same empty state without touching the list or the
                    // adapter.
                    loadingLayout.showEmpty("暂无退款记录", null, R.drawable.icon_empty_order)
                }
            })
    }

    override fun onClick(v: View?) {
    }
}
