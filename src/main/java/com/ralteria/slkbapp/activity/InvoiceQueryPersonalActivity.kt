/*
 * Read-only detail screen for one invoice application, passed as the invoiceBean parcel. initView
 * wires the order list to a RecyclerView. initData fills the labels from the bean and then loads
 * the application's orders with getUserInvoiceInfo. The pdf button opens InvoiceQueryActivity. The
 * class is open and invoiceBean is protected so InvoiceQueryEnterpriseActivity can add its
 * logistics button on top.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.InvoiceHistoryBean
import com.ralteria.slkbapp.entitys.RespOrderListBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_invoice_query.*

/**
 * 个人发票详情：开票历史里的一条申请（invoiceBean）——类型、状态、金额、申请时间和所开订单；
 * 开好后可查看电子发票（InvoiceQueryActivity）。
 */
open class InvoiceQueryPersonalActivity : BaseActivity() {

    protected var invoiceBean: InvoiceHistoryBean.DataBean.RecordsBean? = null
    // The adapter is built on this same list and refreshed with it, so the list is cleared and
    // refilled in place rather than replaced.
    private val orderList = mutableListOf<RespOrderListBean.DataBean.RecordsBean>()
    private var adapter: BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean>? = null

    override fun getContentView(): Int {
        return R.layout.activity_invoice_query
    }

    override fun initView() {
        setTitle("发票详情")
        isVisibleBack(true, 0)
        invoiceBean = intent.getParcelableExtra("invoiceBean")
        orderRv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean>(orderList, R.layout.item_invoice_order, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespOrderListBean.DataBean.RecordsBean?, position: Int) {
                holder?.text(R.id.orderNoTv, "订单号：${model?.spocOrderNumber ?: ""}")
                // Only the first item's sku name is shown; an order with no items shows an empty
                // line.
                holder?.text(R.id.lessonNameTv, model?.orderItemList?.firstOrNull()?.skuName ?: "")
                holder?.text(R.id.allPriceTv, "￥${model?.payAmt ?: "0.00"}")
            }
        }
        orderRv.adapter = adapter
    }

    override fun initListener() {
        pdfTv.setOnClickListener(this)
        logisticsTv.setOnClickListener(this)
    }

    override fun initData() {
        // Without the parcel the labels keep their layout text and no order request is sent.
        val bean = invoiceBean ?: return
        typeTv.text = if (bean.invoiceTitle == "2") "企业发票" else "个人发票"
        // The order of checks matters: invoiceStatus 3 wins over any status, so a revoked
        // application shows as revoked even when status is 5. Any unlisted status, including null,
        // shows as under review.
        stateTv.text = when {
            bean.invoiceStatus == 3 -> "已撤销"
            bean.status == 3 -> "审核驳回"
            bean.status == 4 -> "待邮寄"
            bean.status == 5 -> "开票完成"
            bean.status == 6 -> "已失效"
            bean.status == 7 -> "开票中"
            else -> "审核中"
        }
        moneyTv.text = "￥${bean.invoiceAmt ?: "0.00"}"
        timeTv.text = bean.invoiceApplyDate ?: ""
        pdfTv.visibility = if (bean.pdfLink.isNullOrEmpty()) View.GONE else View.VISIBLE
        RetrofitFactory.getFactory().createService().getUserInvoiceInfo(bean.id)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespOrderListBean>(this) {
                override fun onSuccess(t: RespOrderListBean?) {
                    // Any success callback clears the list first, so a non-zero code or missing
                    // records leaves it empty instead of showing stale rows.
                    orderList.clear()
                    if (t != null && t.code == 0 && t.data?.records != null) orderList.addAll(t.data.records)
                    adapter?.refresh(orderList)
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.pdfTv -> startActivity(Intent(this, InvoiceQueryActivity::class.java).putExtra("pdfLink", invoiceBean?.pdfLink))
        }
    }
}
