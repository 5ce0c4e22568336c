/*
 * First step of signing the course agreements that must be done before invoicing. The caller
 * passes orderIds, invoiceCategory, selectPrice and the unsigned orders. The user enters a name
 * and an 18-character ID number, and the screen fetches the contract for the first unsigned order.
 * It then hands every value on to InvoiceSignActivity and closes. InvoiceSignActivity reopens this
 * screen with the remaining orders, so each pass handles exactly one order.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.InvoiceBeforInfo
import com.ralteria.slkbapp.entitys.RespSignDetailBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_invoice_agreement.*

/**
 * 开票前签订协议：所选订单里还有未签协议的订单（notSignOrderList）时，先填写本人姓名和身份证号，
 * 取得订单的协议（ContractSign）后去手写签名（InvoiceSignActivity），签好后再开个人发票。
 */
class InvoiceAgreementActivity : BaseActivity() {

    private var orderIds = ""
    private var invoiceCategory = ""
    private var selectPrice = ""
    // Orders still to sign. Index 0 is the one signed in this pass, and the whole list is
    // forwarded so the signing screen can drop that head.
    private var notSignOrderList: ArrayList<InvoiceBeforInfo.DataBean.OrderBean> = arrayListOf()

    override fun getContentView(): Int {
        return R.layout.activity_invoice_agreement
    }

    override fun initView() {
        setTitle("签订协议")
        isVisibleBack(true, 0)
        orderIds = intent.getStringExtra("orderIds") ?: ""
        invoiceCategory = intent.getStringExtra("invoiceCategory") ?: ""
        selectPrice = intent.getStringExtra("selectPrice") ?: ""
        // If the extra is missing, the list stays empty, and the sign button then stops silently
        // after validation.
        intent.getParcelableArrayListExtra<InvoiceBeforInfo.DataBean.OrderBean>("notSignOrderList")?.let { notSignOrderList = it }
    }

    override fun initListener() {
        signTv.setOnClickListener(this)
    }

    override fun initData() {
        tipsTv.text = "您选择的订单中有 ${notSignOrderList.size} 笔订单尚未签订课程协议，开具发票前需先完成签订。"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.signTv -> {
                val name = nameEt.text.toString().trim()
                val number = numberEt.text.toString().trim()
                if (name.isEmpty()) {
                    toast("请填写姓名")
                    return
                }
                // Only the length is checked, so any 18 characters pass; an entry of 17 or 19
                // characters shows the toast.
                if (number.length != 18) {
                    toast("请填写正确的身份证号")
                    return
                }
                if (notSignOrderList.isEmpty()) return
                contractSign(notSignOrderList[0].id, name, number)
            }
        }
    }

    private fun contractSign(orderId: String, name: String, number: String) {
        RetrofitFactory.getFactory().createService().ContractSign(orderId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespSignDetailBean>(this) {
                override fun onSuccess(t: RespSignDetailBean?) {
                    // The contract id becomes signId for the signature. finish() removes this
                    // form, so going back from the signing screen does not land here.
                    if (t != null && t.code == 0 && t.data != null) {
                        startActivity(Intent(this@InvoiceAgreementActivity, InvoiceSignActivity::class.java)
                            .putExtra("name", name)
                            .putExtra("number", number)
                            .putExtra("cardType", "1")
                            .putExtra("signId", t.data.id)
                            .putExtra("orderIds", orderIds)
                            .putExtra("invoiceCategory", invoiceCategory)
                            .putExtra("selectPrice", selectPrice)
                            .putParcelableArrayListExtra("notSignOrderList", notSignOrderList))
                        finish()
                    } else if (t?.message != null) {
                        toast(t.message)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }
}
