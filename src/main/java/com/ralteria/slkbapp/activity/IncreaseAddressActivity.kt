/*
 * Screen for entering a recipient's name, phone, region and street address, then submitting it as
 * a new address, as an edit of an existing one, or as a new address linked to an order. initData
 * reads the launch extras. getAddress then prefills the form when an existing address is passed,
 * and loads the region tree from an asset on a single background thread into provinceList. The
 * three position fields index that tree: the cascading wheel writes them, and addAddress and
 * editAddress read them to send codes and labels. Submitting validates with isInput and disables
 * the commit button, and each request's main-thread callbacks either finish the screen or
 * re-enable the button.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.AddressBean
import com.ralteria.slkbapp.entitys.AddressInfo
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.UserAddressBean
import com.ralteria.slkbapp.events.IncreaseAddressEvent
import com.ralteria.slkbapp.utils.PhoneUtil
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.activity_increase_address.*

import org.greenrobot.eventbus.EventBus

/**
 * Acts as its own click listener, and onClick dispatches on the view id.
 */
class IncreaseAddressActivity : BaseActivity(), View.OnClickListener {

    /**
     * Non-null only when an existing address arrived in the addressBean extra. Its presence makes
     * commit call editAddress instead of addAddress(0), and getAddress uses its codes to find the
     * starting wheel positions.
     */
    var addressBean: UserAddressBean? = null
    /**
     * Rebuilt on every showWheelView call, and the change listener reaches it through this field
     * to swap the city and district columns.
     */
    lateinit var pvOptions: OptionsPickerView<AddressBean>
    /**
     * Indexes into provinceList, its children and their children. All three stay 0 until the user
     * confirms a region or getAddress matches the edited address's codes.
     */
    private var provincePosition = 0
    private var cityPosition = 0
    private var districtPosition = 0
    /**
     * When true, a successful addAddress(0) hands the new address back to the caller with result
     * code 102.
     */
    private var selectAddress = false//选择地址
    /**
     * Overwritten from the switch on every submit, so this initial value is never sent.
     */
    private var defaultFlag = "1"//默认地址：1是，0否
    private var orderId = ""
    /**
     * Routes commit to the order path, where the address is created and then linked to orderId.
     */
    private var fromOrder = false
    /**
     * Id of the address created on the order path. It is kept so that a retry after a failed link
     * reuses it instead of creating a second address.
     */
    private var newAddressId: String? = null
    override fun getContentView(): Int {
        return R.layout.activity_increase_address
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Reconfigures the bar prepared by the base class with keyboardEnable(false) and applies
        // it again.
        mImmersionBar?.keyboardEnable(false)?.init()
    }

    override fun initView() {
        this.setTitle("添加收货地址")
        isVisibleBack(true)
    }

    override fun initListener() {
        tv_commit.setOnClickListener(this)
        ll_address.setOnClickListener(this)
        // Only reports the toggle to analytics, with isChecked as a string; the default flag
        // itself is read from the switch when submitting.
        switch_view.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                val map = HashMap<String, String>()
                map["isChecked"] = isChecked.toString()
                MobclickAgent.onEvent(this@IncreaseAddressActivity, "event303", map)
            }
        })
    }

    override fun initData() {
        // Only the presence of these extras matters, not their values.
        if (intent.hasExtra("selectAddress")) {
            selectAddress = true
        }
        if (intent.hasExtra("fromOrder")) {
            fromOrder = true
            if (intent.hasExtra("orderId")) {
                // orderId stays empty unless this extra is present.
                orderId = intent.getStringExtra("orderId")!!
            }
        } else {
            fromOrder = false
        }
        //获取收货信息
        getAddress()
    }

    override fun onClick(v: View?) {
        // Ids other than these two do nothing.
        when (v?.id) {
            R.id.ll_address -> {
                //选择地址的时候 收起键盘
                ToolUtils.HideKeyboard(v)
                //滚轮三级联动
                showWheelView()
            }
            R.id.tv_commit -> {
                // Validation failures leave the button enabled. Once a request starts, the button
                // is disabled right after the call returns, which still comes before any callback
                // because results are delivered on the main thread that is running this click.
                if (isInput()) {
                    if (fromOrder) {
                        //实体订单设置收货地址
                        val addressId = newAddressId
                        // The first order-path commit creates the address with addAddress(1),
                        // which then links it. A commit after a failed link reuses newAddressId
                        // and only links.
                        if (addressId != null) addActOrderAddr(addressId) else addAddress(1)
                    } else {
                        if (addressBean != null) {
                            editAddress()
                        } else {
                            addAddress(0)
                        }
                    }
                    //禁止重复提交
                    tv_commit.isEnabled = false
                }
            }

        }
    }

    private fun showWheelView() {
        // Returns silently while the background load in getAddress has not yet published the
        // region tree.
        if (provinceList.isEmpty()) return
        // These local copies track what the wheels currently show, apart from the confirmed
        // positions, which change only when the user confirms.
        var wheelProvince = provincePosition
        var wheelCity = cityPosition
        var wheelDistrict = districtPosition
        pvOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                provincePosition = options1
                cityPosition = options2
                districtPosition = options3
                // Shows the chosen region as the three labels joined with no separator.
                var tx = provinceList[options1].label + provinceList[options1].children[options2].label +
                        provinceList[options1].children[options2].children[options3].label
                tv_address.text = tx
            }
        })
                .setOptionsSelectChangeListener(object : OnOptionsSelectChangeListener {
                    override fun onOptionsSelectChanged(options1: Int, options2: Int, options3: Int) {
                        //返回的分别是三个级别的选中位置
                        if (wheelProvince == options1 && wheelCity == options2) {
                            wheelProvince = options1
                            wheelCity = options2
                            wheelDistrict = options3
                        } else if (wheelProvince == options1) {
                            wheelProvince = options1
                            wheelCity = options2
                            wheelDistrict = 0
                        } else {
                            wheelProvince = options1
                            wheelCity = 0
                            wheelDistrict = 0
                        }
                        val options2Items = provinceList[wheelProvince].children
                        val options3Items = provinceList[wheelProvince].children[wheelCity].children
                        // Replaces the second and third columns with the children of the current
                        // province and city, then reapplies the positions computed above.
                        pvOptions.setNPicker(provinceList, options2Items, options3Items)
                        pvOptions.setSelectOptions(wheelProvince, wheelCity, wheelDistrict)
                    }
                }).setTitleText("选择地区").setCyclic(false, false, false).build();
        //赋值二级
        val options2Items = provinceList[provincePosition].children
        //赋值三级
        val options3Items = provinceList[provincePosition].children[cityPosition].children
        // Opens on the last confirmed or prefilled choice, so reopening the picker restores it.
        pvOptions.setNPicker(provinceList, options2Items, options3Items) //设置二三级联动
        pvOptions.setSelectOptions(provincePosition, cityPosition, districtPosition)//设置默认选中项
        pvOptions.show()
    }

    /**
     * 添加收货人收货信息再添加收货地址
     * type 0 我的中心添加收货地址  1 设置实体订单收货地址
     */
    private fun addAddress(type: Int) {
        // Sends "1" when the switch is on, otherwise "0".
        defaultFlag = if (switch_view.isChecked) "1" else "0"
        val netApi = RetrofitFactory.getFactory().createService()
        // The district, city and province codes and labels all come from the confirmed positions
        // in provinceList, which is why isInput rejects an empty list.
        netApi.addUserAddress(et_address.text.toString(), provinceList[provincePosition].children[cityPosition].children[districtPosition].value,
                provinceList[provincePosition].children[cityPosition].children[districtPosition].label, provinceList[provincePosition].children[cityPosition].value,
                provinceList[provincePosition].children[cityPosition].label, defaultFlag, et_name.text.toString(), et_phone.text.toString(),
                provinceList[provincePosition].value, provinceList[provincePosition].label)
                .compose(this.bindToLifecycle<AddressInfo>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<AddressInfo>(this@IncreaseAddressActivity) {
                    override fun onSuccess(baseBean: AddressInfo?) {
                        if (baseBean != null && baseBean.code == 0) {
                            // Order path: the new id is stored before linking, so a failed link
                            // can be retried without adding the address again.
                            if (type == 1) {
                                //实体订单收货地址
                                newAddressId = baseBean.data.id
                                addActOrderAddr(baseBean.data.id)
                                // Returns before re-enabling the button; the callbacks of
                                // addActOrderAddr decide that.
                                return
                            } else {
                                // A caller that asked to select an address receives the created
                                // address under the "address" extra.
                                if (selectAddress) {
                                    val intent = Intent()
                                    intent.putExtra("address", baseBean.data)
                                    setResult(102, intent)
                                }
                                finish()
                            }
                        } else {
                            // A non-zero code shows the server message, if there is one, and falls
                            // through to re-enable the button so the user can try again.
                            if (baseBean != null && baseBean.message != null) toast(baseBean.message)
                        }
                        //放开点击
                        tv_commit.isEnabled = true
                    }

                    // A failure only re-enables the button; nothing else is done here.
                    override fun onFail(e: ApiException?) {
                        //放开点击
                        tv_commit.isEnabled = true
                    }
                })
    }

    /**
     * 修改收货人收货信息
     */
    private fun editAddress() {
        defaultFlag = if (switch_view.isChecked) "1" else "0"
        val netApi = RetrofitFactory.getFactory().createService()
        // Sends the same fields as addAddress plus the id of the address being edited.
        netApi.updateUserAddress(et_address.text.toString(), provinceList[provincePosition].children[cityPosition].children[districtPosition].value,
                provinceList[provincePosition].children[cityPosition].children[districtPosition].label,
                provinceList[provincePosition].children[cityPosition].value,
                provinceList[provincePosition].children[cityPosition].label, defaultFlag, et_name.text.toString(), et_phone.text.toString(),
                provinceList[provincePosition].value, provinceList[provincePosition].label, addressBean!!.id)
                .compose(this.bindToLifecycle<RespBaseInfo>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this@IncreaseAddressActivity) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                        if (baseBean != null && baseBean.code == 0) {
                            // On success the screen closes. The button is re-enabled below even
                            // after finish has been called.
                            toast("修改成功")
                            finish()
                        } else {
                            if (baseBean != null && baseBean.message != null) toast(baseBean.message)
                        }
                        //放开点击
                        tv_commit.isEnabled = true
                    }

                    override fun onFail(e: ApiException?) {
                        //放开点击
                        tv_commit.isEnabled = true
                    }
                })
    }

    /**
     * 实体订单添加收货地址
     */
    internal fun addActOrderAddr(addressId: String) {
        val netApi = RetrofitFactory.getFactory().createService()
        // Links the address to the order identified by orderId, which is empty when the orderId
        // extra was absent.
        netApi.addActOrderAddr(addressId, orderId)
                .compose(this.bindToLifecycle<RespBaseInfo>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this@IncreaseAddressActivity) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                        if (baseBean != null && baseBean.code == 0) {
                            toast("收货地址设置成功")
                            //刷新展示页面数据
                            EventBus.getDefault().post(IncreaseAddressEvent())
                            // The button stays disabled on success because the screen closes.
                            finish()
                        } else {
                            // Only this non-zero-code branch and onFail re-enable the button.
                            if (baseBean != null && baseBean.message != null) toast(baseBean.message)
                            //放开点击
                            tv_commit.isEnabled = true
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        //放开点击
                        tv_commit.isEnabled = true
                    }
                })
    }

    /**
     * 输入框内容判断
     */
    private fun isInput(): Boolean {
        //收货人

        if (TextUtils.isEmpty(et_name.text.toString())) {
            // Checks run in order (name, phone, phone format, region, street address); the first
            // failure shows its own toast and stops.
            ToastUtil.showShort(this@IncreaseAddressActivity, "请填写收货人姓名")
            return false
        }
        //手机号
        if (TextUtils.isEmpty(et_phone.text.toString())) {
            ToastUtil.showShort(this@IncreaseAddressActivity, "请填写收货人电话")
            return false
        }
        //判断手机号格式
        if (!PhoneUtil.isMobileNO(et_phone.text.toString())) {
            ToastUtil.showShort(this@IncreaseAddressActivity, "请填写正确的手机号码")
            return false
        }
        // This literal text counts as no region chosen. An empty region tree is also rejected,
        // because submitting indexes into it.
        if (tv_address.text.toString() == "请选择" || tv_address.text.toString().trim().isEmpty() || provinceList.isEmpty()) {
            ToastUtil.showShort(this@IncreaseAddressActivity, "请选择地区")
            return false
        }

        //详细地址
        if (TextUtils.isEmpty(et_address.text.toString())) {
            ToastUtil.showShort(this@IncreaseAddressActivity, "请输入详细地址，如小区/楼道/门牌号等")
            return false
        }
        return true
    }

    /**
     * 获取地址数据
     */
    @Volatile
    var provinceList: List<AddressBean> = ArrayList()
    private val mSingleThreadService = Executors.newSingleThreadExecutor()
    private fun getAddress() {
        // Edit mode: the passed address prefills the form before the region tree has finished
        // loading.
        if (intent.hasExtra("addressBean")) {
            //修改
            addressBean = intent.getParcelableExtra("addressBean") as UserAddressBean
            if (addressBean != null) {
                if (addressBean!!.name != null) {
                    et_name.setText(addressBean!!.name)
                }
                if (addressBean!!.phone != null) {
                    et_phone.setText(addressBean!!.phone)
                }
                // The region text is the three stored names joined, the same format the wheel's
                // confirm handler produces.
                tv_address.setText(addressBean!!.provinceName + addressBean!!.cityName + addressBean!!.areaName)
                et_address.setText(addressBean!!.addressMsg)
                // The switch is on only when the stored flag is exactly "1".
                switch_view.isChecked = addressBean!!.defaultFlag == "1"
            }
        }
        mSingleThreadService.execute(Runnable {
            // Reads addressCode.json from assets and parses it with a TypeToken, so Gson keeps the
            // list's element type.
            val json = ToolUtils.getFromAssets(this@IncreaseAddressActivity, "addressCode.json")
            val listType = object : TypeToken<List<AddressBean>>() {

            }.type
            val list: List<AddressBean> = Gson().fromJson(json, listType)
            // Finds the edited address's province, city and district by code. Example: a province
            // code at index 5, a city code at index 2 of its children and an area code at index 7
            // give positions (5,2,7). A code that matches nothing leaves that position at its
            // current value.
            if (addressBean != null) {
                for (position in list.indices) {
                    if (list[position].value == addressBean!!.provinceCode) {
                        provincePosition = position
                        // The loop variables shadow the fields, so the fields are written through
                        // this.
                        for (cityPosition in list[position].children.indices) {
                            if (list[position].children[cityPosition].value == addressBean!!.cityCode) {
                                this.cityPosition = cityPosition
                                for (districtPosition in list[position].children[cityPosition].children.indices) {
                                    if (list[position].children[cityPosition].children[districtPosition].value == addressBean!!.areaCode) {
                                        this.districtPosition = districtPosition
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Assigned last, after the positions are set. showWheelView and isInput treat an empty
            // list as not loaded yet.
            provinceList = list
        })
    }

    override fun onDestroy() {
        // Stops the executor from accepting new tasks; a load that is already running still
        // completes.
        mSingleThreadService.shutdown()
        super.onDestroy()
    }

    /**
     * Returns the same constant text on every call. The escaped quotes and \$ keep every character
     * literal, so no string template is evaluated.
     */
    private fun interviewClassSnippet(): String {
        return "/**\n     * 获取用户剩余互动机会\n     */\n    private fun getUserInteractNumber() {\n        RetrofitFactory.getFactory().createService().getUserInteractNumber(skuId)\n                .compose(this.bindToLifecycle<MiniClazzNoticeBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<MiniClazzNoticeBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: MiniClazzNoticeBean?) {\n                        if (baseBean != null && baseBean.code == 0) {\n                            subscribeNumber = if (baseBean.data.isNullOrEmpty()) {\n                                0\n                            } else {\n                                baseBean.data.toInt()\n                            }\n                            numberTv.text = ToolUtils.fromHtml(\"剩余预约互动机会：<font color='#ed470b'>次</font>\")\n                        }\n                        getSkuForInteract()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        getSkuForInteract()\n                    }\n                })\n    }\n\n\n    /*** 选中日历后统一处理*/\n    fun selectCourse(courseBean: WeekBean.DataBean) {\n        //是否已过期\n        isOverdue = courseBean.status != null && courseBean.status == \"6\"\n        if (courseBean.status != null && courseBean.status == \"2\") {\n            //即将开抢\n            countDownLl.visibility = View.VISIBLE\n            courseRv.visibility = View.GONE\n            emptyLl.visibility = View.GONE\n            beginDateTv.text = if (courseBean.beginAppointDate != null) courseBean.beginAppointDate else \"\"\n            //倒计时\n            allTime = ToolUtils.getStringToDate(courseBean.beginAppointDate, \"yyyy-MM-dd HH:mm:ss\") -\n                    App.instance.getTime()\n            initTimer()\n        } else {\n            countDownLl.visibility = View.GONE\n            courseRv.visibility = View.VISIBLE\n            getDayLesListInfo(courseBean.day)\n            allTime = 0L\n            if (countDownTimer != null) {\n                countDownTimer!!.cancel()\n                mHandler?.removeMessages(1)\n            }\n        }\n\n    }\n\n    fun initTimer() {\n        if (countDownTimer != null) {\n            countDownTimer!!.cancel()\n            mHandler?.removeMessages(1)\n        }\n        countDownTimer = object : CountDownTimer(allTime, 1000) {\n            override fun onFinish() {\n\n            }\n\n            override fun onTick(millisUntilFinished: Long) {\n                mHandler?.sendEmptyMessage(1)\n            }\n\n        }\n        countDownTimer!!.start()\n    }\n\n    /**\n     *补课通知预约规则\n     */\n    private fun showRuleDialog(title: String, content: String) {\n        if (ruleDialog != null && ruleDialog!!.isVisible) {\n            return\n        }\n        ruleDialog = SubscribeRuleFragment().newInstance(title, content)\n        ruleDialog!!.show(supportFragmentManager, \"ruleDialog\")\n    }\n\n    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {\n        runOnUiThread {\n            if (calendar!!.hasScheme() && isClick) {\n                allLl.visibility = View.GONE\n                var month = if (calendar?.month!! < 10) \"0\" + calendar?.month.toString() else calendar?.month.toString()\n                var day = if (calendar?.day!! < 10) \"0\" + calendar?.day.toString() else calendar?.day.toString()\n                //选中项\n                var position = 0\n                for (i in dateList!!.indices) {\n                    dateList!![i].isCheck = dateList!![i].day == (calendar!!.year.toString() + \"-\" + month + \"-\" + day)\n                    if (dateList!![i].isCheck) {\n                        position = i\n                    }\n                }\n                dateAdapter!!.notifyDataSetChanged()\n                selectCourse(dateList!![position])\n                cardRv.scrollToPosition(position)\n            }\n        }\n    }\n\n    override fun onCalendarOutOfRange(calendar: Calendar?) {\n\n    }\n\n    /**\n     * 接口--查询小班课是否可以预约\n     */\n    private fun getSkuForInteract() {\n        RetrofitFactory.getFactory().createService().getSkuForInteract(skuId)\n                .compose(this.bindToLifecycle<RespQueuingBean>())\n                .subscribeOn(Schedulers.io())\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe(object : BaseObserver<RespQueuingBean>(this@InterviewClassActivity) {\n                    override fun onSuccess(baseBean: RespQueuingBean?) {\n                        canInteract = baseBean != null && baseBean.code == 0 && baseBean.isData\n                        //一天提示一次\n                        if (SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\") != null &&\n                                SPUtils.getStringPreference(this@InterviewClassActivity, \"jswApp\", \"interview_time\", \"\")\n                                == ToolUtils.dateToStr(Date(App.instance.getTime()))) {\n                            //不弹窗\n                        } else {\n                            if (canInteract) {\n                                //弹窗\n                                SPUtils.setStringPreferences(this@InterviewClassActivity, \"jswApp\", \"interview_time\", ToolUtils.dateToStr(Date(App.instance.getTime())))\n                                dialogType = 5\n                                showInteractDialog(\"您的预约互动机会剩余<font color='#ed470b'>\$</font>次<p></p>请谨慎选择预约课程\", \"\", \"\",\n                                        \"稍后再约\", \"我已知晓\", R.color.color_666666, R.color.color_ed470b, false, \"\")\n                            }\n                        }\n\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n\n                    override fun onFail(e: ApiException?) {\n                        canInteract = false\n                        getDate()\n                        showUserMiniClazzNotice()\n                    }\n                })\n    }\n\n    override fun onMonthChange(year: Int, month: Int) {\n        dateTv.text = year.toString() + \"年\" + month.toString() + \"月\"\n    }"
    }
}
