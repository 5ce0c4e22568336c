/*
 * Handwritten-signature step of the invoice agreement flow. sureTv saves the signView drawing as a
 * PNG and fetches temporary OSS credentials. The file is uploaded on a background thread, and then
 * modifyContractSign sends the typed name and number, cardType, signId and the uploaded object
 * key. On success the screen posts SignSuccessEvent. It returns to InvoiceAgreementActivity with
 * the remaining unsigned orders or, when none remain, opens InvoicePersonalActivity.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View

import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.InvoiceBeforInfo
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespOssTokenBean
import com.ralteria.slkbapp.events.SignSuccessEvent
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_invoice_sign.*

import org.greenrobot.eventbus.EventBus

/**
 * 开票协议的手写签名：签名存成图片、经 OSS 上传后提交签约（modifyContractSign：证件号 number、姓名 name、
 * 证件类型 cardType、协议 signId）。还有未签的订单时回到签订协议页签下一笔，都签好后去开个人发票。
 */
class InvoiceSignActivity : BaseActivity() {

    private var name = ""
    private var number = ""
    private var cardType = ""
    private var signId = ""
    private var orderIds = ""
    private var invoiceCategory = ""
    private var selectPrice = ""
    private var notSignOrderList: ArrayList<InvoiceBeforInfo.DataBean.OrderBean> = arrayListOf()
    /**
     * Used as the local file name, the OSS object key and the image value sent to
     * modifyContractSign, so it must stay unchanged from the save until that request.
     */
    private var imgPath = ""
    /**
     * Shown once the bitmap is saved and dismissed at each exit of the credential and upload
     * steps. onDestroy dismisses it too.
     */
    private var customeDialog: CustomWaitDialog? = null

    override fun getContentView(): Int {
        return R.layout.activity_invoice_sign
    }

    override fun initView() {
        setTitle("手写签名")
        isVisibleBack(true, 0)
        customeDialog = CustomWaitDialog(this)
        name = intent.getStringExtra("name") ?: ""
        number = intent.getStringExtra("number") ?: ""
        cardType = intent.getStringExtra("cardType") ?: ""
        signId = intent.getStringExtra("signId") ?: ""
        orderIds = intent.getStringExtra("orderIds") ?: ""
        invoiceCategory = intent.getStringExtra("invoiceCategory") ?: ""
        selectPrice = intent.getStringExtra("selectPrice") ?: ""
        intent.getParcelableArrayListExtra<InvoiceBeforInfo.DataBean.OrderBean>("notSignOrderList")?.let { notSignOrderList = it }
    }

    override fun initListener() {
        sureTv.setOnClickListener(this)
        resetTv.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.resetTv -> signView.reset()
            R.id.sureTv -> {
                // The repeat-tap check comes before saving, so a fast second tap does not save and
                // upload a second file.
                if (ButtonUtils.isFastDoubleClick()) return
                if (signView.isEmpty) {
                    toast("请签字")
                    return
                }
                // User id plus current milliseconds: id 57 at time 1234 gives "571234.png". With
                // no user, the name is the time alone plus ".png".
                imgPath = (App.instance.user_2?.id?.toString() ?: "") + System.currentTimeMillis().toString() + ".png"
                // If saving fails, nothing happens: no dialog and no request.
                if (signView.SaveBitmap(ToolUtils.getDir(this).absolutePath, imgPath)) {
                    customeDialog?.show()
                    ossTokenGet(ToolUtils.getDir(this).absolutePath + "/" + imgPath)
                }
            }
        }
    }

    private fun ossTokenGet(filePath: String) {
        RetrofitFactory.getFactory().createService().ossTokenGet("1")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespOssTokenBean>(this) {
                override fun onSuccess(t: RespOssTokenBean?) {
                    // Any answer without data just closes the dialog, with no toast.
                    if (t != null && t.code == 0 && t.data != null) {
                        upload(filePath, t.data)
                    } else {
                        customeDialog?.dismiss()
                    }
                }

                override fun onFail(e: ApiException?) {
                    customeDialog?.dismiss()
                }
            })
    }

    private fun upload(filePath: String, token: RespOssTokenBean.DataBean) {
        // 上传会阻塞网络，放在子线程里做
        Thread {
            val provider = OSSStsTokenCredentialProvider(token.accessKeyId, token.accessKeySecret, token.securityToken)
            // Uses the endpoint from the token when it has one, otherwise a fixed default
            // endpoint.
            val oss = OSSClient(applicationContext, token.endpoint ?: "https://oss-cn-hangzhou.aliyuncs.com", provider)
            try {
                // The bucket and credentials come from the token response, and the key is the same
                // imgPath used for the saved file.
                oss.putObject(PutObjectRequest(token.bucketName, imgPath, filePath))
                // Dialog, toast and network-call setup must run on the main thread, so the results
                // hop back with runOnUiThread from this worker thread.
                runOnUiThread {
                    customeDialog?.dismiss()
                    modifyContractSign()
                }
            } catch (e: Exception) {
                runOnUiThread {
                    customeDialog?.dismiss()
                    toast("上传签名失败")
                }
            }
        }.start()
    }

    private fun modifyContractSign() {
        RetrofitFactory.getFactory().createService().modifyContractSign(number, name, cardType, signId, imgPath)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        EventBus.getDefault().post(SignSuccessEvent())
                        // Drops the order just signed, which is index 0 on the agreement screen.
                        // For example, three unsigned orders leave two, and after the last
                        // signature the list is empty.
                        val rest = ArrayList(notSignOrderList.drop(1))
                        if (rest.isNotEmpty()) {
                            // Runs another pass through the agreement screen for the next order,
                            // carrying the same invoice values.
                            startActivity(Intent(this@InvoiceSignActivity, InvoiceAgreementActivity::class.java)
                                .putExtra("orderIds", orderIds)
                                .putExtra("invoiceCategory", invoiceCategory)
                                .putExtra("selectPrice", selectPrice)
                                .putParcelableArrayListExtra("notSignOrderList", rest))
                        } else {
                            // Once all orders are signed, the typed name becomes invoiceCustName,
                            // the title on the personal invoice.
                            startActivity(Intent(this@InvoiceSignActivity, InvoicePersonalActivity::class.java)
                                .putExtra("orderIds", orderIds)
                                .putExtra("invoiceCategory", invoiceCategory)
                                .putExtra("invoiceCustName", name)
                                .putExtra("selectPrice", selectPrice))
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

    override fun onDestroy() {
        // Dismissed before the activity goes away so the dialog is not left attached to a
        // destroyed window.
        customeDialog?.dismiss()
        super.onDestroy()
    }
}
