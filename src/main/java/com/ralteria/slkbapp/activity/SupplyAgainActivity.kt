/*
 * Shows a form for requesting a replacement shipment for one order item and sends it to the server
 * as a new application or as an edit of an existing one. initData fills the fields from Intent
 * extras. onClick handles picking a reason, picking an address through ChooseOrderAddressActivity,
 * adding a photo, and submitting. A picked or captured image comes back in onActivityResult, which
 * calls ossTokenGet for temporary OSS credentials; uploadPhoto then puts the file on a single
 * background thread and adds the object's URL to pictureList, which the horizontal RecyclerView
 * shows. Submit checks the fields, joins pictureList with commas, and calls either the add or the
 * update request; on success it posts UpdateSupplyAgainEvent and finishes.
 */
package com.ralteria.slkbapp.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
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
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespOssTokenBean
import com.ralteria.slkbapp.entitys.UserAddressBean
import com.ralteria.slkbapp.events.UpdateSupplyAgainEvent
import com.ralteria.slkbapp.utils.CLog
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChoosePersonalWindow
import com.ralteria.slkbapp.views.popwindow.ChoosePhotoPopWindow
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.Executors
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.activity_supply_again.*
import org.greenrobot.eventbus.EventBus

/**
 * Keeps form state in plain String fields that start empty and are overwritten from extras or from
 * the address picker result. pictureList is the one list behind both the thumbnail strip and the
 * proof string that is submitted.
 */
class SupplyAgainActivity: BaseActivity() {

    /**
     * Set from whether the starting Intent has an isUpdate extra at all, whatever its value. On
     * submit it chooses updateOrderReturnApply instead of addOrderReturnApply.
     */
    private var isUpdate = false
    /**
     * Created in initView. It is nullable, so initData and the upload callback use safe calls and
     * do nothing if it does not exist yet.
     */
    var adapter: BaseRecyclerAdapter<String>? = null
    /**
     * Shown before a picked image's token request starts. It is dismissed on every token or upload
     * failure, after a successful upload, and in onDestroy.
     */
    var customeDialog: CustomWaitDialog? = null
    /**
     * Kept so showPop can skip opening a second reason window while one is already showing, and so
     * onDestroy can close it.
     */
    private var popWindow: ChoosePersonalWindow? = null
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    /**
     * Fixed reason choices passed to showPop. The chosen text, not its index, is written to
     * reasonTv, and the submit calls send reasonTv's text.
     */
    private var reasonStr = arrayListOf("空包裹","快递/物流一直未送达","快递/物流无跟踪记录","教材破损已拒收","教材漏发")
    override fun getContentView(): Int {
        return R.layout.activity_supply_again
    }

    /**
     * URLs of proof pictures, shared by the adapter, the delete buttons, initData, the upload
     * callback and both submit joins. Every change is followed by adapter.refresh so the strip
     * shows the list's current contents.
     */
    var pictureList = java.util.ArrayList<String>()
    override fun initImmersionBar() {
        super.initImmersionBar()
        // Set before init() because init applies the options configured on the bar.
        mImmersionBar?.keyboardEnable(false)
        mImmersionBar?.init()
    }
    override fun initView() {
        setTitle("教材问题反馈")
        isVisibleBack(true, 0)
        customeDialog = CustomWaitDialog(this)
        val mLayoutManager = LinearLayoutManager(this)
        // Horizontal, so thumbnails sit in one row next to addIv.
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        pictureRl.layoutManager = mLayoutManager

        // Each item is one URL string. The adapter is built over the same pictureList instance,
        // which later code mutates before calling refresh.
        adapter = object : BaseRecyclerAdapter<String>(pictureList, R.layout.item_supply_again, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
                // Loads the URL into the item's image with 5-pixel rounded corners on all four
                // corners.
                GlideImageLoader().displayRoundedCornersTransformation(this@SupplyAgainActivity,holder?.findViewById(R.id.pictureIv) as ImageView,model,(5).toFloat(),RoundedCornersTransformation.CornerType.ALL)
                // Each bind attaches a new listener that captures this row's URL, not its
                // position.
                holder?.findViewById(R.id.deleteIv)!!.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // Removes the first entry equal to this URL. If the same URL appears
                        // twice, one copy stays.
                        pictureList.remove(model)
                        adapter?.refresh(pictureList)
                        // After a removal the list is shorter, so the add button is shown again
                        // even if it was hidden at three pictures.
                        addIv.visibility = View.VISIBLE
                    }
                })
            }
        }

        pictureRl.adapter = adapter
    }

    override fun initListener() {
        reasonLl.setOnClickListener(this)
        submitTv.setOnClickListener(this)
        addIv.setOnClickListener(this)
        addressLl.setOnClickListener(this)
        // Only beforeTextChanged does work. It runs before every edit, so the analytics event is
        // logged once per change to the description, not once per screen.
        descriptionEt.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val map = HashMap<String, String>()
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this@SupplyAgainActivity, "event265", map)
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
    }
    /**
     * Form state. Each field defaults to an empty string, so an optional extra that is absent
     * leaves it empty. Submit's addressId check depends on that empty default.
     */
    private var courseUrl = ""
    private var courseTitle = ""
    private var courseType = ""
    private var addressId = ""
    private var orderItemId = ""
    private var addressName = ""
    private var addresMsg = ""
    private var addressPhone = ""
    private var descriptionStr = ""
    private var orderId = ""
    private var orderSn = ""
    private var skuId = ""
    private var productId = ""
    private var reason = ""
    private var id = ""

    override fun initData() {
        // These eight extras are read without a hasExtra check and assigned to non-null String
        // fields, so the caller is expected to supply all of them.
        courseUrl = intent.getStringExtra("courseUrl")
        courseTitle = intent.getStringExtra("courseTitle")
        courseType = intent.getStringExtra("courseType")
        orderId = intent.getStringExtra("orderId")
        orderSn = intent.getStringExtra("orderSn")
        orderItemId = intent.getStringExtra("orderItemId")
        skuId = intent.getStringExtra("skuId")
        productId = intent.getStringExtra("productId")
        // Optional extras. They are present when an existing application is reopened for editing;
        // when absent, the field keeps its empty default.
        if(intent.hasExtra("description")){
            descriptionStr = intent.getStringExtra("description")
        }
        if(intent.hasExtra("reason")){
            reason = intent.getStringExtra("reason")
        }
        if(intent.hasExtra("addressId")){
            addressId = intent.getStringExtra("addressId")
        }
        if(intent.hasExtra("addressName")){
            addressName = intent.getStringExtra("addressName")
        }
        if(intent.hasExtra("addresMsg")){
            addresMsg = intent.getStringExtra("addresMsg")
        }
        if(intent.hasExtra("addressPhone")){
            addressPhone = intent.getStringExtra("addressPhone")
        }
        // proofPics is a comma-separated list. For example, "a,b,c" adds three URLs and a single
        // non-blank "a" adds one. split keeps empty pieces, so "a," adds "a" and an empty string.
        if(intent.hasExtra("proofPics")){
            var str = intent.getStringExtra("proofPics")
            if(str.contains(",")){
                var strs = str.split(",")
                pictureList.addAll(strs)

            }else if(str.isNotBlank()){
                pictureList.add(str)
            }
            // Hides the add button once three or more pictures are loaded. Extras are not capped,
            // so five URLs would all be kept and shown.
            if(pictureList.size >= 3){
                addIv.visibility = View.GONE
            }
            // Safe call: if initView has not created the adapter yet, this refresh does nothing.
            adapter?.refresh(pictureList)

        }
        GlideImageLoader().displayRoundedCornersTransformation(this,headerIv,courseUrl,(5).toFloat(),RoundedCornersTransformation.CornerType.ALL)
        titleTv.text = courseTitle
        checkInfoTv.text = courseType
        nameTv.text = addressName
        phoneTv.text = addressPhone
        addressTv.text = addresMsg
        reasonTv.text = reason
        descriptionEt.setText(descriptionStr)
        // Only the presence of the isUpdate extra counts. The id read below is sent only by
        // updateOrderReturnApply.
        isUpdate = intent.hasExtra("isUpdate")
        if(intent.hasExtra("id")){
            id = intent.getStringExtra("id")
        }
    }

    override fun onClick(v: View?) {
        // Every branch first logs an analytics event with orderId, then does its own work.
        when(v?.id){
            R.id.reasonLl ->{
                val map = HashMap<String, String>()
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event263", map)
                showPop(reasonStr)
            }
            R.id.submitTv ->{
                val map = HashMap<String, String>()
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event267", map)
                // Checks run in a fixed order: reason, address, description, pictures. The first
                // empty one shows a toast and stops the submit.
                if(reasonTv.text.toString().isEmpty()){
                    toast("请先选择补发原因")
                    return
                }
                // addressId comes from the addressId extra or from the address picker result
                // handled in onActivityResult.
                if(addressId.isEmpty()){
                    toast("请先选择收货地址")
                    return
                }
                if(descriptionEt.text.toString().isEmpty()){
                    toast("请先填写换货说明")
                    return
                }
                if(pictureList.isEmpty()){
                    toast("请先上传凭证")
                    return
                }
                if(isUpdate){
                    updateOrderReturnApply()
                }else{
                    addOrderReturnApply()
                }
            }
            R.id.addIv ->{
                val map = HashMap<String, String>()
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event266", map)
                // Asks for camera and storage permissions with request code 22. Only after they
                // are granted does the photo source dialog open; on denial a tips dialog is shown
                // instead.
                MPermissionUtils.requestPermissionsResult(
                    this,
                    22, arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    object : MPermissionUtils.OnPermissionListener {
                        override fun onPermissionGranted() {
                            showPhotoDialog()
                        }

                        override fun onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(
                                this@SupplyAgainActivity,
                                "开启相机、获取手机信息、读写手机存储"
                            )
                        }
                    })

            }
            R.id.addressLl ->{
                val map = HashMap<String, String>()
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event264", map)
                // Opens the address list in selection mode. onActivityResult accepts its answer
                // only for request code 101 with result code 102.
                startActivityForResult(Intent(this, ChooseOrderAddressActivity::class.java).putExtra("selectAddress",true),101)

            }
        }
    }

    /**
     * Returns early while a reason window is showing. Otherwise it builds a new window on each
     * call, replacing the old reference.
     */
    private fun showPop(reasonStrs: MutableList<String>) {
        if (popWindow != null) {
            if (popWindow!!.isShowing) {
                return
            }
        }
        popWindow = ChoosePersonalWindow(this, reasonStrs, AdapterView.OnItemClickListener { _, _, position, _ ->
            run {
                // Reads from reasonStr by position. The only caller passes reasonStr itself, so
                // the position matches the list that was shown.
                reasonTv.text = reasonStr[position]

                popWindow!!.dismiss()
            }
        })
        // allLl serves as the anchor view; the window is centred with no offset.
        popWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }
    /**
     * 显示拍照的底部弹框
     */
    private fun showPhotoDialog() {
        // Both buttons first dismiss this dialog and then start PictureSelector for one image with
        // a fixed 1:1 crop and compression. The result comes back to onActivityResult with
        // PictureConfig.CHOOSE_REQUEST.
        choosePhotoPopWindow = ChoosePhotoPopWindow(this, object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.btn_pickphoto -> {
                        if (choosePhotoPopWindow != null) {
                            choosePhotoPopWindow!!.dismiss()
                        }
                        // Gallery path with a camera tile. renameCompressFile stamps the current
                        // milliseconds into the compressed file's name, and uploadPhoto reuses
                        // that name in the object key.
                        PictureSelector.create(this@SupplyAgainActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .isCamera(true)
                            .isGif(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .withAspectRatio(1, 1)
                            .freeStyleCropEnabled(false)//是否可拖动裁剪框(固定)
                            .isPreviewImage(false)
                            .isSingleDirectReturn(true)
                            .showCropFrame(true)
                            .rotateEnabled(true)
                            .isEnableCrop(true)
                            .isDragFrame(true)
                            .isCompress(true)
                            .minimumCompressSize(300)
                            .scaleEnabled(true)
                            .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                    R.id.btn_takephoto -> {
                        if (choosePhotoPopWindow != null) {
                            choosePhotoPopWindow!!.dismiss()
                        }

                        // Camera path. It uses the same crop and compression settings as the
                        // gallery path, plus a crop style built from three dark colours and white.
                        PictureSelector.create(this@SupplyAgainActivity)
                            .openCamera(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .isCamera(true)
                            .isGif(true)
                            .setPictureCropStyle(
                                PictureCropParameterStyle(
                                    ContextCompat.getColor(
                                        this@SupplyAgainActivity,
                                        R.color.color_393a3e
                                    ),
                                    ContextCompat.getColor(
                                        this@SupplyAgainActivity,
                                        R.color.color_393a3e
                                    ),
                                    ContextCompat.getColor(
                                        this@SupplyAgainActivity,
                                        R.color.color_393a3e
                                    ),
                                    ContextCompat.getColor(
                                        this@SupplyAgainActivity,
                                        R.color.white
                                    ), true
                                )
                            )// 设置裁剪主题
                            .isPreviewImage(false)
                            .isSingleDirectReturn(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .withAspectRatio(1, 1)
                            .freeStyleCropEnabled(false)//是否可拖动裁剪框(固定)
                            .showCropFrame(true)
                            .rotateEnabled(true)
                            .isEnableCrop(true)
                            .isDragFrame(true)
                            .isCompress(true)
                            .minimumCompressSize(300)
                            .scaleEnabled(true)
                            .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                }
            }
        })
        // Moved up by the navigation bar height from ToolUtils, so the dialog is raised by that
        // bar's height.
        if (choosePhotoPopWindow != null) {
            choosePhotoPopWindow!!.showAtLocation(
                allLl, Gravity.CENTER, 0,
                -ToolUtils.getNavigationBarHeightIfRoom(this)
            )
        }
    }

    /**
     * Fetches temporary upload credentials, passing "0" to ossTokenGet. Only code 0 goes on to
     * uploadPhoto, and the wait dialog stays open until the upload callback. Any other code, a
     * null body, or onFail shows a toast and dismisses the dialog.
     */
    private fun ossTokenGet(filePath: String) {
        RetrofitFactory.getFactory().createService().ossTokenGet("0")
            .compose(this.bindToLifecycle<RespOssTokenBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespOssTokenBean>(this@SupplyAgainActivity) {
                override fun onSuccess(baseBean: RespOssTokenBean?) {
                    if (baseBean != null && baseBean.code == 0) {
                        val accessKeyId = baseBean.data.accessKeyId
                        val accessKeySecret = baseBean.data.accessKeySecret
                        val securityToken = baseBean.data.securityToken
                        val bucketName = baseBean.data.bucketName
                        // The endpoint may be null; uploadPhoto then uses its own fixed endpoint.
                        uploadPhoto(filePath, accessKeyId, accessKeySecret, securityToken, bucketName, baseBean.data.endpoint)
                    } else {
                        toast("获取上传信息失败")
                        customeDialog?.dismiss()
                    }
                }

                override fun onFail(e: ApiException?) {
                    toast("获取上传信息失败")
                    customeDialog?.dismiss()
                }
            })
    }

    /**
     * A single thread, so uploads started one after another are run in the order they were queued.
     * onDestroy shuts it down.
     */
    private val mSingleThreadService = Executors.newSingleThreadExecutor()

    /**
     * Runs on the executor thread: it builds an OSS client from the temporary credentials and
     * starts an async put of the local file. The success and failure callbacks move UI work back
     * to the main thread with runOnUiThread.
     */
    fun uploadPhoto(
        filePath: String,
        AccessKeyId: String,
        AccessKeySecret: String,
        SecurityToken: String,
        bucketName: String,
        tokenEndpoint: String?
    ) {

        mSingleThreadService!!.execute(object : Runnable {
            override fun run() {
                val configuration = ClientConfiguration()
                // 60 * 1000 = 60000 ms. The socket timeout below uses the same value.
                configuration.connectionTimeout = 60 * 1000 // 连接超时
                configuration.socketTimeout = 60 * 1000 // socket超时
                configuration.maxConcurrentRequest = 5 // 最大并发请求数
                // Up to 2 retries, so at most 3 attempts in total.
                configuration.maxErrorRetry = 2 // 失败后最大重试次数
                OSSLog.enableLog()
                val credentialProvider = OSSStsTokenCredentialProvider(
                    AccessKeyId,
                    AccessKeySecret,
                    SecurityToken
                )
                // A new client is made for each upload because the credentials come from a fresh
                // token each time. A fixed endpoint is used when the token response has none.
                val oss = OSSClient(
                    applicationContext,
                    tokenEndpoint ?: "http://oss-cn-beijing.aliyuncs.com",//外网访问
                    credentialProvider,
                    configuration
                )

                // Keeps the part after the last slash. For example, /data/x/IMG_1700.png gives
                // IMG_1700.png; a path with no slash gives -1 + 1 = 0, so the whole path is kept.
                val fileName = filePath.substring(filePath.lastIndexOf("/") + 1)
                // Every upload shares this prefix, so two files with the same name map to the same
                // object key. The timestamp in renameCompressFile keeps those names
                // distinct.
                val objectKey = "android/supplyAgain/$fileName"
                val put = PutObjectRequest(bucketName, objectKey, filePath)

                oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {

                        // The OSS callback does not run on the main thread, so dismissing the
                        // dialog and building the URL are posted to the UI thread.
                        runOnUiThread(Runnable {

                            customeDialog?.dismiss()
                            // Rebuilds the same key that was uploaded. The prefix and the name
                            // logic must match objectKey, or the URL would point to a different
                            // object.
                            val fileName = filePath.substring(filePath.lastIndexOf("/") + 1)
                            // Builds the URL from the bucket and key alone. This URL, not the
                            // local path, is what goes into pictureList and is later submitted.
                            val electPhoto = oss.presignPublicObjectURL(
                                bucketName,
                                "android/supplyAgain/$fileName"
                            )

                            runOnUiThread(Runnable {
                                // Caps the list at three. For example, with two pictures the new
                                // URL is added, the count reaches 3 and addIv is hidden; with
                                // three already, the new URL is dropped.
                                if (pictureList!!.size >= 3) {
                                    addIv.visibility = View.GONE
                                }else{
                                    pictureList.add(electPhoto)
                                    if(pictureList!!.size == 3){
                                        addIv.visibility = View.GONE
                                    }
                                }

                                adapter?.refresh(pictureList)

                            })
                        })


                    }

                    override fun onFailure(
                        request: PutObjectRequest,
                        clientExcepion: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        // Client-side errors, such as network failures, are only printed. Service
                        // errors are logged field by field below.
                        clientExcepion?.printStackTrace()
                        // Failure also comes on a background thread, so the dialog and the toast
                        // are moved to the UI thread.
                        runOnUiThread(Runnable {
                            customeDialog?.dismiss()
                            toast("上传图片失败")
                        })
                        serviceException?.let {
                            CLog.e("ErrorCode", it.errorCode)
                            CLog.e("RequestId", it.requestId)
                            CLog.e("HostId", it.hostId)
                            CLog.e("RawMessage", it.rawMessage)
                        }
                    }
                })
            }

        })

    }

    /**
     * 提交申请
     */
    private fun addOrderReturnApply() {
        // Joins the URLs with commas and no trailing comma. For example, [a, b, c] gives "a,b,c",
        // one entry gives "a", and an empty list gives "". Submit has already rejected an empty
        // list.
        var proofPicsStr = ""
        if(pictureList.isNotEmpty()) {
            for(i in pictureList.indices){
                if(i < pictureList.size-1){
                    proofPicsStr += pictureList[i] + ","
                }else if(i == pictureList.size-1){
                    proofPicsStr += pictureList[i]
                }
            }
        }

        // Sends the address, the description typed now, the order identifiers, the joined pictures
        // and the reason shown in reasonTv, with the fixed last argument "3".
        RetrofitFactory.getFactory().createService().addOrderReturnApply(addressId,
            descriptionEt.text.toString(),orderId,orderSn,proofPicsStr,reasonTv.text.toString(),skuId,orderItemId,productId,"3")
            .compose(this.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@SupplyAgainActivity) {
                // Code 0 means success: other screens are notified through EventBus and this
                // screen closes. Any other code shows the server message when there is one and
                // keeps the form open.
                override fun onSuccess(baseBean: RespBaseInfo?) {
                    if (baseBean != null && baseBean.code == 0) {

                        toast("提交成功")
                        EventBus.getDefault().post(UpdateSupplyAgainEvent())
                        finish()
                    }else if(baseBean != null && baseBean.message != null){
                        toast(baseBean.message)
                    }
                }

                // Empty, so this class shows nothing of its own when the request fails.
                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * 提交申请
     */
    private fun updateOrderReturnApply() {
        // Builds the proof string the same way as addOrderReturnApply.
        var proofPicsStr = ""
        if(pictureList.isNotEmpty()) {
            for(i in pictureList.indices){
                if(i < pictureList.size-1){
                    proofPicsStr += pictureList[i] + ","
                }else if(i == pictureList.size-1){
                    proofPicsStr += pictureList[i]
                }
            }
        }
        // Same arguments as the add request, with the existing application's id first. If no id
        // extra was given, it is sent as an empty string.
        RetrofitFactory.getFactory().createService().updateOrderReturnApply(id,addressId,
            descriptionEt.text.toString(),orderId,orderSn,proofPicsStr,reasonTv.text.toString(),skuId,orderItemId,productId,"3")
            .compose(this.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@SupplyAgainActivity) {
                override fun onSuccess(baseBean: RespBaseInfo?) {
                    if (baseBean != null && baseBean.code == 0) {

                        toast("提交成功")
                        EventBus.getDefault().post(UpdateSupplyAgainEvent())
                        finish()
                    }else if(baseBean != null && baseBean.message != null){
                        toast(baseBean.message)
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * Two kinds of results: the address picker (request 101, result 102) and the image picker
     * (RESULT_OK with request 909 or CHOOSE_REQUEST).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 101 && resultCode == 102){
            if(data != null && data.hasExtra("address")) {
                // Updates both the fields sent on submit and the visible address views.
                var bean = data.getParcelableExtra("address") as UserAddressBean
                if(bean != null) {
                    addressName = bean.name
                    // Joins province, city, area and detail with no separator between them.
                    addresMsg = bean.provinceName+bean.cityName+bean.areaName+bean.addressMsg
                    addressPhone = bean.phone
                    addressId = bean.id
                    phoneTv.text = addressPhone
                    nameTv.text = addressName
                    addressTv.text = addresMsg
                }
            }
        }else if(resultCode == Activity.RESULT_OK){
            // Handled the same way as CHOOSE_REQUEST: show the wait dialog and upload the first
            // result's compressed file.
            if (requestCode == 909) {
                val localMedia = PictureSelector.obtainMultipleResult(data)

                customeDialog?.show()
                // Reads compressPath from the first selected image. Both launches enable
                // compression and single selection, so that path is the one to upload.
                val compressPath: String = localMedia[0].compressPath

                ossTokenGet(compressPath)
            } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                val compressList = PictureSelector.obtainMultipleResult(data)
                customeDialog?.show()
                val compressPath: String = compressList[0].compressPath
                ossTokenGet(compressPath)
            }

        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // shutdown() lets a queued or running upload finish but accepts no new tasks. Later UI
        // updates from that upload still go through runOnUiThread.
        mSingleThreadService.shutdown()
        customeDialog?.dismiss()
        // Dismisses windows that are still showing so they do not outlive this activity.
        if (popWindow != null) {
            if (popWindow!!.isShowing) {
                popWindow!!.dismiss()
            }
        }
        if (choosePhotoPopWindow != null) {
            if (choosePhotoPopWindow!!.isShowing) {
                choosePhotoPopWindow!!.dismiss()
            }
        }
    }

    /**
     * Returns one constant string literal. It takes no arguments and reads no field of this
     * activity.
     */
    private fun interviewClassSnippet(): String {
        return "/**\n     * \u83b7\u53d6\u7528\u6237\u5269\u4f59\u4e92\u52a8\u673a\u4f1a\n     */\n    private fun getUserInteractNumber() {\n        RetrofitFactory.getFactory().createService().getUserInteractNumber(skuId)\n                .compose(this.bindToLifecycle<MiniClazzNoticeBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<MiniClazzNoticeBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: MiniClazzNoticeBean?) {\n                        if (baseBean != null && baseBean.code == 0) {\n                            subscribeNumber = if (baseBean.data.isNullOrEmpty()) {\n                                0\n                            } else {\n                                baseBean.data.toInt()\n                            }\n                            numberTv.text = ToolUtils.fromHtml(\"\u5269\u4f59\u9884\u7ea6\u4e92\u52a8\u673a\u4f1a\uff1a<font color='#ed470b'>\u6b21</font>\")\n                        }\n                        getSkuForInteract()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        getSkuForInteract()\n                    }\n                })\n    }\n\n\n    /*** \u9009\u4e2d\u65e5\u5386\u540e\u7edf\u4e00\u5904\u7406*/\n    fun selectCourse(courseBean: WeekBean.DataBean) {\n        //\u662f\u5426\u5df2\u8fc7\u671f\n        isOverdue = courseBean.status != null && courseBean.status == \"6\"\n        if (courseBean.status != null && courseBean.status == \"2\") {\n            //\u5373\u5c06\u5f00\u62a2\n            countDownLl.visibility = View.VISIBLE\n            courseRv.visibility = View.GONE\n            emptyLl.visibility = View.GONE\n            beginDateTv.text = if (courseBean.beginAppointDate != null) courseBean.beginAppointDate else \"\"\n            //\u5012\u8ba1\u65f6\n            allTime = ToolUtils.getStringToDate(courseBean.beginAppointDate, \"yyyy-MM-dd HH:mm:ss\") -\n                    App.instance.getTime()\n            initTimer()\n        } else {\n            countDownLl.visibility = View.GONE\n            courseRv.visibility = View.VISIBLE\n            getDayLesListInfo(courseBean.day)\n            allTime = 0L\n            if (countDownTimer != null) {\n                countDownTimer!!.cancel()\n                mHandler?.removeMessages(1)\n            }\n        }\n\n    }\n\n    fun initTimer() {\n        if (countDownTimer != null) {\n            countDownTimer!!.cancel()\n            mHandler?.removeMessages(1)\n        }\n        countDownTimer = object : CountDownTimer(allTime, 1000) {\n            override fun onFinish() {\n\n            }\n\n            override fun onTick(millisUntilFinished: Long) {\n                mHandler?.sendEmptyMessage(1)\n            }\n\n        }\n        countDownTimer!!.start()\n    }\n\n    /**\n     *\u8865\u8bfe\u901a\u77e5\u9884\u7ea6\u89c4\u5219\n     */\n    private fun showRuleDialog(title: String, content: String) {\n        if (ruleDialog != null && ruleDialog!!.isVisible) {\n            return\n        }\n        ruleDialog = SubscribeRuleFragment().newInstance(title, content)\n        ruleDialog!!.show(supportFragmentManager, \"ruleDialog\")\n    }\n\n    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {\n        runOnUiThread {\n            if (calendar!!.hasScheme() && isClick) {\n                allLl.visibility = View.GONE\n                var month = if (calendar?.month!! < 10) \"0\" + calendar?.month.toString() else calendar?.month.toString()\n                var day = if (calendar?.day!! < 10) \"0\" + calendar?.day.toString() else calendar?.day.toString()\n                //\u9009\u4e2d\u9879\n                var position = 0\n                for (i in dateList!!.indices) {\n                    dateList!![i].isCheck = dateList!![i].day == (calendar!!.year.toString() + \"-\" + month + \"-\" + day)\n                    if (dateList!![i].isCheck) {\n                        position = i\n                    }\n                }\n                dateAdapter!!.notifyDataSetChanged()\n                selectCourse(dateList!![position])\n                cardRv.scrollToPosition(position)\n            }\n        }\n    }\n\n    override fun onCalendarOutOfRange(calendar: Calendar?) {\n\n    }\n\n    /**\n     * \u63a5\u53e3--\u67e5\u8be2\u5c0f\u73ed\u8bfe\u662f\u5426\u53ef\u4ee5\u9884\u7ea6\n     */\n    private fun getSkuForInteract() {\n        RetrofitFactory.getFactory().createService().getSkuForInteract(skuId)\n                .compose(this.bindToLifecycle<RespQueuingBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<RespQueuingBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: RespQueuingBean?) {\n                        canInteract = baseBean != null && baseBean.code == 0 && baseBean.isData\n                        //\u4e00\u5929\u63d0\u793a\u4e00\u6b21\n                        if (SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\") != null &&\n                                SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\")\n                                == ToolUtils.dateToStr(Date(App.instance.getTime()))) {\n                            //\u4e0d\u5f39\u7a97\n                        } else {\n                            if (canInteract) {\n                                //\u5f39\u7a97\n                                SPUtils.setStringPreferences(this@InterviewClassActivity, \"jswApp\", \"interview_time\", ToolUtils.dateToStr(Date(App.instance.getTime())))\n                                dialogType = 5\n                                showInteractDialog(\"\u60a8\u7684\u9884\u7ea6\u4e92\u52a8\u673a\u4f1a\u5269\u4f59<font color='#ed470b'>\$</font>\u6b21<p></p>\u8bf7\u8c28\u614e\u9009\u62e9\u9884\u7ea6\u8bfe\u7a0b\", \"\", \"\",\n                                        \"\u7a0d\u540e\u518d\u7ea6\", \"\u6211\u5df2\u77e5\u6653\", R.color.color_666666, R.color.color_ed470b, false, \"\")\n                            }\n                        }\n\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        canInteract = false\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n                })\n    }\n\n    override fun onMonthChange(year: Int, month: Int) {\n        dateTv.text = year.toString() + \"\u5e74\" + month.toString() + \"\u6708\"\n    }"
    }

}
