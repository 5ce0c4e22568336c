/*
 * Personal electronic-invoice form. The invoice title name, category, orders and price arrive as
 * extras; InvoiceSignActivity sends the signer's typed name as invoiceCustName. The user only
 * enters an 11-character phone number. Submitting opens ChooseInvoicePersonalWindow as a
 * confirmation, and its right button calls submit(). On success submit() posts
 * InvoiceSuccessEvent, opens InvoiceHistoryActivity with successTag 1 and closes this form.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.Gravity
import android.view.View

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.events.InvoiceSuccessEvent
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.popwindow.ChooseInvoicePersonalWindow
import com.ralteria.slkbapp.views.popwindow.ChooseInvoiceProcessWindow
import com.ralteria.slkbapp.views.popwindow.InvoiceInstructionsWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_invoice_personal.*

import org.greenrobot.eventbus.EventBus

/**
 * 个人开票：为所选订单（orderIds，金额 selectPrice）开电子普通发票，抬头为 invoiceCustName，填写接收
 * 手机号；确认弹窗勾选后提交，成功后进入开票历史并提示。
 */
class InvoicePersonalActivity : BaseActivity() {

    private var orderIds = ""
    private var invoiceCategory = ""
    private var invoiceCustName = ""
    private var selectPrice = ""
    /**
     * Kept in a field because the listener passed into the window's constructor must later dismiss
     * that same window.
     */
    private var confirmWindow: ChooseInvoicePersonalWindow? = null

    override fun getContentView(): Int {
        return R.layout.activity_invoice_personal
    }

    override fun initView() {
        setTitle("个人开票")
        isVisibleBack(true, 0)
        orderIds = intent.getStringExtra("orderIds") ?: ""
        invoiceCategory = intent.getStringExtra("invoiceCategory") ?: ""
        invoiceCustName = intent.getStringExtra("invoiceCustName") ?: ""
        selectPrice = intent.getStringExtra("selectPrice") ?: ""
    }

    override fun initListener() {
        submitTv.setOnClickListener(this)
        instructionsTv.setOnClickListener(this)
        processTv.setOnClickListener(this)
    }

    override fun initData() {
        nameTv.text = invoiceCustName
        contentTv.text = "培训费"
        // The content line is fixed text. It is also passed to the confirmation window, but it is
        // not sent in the request.
        priceTv.text = "￥$selectPrice"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.instructionsTv -> InvoiceInstructionsWindow(this).showAtLocation(allLl, Gravity.CENTER, 0, 0)
            R.id.processTv -> {
                // Declared as a nullable var first so the listener lambda can refer to the window
                // it is passed into; it is assigned before any click can arrive.
                var processWindow: ChooseInvoiceProcessWindow? = null
                processWindow = ChooseInvoiceProcessWindow(this, View.OnClickListener { processWindow?.dismiss() })
                processWindow.showAtLocation(allLl, Gravity.CENTER, 0, 0)
            }
            R.id.submitTv -> {
                val phone = phoneEt.text.toString().trim()
                // Only the length is checked: a 10-character entry is rejected, while any 11
                // characters pass, digits or not.
                if (phone.length != 11) {
                    toast("请填写正确的手机号")
                    return
                }
                confirmWindow = ChooseInvoicePersonalWindow(this, invoiceCustName, "培训费", "￥$selectPrice", phone, View.OnClickListener { view ->
                    when (view.id) {
                        R.id.leftTv -> confirmWindow?.dismiss()
                        R.id.rightTv -> {
                            confirmWindow?.dismiss()
                            // The window closes first, and the request runs only when ButtonUtils
                            // does not report a fast repeated tap.
                            if (!ButtonUtils.isFastDoubleClick()) submit(phone)
                        }
                    }
                })
                confirmWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
            }
        }
    }

    private fun submit(phone: String) {
        RetrofitFactory.getFactory().createService()
            .submitPersonInvoice(invoiceCategory, orderIds, selectPrice, invoiceCustName, "1", phone)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    // If the server rejects the application, its message is toasted and the form
                    // stays open for another try.
                    if (t != null && t.code == 0) {
                        EventBus.getDefault().post(InvoiceSuccessEvent())
                        startActivity(Intent(this@InvoicePersonalActivity, InvoiceHistoryActivity::class.java).putExtra("successTag", 1))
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
