/*
 * Lets a user pay for an order by bank transfer: it shows the payee account, course name and
 * price, collects the remitter's name and voucher images, and submits them against the order.
 * initData reads the skuId, price and orderId extras and starts the lookups, and orderDetail
 * refills an earlier submission through the wholeUrl methods. Adding a picture runs a permission
 * request, the chooser popup, PictureSelector, onActivityResult, ossTokenGet, uploadPhoto and
 * finally wholeUrl. wholeUrl appends the stored key to pictureList and its display URL to
 * pictureAllList together. sendTv joins pictureList with commas and posts it, and a successful
 * post broadcasts UploadPayEvent and closes the screen.
 */
package com.ralteria.slkbapp.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideEngine
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.OrderDetailBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespClassDetailBean
import com.ralteria.slkbapp.entitys.RespOssTokenBean
import com.ralteria.slkbapp.entitys.RespQrCodeBean
import com.ralteria.slkbapp.entitys.RespUploadPayBean
import com.ralteria.slkbapp.events.UploadPayEvent
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChoosePhotoPopWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.util.UUID

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_upload_pay.*

import org.greenrobot.eventbus.EventBus

/**
 * Overrides BaseActivity's hooks for the layout, views, listeners and data. Views are reached
 * through the synthetic import of activity_upload_pay, so they are usable only once that layout is
 * set.
 */
class UploadCertificatesPayActivity : BaseActivity() {

    private var skuId = "" //商品ID
    private var orderId = "" //订单ID
    /**
     * Parsed from the price extra only for the price label; submitRemitVoucher does not send it.
     */
    private var price = 0.0 //价格

    /**
     * Object keys of the held vouchers, in the order they were recorded. They are joined with
     * commas on submit, and the size of this list decides when the add button is hidden.
     */
    var pictureList = arrayListOf<String>()
    /**
     * Display URLs for the same vouchers. Each is appended in the same step as its key in
     * pictureList, and this is the list the thumbnail adapter renders.
     */
    var pictureAllList = arrayListOf<String>()
    /**
     * Built in initView over pictureAllList. Every add or delete calls refresh with that list so
     * the strip redraws.
     */
    var adapter :BaseRecyclerAdapter<String> ?= null

    /**
     * One wait dialog is shared by the order refill and by each picked image. It is dismissed by
     * whichever request ends that flow.
     */
    var customeDialog: CustomWaitDialog? = null
    /**
     * Kept in a field so the click handler passed to its constructor can dismiss it.
     */
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Turns off the immersion bar's keyboard handling for this screen. init() comes after it
        // so the setting is applied.
        mImmersionBar?.keyboardEnable(false)
        mImmersionBar?.init()
    }

    override fun getContentView(): Int  = R.layout.activity_upload_pay

    override fun initView() {
        setTitle("支付")
        isVisibleBack(true)

        customeDialog = CustomWaitDialog(this)

        //set recycler view
        val manager = LinearLayoutManager(this)
        // Horizontal, so the vouchers appear as a single scrolling row of thumbnails.
        manager.orientation = LinearLayoutManager.HORIZONTAL
        imgRv.layoutManager = manager
        // The adapter receives pictureAllList itself, so it renders URLs while pictureList keeps
        // the matching keys.
        adapter = object : BaseRecyclerAdapter<String>(pictureAllList, R.layout.item_pay_upload, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
                // Loads the URL into the item image with corner radius 5f on all corners.
                GlideImageLoader().displayRoundedCornersTransformation(this@UploadCertificatesPayActivity, holder?.findViewById(R.id.pictureIv) as ImageView, model, 5f, RoundedCornersTransformation.CornerType.ALL)
                holder!!.findViewById(R.id.deleteIv).setOnClickListener {
                    //移除
                    pictureAllList.remove(model)
                    pictureList.removeAt(position)
                    // Refreshing re-binds every item, so each delete listener gets the new
                    // positions.
                    adapter?.refresh(pictureAllList)

                    // A delete always leaves room for another voucher, so the add button is shown
                    // whatever the count was.
                    addIv.visibility = View.VISIBLE
                }
            }
        }
        imgRv.adapter = adapter
    }

    /**
     * The activity is the listener for all five views, and onClick dispatches by view id.
     */
    override fun initListener() {
        copyNameTv.setOnClickListener(this)
        copyNumberTv.setOnClickListener(this)
        copyBankTv.setOnClickListener(this)
        addIv.setOnClickListener(this)
        sendTv.setOnClickListener(this)
    }

    /**
     * Each extra is optional and starts its own work. orderId drives both the payee details and
     * the refill of an earlier submission.
     */
    override fun initData() {
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")
            getDetail(skuId)
        }
        if (intent.hasExtra("price")) {
            price = intent.getStringExtra("price").toDouble()
            // Example: the extra "12.5" becomes 12.5 and shows as ￥12.50.
            priceTv.text = "￥" + DecimalFormat("0.00").format(price)
        }
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId")
            //获取对公转账接口
            getDgzzByOrderId(orderId)
            //获取订单详情
            orderDetail(orderId)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Copies the text the label shows when tapped, which getDgzzByOrderId fills in.
            R.id.copyNameTv -> ToolUtils.copy(nameTv.text.toString(), this)
            R.id.copyNumberTv -> ToolUtils.copy(numberTv.text.toString(), this)
            R.id.copyBankTv -> ToolUtils.copy(bankTv.text.toString(), this)
            R.id.addIv -> {
                // Camera and both storage permissions are asked for together, and the chooser
                // opens only from the granted callback. Results come back through
                // onRequestPermissionsResult.
                MPermissionUtils.requestPermissionsResult(this, 26,
                        arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        showPhotoDialog()
                    }

                    override fun onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(this@UploadCertificatesPayActivity,
                                "开启相机、获取手机信息、读写手机存储")
                    }
                })
            }

            R.id.sendTv -> {
                // Checks run in order, name first and then pictures, so only the first missing
                // item is reported.
                var realName = realNameEt.text.toString()
                if (realName.isEmpty()) {
                    toast("请输入转账人姓名")
                    return
                } else if (pictureList.isEmpty()) {
                    toast("请上传支付凭证")
                    return
                }
                // Joins keys with commas and no trailing comma. For example [a, b, c] gives
                // "a,b,c" and [a] gives "a". orderDetail splits this same format when refilling.
                var path = ""
                if (pictureList.isNotEmpty()) {
                    for (i in pictureList.indices) {
                        if (i < pictureList.size - 1) {
                            path += pictureList[i] + ","
                        } else if (i == pictureList.size - 1) {
                            path += pictureList[i]
                        }
                    }
                }
                // Uses orderId as read from the extras.
                submitRemitVoucher(orderId, realNameEt.text.toString(), path)
            }
        }
    }

    //弹窗选择图片
    private fun showPhotoDialog() {
        // Both buttons close the popup and open PictureSelector with single selection, a fixed 1:1
        // crop, compression and direct return. Both report under CHOOSE_REQUEST to
        // onActivityResult.
        choosePhotoPopWindow = ChoosePhotoPopWindow(this, View.OnClickListener { v ->
            when (v.id) {
                R.id.btn_pickphoto -> {
                    choosePhotoPopWindow?.dismiss()
                    // Gallery path: the user picks an existing image, and a camera entry is also
                    // offered inside the picker.
                    PictureSelector.create(this@UploadCertificatesPayActivity)
                            .openGallery(PictureMimeType.ofImage())   //图片 全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .selectionMode(PictureConfig.SINGLE)  // 多选 or 单选
                            .isCamera(true)   //显示拍照按钮
                            .isGif(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .withAspectRatio(1, 1)
                            .freeStyleCropEnabled(false)
                            .isPreviewImage(false)
                            .isSingleDirectReturn(true)
                            .showCropFrame(true) //是否显示裁剪框 默认显示
                            .rotateEnabled(true) // 是否旋转图片
                            .isEnableCrop(true) //裁剪or压缩
                            .isDragFrame(true) //是否拖动裁剪框
                            .isCompress(true)
                            .minimumCompressSize(300)
                            .scaleEnabled(true)
                            .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }
                // Camera path: the user takes a new photo. It uses the same crop and compression
                // options plus a crop-screen colour style.
                R.id.btn_takephoto -> {
                    choosePhotoPopWindow?.dismiss()
                    PictureSelector.create(this@UploadCertificatesPayActivity)
                            .openCamera(PictureMimeType.ofImage())//图片 全部.ofAll()、视频.ofVideo()、音频.ofAudio()
                            .selectionMode(PictureConfig.SINGLE)  // 多选 or 单选
                            .isCamera(true)   //显示拍照按钮
                            .isGif(true)
                            //设置公共样式
                            .setPictureCropStyle(PictureCropParameterStyle(ContextCompat.getColor(this@UploadCertificatesPayActivity, R.color.color_393a3e),
                                    ContextCompat.getColor(this@UploadCertificatesPayActivity, R.color.color_393a3e),
                                    ContextCompat.getColor(this@UploadCertificatesPayActivity, R.color.color_393a3e),
                                    ContextCompat.getColor(this@UploadCertificatesPayActivity, R.color.white), true))
                            .isPreviewImage(false)
                            .isSingleDirectReturn(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .withAspectRatio(1, 1)
                            .freeStyleCropEnabled(false)
                            .showCropFrame(true) //是否显示裁剪框 默认显示
                            .rotateEnabled(true) // 是否旋转图片
                            .isEnableCrop(true) //裁剪or压缩
                            .isDragFrame(true) //是否拖动裁剪框
                            .isCompress(true)
                            .minimumCompressSize(300)
                            .scaleEnabled(true)
                            .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }
                else -> {
                }
            }
        })
        // Centred over the root layout and moved up by the navigation bar height that ToolUtils
        // reports, so the popup sits clear of the bar.
        choosePhotoPopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))
    }

    /**
     * 获取班级课程
     */
    private fun getDetail(skuId: String) {
        // Fills only the course name label. A non-zero code or a failure leaves the label
        // unchanged.
        RetrofitFactory.getFactory().createService()
                .getAppSkuDetail(skuId)
                .compose(this.bindToLifecycle<RespClassDetailBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespClassDetailBean>(this) {
                    override fun onSuccess(baseBean: RespClassDetailBean?) {
                        if (baseBean != null && baseBean.code == 0) {
                            if (baseBean.data != null) {
                                // A null skuName shows as an empty label.
                                classNameTv.text = if (baseBean.data.skuName != null) baseBean.data.skuName else ""
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {}
                })
    }

    /**
     * 获取对公转账接口
     */
    private fun getDgzzByOrderId(orderId: String) {
        RetrofitFactory.getFactory().createService()
                .getDgzzByOrderId(orderId)
                .compose(this.bindToLifecycle<RespUploadPayBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespUploadPayBean>(this) {
                    // On code 0 this fills the payee name, account number and bank. For any other
                    // code it shows the server message when there is one.
                    override fun onSuccess(baseBean: RespUploadPayBean?) {
                        if (baseBean != null) {
                            if (baseBean.code == 0 && baseBean.data != null) {
                                nameTv.text = if (baseBean.data.gatheringName != null) baseBean.data.gatheringName else ""
                                numberTv.text = if (baseBean.data.gatheringName != null) baseBean.data.gatheringNumber else ""
                                bankTv.text = if (baseBean.data.gatheringName != null) baseBean.data.openingBank else ""
                            } else if (baseBean.code != 0 && baseBean.message != null) {
                                toast(baseBean.message)
                            }
                        }
                    }
                    // A failed request leaves the payee labels as they were.
                    override fun onFail(e: ApiException?) {}
                })
    }

    /**
     * 提交转账凭证
     */
    private fun submitRemitVoucher(orderId: String, remitterName: String, remitterVoucher: String) {
        // Sends the order id, the remitter name and the comma-joined keys in one request.
        RetrofitFactory.getFactory().createService()
                .submitRemitVoucher(orderId, remitterName, remitterVoucher)
                .compose(this.bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                        if (baseBean != null) {
                            if (baseBean.code == 0) {
                                // Broadcast on the default EventBus before finish, so any
                                // subscriber registered at that moment learns of the submission.
                                EventBus.getDefault().post(UploadPayEvent())

                                toast("提交成功，请耐心等待系统人员审核您提交的凭证哦～")
                                finish()

                            } else if (baseBean.code != 0 && baseBean.message != null) {
                                toast(baseBean.message)
                            }
                        }
                    }
                    // On failure the screen stays open with its input intact, so the user can
                    // submit again.
                    override fun onFail(e: ApiException?) {}
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled. A cancelled pick changes nothing, and no dialog has been
        // shown at that point.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Selection is single, so the first item is the only one. Its compressed file,
                // produced because compression is enabled in the picker, is what gets uploaded.
                PictureConfig.CHOOSE_REQUEST -> {
                    var selectList = PictureSelector.obtainMultipleResult(data)
                    // Shown here, and dismissed later by ossTokenGet, uploadPhoto or wholeUrl,
                    // whichever ends the chain.
                    customeDialog?.show()

                    //获取OSS
                    val path = selectList[0].compressPath
                    ossTokenGet(path)
                }
                // Handled exactly like CHOOSE_REQUEST.
                909 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    customeDialog?.show()

                    //获取OSS
                    val path = selectList[0].compressPath
                    ossTokenGet(path)
                }
            }
        }
    }

    /**
     * Fetches temporary STS credentials, a bucket name and its endpoint, then uploads. On a non-zero
     * code or a failure, uploadPhoto is never reached, so the dialog is closed here.
     */
    private fun ossTokenGet(filePath: String) {
        RetrofitFactory.getFactory().createService()
                .ossTokenGet("1")
                .compose(this.bindToLifecycle<RespOssTokenBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespOssTokenBean>(this) {
                    override fun onSuccess(baseBean: RespOssTokenBean?) {
                        if (baseBean != null && baseBean.code == 0) {
                            var accessKey = baseBean.data.accessKeyId
                            var accessSecret = baseBean.data.accessKeySecret
                            var securityToken = baseBean.data.securityToken
                            var bucketName = baseBean.data.bucketName
                            // The endpoint may be null, and uploadPhoto supplies a default for
                            // that case.
                            uploadPhoto(filePath, accessKey, accessSecret, securityToken, bucketName, baseBean.data.endpoint)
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
     * Builds a new OSS client for each upload from the temporary credentials, then puts the file
     * asynchronously. The success callback moves to the UI thread before touching views or calling
     * wholeUrl.
     */
    fun uploadPhoto(filePath: String, accessKeyId: String, accessKeySecret: String, securityToken: String, bucketName: String, tokenEndpoint: String?) {
        // The client setup runs on a new thread, and asyncPutObject returns without waiting for
        // the upload.
        object : Thread() {
            override fun run() {
                val oss: OSSClient

                // Uses a fixed regional endpoint when the token response carries none.
                val endpoint = tokenEndpoint ?: "https://oss-cn-beijing.aliyuncs.com"
                val conf = ClientConfiguration()
                // 60 * 1000 ms gives 60-second connect and socket timeouts. Requests are capped at
                // 5 at once, with up to 2 retries after an error.
                conf.connectionTimeout = 60 * 1000
                conf.socketTimeout = 60 * 1000
                conf.maxConcurrentRequest = 5
                conf.maxErrorRetry = 2

                // Enables SDK logging for every upload made here.
                OSSLog.enableLog()
                // The key id, secret and security token from ossTokenGet are used together as one
                // STS credential.
                val credentialProvider: OSSCredentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)

                oss = OSSClient(applicationContext, endpoint, credentialProvider, conf)

                // Key example: "/storage/x/IMG_abc.png" gives
                // "android/payVoucher/<uuid>/IMG_abc.png". With no slash, lastIndexOf returns -1
                // and the whole path becomes the file part.
                val key = "android/payVoucher/" + UUID.randomUUID().toString() + "/" + filePath.substring(filePath.lastIndexOf("/") + 1)
                // Puts the local file at filePath into the token's bucket under the generated key.
                val put = PutObjectRequest(bucketName, key, filePath)
                // Progress is reported to this callback but not used.
                put.setProgressCallback(OSSProgressCallback { _, _, _ ->
                })
                oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
                    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                        runOnUiThread {
                            customeDialog?.dismiss()
                            // When three or more keys are already held, the new key is not passed
                            // to wholeUrl and only the add button is hidden.
                            if (pictureList.size >= 3) {
                                addIv.visibility = View.GONE
                            } else {
                                // The URL lookup is asynchronous. The key is added to
                                // pictureList together with its URL when the lookup succeeds,
                                // and reaching the third voucher then hides the add button.
                                wholeUrl(key)
                            }
                        }
                    }

                    // On failure the dialog is closed and details are only logged. The user gets
                    // no message and neither list changes.
                    override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                        // 请求异常
                        clientException?.printStackTrace()

                        customeDialog?.dismiss()
                        // For a server-side error, the error code, request id, host id and raw
                        // message are each logged under their own tag.
                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.errorCode)
                            Log.e("RequestId", serviceException.requestId)
                            Log.e("HostId", serviceException.hostId)
                            Log.e("RawMessage", serviceException.rawMessage)
                        }
                    }
                })
            }
        }.start()
    }

    /**
     * 获取图片完整地址
     */
    fun wholeUrl(fileName: String) {
        // Resolves one key to a display URL and appends it. The key is recorded here together
        // with its URL, so both lists stay in the same order.
        RetrofitFactory.getFactory().createService()
                .wholeUrl(fileName)
                .compose(this.bindToLifecycle<RespQrCodeBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespQrCodeBean>(this) {
                    override fun onSuccess(baseBean: RespQrCodeBean?) {
                        if (baseBean != null) {
                            // A null data or a non-zero code records nothing.
                            if (baseBean.code == 0 && baseBean.data != null) {
                                pictureList.add(fileName)
                                pictureAllList.add(baseBean.data )
                                adapter?.refresh(pictureAllList)
                                customeDialog?.dismiss()
                                if (pictureList.size >= 3) {
                                    addIv.visibility = View.GONE
                                }
                            } else if (baseBean.message != null) {
                                toast(baseBean.message)
                            }
                        }
                        // This runs on every success path, so the dialog also closes when the
                        // response is null or carries no message.
                        customeDialog?.dismiss()
                    }
                    override fun onFail(e: ApiException?) {
                        // A failed lookup records nothing and closes the dialog.
                        customeDialog?.dismiss()
                    }
                })
    }

    /**
     * 依次获取图片完整地址
     */
    fun wholeUrl(fileName: String, imgList: ArrayList<String>) {
        //集合移除 fileName 防止上传顺序重复上传
        imgList.removeAt(0)
        // Walks imgList one key at a time. The head is removed before the request and recorded
        // together with its URL on success, and the next call starts only after this one
        // succeeds, so keys and URLs are appended in key order. A failed request ends the walk
        // and closes the dialog.
        RetrofitFactory.getFactory().createService()
                .wholeUrl(fileName)
                .compose(this.bindToLifecycle<RespQrCodeBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespQrCodeBean>(this) {
                    override fun onSuccess(baseBean: RespQrCodeBean?) {
                        if (baseBean != null ) {
                            // Each resolved key is recorded before the next request starts, so the
                            // strip fills in the order the keys were stored.
                            if (baseBean.code == 0 && baseBean.data != null) {
                                //记录路径
                                pictureList.add(fileName)
                                pictureAllList.add(baseBean.data )
                                adapter?.refresh(pictureAllList)

                                //判断列表剩余数量
                                if (imgList.isNotEmpty()) {
                                    // The head has already been removed, so imgList[0] is the next
                                    // key. For [a, b, c] the calls are a with [b, c], then b with
                                    // [c], then c with [], and that last call dismisses the
                                    // dialog.
                                    wholeUrl(imgList[0], imgList)
                                } else {
                                    customeDialog?.dismiss()
                                }
                            } else if (baseBean.message != null) {
                                // A non-zero code stops the walk, so the keys after this one are
                                // never requested.
                                toast(baseBean.message)
                                customeDialog?.dismiss()
                            }
                        }
                    }
                    override fun onFail(e: ApiException?) {
                        customeDialog?.dismiss()
                    }
                })
    }

    /**
     * 获取订单数据
     */
    private fun orderDetail(orderId: String) {
        // Shown before the request. It is dismissed here when there is nothing to refill, or later
        // by the wholeUrl calls.
        customeDialog?.show()

        RetrofitFactory.getFactory().createService()
                .getUserOrder(orderId)
                .compose(this.bindToLifecycle<OrderDetailBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<OrderDetailBean>(this) {
                    override fun onSuccess(orderDetailBean: OrderDetailBean?) {
                        if (orderDetailBean != null) {
                            if (orderDetailBean.code == 0 && orderDetailBean.data != null) {
                                // 回填上次提交的数据
                                if (orderDetailBean.data.remitVoucher != null) {
                                    if (orderDetailBean.data.remitVoucher.remitterName != null) {
                                        // Restores the remitter name from the earlier submission
                                        // into the editable field.
                                        realNameEt.setText(orderDetailBean.data.remitVoucher.remitterName)
                                    }
                                    if (orderDetailBean.data.remitVoucher.remitterVoucher != null) {
                                        var remitterVoucher = orderDetailBean.data.remitVoucher.remitterVoucher

                                        // 判断转账照片，如果有多个需分割成List遍历
                                        if (remitterVoucher.contains(",")) {
                                            // Example: "a,b,c" becomes [a, b, c]. The list-taking
                                            // wholeUrl consumes this list and records each
                                            // resolved entry in pictureList.
                                            var picList = ArrayList(remitterVoucher.split(","))
                                            // Three or more stored vouchers hide the add button at
                                            // once, before any URL resolves.
                                            if (picList.size >= 3) {
                                                addIv.visibility = View.GONE
                                            }

                                            // Passes the head together with the whole list, and
                                            // the list-taking wholeUrl removes the head before its
                                            // request.
                                            wholeUrl(picList[0], picList)
                                        } else {
                                            // A single stored key is recorded in pictureList by
                                            // the one-key wholeUrl once its URL resolves.
                                            wholeUrl(remitterVoucher)
                                        }
                                    }
                                } else {
                                    // No earlier submission exists, so loading ends here.
                                    customeDialog?.dismiss()
                                }
                            } else {
                                // A non-zero code or empty data ends loading with no refill.
                                customeDialog?.dismiss()
                            }
                        }
                    }
                    override fun onFail(e: ApiException?) {
                        customeDialog?.dismiss()
                    }
                })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the results to MPermissionUtils, which handles the request made from the add
        // button.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
