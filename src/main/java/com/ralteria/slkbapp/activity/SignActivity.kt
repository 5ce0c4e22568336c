/*
 * Collects a handwritten signature for an order, saves it as a PNG, uploads it to Alibaba Cloud
 * OSS with temporary credentials, and then reports the signing to the server. Tapping confirm
 * starts a chain of steps. If the intent carried no sign id, ContractSign first creates one from
 * the order id. Then storage permission is requested, the pad is saved to a file, ossTokenGet
 * fetches credentials, uploadPhoto sends the file on a worker thread, and modifyContractSign
 * submits the record. signId, skuId and imgPath are fields shared along this chain; imgPath serves
 * as the local file name, the OSS object key and a field of the final request. Leaving by back or
 * by the left title button always goes through a confirm popup first.
 */
package com.ralteria.slkbapp.activity

import android.Manifest
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespSignDetailBean
import com.ralteria.slkbapp.entitys.RespOssTokenBean
import com.ralteria.slkbapp.events.SignSuccessEvent
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseSureOrCancelWindow
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_sign.*
import org.greenrobot.eventbus.EventBus

class SignActivity : BaseActivity() {

    /**
     * The one wait dialog for the whole upload chain. It is shown once the signature file is
     * saved, and dismissed when the token request fails, the upload ends or the activity is
     * destroyed.
     */
    var customeDialog: CustomWaitDialog? = null
    /**
     * Holds the most recent leave-confirm popup so its own buttons and onDestroy can dismiss it.
     * Each showPop call replaces it with a new window.
     */
    private var popWindow: ChooseSureOrCancelWindow? = null
    var imgPath = "" //图片地址
    /**
     * This and the fields below stay "" unless initData finds the matching intent key. orderId,
     * spuType and skuId are passed on to the success screen. number, name and cardType are sent
     * only in the final modifyContractSign request.
     */
    private var orderId = ""
    private var spuType = ""
    /**
     * A blank value on confirm means no contract exists yet. In that case ContractSign fills this
     * field and skuId from the server before any file is written.
     */
    var signId = ""
    var skuId = ""
    private var name = ""
    private var number = ""
    private var cardType = ""
    override fun getContentView(): Int {
        return R.layout.activity_sign
    }

    override fun initView() {
        this.setTitle("手写签名")
        isVisibleBack(true, 0, this)
        // Created once here so that every later step shows or dismisses the same instance.
        customeDialog = CustomWaitDialog(this)
    }

    override fun initListener() {
        // Both buttons use this activity as their listener, so their clicks arrive in onClick.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }

    override fun initData() {
        // Each extra is copied only when its key is present, so a missing key leaves the field at
        // its "" default.
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")
        }
        if (intent.hasExtra("spuType")) {
            spuType = intent.getStringExtra("spuType")
        }
        if (intent.hasExtra("signId")) {
            signId = intent.getStringExtra("signId")
        }
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId")
        }
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name")
        }
        if (intent.hasExtra("number")) {
            number = intent.getStringExtra("number")
        }
        if (intent.hasExtra("cardType")) {
            cardType = intent.getStringExtra("cardType")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_sure -> {
                MobclickAgent.onEvent(this, "event057")
                // The analytics event above is logged before this guard, so a rapid second tap is
                // still counted but goes no further.
                if (ButtonUtils.isFastDoubleClick())
                    return
                // Stops a blank pad from being submitted. No network call is made until something
                // has been drawn.
                if (tv_sign.isEmpty) {
                    ToastUtil.showShort(this, "请签字")
                    return
                }
                if (signId.isNullOrBlank()) { //先调签约接口
                    ContractSign(orderId)
                } else { //直接调上传接口
                    // Request code 21 matches what onRequestPermissionsResult forwards to
                    // MPermissionUtils, which is how this listener gets called back.
                    MPermissionUtils.requestPermissionsResult(this, 21, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener {
                        override fun onPermissionGranted() {
                            // The name is the user id, or nothing when no user is set, followed
                            // directly by the current milliseconds and ".png". For example, user
                            // 42 at 123456789 ms gives "42123456789.png". Because each tap gives a
                            // new name, a retry never reuses the previous file or object key.
                            imgPath = (if (App.instance.user_2 != null) App.instance.user_2!!.id.toString() else "") + System.currentTimeMillis().toString() + ".png"
                            // When saving fails, the dialog is dismissed and the flow stops
                            // without a message. The dialog has not been shown yet on this path.
                            if (tv_sign.SaveBitmap(ToolUtils.getDir(this@SignActivity).absolutePath, imgPath)) {
                                runOnUiThread {
                                    customeDialog?.show()
                                    // The upload reads the file from the download directory's
                                    // SlkbCache folder under the same generated name. This is a
                                    // different expression from the directory passed to SaveBitmap
                                    // above.
                                    ossTokenGet(ToolUtils.getDownloadDirectory(this@SignActivity).path + "/SlkbCache/" + imgPath)
                                }
                            } else {
                                customeDialog?.dismiss()
                            }
                        }

                        override fun onPermissionDenied() {
                            // On denial nothing is saved or uploaded. The user can tap confirm
                            // again to be asked once more.
                            MPermissionUtils.showTipsDialog(this@SignActivity, "获取手机信息、读写手机存储")
                        }
                    })
                }

            }
            R.id.tv_cancel -> {
                // Only clears the drawing. signId and any file already uploaded are left as they
                // are.
                tv_sign.reset()
            }
            // The left title button leads to the same leave-confirm popup as the back key.
            R.id.iv_left -> {
                MobclickAgent.onEvent(this, "event056")
                showPop()
            }
        }
    }

    /**
     * Back never closes the screen directly. Only the popup's btn_sure path calls finish.
     */
    override fun onBackPressed() {
        showPop()
    }


    fun showPop() {
        // btn_sure leaves the screen unsigned. btn_cancel only closes the popup so signing can
        // continue.
        popWindow = ChooseSureOrCancelWindow(this, R.string.pay_success_sign, "等会再签", "继续签字", "#ff999999", "#ed470b", View.OnClickListener {
            when (it.id) {
                R.id.btn_sure -> {
                    MobclickAgent.onEvent(this, "event058")
                    popWindow?.dismiss()
                    finish()
                }
                R.id.btn_cancel -> {
                    MobclickAgent.onEvent(this, "event059")
                    popWindow?.dismiss()
                }
            }
        })

        // Shown centred over the root layout ll_all.
        popWindow?.showAtLocation(ll_all, Gravity.CENTER, 0, 0)
    }

    /**
     * Creates the contract for the order before the first upload. Only when the reply has code 0,
     * non-null data and a non-blank id does it store signId and skuId and run the same permission,
     * save and upload steps as the confirm button. A null id shows the server message. A non-zero
     * code or null data shows nothing from this method.
     */
    private fun ContractSign(orderId: String) {

        RetrofitFactory.getFactory()
                .createService()
                .ContractSign(orderId)
                .compose(this.bindToLifecycle<RespSignDetailBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSignDetailBean>(this) {
                    override fun onSuccess(baseBean: RespSignDetailBean?) {

                        baseBean?.let {
                            if (it.code == 0 && it.data != null) {
                                if (it.data.id != null) {
                                    signId = it.data.id!!
                                    skuId = it.data.skuId!!
                                    // An id that is present but blank, such as "", stops the flow
                                    // here with a prompt to close the page and sign again.
                                    if (!signId.isNullOrBlank()) {
                                        MPermissionUtils.requestPermissionsResult(this@SignActivity, 21, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener {
                                            override fun onPermissionGranted() {
                                                imgPath = (if (App.instance.user_2 != null) App.instance.user_2!!.id.toString() else "") + System.currentTimeMillis().toString() + ".png"
                                                if (tv_sign.SaveBitmap(ToolUtils.getDir(this@SignActivity).absolutePath, imgPath)) {
                                                    runOnUiThread {
                                                        customeDialog?.show()
                                                        ossTokenGet(ToolUtils.getDownloadDirectory(this@SignActivity).path+"/SlkbCache/"+imgPath)
                                                    }
                                                } else {
                                                    customeDialog?.dismiss()
                                                }
                                            }

                                            override fun onPermissionDenied() {
                                                MPermissionUtils.showTipsDialog(this@SignActivity, "获取手机信息、读写手机存储")
                                            }
                                        })
                                    } else {
                                        toast("签约失败，请关闭页面重新签约")
                                    }

                                } else {
                                    it.message?.let { it1 -> toast(it1) }
                                }
                            }
                        }
                    }

                    // Nothing happens here. The wait dialog has not been shown at this stage, so
                    // there is nothing to dismiss.
                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * The credentials are temporary STS keys plus the bucket and its endpoint. A missing body, a
     * non-zero code or a failure closes the dialog and ends the flow.
     */
    fun ossTokenGet(filePath: String) {
        RetrofitFactory.getFactory()
                .createService()
                .ossTokenGet("1")
                .compose(this.bindToLifecycle<RespOssTokenBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespOssTokenBean>(this) {
                    override fun onSuccess(baseBean: RespOssTokenBean?) {
                        if (baseBean != null && baseBean.code == 0 && baseBean.data != null) {
                            // The five credential values go straight to uploadPhoto. endpoint may
                            // be null, and uploadPhoto handles that case.
                            uploadPhoto(filePath, baseBean.data.accessKeyId, baseBean.data.accessKeySecret, baseBean.data.securityToken, baseBean.data.bucketName, baseBean.data.endpoint)
                        } else {
                            customeDialog?.dismiss()
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        customeDialog?.dismiss()
                    }
                })
    }

    /**
     * The object key is the imgPath field as it stands when the thread runs, not a parameter.
     * filePath is only where the bytes are read from.
     */
    fun uploadPhoto(filePath: String, AccessKeyId: String, AccessKeySecret: String, SecurityToken: String, bucketName: String, endpoint: String?) {
        // putObject is a blocking call, so it runs on a new thread. Every result is posted back to
        // the UI thread before the dialog or the views are touched.
        Thread(Runnable {
            // 用临时凭证把签名图片上传到 OSS，成功后提交签约信息
            val credentialProvider = OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken)
            // When the token reply carries no endpoint, the client uses the fixed Hangzhou
            // endpoint instead.
            val oss = OSSClient(applicationContext, endpoint ?: "https://oss-cn-hangzhou.aliyuncs.com", credentialProvider)
            try {
                oss.putObject(PutObjectRequest(bucketName, imgPath, filePath))
                runOnUiThread {
                    customeDialog?.dismiss()
                    // The contract record is submitted only after the upload succeeded, so the
                    // server never receives a key for an object that was not stored.
                    modifyContractSign()
                }
            } catch (e: Exception) {
                // Any upload exception closes the dialog and shows a message. The user can tap
                // confirm again, which writes a new file with a new timestamp.
                runOnUiThread {
                    customeDialog?.dismiss()
                    toast("签名上传失败，请重试")
                }
            }
        }).start()

    }

    /**
     * Sends number, name, cardType, signId and the uploaded object key. On code 0 it opens the
     * success screen with skuId, spuType and orderId, broadcasts SignSuccessEvent and closes this
     * screen. On a non-zero code it shows the server message if there is one and stays open. Since
     * signId is set by then, the next confirm skips ContractSign and uploads a new file.
     */
    fun modifyContractSign() {
        RetrofitFactory.getFactory()
                .createService()
                .modifyContractSign(number, name, cardType, signId, imgPath)
                .compose(this.bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                        baseBean?.let {
                            if (it.code == 0) {
                                startActivity(Intent(this@SignActivity, SignSuccessActivity::class.java)
                                        .putExtra("skuId", skuId)
                                        .putExtra("spuType", spuType)
                                        .putExtra("orderId", orderId))
                                // Posted through the default EventBus, so any subscriber
                                // registered for SignSuccessEvent is told the signing finished.
                                // This happens before this screen finishes.
                                EventBus.getDefault().post(SignSuccessEvent())
                                finish()
                            } else {
                                it.message?.let { it1 -> toast(it1) }
                            }
                        }
                    }

                    // A failure leaves the screen open with the signature still drawn, so confirm
                    // can be tapped again.
                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    override fun onDestroy() {
        // The dialog and the popup are closed before super.onDestroy, so neither window is left
        // attached to a destroyed activity.
        customeDialog?.dismiss()
        if (popWindow != null) {
            if (popWindow!!.isShowing) {
                popWindow?.dismiss()
            }
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding, MPermissionUtils would never learn the result, and the
        // listeners passed in onClick and ContractSign would not run.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun edit_8ecbe778_1acb_4241_9409_02934ff2c75c(): String {
        return "/**\n     * \u83b7\u53d6\u7528\u6237\u5269\u4f59\u4e92\u52a8\u673a\u4f1a\n     */\n    private fun getUserInteractNumber() {\n        RetrofitFactory.getFactory().createService().getUserInteractNumber(skuId)\n                .compose(this.bindToLifecycle<MiniClazzNoticeBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<MiniClazzNoticeBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: MiniClazzNoticeBean?) {\n                        if (baseBean != null && baseBean.code == 0) {\n                            subscribeNumber = if (baseBean.data.isNullOrEmpty()) {\n                                0\n                            } else {\n                                baseBean.data.toInt()\n                            }\n                            numberTv.text = ToolUtils.fromHtml(\"\u5269\u4f59\u9884\u7ea6\u4e92\u52a8\u673a\u4f1a\uff1a<font color='#ed470b'>\u6b21</font>\")\n                        }\n                        getSkuForInteract()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        getSkuForInteract()\n                    }\n                })\n    }\n\n\n    /*** \u9009\u4e2d\u65e5\u5386\u540e\u7edf\u4e00\u5904\u7406*/\n    fun selectCourse(courseBean: WeekBean.DataBean) {\n        //\u662f\u5426\u5df2\u8fc7\u671f\n        isOverdue = courseBean.status != null && courseBean.status == \"6\"\n        if (courseBean.status != null && courseBean.status == \"2\") {\n            //\u5373\u5c06\u5f00\u62a2\n            countDownLl.visibility = View.VISIBLE\n            courseRv.visibility = View.GONE\n            emptyLl.visibility = View.GONE\n            beginDateTv.text = if (courseBean.beginAppointDate != null) courseBean.beginAppointDate else \"\"\n            //\u5012\u8ba1\u65f6\n            allTime = ToolUtils.getStringToDate(courseBean.beginAppointDate, \"yyyy-MM-dd HH:mm:ss\") -\n                    App.instance.getTime()\n            initTimer()\n        } else {\n            countDownLl.visibility = View.GONE\n            courseRv.visibility = View.VISIBLE\n            getDayLesListInfo(courseBean.day)\n            allTime = 0L\n            if (countDownTimer != null) {\n                countDownTimer!!.cancel()\n                mHandler?.removeMessages(1)\n            }\n        }\n\n    }\n\n    fun initTimer() {\n        if (countDownTimer != null) {\n            countDownTimer!!.cancel()\n            mHandler?.removeMessages(1)\n        }\n        countDownTimer = object : CountDownTimer(allTime, 1000) {\n            override fun onFinish() {\n\n            }\n\n            override fun onTick(millisUntilFinished: Long) {\n                mHandler?.sendEmptyMessage(1)\n            }\n\n        }\n        countDownTimer!!.start()\n    }\n\n    /**\n     *\u8865\u8bfe\u901a\u77e5\u9884\u7ea6\u89c4\u5219\n     */\n    private fun showRuleDialog(title: String, content: String) {\n        if (ruleDialog != null && ruleDialog!!.isVisible) {\n            return\n        }\n        ruleDialog = SubscribeRuleFragment().newInstance(title, content)\n        ruleDialog!!.show(supportFragmentManager, \"ruleDialog\")\n    }\n\n    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {\n        runOnUiThread {\n            if (calendar!!.hasScheme() && isClick) {\n                allLl.visibility = View.GONE\n                var month = if (calendar?.month!! < 10) \"0\" + calendar?.month.toString() else calendar?.month.toString()\n                var day = if (calendar?.day!! < 10) \"0\" + calendar?.day.toString() else calendar?.day.toString()\n                //\u9009\u4e2d\u9879\n                var position = 0\n                for (i in dateList!!.indices) {\n                    dateList!![i].isCheck = dateList!![i].day == (calendar!!.year.toString() + \"-\" + month + \"-\" + day)\n                    if (dateList!![i].isCheck) {\n                        position = i\n                    }\n                }\n                dateAdapter!!.notifyDataSetChanged()\n                selectCourse(dateList!![position])\n                cardRv.scrollToPosition(position)\n            }\n        }\n    }\n\n    override fun onCalendarOutOfRange(calendar: Calendar?) {\n\n    }\n\n    /**\n     * \u63a5\u53e3--\u67e5\u8be2\u5c0f\u73ed\u8bfe\u662f\u5426\u53ef\u4ee5\u9884\u7ea6\n     */\n    private fun getSkuForInteract() {\n        RetrofitFactory.getFactory().createService().getSkuForInteract(skuId)\n                .compose(this.bindToLifecycle<RespQueuingBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<RespQueuingBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: RespQueuingBean?) {\n                        canInteract = baseBean != null && baseBean.code == 0 && baseBean.isData\n                        //\u4e00\u5929\u63d0\u793a\u4e00\u6b21\n                        if (SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\") != null &&\n                                SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\")\n                                == ToolUtils.dateToStr(Date(App.instance.getTime()))) {\n                            //\u4e0d\u5f39\u7a97\n                        } else {\n                            if (canInteract) {\n                                //\u5f39\u7a97\n                                SPUtils.setStringPreferences(this@InterviewClassActivity, \"jswApp\", \"interview_time\", ToolUtils.dateToStr(Date(App.instance.getTime())))\n                                dialogType = 5\n                                showInteractDialog(\"\u60a8\u7684\u9884\u7ea6\u4e92\u52a8\u673a\u4f1a\u5269\u4f59<font color='#ed470b'>\$</font>\u6b21<p></p>\u8bf7\u8c28\u614e\u9009\u62e9\u9884\u7ea6\u8bfe\u7a0b\", \"\", \"\",\n                                        \"\u7a0d\u540e\u518d\u7ea6\", \"\u6211\u5df2\u77e5\u6653\", R.color.color_666666, R.color.color_ed470b, false, \"\")\n                            }\n                        }\n\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        canInteract = false\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n                })\n    }\n\n    override fun onMonthChange(year: Int, month: Int) {\n        dateTv.text = year.toString() + \"\u5e74\" + month.toString() + \"\u6708\"\n    }"
    }
}
