/*
 * Loads the signed-in user's profile into an editable form and sends the edited values back to the
 * server. initData fetches the user to fill the views and the code fields, and parses a
 * province/city/district tree from assets on a background executor. Pop-up lists store choices as
 * numeric string codes, and wheel and date pickers write text straight into TextViews. A photo
 * goes from a permission check to the image picker, then onActivityResult, a credential fetch and
 * an OSS upload, and ends as a URL in electPhoto. The confirm button posts everything, and on
 * success the user is re-fetched, cached and the screen closes.
 */
package com.ralteria.slkbapp.activity

import android.Manifest
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import vellador.zhixing.com.vellador.utils.SPUtils

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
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
import com.ralteria.slkbapp.entitys.AddressBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespOssTokenBean
import com.ralteria.slkbapp.entitys.RespUserBean
import com.ralteria.slkbapp.entitys.UserAddressBean
import com.ralteria.slkbapp.utils.CLog
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChoosePersonalWindow
import com.ralteria.slkbapp.views.popwindow.ChoosePhotoPopWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 *个人档案设置
 */
class PersonalArchivesActivity : BaseActivity() {

    /**性别*/
    private var sex = ""
    /**
     * List order defines the stored code: showPop saves position + 1, so index 0 becomes "1".
     * setUser maps the codes back to these same labels, so the order must stay in step with its
     * when branches.
     */
    private var sexList = arrayListOf("男", "女")

    /**学历*/
    private var education = ""
    /**
     * Index 0 to 5 map to codes "1" to "6" and match the six branches in setUser's education when.
     */
    private var educationList = arrayListOf("高中及以下", "大专", "本科", "硕士", "博士", "其他")

    /**婚育情况*/
    private var maritalStatus = ""
    /**
     * Codes "1" to "4" by position, matching setUser's marital status mapping.
     */
    private var maritalList = arrayListOf("未婚", "已婚未育", "已婚已育", "保密")

    /**工作情况*/
    private var workStatus = ""
    /**
     * Codes "1" to "4" by position, matching setUser's work status mapping.
     */
    private var workList = arrayListOf("在职", "学生", "全职妈妈", "目前无工作")

    /**课程基础*/
    private var courseBase = ""
    /**
     * Codes "1" to "3" by position, matching setUser's course base mapping.
     */
    private var courseList = arrayListOf("零基础", "有所接触", "师范专业")


    /**
     * Recreated on every showPop call; the reference is kept so a second tap can be ignored while
     * it shows and onDestroy can close it.
     */
    private var popWindow: ChoosePersonalWindow? = null
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    @Volatile
    var provinceList: List<AddressBean> = ArrayList()

    /**
     * Photo URL sent by putData. setUser fills it from the server copy, and a finished upload
     * replaces it with the new object's URL. It stays empty if neither happened.
     */
    var electPhoto = ""
    /**
     * Assigned in showWheelView before its listeners can run; the change listener calls back into
     * it to refresh the dependent columns.
     */
    lateinit var pvOptions: OptionsPickerView<AddressBean>
    /**
     * These three indexes point into provinceList, its children and their children. They live in
     * the activity so the wheel reopens on the last viewed region instead of the first entry.
     */
    private var provincePosition = 0
    private var cityPosition = 0
    private var districtPosition = 0

    /**
     * Created in initView; shown when a picked photo starts uploading and dismissed by ossTokenGet
     * or uploadPhoto on failure or completion.
     */
    var customeDialog: CustomWaitDialog? = null

    /**
     * A single thread runs both the address parse and the OSS client setup, so those tasks run one
     * after another and never overlap. onDestroy shuts it down.
     */
    private val mSingleThreadService: ExecutorService = Executors.newSingleThreadExecutor()

    override fun getContentView(): Int {
        return R.layout.activity_personal_archives
    }

    override fun initView() {
        setTitle("个人档案")
        isVisibleBack(true, 0)
        // Passes this activity as the listener, so the confirm click reaches onClick as
        // R.id.rightTv.
        isVisibleRight(true, "确定", this)
        customeDialog = CustomWaitDialog(this)
    }

    /**
     * Every row routes to the shared onClick, which branches on the view id.
     */
    override fun initListener() {
        findViewById<RelativeLayout>(R.id.sexRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.dateRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.educationRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.addressRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.workRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.marriageRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.baseCourseRl).setOnClickListener(this)
        findViewById<ImageView>(R.id.addIv).setOnClickListener(this)
    }

    /**
     * The two loads run in parallel: setUser on Rx's io scheduler and getAddress on the
     * single-thread executor. Neither waits for the other.
     */
    override fun initData() {
        setUser()
        getAddress()
    }

    override fun onClick(view: View?) {
        // Hides the keyboard left up by the name EditText before a picker or pop-up opens over the
        // form.
        ToolUtils.HideKeyboard(view)
        when (view?.id) {
            // Confirm button: submits the current form state as it stands, with no checks for
            // empty fields.
            R.id.rightTv -> {
                putData()
            }
            /**出生日期*/
            R.id.dateRl -> {
                showTimePickerView()
            }
            /**工作地区*/
            R.id.addressRl -> {
                showWheelView()
            }
            /**性别*/
            R.id.sexRl -> {
                showPop(sexList, 0)
            }
            /**学历*/
            R.id.educationRl -> {
                showPop(educationList, 1)
            }
            /**工作情况*/
            R.id.workRl -> {
                showPop(workList, 2)
            }
            /**婚育情况*/
            R.id.marriageRl -> {
                showPop(maritalList, 3)
            }
            /**课程基础*/
            R.id.baseCourseRl -> {
                showPop(courseList, 4)
            }
            /**学员照片*/
            R.id.addIv -> {
                // Camera and storage access are requested together. The photo chooser opens only
                // when all are granted; otherwise a tips dialog lists what to enable.
                MPermissionUtils.requestPermissionsResult(
                    this,
                    16,
                    arrayOf(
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
                                this@PersonalArchivesActivity,
                                "开启相机、获取手机信息、读写手机存储"
                            )
                        }
                    })
            }
        }
    }

    /**
     * Parses the bundled region JSON off the main thread. Until it finishes provinceList is empty,
     * and showWheelView returns without showing anything.
     */
    private fun getAddress() {
        var userAddress: UserAddressBean? = null

        //获取省市区
        mSingleThreadService.execute(object : Runnable {
            override fun run() {
                val json = ToolUtils.getFromAssets(this@PersonalArchivesActivity, "addressCode.json")
                // A TypeToken carries the generic List<AddressBean> type, which Gson needs to
                // build typed elements instead of maps.
                provinceList = Gson().fromJson(json, object : TypeToken<List<AddressBean>>() {}.type)
                // Walks the tree to turn stored province, city and area codes into indexes for the
                // wheel's starting position. With no match the indexes keep their previous values.
                userAddress?.let {
                    for (i in provinceList.indices) {
                        if (provinceList[i].value == it.provinceCode) {
                            provincePosition = i
                            for (ii in provinceList[i].children.indices) {
                                if (provinceList[i].children[ii].value == it.cityCode) {
                                    cityPosition = ii
                                    for (iii in provinceList[i].children[ii].children.indices) {
                                        if (provinceList[i].children[ii].children[iii].value == it.areaCode) {
                                            districtPosition = iii
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Builds a new three-column region picker on each tap, seeded from the saved indexes.
     */
    private fun showWheelView() {
        // Guards against opening before getAddress has parsed the asset; the tap is silently
        // ignored in that case.
        if (provinceList.isEmpty()) {
            return
        }
        pvOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // Options are indexes into the same nested lists given to setNPicker, so the
                // labels are looked up by walking provinceList down three levels.
                val pName: String = provinceList[options1].label
                val pName_2: String = provinceList[options1].children[options2].label
                val pName_3: String = provinceList[options1].children[options2].children[options3].label
                // Province, city and district labels are joined with no separator. putData later
                // sends this display text as the address.
                val districtName: String = "$pName$pName_2$pName_3"
                findViewById<TextView>(R.id.addressTv).text = districtName
            }
        }).setOptionsSelectChangeListener(object : OnOptionsSelectChangeListener {
            // The city and district columns depend on their parent, so each scroll resets the
            // child indexes that no longer apply and then reloads the columns.
            override fun onOptionsSelectChanged(options1: Int, options2: Int, option3: Int) {
                // Example: the saved indexes are (2, 1, 0). Scrolling only the district to 3 keeps
                // (2, 1, 3). Moving the city to 4 gives (2, 4, 0). Moving the province to 5 gives
                // (5, 0, 0), so no stale city index is used against the new province's children.
                if (provincePosition == options1 && cityPosition == options2) {
                    provincePosition = options1
                    cityPosition = options2
                    districtPosition = option3
                } else if (provincePosition == options1) {
                    provincePosition = options1
                    cityPosition = options2
                    districtPosition = 0
                } else {
                    provincePosition = options1
                    cityPosition = 0
                    districtPosition = 0
                }

                // Reloads the city and district columns from the newly chosen province and city.
                // Without this they would keep showing the previous parent's children.
                pvOptions.setNPicker(
                    provinceList,
                    provinceList[provincePosition].children,
                    provinceList[provincePosition].children[cityPosition].children
                )
                // Re-applies the selection, because reloading the columns would otherwise lose the
                // adjusted positions.
                pvOptions.setSelectOptions(provincePosition, cityPosition, districtPosition)
            }
        })
            .setTitleText("选择地区")
            .setCyclic(false, false, false)
            .build()

        // Initial columns come from the saved indexes, so the wheel reopens where the user last
        // scrolled. This needs every province to have at least one city and every city at least
        // one district child.
        pvOptions.setNPicker(
            provinceList,
            provinceList[provincePosition].children,
            provinceList[provincePosition].children[cityPosition].children
        )

        // Only the change listener updates the saved indexes. Confirming a choice does not, so the
        // next opening starts from the last scrolled position.
        pvOptions.setSelectOptions(provincePosition, cityPosition, districtPosition)
        pvOptions.show()
    }

    private fun showTimePickerView() {
        TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                // Only the TextView is updated; putData reads the date back from this text, so its
                // format is whatever ToolUtils.dateToStrLong produces.
                findViewById<TextView>(R.id.dateTv).text = ToolUtils.dateToStrLong(date)
            }
        }).build().show()
    }

    /**
     * The type argument picks which field and TextView the chosen item fills: 0 sex, 1 education,
     * 2 work, 3 marital status, 4 course base.
     */
    private fun showPop(list: List<String>, type: Int) {
        // Ignores taps while a list is already showing, so windows cannot stack.
        if (popWindow != null && popWindow!!.isShowing) {
            return
        }
        popWindow = ChoosePersonalWindow(this, list, object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                when (type) {
                    0 -> {
                        // Example: choosing the second sex entry (position 1) stores "2", which
                        // setUser later shows as the same label.
                        sex = (position + 1).toString()
                        findViewById<TextView>(R.id.sexTv).text = list[position]
                    }
                    1 -> {
                        education = (position + 1).toString()
                        findViewById<TextView>(R.id.educationTv).text = list[position]
                    }
                    2 -> {
                        workStatus = (position + 1).toString()
                        findViewById<TextView>(R.id.workTv).text = list[position]
                    }
                    3 -> {
                        maritalStatus = (position + 1).toString()
                        findViewById<TextView>(R.id.marriageTv).text = list[position]
                    }
                    4 -> {
                        courseBase = (position + 1).toString()
                        findViewById<TextView>(R.id.baseCourseTv).text = list[position]
                    }
                }
                // The window dismisses itself after any item is chosen, for every type.
                popWindow!!.dismiss()
            }
        })
        // The window is centred over the root layout ll_parent.
        popWindow?.showAtLocation(
            findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0
        )
    }

    /**
     * Date and address come from the TextViews' current text, and the name from the EditText. The
     * coded fields stay empty strings unless they were loaded or chosen.
     */
    private fun putData() {
        val service = RetrofitFactory.getFactory().createService()
        // The argument order must match the service method's parameter order exactly. Each value
        // is a plain String, so swapping two would send values under the wrong fields.
        service.updateUserInfo(
            findViewById<TextView>(R.id.dateTv).text.toString(),
            findViewById<TextView>(R.id.addressTv).text.toString(),
            courseBase,
            education,
            electPhoto,
            maritalStatus,
            findViewById<EditText>(R.id.nameTv).text.toString(),
            sex,
            workStatus
        )
            .compose(bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                // Code 0 means the save succeeded. The user is then fetched again so the cached
                // copy matches the server before the screen closes. Any other code shows the
                // server's message if there is one.
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        getUser_2()
                    } else if (t != null && t.message != null) {
                        toast(t.message)
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    //获取当前用户
    private fun setUser() {
        // Fills the form from the server copy of the user. Each non-null field sets both the view
        // and the matching code field, so a later putData resends unchanged values instead of
        // empty strings.
        val service = RetrofitFactory.getFactory().createService()
        service.getUser()
            .compose(bindToLifecycle<RespUserBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespUserBean>(this) {
                override fun onSuccess(t: RespUserBean?) {
                    if (t != null && t.code == 0) {
                        // The fields below are read back through App.instance.user_2 after
                        // setUser, relying on that call to have populated it.
                        App.instance.setUser(t.data)
                        if (App.instance.user_2!!.birthday != null) {
                            findViewById<TextView>(R.id.dateTv).text = App.instance.user_2!!.birthday
                        }
                        if (App.instance.user_2!!.city != null) {
                            findViewById<TextView>(R.id.addressTv).text = App.instance.user_2!!.city
                        }
                        if (App.instance.user_2!!.courseBase != null) {
                            courseBase = App.instance.user_2!!.courseBase
                            // Codes outside "1" to "3" still go into courseBase, but the label is
                            // left unchanged. The same pattern applies to each code mapping below.
                            when (App.instance.user_2!!.courseBase) {
                                "1" -> {
                                    findViewById<TextView>(R.id.baseCourseTv).text = "零基础"
                                }
                                "2" -> {
                                    findViewById<TextView>(R.id.baseCourseTv).text = "有所接触"
                                }
                                "3" -> {
                                    findViewById<TextView>(R.id.baseCourseTv).text = "师范专业"
                                }
                            }
                        }
                        if (App.instance.user_2!!.education != null) {
                            education = App.instance.user_2!!.education
                            when (App.instance.user_2!!.education) {
                                "1" -> {
                                    findViewById<TextView>(R.id.educationTv).text = "高中及以下"
                                }
                                "2" -> {
                                    findViewById<TextView>(R.id.educationTv).text = "大专"
                                }
                                "3" -> {
                                    findViewById<TextView>(R.id.educationTv).text = "本科"
                                }
                                "4" -> {
                                    findViewById<TextView>(R.id.educationTv).text = "硕士"
                                }
                                "5" -> {
                                    findViewById<TextView>(R.id.educationTv).text = "博士"
                                }
                                "6" -> {
                                    findViewById<TextView>(R.id.educationTv).text = "其他"
                                }
                            }
                        }
                        if (App.instance.user_2!!.maritalStatus != null) {
                            maritalStatus = App.instance.user_2!!.maritalStatus
                            when (App.instance.user_2!!.maritalStatus) {
                                "1" -> {
                                    findViewById<TextView>(R.id.marriageTv).text = "未婚"
                                }
                                "2" -> {
                                    findViewById<TextView>(R.id.marriageTv).text = "已婚未育"
                                }
                                "3" -> {
                                    findViewById<TextView>(R.id.marriageTv).text = "已婚已育"
                                }
                                "4" -> {
                                    findViewById<TextView>(R.id.marriageTv).text = "保密"
                                }
                            }
                        }
                        if (App.instance.user_2!!.realname != null) {
                            findViewById<EditText>(R.id.nameTv).setText(App.instance.user_2!!.realname)
                        }
                        if (App.instance.user_2!!.sex != null) {
                            sex = App.instance.user_2!!.sex
                            when (App.instance.user_2!!.sex) {
                                "1" -> {
                                    findViewById<TextView>(R.id.sexTv).text = "男"
                                }
                                "2" -> {
                                    findViewById<TextView>(R.id.sexTv).text = "女"
                                }
                            }
                        }
                        if (App.instance.user_2!!.workStatus != null) {
                            workStatus = App.instance.user_2!!.workStatus
                            when (App.instance.user_2!!.workStatus) {
                                "1" -> {
                                    findViewById<TextView>(R.id.workTv).text = "在职"
                                }
                                "2" -> {
                                    findViewById<TextView>(R.id.workTv).text = "学生"
                                }
                                "3" -> {
                                    findViewById<TextView>(R.id.workTv).text = "全职妈妈"
                                }
                                "4" -> {
                                    findViewById<TextView>(R.id.workTv).text = "目前无工作"
                                }
                            }
                        }
                        // Keeping the existing URL means confirming without a new photo resends
                        // the current one.
                        if (App.instance.user_2!!.electPhoto != null) {
                            electPhoto = App.instance.user_2!!.electPhoto
                            GlideImageLoader().displayImageView(
                                this@PersonalArchivesActivity,
                                App.instance.user_2!!.electPhoto,
                                findViewById(R.id.addIv)
                            )
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    //查询当前登录用户信息，存到本地
    private fun getUser_2() {
        // Used after a successful save: it refreshes the in-memory user, stores it as JSON and
        // closes the screen.
        val service = RetrofitFactory.getFactory().createService()
        service.getUser()
            .compose(bindToLifecycle<RespUserBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespUserBean>(this) {
                override fun onSuccess(t: RespUserBean?) {
                    if (t != null && t.code == 0) {
                        App.instance.setUser(t.data)
                        // The user is saved as JSON under key "user" in the "jswApp" preferences,
                        // so later launches can restore it without a request.
                        SPUtils.setStringPreferences(this@PersonalArchivesActivity, "jswApp", "user", Gson().toJson(t.data).toString())
                        // The screen closes only on code 0; on any other result it stays open.
                        finish()
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * Both buttons dismiss the chooser and open PictureSelector with request code 188, which
     * onActivityResult matches to start the upload.
     */
    private fun showPhotoDialog() {
        choosePhotoPopWindow = ChoosePhotoPopWindow(this, object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    //拍照
                    R.id.btn_takephoto -> {
                        if (choosePhotoPopWindow != null) {
                            choosePhotoPopWindow!!.dismiss()
                        }
                        // Camera path: a single image is cropped to a square (1:1, free-style crop
                        // off), compressed and returned directly without preview.
                        PictureSelector.create(this@PersonalArchivesActivity)
                            .openCamera(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .isCamera(true)
                            .isGif(true)
                            .setPictureCropStyle(
                                PictureCropParameterStyle(
                                    ContextCompat.getColor(
                                        this@PersonalArchivesActivity,
                                        R.color.color_393a3e
                                    ),
                                    ContextCompat.getColor(
                                        this@PersonalArchivesActivity,
                                        R.color.color_393a3e
                                    ),
                                    ContextCompat.getColor(this@PersonalArchivesActivity, R.color.color_393a3e),
                                    ContextCompat.getColor(this@PersonalArchivesActivity, R.color.white),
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
                            .minimumCompressSize(300)
                            .scaleEnabled(true)
                            .renameCompressFile("IMG_" + UUID.randomUUID().toString() + System.currentTimeMillis() + ".png")
                            .forResult(188)
                    }
                    //相册
                    R.id.btn_pickphoto -> {
                        if (choosePhotoPopWindow != null) {
                            choosePhotoPopWindow!!.dismiss()
                        }
                        PictureSelector.create(this@PersonalArchivesActivity)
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
                            .minimumCompressSize(300)
                            .scaleEnabled(true)
                            .renameCompressFile("IMG_" + UUID.randomUUID().toString() + System.currentTimeMillis() + ".png")
                            .forResult(188)
                    }
                }
            }
        }
        )
        // The y offset is the negated value of ToolUtils.getNavigationBarHeightIfRoom, which moves
        // the centred window up by that amount.
        if (choosePhotoPopWindow != null) {
            choosePhotoPopWindow!!.showAtLocation(
                findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0,
                -ToolUtils.getNavigationBarHeightIfRoom(this)
            )
        }

    }

    /**
     * 后台获取上传信息
     */
    private fun ossTokenGet(filePath_: String) {
        // Fetches temporary STS credentials, a bucket name and its endpoint for this upload. The loading dialog
        // shown in onActivityResult is dismissed here on failure, or later when the upload
        // finishes.
        RetrofitFactory.getFactory().createService().ossTokenGet("0")
            .compose(bindToLifecycle<RespOssTokenBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespOssTokenBean>(this) {
                override fun onSuccess(t: RespOssTokenBean?) {
                    // Only code 0 proceeds to the upload. Every other outcome shows the failure
                    // toast and closes the loading dialog, because nothing else would dismiss it.
                    if (t != null && t.code == 0) {
                        uploadPhoto(
                            filePath_,
                            t.data.accessKeyId,
                            t.data.accessKeySecret,
                            t.data.securityToken,
                            t.data.bucketName,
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

    /**
     * Builds the OSS client on the shared executor from the temporary credentials, then uploads
     * the file asynchronously. Results are posted back with runOnUiThread because they touch views
     * and fields.
     */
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
                // One-minute connect and socket timeouts and two retries apply to this one client,
                // which is created anew for every upload.
                val conf = ClientConfiguration()
                conf.connectionTimeout = 60 * 1000 // 连接超时
                conf.socketTimeout = 60 * 1000 // socket超时
                conf.maxConcurrentRequest = 5 // 最大并发请求数
                conf.maxErrorRetry = 2 // 失败后最大重试次数

                OSSLog.enableLog() //打印日志

                // STS credentials are the key ID, secret and security token returned by
                // ossTokenGet. They are not cached, so every upload fetches a new set first.
                val credentialProvider: OSSCredentialProvider = OSSStsTokenCredentialProvider(
                    accessKeyId,
                    accessKeySecret,
                    securityToken
                )

                //创建Client实例
                val oss: OSSClient = OSSClient(
                    applicationContext, tokenEndpoint ?: "https://oss-cn-beijing.aliyuncs.com",
                    credentialProvider, conf
                )

                // 构造上传请求
                val put = PutObjectRequest(
                    bucketName, "android/personal/" + filePath.substring(filePath.lastIndexOf("/") + 1),
                    filePath
                )
                // The upload is asynchronous, so the executor task ends at once and the callbacks
                // arrive later.
                oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
                    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {

                        runOnUiThread(object : Runnable {
                            override fun run() {
                                customeDialog?.dismiss()
                                // The key must be rebuilt exactly as in the PutObjectRequest so
                                // the URL points at the uploaded object. The result only becomes
                                // electPhoto and reaches the server on the next confirm.
                                electPhoto = oss.presignPublicObjectURL(
                                    bucketName,
                                    "android/personal/" + filePath.substring(filePath.lastIndexOf("/") + 1)
                                )
                                //显示
                                GlideImageLoader().displayImageView(
                                    this@PersonalArchivesActivity, electPhoto, findViewById(
                                        R.id.addIv
                                    )
                                )
                            }
                        })

                    }

                    // Either exception may be null. Client errors are printed, and service error
                    // details are logged only when a service exception is present.
                    override fun onFailure(
                        request: PutObjectRequest?,
                        clientException: ClientException?, serviceException: ServiceException?
                    ) {
                        // 请求异常
                        clientException?.printStackTrace()

                        // Closes the loading dialog and shows a toast on the main thread. This is
                        // the only UI feedback for a failed upload.
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                customeDialog?.dismiss()
                                toast("上传图片失败")
                            }
                        })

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
     * Only RESULT_OK is handled, so a cancelled picker leaves the form and electPhoto unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                188 -> {
                    // The chooser runs in single-selection mode, so only the first result is used.
                    var pathList = PictureSelector.obtainMultipleResult(data)
                    customeDialog?.show()
                    // The compressed file is the one uploaded. The loading dialog shown above
                    // stays up until ossTokenGet or uploadPhoto dismisses it.
                    val compressPath: String = pathList[0].compressPath
                    ossTokenGet(compressPath)
                }
                909 -> {
                    var pathList = PictureSelector.obtainMultipleResult(data)
                    customeDialog?.show()
                    val compressPath: String = pathList[0].compressPath
                    ossTokenGet(compressPath)
                }
            }
        }
    }

    /**
     * Closes any dialog or pop-up still showing before the activity is destroyed.
     */
    override fun onDestroy() {
        customeDialog?.dismiss()
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow!!.dismiss()
        }
        if (choosePhotoPopWindow != null && choosePhotoPopWindow!!.isShowing) {
            choosePhotoPopWindow!!.dismiss()
        }
        // shutdown stops new tasks from being accepted but lets a running address parse or client
        // setup finish.
        mSingleThreadService.shutdown()
        super.onDestroy()
    }

}
