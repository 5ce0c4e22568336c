/*
 * Shows and edits the signed-in user's profile. It first fills the avatar, nickname and phone from
 * the user JSON cached in preferences, then refreshes them and the WeChat binding label from the
 * server. Changing the avatar runs as a chain of steps: permission grant, photo popup,
 * PictureSelector crop and compress, onActivityResult, fetching an STS token, an OSS upload on a
 * single background thread, then a server call that stores the new URL. The shared customeDialog
 * is shown at the start of that chain and must be dismissed on every exit path. WeChat binding,
 * phone changes and account cancellation arrive as EventBus events, so registration in initView is
 * paired with unregistration in onDestroy.
 */
package com.ralteria.slkbapp.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import vellador.zhixing.com.vellador.utils.SPUtils
import vellador.zhixing.com.vellador.utils.wechat.WxUtils

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideEngine
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespOssTokenBean
import com.ralteria.slkbapp.entitys.RespUserBean
import com.ralteria.slkbapp.events.AccountCancelEvent
import com.ralteria.slkbapp.events.LoginOutEvent
import com.ralteria.slkbapp.events.MessageEvent
import com.ralteria.slkbapp.events.UpdatePhoneEvent
import com.ralteria.slkbapp.utils.CLog
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.ChoosePhotoPopWindow
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is passed as the click listener for every row set up in initListener, so all row
 * taps go through onClick and are told apart by view id.
 */
class PersonalActivity : BaseActivity() {
    /**
     * Each popup is kept in a field so that its own click lambda can dismiss it and onDestroy can
     * dismiss it if it is still showing; building a new popup replaces the old reference.
     */
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    private var changePopWindow: ChooseNormalWindow? = null
    private var exitPopWindow: ChooseNormalWindow? = null

    /**
     * Runs OSS client setup and upload submission off the main thread; with a single thread, two
     * avatar uploads started back to back run one after the other.
     */
    private val mSingleThreadService = Executors.newSingleThreadExecutor()
    /**
     * Created in initView and checked for null and for an installed WeChat app before a login is
     * started in onClick.
     */
    private var iwxapi: IWXAPI? = null
    /**
     * Shared loading dialog: shown when a picked image comes back and dismissed by whichever step
     * of the upload chain finishes or fails first.
     */
    var customeDialog: CustomWaitDialog? = null
    override fun initView() {
        setTitle("个人信息")
        isVisibleBack(true,0)
        // Must run before any event can be delivered to the @Subscribe methods below; onDestroy
        // unregisters the same instance.
        EventBus.getDefault().register(this)

        iwxapi = WXAPIFactory.createWXAPI(this@PersonalActivity, "YOUR_WECHAT_APP_ID", true)
        iwxapi?.registerApp("YOUR_WECHAT_APP_ID")

        customeDialog = CustomWaitDialog(this@PersonalActivity)
    }

    override fun initListener() {
        findViewById<View>(R.id.headerRl).setOnClickListener(this)
        findViewById<View>(R.id.nickNameRl).setOnClickListener(this)
        findViewById<View>(R.id.phoneRl).setOnClickListener(this)
        findViewById<View>(R.id.updatePsdRl).setOnClickListener(this)
        findViewById<View>(R.id.accountRl).setOnClickListener(this)
        findViewById<View>(R.id.bindWxRl).setOnClickListener(this)
        findViewById<View>(R.id.loginOutTv).setOnClickListener(this)
        findViewById<View>(R.id.editPhoneRl).setOnClickListener(this)
        findViewById<View>(R.id.deleteUserRv).setOnClickListener(this)
    }

    override fun initData() {
        // Gson returns null for an empty string, so when no user is cached dataBean is null and
        // the cached display is skipped. The server refresh below still runs.
        val user = SPUtils.getStringPreference(App.instance, "jswApp", "user", "")
        val dataBean = Gson().fromJson(user, RespUserBean.DataBean::class.java)
        if (dataBean != null) {
            if (dataBean.photoUrl != null && dataBean.photoUrl.isNotEmpty()) {
                GlideImageLoader().displayCircleCrop(
                    this@PersonalActivity,
                    dataBean.photoUrl,
                    findViewById(R.id.headerIv)
                )
            }
            findViewById<TextView>(R.id.nickNameTv).text = dataBean.nickname
            findViewById<TextView>(R.id.phoneTv).text = dataBean.phone
        }
        // Runs after the cached values are shown, so the screen shows stale data first and is then
        // overwritten by the server copy if that call succeeds.
        getUser_2()
    }

    override fun getContentView(): Int {
        return R.layout.activity_personal
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.headerRl -> {
                // Asks for camera and storage access under request code 4. The photo popup opens
                // only on grant; a denial shows a tips dialog instead. The result reaches this
                // listener through onRequestPermissionsResult.
                MPermissionUtils.requestPermissionsResult(this, 4,
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    object : MPermissionUtils.OnPermissionListener {
                        override fun onPermissionGranted() {
                            showPhotoDialog()
                        }

                        override fun onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(this@PersonalActivity, "开启相机、获取手机信息、读写手机存储")
                        }
                    })
            }
            R.id.nickNameRl -> {
                MobclickAgent.onEvent(this@PersonalActivity, "event295")
                // Request code 109 must match the branch in onActivityResult that reads the new
                // nickname back from the result intent's "data" extra.
                startActivityForResult(
                    Intent(this@PersonalActivity, UpdateNickActivity::class.java),
                    109
                )
            }
            R.id.updatePsdRl -> {
                MobclickAgent.onEvent(this@PersonalActivity, "event297")
                // The branch depends on the label's current text. One label leads to the
                // verification-code screen with type 3 and the cached phone. Any other text opens
                // the set-password screen.
                if (findViewById<TextView>(R.id.updatePsdTv).text.toString() == "修改密码") {
                    // Started before the verification screen opens, on the App instance, so the
                    // timer state lives beyond this activity.
                    App.instance.startTimer()
                    startActivity(
                        Intent(
                            this@PersonalActivity,
                            IdentifyingCodeActivity::class.java
                        ).putExtra(
                            "type",
                            3
                        ).putExtra(
                            "phone",
                            App.instance.user_2?.phone
                        )
                    )
                } else {
                    startActivity(Intent(this@PersonalActivity, SetPwdActivity::class.java))
                }
            }
            R.id.accountRl -> {
                startActivity(Intent(this@PersonalActivity, PersonalArchivesActivity::class.java))
            }
            R.id.bindWxRl -> {
                MobclickAgent.onEvent(this@PersonalActivity, "event296")
                // The bindWxTv label doubles as the binding state: getUser_2, bindWechat and
                // unBindWechat set it, and this check reads it back to choose between unbinding
                // and starting a WeChat login.
                if (findViewById<TextView>(R.id.bindWxTv).text.toString() == "已绑定") {
                    cancelWechatPop("是否解除当前绑定的微信号?")
                } else {
                    // Only starts the WeChat login. This class reaches bindWechat solely from
                    // onMessageEvent, not from here.
                    if (iwxapi != null && iwxapi!!.isWXAppInstalled) {
                        WxUtils.wxLogin(iwxapi!!)
                    } else {
                        ToastUtil.showShort(this@PersonalActivity, "请先安装微信！")
                    }
                }
            }
            R.id.loginOutTv -> {
                // isAlone is passed as false to ChooseNormalWindow for the logout confirmation.
                showExitPop("您确认退出吗？", false)
            }
            R.id.editPhoneRl -> {
                // Type 4 with the cached phone. After a phone change, the profile is reloaded
                // through onUpdatePhoneEvent rather than through an activity result.
                startActivity(
                    Intent(
                        this@PersonalActivity,
                        IdentifyingCodeActivity::class.java
                    ).putExtra("type", 4)
                        .putExtra("phone", App.instance.user_2?.phone)
                )
            }
            R.id.deleteUserRv -> {
                startActivity(Intent(this@PersonalActivity, AccountCancelActivity::class.java))
            }
        }
    }

    //弹出拍照，相册等window
    private fun showPhotoDialog() {
        // The click lambda refers to the choosePhotoPopWindow field, which is assigned before any
        // click can happen, so each button dismisses this same popup before opening the picker.
        choosePhotoPopWindow = ChoosePhotoPopWindow(
            this@PersonalActivity
        ) { v ->
            when (v.id) {
                R.id.btn_pickphoto -> {  //从手机相册选择
                    choosePhotoPopWindow?.dismiss()
                    // Gallery pick with a single image, a forced 1:1 crop (free-style off) and
                    // compression on. It returns directly after the crop, without a preview, under
                    // PictureConfig.CHOOSE_REQUEST.
                    PictureSelector.create(this@PersonalActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .isGif(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .withAspectRatio(1, 1)
                        .freeStyleCropEnabled(false)
                        .isPreviewImage(false)
                        .isSingleDirectReturn(true)
                        .showCropFrame(true)
                        .rotateEnabled(true)
                        .isEnableCrop(true)
                        .isDragFrame(true)
                        .isCompress(true)
                        .minimumCompressSize(300)//小于300kb的图片不压缩
                        .scaleEnabled(true)
                        .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                        .forResult(PictureConfig.CHOOSE_REQUEST)

                }
                R.id.btn_takephoto -> {  //打开相机拍照
                    choosePhotoPopWindow?.dismiss()
                    // The camera path uses the same crop, compress and naming options plus a
                    // custom crop bar colour. It also returns under CHOOSE_REQUEST, so both
                    // buttons end in the same onActivityResult branch.
                    PictureSelector.create(this@PersonalActivity)
                        .openCamera(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .isGif(true)
                        .setPictureCropStyle(
                            PictureCropParameterStyle(
                                ContextCompat.getColor(
                                    this@PersonalActivity,
                                    R.color.color_393a3e
                                ),
                                ContextCompat.getColor(
                                    this@PersonalActivity,
                                    R.color.color_393a3e
                                ),
                                ContextCompat.getColor(
                                    this@PersonalActivity,
                                    R.color.color_393a3e
                                ),
                                ContextCompat.getColor(this@PersonalActivity, R.color.white),
                                true
                            )
                        )
                        .isPreviewImage(false)
                        .isSingleDirectReturn(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .withAspectRatio(1, 1)
                        .freeStyleCropEnabled(false)
                        .showCropFrame(true)
                        .rotateEnabled(true)
                        .isEnableCrop(true)
                        .isDragFrame(true)
                        .isCompress(true)
                        .minimumCompressSize(300)//小于300kb的图片不压缩
                        .scaleEnabled(true)
                        .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }
        }
        // Centred, with a negative y offset equal to the height ToolUtils reports, which moves the
        // popup up by that amount.
        choosePhotoPopWindow?.showAtLocation(
            findViewById<View>(R.id.ll_parent),
            Gravity.CENTER,
            0,
            -ToolUtils.getNavigationBarHeightIfRoom(this@PersonalActivity)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored, so a cancelled pick or nickname edit changes
        // nothing and the loading dialog is never shown.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                109 -> {
                    // The nickname is shown first, then written into the cached user JSON and
                    // App.instance.user, so other screens reading either source see the new value.
                    val extra = data?.getStringExtra("data")
                    findViewById<TextView>(R.id.nickNameTv).text = extra
                    var user = SPUtils.getStringPreference(App.instance, "jswApp", "user", "")
                    val dataBean = Gson().fromJson(user, RespUserBean.DataBean::class.java)
                    dataBean.nickname = extra
                    App.instance.user = dataBean

                    user = Gson().toJson(dataBean)
                    SPUtils.setStringPreferences(this@PersonalActivity, "jswApp", "user", user)
                }
                PictureConfig.CHOOSE_REQUEST -> {
                    // Only the first selection is used, because selectionMode is SINGLE. Its
                    // compressPath is taken because compression was enabled in showPhotoDialog.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    //返回两个路径：原图路径 压缩路径
                    customeDialog?.show()
                    val imageInfo = selectList[0].compressPath
                    ossTokenGet(imageInfo)
                }
                // Handled the same way as CHOOSE_REQUEST: the first compressed path is sent into
                // the upload chain.
                PictureConfig.REQUEST_CAMERA -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    //返回两个路径：原图路径 压缩路径
                    customeDialog?.show()
                    val imageInfo = selectList[0].compressPath
                    ossTokenGet(imageInfo)

                }
            }
        }
    }
    /**
     * Fetches the current user, tied to the activity lifecycle through bindToLifecycle, and
     * delivers the result on the main thread. On code 0 it replaces App.instance.user and the
     * cached JSON, then updates the views.
     */
    private fun getUser_2() {
        val service = RetrofitFactory.getFactory().createService()
        service.user.compose(this.bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespUserBean?>(this@PersonalActivity) {
                override fun onSuccess(respUserBean: RespUserBean?) {
                    if (respUserBean != null && respUserBean.code == 0) {
                        App.instance.user = respUserBean.data
                        // The token is written back to preferences together with the fresh user
                        // JSON, so both stored values are refreshed at the same time.
                        SPUtils.setStringPreferences(this@PersonalActivity, "jswApp", "token", App.instance.token)
                        SPUtils.setStringPreferences(this@PersonalActivity, "jswApp", "user", Gson().toJson(respUserBean.data))

                        if (respUserBean.data != null) {
                            if (respUserBean.data.photoUrl != null && respUserBean.data.photoUrl.isNotEmpty()) {
                                val glideImageLoader = GlideImageLoader()
                                glideImageLoader.displayCircleCrop(this@PersonalActivity,
                                    respUserBean.data.photoUrl, findViewById(
                                        R.id.headerIv
                                    )
                                )
                            }

                            // Null or empty server values clear the labels instead of leaving the
                            // cached values from initData on screen.
                            if (respUserBean.data.nickname != null && respUserBean.data.nickname.isNotEmpty()) {
                                findViewById<TextView>(R.id.nickNameTv).text = respUserBean.data.nickname
                            } else {
                                findViewById<TextView>(R.id.nickNameTv).text = ""
                            }

                            if (respUserBean.data.phone != null && respUserBean.data.phone.isNotEmpty()) {
                                findViewById<TextView>(R.id.phoneTv).text = respUserBean.data.phone
                            } else {
                                findViewById<TextView>(R.id.phoneTv).text = ""
                            }

                            // A non-empty unionId marks WeChat as bound; this label text is what
                            // onClick later compares against.
                            if (respUserBean.data.unionId != null && respUserBean.data.unionId.isNotEmpty()) {
                                findViewById<TextView>(R.id.bindWxTv).text = "已绑定"
                            } else {
                                findViewById<TextView>(R.id.bindWxTv).text = "未绑定"
                            }
                        }
                    }
                }
                // On failure the values shown from the cache in initData stay on screen.
                override fun onFail(e: ApiException?) {

                }
            })

    }

    //OSS
    private fun ossTokenGet(filePath: String) {
        // Requests temporary OSS credentials. Code 0 passes the key id, secret, security token,
        // bucket and endpoint to uploadPhoto; any other outcome dismisses the loading dialog with
        // a toast.
        val observable1 = RetrofitFactory.getFactory().createService().ossTokenGet("0")
        observable1.compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespOssTokenBean?>(this@PersonalActivity) {
                override fun onSuccess(t: RespOssTokenBean?) {
                    if (t != null && t.code == 0) {
                        val accessKeyId = t.data.accessKeyId
                        val accessKeySecret = t.data.accessKeySecret
                        val securityToken = t.data.securityToken
                        val bucketName = t.data.bucketName
                        uploadPhoto(
                            filePath,
                            accessKeyId,
                            accessKeySecret,
                            securityToken,
                            bucketName,
                            t.data.endpoint
                        )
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

    fun uploadPhoto(
        filePath: String,
        accessKeyId: String,
        accessKeySecret: String,
        securityToken: String,
        bucketName: String,
        tokenEndpoint: String?
    ) {
        mSingleThreadService.execute(object : Runnable {
            override fun run() {
                val conf = ClientConfiguration()
                // Both timeouts are in milliseconds, so 60 * 1000 is 60 seconds.
                conf.connectionTimeout = 60 * 1000 // 连接超时
                conf.socketTimeout = 60 * 1000 // socket超时
                conf.maxConcurrentRequest = 5 // 最大并发请求数
                conf.maxErrorRetry = 2 // 失败后最大重试次数
                OSSLog.enableLog()

                val credentialProvider = OSSStsTokenCredentialProvider(
                    accessKeyId,
                    accessKeySecret,
                    securityToken
                )
                // When the token response carries no endpoint, a fixed Beijing-region endpoint is
                // used instead.
                val oss = OSSClient(
                    applicationContext,
                    tokenEndpoint ?: "https://oss-cn-beijing.aliyuncs.com",
                    credentialProvider,
                    conf
                )

                // Keeps the text after the last slash, so /a/b/IMG_1.png gives IMG_1.png and the
                // key becomes android/photo/IMG_1.png. A path with no slash gives index 0 and the
                // whole string.
                val fileName = filePath.substring(filePath.lastIndexOf("/") + 1)
                val objectName = "android/photo/$fileName"

                // 构造上传请求
                val put =
                    PutObjectRequest(bucketName, objectName, filePath)

                // 异步上传
                oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    // OSS completion callbacks are not on the main thread, so the URL building and
                    // the follow-up request are posted with runOnUiThread.
                    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                val fileName =
                                    filePath.substring(filePath.lastIndexOf("/") + 1)
                                // The key is rebuilt the same way as for the upload; it must match
                                // exactly, or the URL would point at a different object.
                                val imgUrl = oss.presignPublicObjectURL(
                                    bucketName,
                                    "android/photo/$fileName"
                                )

                                updatePhotoUrl(imgUrl)

                            }
                        })
                    }

                    override fun onFailure(
                        request: PutObjectRequest?,
                        clientException: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        // The dialog dismissal and toast are posted to the UI thread because this
                        // callback runs on an SDK thread.
                        clientException?.printStackTrace()

                        runOnUiThread(object : Runnable {
                            override fun run() {
                                customeDialog?.dismiss()
                                toast("上传图片失败")
                            }
                        })

                        // Service errors carry server-side details, which are only logged; the
                        // user just sees the generic upload-failure toast.
                        if (serviceException != null) {
                            // 服务异常
                            CLog.e("ErrorCode", serviceException.errorCode)
                            CLog.e("RequestId", serviceException.requestId)
                            CLog.e("HostId", serviceException.hostId)
                            CLog.e("RawMessage", serviceException.rawMessage)
                        }
                    }
                })
            }
        })
    }

    /**
     * Stores the uploaded image URL on the server. On code 0 it updates the cached user JSON and
     * App.instance.user, shows the new avatar and dismisses the dialog. Any other code shows the
     * server message, if there is one, and stops.
     */
    internal fun updatePhotoUrl(imgUrl: String) {
        val observable = RetrofitFactory.getFactory().createService().updatePhotoUrl(imgUrl)
        observable.compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo?>(this@PersonalActivity) {
                override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                    // A null response and a non-zero code both end the chain here; the dialog is
                    // dismissed before returning so it never stays open.
                    if (respBaseInfo == null || respBaseInfo.code != 0) {
                        if (respBaseInfo != null && respBaseInfo.message != null) {
                            toast(respBaseInfo.message)
                        }
                        customeDialog?.dismiss()
                        return
                    }
                    toast("头像修改成功")
                    // Same read, modify and write pattern as the nickname branch: the cache is
                    // parsed, photoUrl is replaced and the result is stored in both
                    // App.instance.user and preferences.
                    var user = SPUtils.getStringPreference(App.instance, "jswApp", "user", "")
                    val dataBean = Gson().fromJson(user, RespUserBean.DataBean::class.java)
                    dataBean.photoUrl = imgUrl
                    App.instance.user = dataBean

                    user = Gson().toJson(dataBean)
                    SPUtils.setStringPreferences(this@PersonalActivity, "jswApp", "user", user)

                    GlideImageLoader().displayCircleCrop(
                        this@PersonalActivity,
                        imgUrl,
                        findViewById(R.id.headerIv)
                    )
                    customeDialog?.dismiss()
                }

                override fun onFail(e: ApiException?) {
                    customeDialog?.dismiss()
                }
            })
    }

    /**
     * Sends the current token to unbind WeChat. On code 0 the label is reset, which makes the next
     * tap on the row start a WeChat login again.
     */
    private fun unBindWechat(token: String) {  // 解除微信绑定
        RetrofitFactory.getFactory().createService().unBindWechat(token).compose(
            this.bindToLifecycle<RespBaseInfo>()
        )
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : BaseObserver<RespBaseInfo?>(this@PersonalActivity) {
                override fun onFail(e: ApiException?) {}
                override fun onSuccess(respObject: RespBaseInfo?) {
                    if (respObject != null && respObject.code == 0) {
                        findViewById<TextView>(R.id.bindWxTv).text = "未绑定"
                    } else {
                        if (respObject != null && respObject.message != null) {
                            toast(respObject.message)
                        }
                    }
                }
            })
    }

    /**
     * Sends the code received in a MessageEvent to the server. On code 0 the label is set to the
     * bound text; otherwise the server message, if any, is shown.
     */
    private fun bindWechat(code: String?) {  // 绑定微信
        RetrofitFactory.getFactory().createService().bindWechat(code).compose(
            this.bindToLifecycle<RespBaseInfo>()
        )
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : BaseObserver<RespBaseInfo?>(this@PersonalActivity) {
                override fun onFail(e: ApiException?) {}
                override fun onSuccess(respObject: RespBaseInfo?) {
                    if (respObject != null && respObject.code == 0) {
                        findViewById<TextView>(R.id.bindWxTv).text = "已绑定"
                    } else {
                        if (respObject != null && respObject.message != null) {
                            toast(respObject.message)
                        }
                    }
                }
            })
    }

    /**
     * Confirmation popup for unbinding: the left button only dismisses, while the right one starts
     * unBindWechat with the current token and then dismisses. Each tap is logged to MobclickAgent
     * under its own event id.
     */
    fun cancelWechatPop(title: String) {
        changePopWindow =
            ChooseNormalWindow(
                this@PersonalActivity, title, "取消",
                ContextCompat.getColor(this@PersonalActivity, R.color.color_666666),
                "解除",
                ContextCompat.getColor(this@PersonalActivity, R.color.color_ed470b), false
            ) { v ->
                when (v.id) {
                    R.id.leftTv -> {
                        MobclickAgent.onEvent(this@PersonalActivity, "event299")
                        changePopWindow?.dismiss()
                    }
                    R.id.rightTv -> {
                        MobclickAgent.onEvent(this@PersonalActivity, "event300")
                        unBindWechat(App.instance.token)

                        changePopWindow?.dismiss()
                    }
                }
            }
        changePopWindow?.showAtLocation(
            findViewById<View>(R.id.ll_parent),
            Gravity.CENTER,
            0,
            0
        )
    }


    override fun onDestroy() {
        super.onDestroy()
        // shutdown stops new tasks from being accepted while letting an already submitted upload
        // task run to completion.
        mSingleThreadService.shutdown()
        if (customeDialog != null) {
            customeDialog!!.dismiss()
        }


        if (exitPopWindow != null && exitPopWindow!!.isShowing) {
            exitPopWindow!!.dismiss()
        }

        if (choosePhotoPopWindow != null && choosePhotoPopWindow!!.isShowing) {
            choosePhotoPopWindow!!.dismiss()
        }
        if (changePopWindow != null && changePopWindow!!.isShowing) {
            changePopWindow!!.dismiss()
        }
        // Paired with the register call in initView; after this no events reach the @Subscribe
        // methods.
        EventBus.getDefault().unregister(this@PersonalActivity)
    }

    /**
     * Closes the profile screen when a cancellation event is posted, so it is not left open behind
     * other screens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountCancelEvent(event: AccountCancelEvent) {
        finish()
    }

    /**
     * Only type 200 is handled. Code 201 passes event.data to bindWechat; any other code shows
     * event.data as a toast. All other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.type == 200) {
            if (event.code == 201) {
                bindWechat(event.data)
            } else {
                Toast.makeText(this@PersonalActivity, event.data, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
    /**
     * Reloads the profile from the server so the phone label reflects a change made on the
     * verification screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdatePhoneEvent(event: UpdatePhoneEvent) {
        getUser_2()
    }






    /**
     * Logout confirmation. The right button notifies the server, clears the in-memory session and
     * the stored login and exam keys, posts LoginOutEvent and finishes the activity.
     */
    fun showExitPop(title: String, isAlone: Boolean) {
        exitPopWindow = ChooseNormalWindow(
            this@PersonalActivity,
            title,
            "取消",
            ContextCompat.getColor(this@PersonalActivity, R.color.color_666666),
            "确定",
            ContextCompat.getColor(this@PersonalActivity, R.color.color_ed470b),
            isAlone
        ) { v ->
            when (v.id) {
                R.id.leftTv -> exitPopWindow?.dismiss()
                R.id.rightTv -> {
                    MobclickAgent.onEvent(this@PersonalActivity, "event298")
                    // 先用当前 token 通知服务端退出，再清除本地登录信息
                    loginOut()
                    // Clearing is safe to do right after loginOut, because loginOut reads the
                    // token while it builds the request, before these assignments run.
                    App.instance.token = ""
                    App.instance.ccToken = ""
                    App.instance.user = null
                    App.instance.newsPraiseList.clear()

                    // Posted before the preferences are cleared, so subscribers run on the same
                    // thread before the remaining keys below are emptied.
                    EventBus.getDefault().post(LoginOutEvent())
                    SPUtils.setStringPreferences(this@PersonalActivity,"jswApp","user","")
                    SPUtils.setStringPreferences(this@PersonalActivity,"jswApp","token","")
                    SPUtils.setStringPreferences(this@PersonalActivity,"jswApp","ccToken","")
                    SPUtils.setStringPreferences(this@PersonalActivity,"jswApp","guideId","")

                    SPUtils.setStringPreferences(this@PersonalActivity,"jswApp","refreshToken","")
                    SPUtils.setStringPreferences(this@PersonalActivity,"jswApp","exam_subject_id","")
                    SPUtils.setStringPreferences(this@PersonalActivity,"jswApp","exam_subject_name","")
                    SPUtils.setStringPreferences(this@PersonalActivity,"jswApp","interview_time","")

                    // The popup is dismissed before finish so it is not left attached to the
                    // finishing window.
                    exitPopWindow?.dismiss()
                    finish()
                }
            }
        }
        exitPopWindow?.showAtLocation(
            findViewById<View>(R.id.ll_parent),
            Gravity.CENTER,
            0,
            0
        )
    }

    /**
     * Fires a logout request with the current token and ignores the outcome. Unlike the other
     * calls here it does not use bindToLifecycle, so the finish that follows in showExitPop is not
     * tied to this request.
     */
    private fun loginOut() {
        //退出登录
        RetrofitFactory.getFactory().createService().loginOut(App.instance.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                BaseObserver<RespBaseInfo?>(this@PersonalActivity) {
                override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * Forwards every permission result to MPermissionUtils; nothing else in this class calls into
     * it, so the grant or denial listener passed for request code 4 depends on this forwarding.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }
}
