/*
 * Enterprise paper-invoice form, used both for new applications and for resubmitting a rejected
 * one. Extras set the orders, category and price. A non-null invoiceBean switches to edit mode,
 * takes the amount from the stored application and shows the rejection reason. The mailing address
 * is picked in ChooseOrderAddressActivity and comes back through onActivityResult. confirm()
 * validates the form and shows a summary window; its right button calls submit(), which sends a
 * create or an edit request and reports success through EventBus.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.Gravity
import android.view.View

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.InvoiceHistoryBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.UserAddressBean
import com.ralteria.slkbapp.events.InvoiceEditSuccessEvent
import com.ralteria.slkbapp.events.InvoiceSuccessEvent
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.popwindow.ChooseInvoiceEnterpriseWindow
import com.ralteria.slkbapp.views.popwindow.InvoiceInstructionsWindow

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_invoice_enterprise.*

import org.greenrobot.eventbus.EventBus

/**
 * 企业开票：为所选订单（orderIds，金额 selectPrice）开纸质企业发票，填写企业名称、税号、开户行与账号、
 * 注册地址与电话、邮箱，并从收货地址中选择发票寄送地址；确认弹窗勾选后提交，成功后进入开票历史并提示。
 * 带 invoiceBean 进来时是修改被驳回的申请，重新填写后提交修改。
 */
class InvoiceEnterpriseActivity : BaseActivity() {

    private var orderIds = ""
    private var invoiceCategory = ""
    private var selectPrice = ""
    /**
     * Non-null only when resubmitting. submit() reads it to choose editCompanyInvoice over
     * submitCompanyInvoice and to pick which success event to post.
     */
    private var invoiceBean: InvoiceHistoryBean.DataBean.RecordsBean? = null
    /**
     * Stays null until the picker returns an address, and confirm() stops while it is null.
     */
    private var address: UserAddressBean? = null
    private var confirmWindow: ChooseInvoiceEnterpriseWindow? = null

    override fun getContentView(): Int {
        return R.layout.activity_invoice_enterprise
    }

    override fun initView() {
        setTitle("企业开票")
        isVisibleBack(true, 0)
        orderIds = intent.getStringExtra("orderIds") ?: ""
        invoiceCategory = intent.getStringExtra("invoiceCategory") ?: ""
        selectPrice = intent.getStringExtra("selectPrice") ?: ""
        invoiceBean = intent.getParcelableExtra("invoiceBean")
    }

    override fun initListener() {
        addressLl.setOnClickListener(this)
        submitTv.setOnClickListener(this)
        instructionsTv.setOnClickListener(this)
    }

    override fun initData() {
        invoiceBean?.let {
            // In edit mode the stored amount overrides any selectPrice extra. A null amount
            // becomes an empty string, so the price then shows as just "￥".
            selectPrice = it.invoiceAmt ?: ""
            suggestionTv.visibility = if (it.suggestion.isNullOrEmpty()) View.GONE else View.VISIBLE
            suggestionTv.text = "驳回原因：${it.suggestion ?: ""}"
        }
        priceTv.text = "￥$selectPrice"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Request code 101 must match onActivityResult, which also expects result code 102
            // from the picker.
            R.id.addressLl -> startActivityForResult(Intent(this, ChooseOrderAddressActivity::class.java).putExtra("selectAddress", true), 101)
            R.id.instructionsTv -> InvoiceInstructionsWindow(this).showAtLocation(allLl, Gravity.CENTER, 0, 0)
            R.id.submitTv -> confirm()
        }
    }

    /**
     * Every form value is read through this trimmed helper, so surrounding spaces never reach
     * validation or the request.
     */
    private fun text(view: android.widget.EditText) = view.text.toString().trim()

    private fun confirm() {
        when {
            text(companyNameEt).isEmpty() -> { toast("请填写企业名称"); return }
            // The tax number must be 15 to 20 characters, inclusive; for example, 14 characters
            // shows the toast and stops. Only company name, tax number and address are required;
            // the bank, account, registered address, phone and email may be empty.
            text(taxpayerNoEt).length !in 15..20 -> { toast("请填写正确的纳税人识别号"); return }
            address == null -> { toast("请选择发票寄送地址"); return }
        }
        // The when above returns on a null address, so this unwrap always has a value.
        val a = address!!
        confirmWindow = ChooseInvoiceEnterpriseWindow(this, text(companyNameEt), "纸质发票", text(taxpayerNoEt), text(openingBankEt),
            text(openingBankNoEt), text(companyRegAddrEt), text(companyLinkPhoneEt), "￥$selectPrice", a.name, a.phone,
            (a.provinceName ?: "") + (a.cityName ?: "") + (a.areaName ?: "") + (a.addressMsg ?: ""), text(emailEt),
            View.OnClickListener { view ->
                when (view.id) {
                    R.id.leftTv -> confirmWindow?.dismiss()
                    R.id.rightTv -> {
                        confirmWindow?.dismiss()
                        // The window closes first, and submit runs only when ButtonUtils does not
                        // report a fast repeated click.
                        if (!ButtonUtils.isFastDoubleClick()) submit(a)
                    }
                }
            })
        confirmWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    private fun submit(a: UserAddressBean) {
        val service = RetrofitFactory.getFactory().createService()
        val bean = invoiceBean
        // Create and edit take different argument lists. Edit sends the application id instead of
        // orderIds and the amount, with fields in a different order, so a new field must go into
        // the correct slot of each call.
        val call: Observable<RespBaseInfo> = if (bean == null) {
            service.submitCompanyInvoice(invoiceCategory, orderIds, a.provinceCode, a.provinceName, a.cityCode, a.cityName,
                a.areaCode, a.areaName, text(companyLinkPhoneEt), text(companyRegAddrEt), a.addressMsg, selectPrice,
                text(companyNameEt), "2", a.name, a.phone, text(openingBankEt), text(openingBankNoEt), text(taxpayerNoEt), text(emailEt))
        } else {
            service.editCompanyInvoice(invoiceCategory, bean.id, a.cityCode, a.cityName, text(companyLinkPhoneEt), text(companyRegAddrEt),
                a.addressMsg, text(companyNameEt), "2", a.name, a.phone, text(openingBankEt), text(openingBankNoEt),
                a.provinceCode, a.provinceName, a.areaCode, a.areaName, text(taxpayerNoEt), text(emailEt))
        }
        call.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        // bean was captured when submit started, so this branch always matches the
                        // request that was actually sent.
                        if (bean == null) {
                            EventBus.getDefault().post(InvoiceSuccessEvent())
                            // Passes successTag 2; the personal form sends 1 to the same screen.
                            startActivity(Intent(this@InvoiceEnterpriseActivity, InvoiceHistoryActivity::class.java).putExtra("successTag", 2))
                        } else {
                            // 开票历史收到后提示并刷新
                            EventBus.getDefault().post(InvoiceEditSuccessEvent())
                        }
                        finish()
                    } else if (t?.message != null) {
                        toast(t.message)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == 102 && data != null && data.hasExtra("address")) {
            // A null parcel returns early and keeps the previously chosen address.
            val bean = data.getParcelableExtra<UserAddressBean>("address") ?: return
            address = bean
            addressNameTv.text = "${bean.name ?: ""} ${bean.phone ?: ""}"
            addressTv.text = (bean.provinceName ?: "") + (bean.cityName ?: "") + (bean.areaName ?: "") + (bean.addressMsg ?: "")
        }
    }
}
