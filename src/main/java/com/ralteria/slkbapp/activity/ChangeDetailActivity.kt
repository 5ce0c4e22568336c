/*
 * initData reads orderId and fetches the change detail once. onSuccess fills the labels and stores
 * the record in detail, which onClick later reads to open payment. Both success and failure end in
 * a loadingLayout state: content when data arrived, the empty view otherwise. bindToLifecycle ties
 * the request to this activity's lifecycle.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespChangeDetailBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_change_detail.*

/**
 * 换课详情：订单（Intent 的 orderId）从哪门课换到哪门课、换课时间、补费金额和状态。
 * 还待补费时可去支付补费订单。
 */
class ChangeDetailActivity : BaseActivity() {

    // Stays empty when the Intent has no orderId, and the request is still sent with the empty id.
    private var orderId = ""
    // Set only by a successful reply; until then the pay button does nothing.
    private var detail: RespChangeDetailBean.DataBean? = null

    override fun getContentView(): Int {
        return R.layout.activity_change_detail
    }

    override fun initView() {
        setTitle("换课详情")
        isVisibleBack(true, 0)
    }

    override fun initListener() {
        payTv.setOnClickListener(this)
    }

    override fun initData() {
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId") ?: ""
        }
        getChangeClazzDetail()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // detail?.let turns a tap before the data loads into a no-op. Payment receives
            // payOrderId from the reply, not this page's orderId.
            R.id.payTv -> detail?.let {
                startActivity(Intent(this, OrderPayActivity::class.java)
                    .putExtra("skuId", it.skuId)
                    .putExtra("orderId", it.payOrderId)
                    .putExtra("price", it.amount))
            }
        }
    }

    private fun getChangeClazzDetail() {
        RetrofitFactory.getFactory().createService().getChangeClazzDetail(orderId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespChangeDetailBean>(this) {
                override fun onSuccess(t: RespChangeDetailBean?) {
                    if (t != null && t.code == 0 && t.data != null) {
                        detail = t.data
                        originalNameTv.text = t.data.originalSkuName ?: ""
                        // The 已选 prefix is added only when the option text is non-empty, so a
                        // missing option leaves the label blank instead of showing a bare prefix.
                        originalValTv.text = if (t.data.originalValText.isNullOrEmpty()) "" else "已选：${t.data.originalValText}"
                        newNameTv.text = t.data.skuName ?: ""
                        newValTv.text = if (t.data.valText.isNullOrEmpty()) "" else "已选：${t.data.valText}"
                        changeTimeTv.text = "换课时间：${t.data.changeTime ?: ""}"
                        // A null amount is shown as 0.00.
                        amountTv.text = "补费金额：￥${t.data.amount ?: "0.00"}"
                        // Only status "1" shows the pay button; any other value, null included, is
                        // shown as completed.
                        if (t.data.status == "1") {
                            stateTv.text = "待补费"
                            payTv.visibility = View.VISIBLE
                        } else {
                            stateTv.text = "换课完成"
                            payTv.visibility = View.GONE
                        }
                        loadingLayout.showContent()
                    } else {
                        // A reply with a non-zero code puts the server's message on the empty
                        // view, falling back to the default text.
                        loadingLayout.showEmpty(t?.message ?: "暂无换课记录", null, R.drawable.icon_empty_order)
                    }
                }

                override fun onFail(e: ApiException?) {
                    loadingLayout.showEmpty("暂无换课记录", null, R.drawable.icon_empty_order)
                }
            })
    }
}
