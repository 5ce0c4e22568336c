/*
 * Enterprise invoice details, built on InvoiceQueryPersonalActivity. It reuses that screen's
 * layout, labels and invoiceBean and adds a logistics button. Tapping the button fetches the
 * shipping record for the application and shows the address and tracking detail in
 * InvoiceLogisticsWindow. All other clicks are handled by the parent.
 */
package com.ralteria.slkbapp.activity

import android.view.Gravity
import android.view.View

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.InvoiceExpressBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.popwindow.InvoiceLogisticsWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_invoice_query.*

/**
 * 企业发票详情：与个人发票详情相同，纸质发票寄出后（待邮寄、开票完成）还可以查看发票的物流。
 */
class InvoiceQueryEnterpriseActivity : InvoiceQueryPersonalActivity() {

    override fun initData() {
        super.initData()
        val status = invoiceBean?.status
        // Visible only when invoiceStatus is not 3 and status is 4 or 5, which the parent labels
        // as awaiting mailing and completed. For example, status 5 with invoiceStatus 3 stays
        // hidden, because the parent shows that case as revoked.
        logisticsTv.visibility = if (invoiceBean?.invoiceStatus != 3 && (status == 4 || status == 5)) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.logisticsTv -> getExpress()
            else -> super.onClick(v)
        }
    }

    private fun getExpress() {
        // If invoiceBean is null, the request is sent with an empty id.
        RetrofitFactory.getFactory().createService().getExpressIno(invoiceBean?.id ?: "")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<InvoiceExpressBean>(this) {
                override fun onSuccess(t: InvoiceExpressBean?) {
                    if (t != null && t.code == 0 && t.data != null) {
                        InvoiceLogisticsWindow(this@InvoiceQueryEnterpriseActivity, t.data.address ?: "", t.data.expressDetail)
                            .showAtLocation(allLl, Gravity.CENTER, 0, 0)
                    } else if (t?.message != null) {
                        toast(t.message)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }
}
