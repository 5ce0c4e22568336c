/*
 * Builds the order confirmation screen for one SKU and submits it as a normal order, an activity
 * order or a class change. After a successful submit it hands the returned order to
 * OrderPayActivity. initData reads the intent extras and starts independent network calls: default
 * address, signing info, an optional detail refresh and a suggested coupon. Their main-thread
 * callbacks fill the views and the shared fields addressBean, contractPath, courseBean and
 * selectList. Address and coupon choices return through onActivityResult under request codes 101
 * and 103, and the agreement page replies with an EventBus AgreePdfEvent. The submit button, that
 * event and the coupon failure dialog all lead to saveOrder or updateClazz, which send the coupon
 * ids from selectList joined with commas.
 */
package com.ralteria.slkbapp.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.ChooseDiscountBean
import com.ralteria.slkbapp.entitys.CouponOrderBean
import com.ralteria.slkbapp.entitys.RespAddressListBean
import com.ralteria.slkbapp.entitys.RespClassDetailBean
import com.ralteria.slkbapp.entitys.RespDefaultAddressBean
import com.ralteria.slkbapp.entitys.RespKeyValBean
import com.ralteria.slkbapp.entitys.RespSaveOrderBean
import com.ralteria.slkbapp.entitys.RespSignBean
import com.ralteria.slkbapp.entitys.RespUpdateClassBean
import com.ralteria.slkbapp.entitys.RespUpdateVipBean
import com.ralteria.slkbapp.entitys.UserAddressBean
import com.ralteria.slkbapp.events.AgreePdfEvent
import com.ralteria.slkbapp.utils.BigDecimalUtils
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_submit_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * All field state is read and written on the main thread: every request observes on
 * AndroidSchedulers.mainThread and the EventBus handler uses ThreadMode.MAIN, so callbacks never
 * race with each other or with initData.
 */
class SubmitOrderActivity : BaseActivity() {
    /**
     * Read from the "actFlag" extra. When true, the coupon row is hidden, actPrice is shown, no
     * coupon is fetched, and saveOrder calls saveActivityOrder instead of saveOrder.
     */
    private var actFlag: Boolean = false//0正常1参与活动
    /**
     * When true, both submit paths refuse to proceed while addressBean is null. Set from the
     * "hasAddress" extra and overwritten by getDetail from addressRequiredFlag.
     */
    private var hasAddress: Boolean = false
    /**
     * Source of priceSale and priceMin for all coupon arithmetic. priceMin is forced to "0" when
     * null so the floor checks always have an operand.
     */
    private var courseBean: RespClassDetailBean.DataBean? = null
    /**
     * Only set inside getDetail from the "updateBean" extra; its priceSale and ppriceSale give the
     * class-change price difference.
     */
    private var updateBean: RespUpdateClassBean.DataBean? = null
    private var courseAdapter: BaseRecyclerAdapter<RespClassDetailBean.DataBean.SkuGiftListBean>? = null
    /**
     * Backing list shared with courseAdapter; it is filled once from courseBean.skuGiftList in
     * initData.
     */
    private var courseList: MutableList<RespClassDetailBean.DataBean.SkuGiftListBean> = ArrayList()
    /**
     * Chosen shipping address. Its id goes into every submit call, or an empty string when it is
     * null.
     */
    private var addressBean: UserAddressBean? = null
    /**
     * Stays "" when the extra is absent; every request and the coupon chooser use it.
     */
    private var skuId: String = ""
    /**
     * Coupons currently applied, in order. getDiscount appends to it, the coupon chooser result
     * replaces it, and the coupon failure dialog clears it. It is joined into the id string on
     * submit.
     */
    private var selectList = ArrayList<ChooseDiscountBean.DataBean>()
    /**
     * Stays "" until getBySkuId returns a path. In saveOrder, whether it is empty decides the
     * "sign" extra passed to OrderPayActivity.
     */
    private var contractPath = ""//合同详情
    /**
     * Kept as a field so the dialog's own click handler can dismiss it.
     */
    private var changePopWindow: ChooseNormalWindow? = null
    /**
     * On submit, chooses updateClazz over saveOrder, and makes initData show the price extra
     * instead of the course price.
     */
    private var updateClass: Boolean = false //升班
    /**
     * Only displayed as the top price in class-change mode; no submit call sends it.
     */
    private var price: String = ""//升班时的支付价格
    /**
     * Sent as the first, source SKU argument of updateClazz.
     */
    private var baseSkuId: String = ""//升班用的原来的SkuId
    /**
     * Set from AgreePdfEvent.agree. While true, ticking cb_order no longer opens the agreement
     * page.
     */
    private var isAgreeBack: Boolean = false//从合同页面返回
    /**
     * Forwarded to the agreement page as "isFirst" and replaced by each AgreePdfEvent.
     */
    private var isFirst = true
    /**
     * Shown as both top and bottom price when actFlag is true.
     */
    private var actPrice: String = ""//活动价格


    /**
     * Reads the launch extras in a fixed order and starts the requests. The getDetail callback is
     * delivered on the main thread, which is busy running this method, so it only runs after
     * initData returns and sees the final actFlag value.
     */
    @SuppressLint("SetTextI18n")
    override fun initData() {
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")
        }

        if (intent.hasExtra("updateClass")) {
            // Only the presence of the extra triggers getDetail, even when its value is false.
            updateClass = intent.getBooleanExtra("updateClass", false)

            //需判断地址信息
            getDetail(skuId)
        }

        if (intent.hasExtra("price")) {
            price = intent.getStringExtra("price")
            Log.e("AA", price)
        }

        if (intent.hasExtra("baseSkuId")) {
            baseSkuId = intent.getStringExtra("baseSkuId")
        }


        if (intent.hasExtra("actPrice")) {
            actPrice = intent.getStringExtra("actPrice")
        }

        if (intent.hasExtra("actFlag")) {
            actFlag = intent.getBooleanExtra("actFlag",false)
            // Hiding the coupon row in activity mode also removes the only way to open the coupon
            // chooser.
            if (actFlag) {
                tagIv.visibility = View.VISIBLE
                rl_discountCoupon.visibility = View.GONE


            } else {
                tagIv.visibility = View.GONE
            }
        }


        if (intent.hasExtra("hasAddress")) {
            hasAddress = intent.getBooleanExtra("hasAddress", false)
        }

        // This visibility follows the extra for now; getDetail may change it again when its
        // response arrives.
        if (hasAddress) {
            rl_address.visibility = View.VISIBLE

        } else {
            rl_address.visibility = View.GONE
        }


        if (intent.hasExtra("courseInfo")) {
            courseBean = intent.getParcelableExtra("courseInfo")
            if (courseBean != null) {
                GlideImageLoader().displayImageView(
                    this,
                    courseBean?.image,
                    iv_courseImg
                )
                tv_courseTitle.text = courseBean?.skuName
                // No coupon is applied at this point, so top and bottom prices match: actPrice in
                // activity mode, otherwise priceSale.
                if(actFlag){
                    tv_price.text = "￥$actPrice"
                    tv_realPriceBottom.text = "￥$actPrice"
                }else{
                    tv_price.text ="￥${courseBean?.priceSale}"
                    tv_realPriceBottom.text ="￥${courseBean?.priceSale}"
                }

                // Gift entries are copied into courseList. courseAdapter is created in initView,
                // so this relies on initView having run before initData; with a null adapter the
                // !! throws.
                if (courseBean!!.skuGiftList != null && courseBean!!.skuGiftList.isNotEmpty()) {
                    courseList.addAll(courseBean!!.skuGiftList)
                    courseAdapter!!.refresh(courseList)

                }


                // Defaulting to "0" lets getDiscount and onActivityResult subtract priceMin
                // without a null operand.
                if (courseBean!!.priceMin == null) {
                    courseBean!!.priceMin = "0"

                }


                // The "selected options" text arrives later, filled asynchronously by getKvTexts.
                if (courseBean!!.keyValJson != null) {
                    getKvTexts(courseBean!!.keyValJson)


                }


            }



            // In class-change mode the top price shows the passed price and no coupon is requested
            // here. getDetail requests one instead when actFlag is false.
            if (updateClass) {
                tv_price.text = "￥$price"

            } else {
                // Activity orders never get a suggested coupon, which matches the hidden coupon
                // row.
                if (!actFlag) {
                    getDiscount()
                }
            }
        }

        // Both calls run whatever extras were passed; getBySkuId uses the skuId read above, or ""
        // when it was absent.
        getDefaultAddress()
        getBySkuId(skuId)
    }

    /**
     * 获取详情
     */
    private fun getDetail(skuId: String) {
        // Refreshes the SKU detail for the class-change flow. A null response, a non-zero code,
        // null data or a failure leaves the screen as initData set it, because onFail is empty.
        RetrofitFactory.getFactory()
            .createService()
            .getAppSkuDetail(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespClassDetailBean>(this) {

                @SuppressLint("SetTextI18n")
                override fun onSuccess(t: RespClassDetailBean?) {

                    if (t != null) {
                        if (t.code == 0) {
                            if (t.data != null) {

                                //地址
                                if (getIntent().hasExtra("updateBean")) {
                                    // courseBean is replaced by the server copy only when an
                                    // "updateBean" extra exists, so the price written below lands
                                    // in that fresh object.
                                    courseBean = t.data
                                }
                                // The server flag overrides the extra: only the string "2"
                                // requires an address, and a null flag means none is required.
                                hasAddress =
                                    if (t.data.addressRequiredFlag != null) t.data.addressRequiredFlag == "2" else false
                                if (hasAddress) {
                                    rl_address.visibility = View.VISIBLE

                                } else {
                                    rl_address.visibility = View.GONE
                                }

                                updateBean =
                                    this@SubmitOrderActivity.getIntent()
                                        .getParcelableExtra("updateBean")
                                if (updateBean != null) {
                                    if (courseBean != null) {
                                        courseBean!!.priceSale =
                                            Math.abs(BigDecimalUtils.sub(updateBean?.priceSale,updateBean?.ppriceSale,2).toDouble()).toString()
                                        courseBean!!.priceMin = updateBean?.priceMin
                                    }

                                    GlideImageLoader().displayImageView(
                                        this@SubmitOrderActivity,
                                        courseBean?.image,
                                        iv_courseImg
                                    )
                                    tv_courseTitle.text = courseBean?.skuName
                                    // The top line shows the full new price, while the bottom
                                    // total shows the difference computed above.
                                    tv_price.text = "￥${updateBean?.priceSale}"
                                    tv_realPriceBottom.text ="￥${courseBean?.priceSale}"
                                    if (courseBean!!.priceMin == null) {
                                        courseBean!!.priceMin = "0"

                                    }


                                    if (courseBean!!.keyValJson != null) {
                                        getKvTexts(courseBean!!.keyValJson)


                                    }
                                }


                                // Safe to read actFlag here, since this callback only runs after
                                // initData has set it.
                                if (!actFlag) {
                                    getDiscount()
                                }

                            }

                        }
                    }

                }

                override fun onFail(e: ApiException?) {

                }
            })
    }


    /**
     * 获取已选的商品类型
     */
    private fun getKvTexts(keyValJson: String) {
        // Asks the server to turn keyValJson into readable option labels and shows them joined in
        // tv_buyNum. An empty list leaves the text untouched, and a non-zero code toasts the
        // server message when present.
        RetrofitFactory.getFactory()
            .createService()
            .getKvTexts(keyValJson)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespKeyValBean>(this) {

                @SuppressLint("SetTextI18n")
                override fun onSuccess(t: RespKeyValBean?) {
                    if (t != null) {
                        if (t.code == 0) {
                            var stringBuffer = StringBuffer()
                            // Each label is followed by 、, so the buffer always ends with one
                            // separator.
                            if (t.data != null && t.data.isNotEmpty()) {
                                for (item in t.data) {
                                    stringBuffer.append(item)
                                    stringBuffer.append("、")
                                }
                                // substring drops that single trailing separator: ["A","B"]
                                // becomes "A、B、" and then "A、B".
                                tv_buyNum.text =
                                    "已选：${stringBuffer.toString().substring(0, stringBuffer.toString().length - 1)}"
                            }

                        } else {
                            if (t.message != null) {
                                ToastUtil.showShort(this@SubmitOrderActivity, t.message)
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    override fun getContentView(): Int {
        return R.layout.activity_submit_order
    }

    /**
     * Registers this screen for AgreePdfEvent, undone in onDestroy. It also creates courseAdapter
     * over courseList, which initData fills afterwards.
     */
    override fun initView() {
        setTitle("提交订单")
        isVisibleBack(true, 0, this)

        EventBus.getDefault().register(this)


        //配置商品列表
        courseAdapter = object :
            BaseRecyclerAdapter<RespClassDetailBean.DataBean.SkuGiftListBean>(
                courseList,
                R.layout.item_course_gift,
                null
            ) {
            // Binds one gift row: its name, its valTexts joined by 、, and its image with 5f
            // rounded corners on all sides.
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespClassDetailBean.DataBean.SkuGiftListBean?,
                position: Int
            ) {
                holder?.text(
                    R.id.tv_curriculum_name,
                    model?.name ?: ""
                )
                var text =""
                if (model?.valTexts != null && model.valTexts.isNotEmpty()) {
                    // The separator goes after every element except the last, so ["A","B","C"]
                    // gives "A、B、C". A null or empty list leaves the text empty.
                    for (i in 0..model?.valTexts!!.size - 1) {
                        if(i==model?.valTexts!!.size-1){
                            text+="${model.valTexts[i]}"
                        }else{
                            text+="${model.valTexts[i]}、"
                        }
                    }
                }
                holder?.text(
                    R.id.tv_improveNum,
                    if (model?.valTexts != null && model.valTexts.isNotEmpty()) "$text" else ""
                )

                GlideImageLoader().displayRoundedCornersTransformation(
                    this@SubmitOrderActivity,
                    holder?.findViewById(R.id.iv_course_image) as ImageView,
                    model?.image!!,
                    5f,
                    RoundedCornersTransformation.CornerType.ALL
                )
            }
        }
        // Uses a vertical linear layout, one row per gift entry.
        courserRl.layoutManager = LinearLayoutManager(this)
        courserRl.adapter = courseAdapter

    }


    /**
     * The four clickable views send their clicks to onClick; the checkbox has its own listener.
     */
    override fun initListener() {
        rl_discountCoupon.setOnClickListener(this)
        rl_address.setOnClickListener(this)
        submitTv.setOnClickListener(this)
        tv_Agreement.setOnClickListener(this)

        // Checking the box opens the agreement page unless an AgreePdfEvent has already set
        // isAgreeBack. Unchecking does nothing.
        cb_order.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                if (p1) {
                    if (!isAgreeBack) {
                        ARouter.getInstance().build("/app/home/AgreePdfActivity")
                            .withString("url_path", contractPath).withBoolean("isFirst", isFirst)
                            .withString("title", tv_Agreement.text.toString()).navigation()
                    }

                }
            }

        })
    }


    /**
     * Drops taps that ButtonUtils.isFastDoubleClick reports, then dispatches by view id.
     */
    override fun onClick(v: View?) {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.backIv -> {
                MobclickAgent.onEvent(this, "event041")
                finish()
            }
            R.id.rl_address -> {
                MobclickAgent.onEvent(this, "event042")
                getAddressList()


            }
            R.id.rl_discountCoupon -> {
                MobclickAgent.onEvent(this, "event043")
                // Passing the current selection lets the chooser show it. Both paths use request
                // code 103, which onActivityResult handles together with result code 104.
                if (selectList.isNotEmpty()) {
                    startActivityForResult(
                        Intent(
                            this,
                            ChooseDiscountCouponActivity::class.java
                        ).putExtra("skuId", skuId).putExtra("selectList", selectList),
                        103
                    )
                } else {
                    startActivityForResult(
                        Intent(
                            this,
                            ChooseDiscountCouponActivity::class.java
                        ).putExtra("skuId", skuId),
                        103
                    )
                }
            }
            R.id.tv_Agreement -> {
                MobclickAgent.onEvent(this, "event044")
                ARouter.getInstance().build("/app/home/AgreePdfActivity")
                    .withString("url_path", contractPath).withBoolean("isFirst", isFirst)
                    .withString("title", tv_Agreement.text.toString()).navigation()
            }
            // Submit checks run in order: a required address comes first. Then, if the agreement
            // row is visible but unticked, the user is sent to the agreement page instead of
            // submitting. The AgreePdfEvent handler later resumes the submit.
            R.id.submitTv -> {
                MobclickAgent.onEvent(this, "event046")
                //需要填写地址

                if(hasAddress&&addressBean==null){
                    toast("请先添加收货地址")
                    return
                }
                // A hidden agreement row (getBySkuId found no contract) skips this check entirely.
                if(rl_Agreement.visibility==View.VISIBLE&&!cb_order.isChecked ){
                    ARouter.getInstance().build("/app/home/AgreePdfActivity")
                        .withString("url_path", contractPath).withBoolean("isFirst", isFirst)
                        .withString("title", tv_Agreement.text.toString()).navigation()
                    return

                }
                if (updateClass) {
                    updateClazz()
                } else {
                    saveOrder()
                }
            }
        }
    }


    /**
     * 弹出收货地址列表
     */
    fun getAddressList() {
        // rl_address is disabled while the list request runs and re-enabled on every outcome,
        // including failure, which blocks repeated taps. A non-empty records list opens the
        // address picker. A null response, a non-zero code or empty records open the add-address
        // page instead. Both use request code 101 and are read back with result code 102.
        rl_address.isEnabled = false
        RetrofitFactory.getFactory()
            .createService()
            .getAddressList("20", "1")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespAddressListBean>(this) {
                override fun onSuccess(t: RespAddressListBean?) {
                    if (t != null) {
                        if (t.code == 0) {
                            if (t.data != null && t.data.records != null && t.data.records.isNotEmpty()) {
                                startActivityForResult(
                                    Intent(
                                        this@SubmitOrderActivity,
                                        ChooseOrderAddressActivity::class.java
                                    ).putExtra("selectAddress", true), 101
                                )
                                rl_address.isEnabled = true
                            } else {
                                startActivityForResult(
                                    Intent(
                                        this@SubmitOrderActivity,
                                        IncreaseAddressActivity::class.java
                                    ).putExtra("selectAddress", true), 101
                                )
                                rl_address.isEnabled = true
                            }
                        } else {
                            startActivityForResult(
                                Intent(
                                    this@SubmitOrderActivity,
                                    IncreaseAddressActivity::class.java
                                ).putExtra("selectAddress", true), 101
                            )
                            rl_address.isEnabled = true
                        }
                    } else {
                        startActivityForResult(
                            Intent(
                                this@SubmitOrderActivity,
                                IncreaseAddressActivity::class.java
                            ).putExtra("selectAddress", true), 101
                        )
                        rl_address.isEnabled = true
                    }
                }

                override fun onFail(e: ApiException?) {
                    rl_address.isEnabled = true
                }
            })
    }

    /**
     * 获取默认的收货地址
     */
    private fun getDefaultAddress() {
        // Prefills the address card from the server's default address. Without data, addressBean
        // stays null, so a required address must be chosen through rl_address before submitting.
        RetrofitFactory.getFactory()
            .createService()
            .getDefaultAddress()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespDefaultAddressBean>(this) {
                override fun onSuccess(t: RespDefaultAddressBean?) {
                    if (t != null) {
                        if (t.code == 0) {
                            if (t.data != null) {
                                // Storing the bean here is what satisfies the hasAddress check on
                                // submit.
                                addressBean = t.data
                                tv_phone.text = t.data.phone
                                tv_userName.text = "收货人：${t.data.name}"
                                tv_address.text =
                                    "地址：${t.data.provinceName}${t.data.cityName}${t.data.areaName}${t.data.addressMsg}"
                                rl_address_msg.visibility = View.VISIBLE
                                tv_no_address.visibility = View.GONE
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }


    /**
     * 查询是否需要签约
     */
    private fun getBySkuId(skuId: String) {
        // Decides whether a contract must be signed. The row is shown only when the code is 0 and
        // data is present. Any other non-null response hides it. A null response or a failure
        // changes nothing, so contractPath stays "".
        RetrofitFactory.getFactory()
            .createService()
            .getBySkuId(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespSignBean>(this) {
                override fun onSuccess(t: RespSignBean?) {
                    if (t != null) {
                        if(t.code == 0&&t.data!=null){
                            tv_Agreement.text =
                                if (t.data.contractName != null) t.data.contractName else ""
                            // A null path becomes "", which later makes the "sign" extra false.
                            contractPath = if (t.data.path != null) t.data.path else ""
                            rl_Agreement.visibility = View.VISIBLE
                        }else{
                            rl_Agreement.visibility = View.GONE
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }


    /**
     * 保存订单
     */
    private fun saveOrder() {
        // Joins coupon ids with commas and no trailing comma: ids "7" and "9" give "7,9", and an
        // empty selectList gives "".
        var employeCardId = ""
        if (selectList.isNotEmpty()) {
            for (i in 0..selectList.size - 1) {
                if (i == selectList.size - 1) {
                    employeCardId += selectList[i].id
                } else {
                    employeCardId += selectList[i].id + ","
                }
            }
        }
        // Activity orders also send courseBean's actId and actType. Both branches then handle the
        // response the same way.
        if (actFlag) {

            RetrofitFactory.getFactory()
                .createService()
                .saveActivityOrder(
                    employeCardId,
                    skuId, courseBean?.actId, courseBean?.actType,
                    if (addressBean != null) addressBean!!.id else "", ""
                )
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSaveOrderBean>(this) {
                    override fun onSuccess(t: RespSaveOrderBean?) {
                        if (t != null) {

                            if (t.code == 0) {
                                // On success, the payment page receives the server payAmt and
                                // order id. "sign" is true only when getBySkuId stored a non-empty
                                // contract path. This screen then finishes, so back does not
                                // return to it.
                                startActivity(
                                    Intent(
                                        this@SubmitOrderActivity,
                                        OrderPayActivity::class.java
                                    ).putExtra(
                                        "skuId",
                                        skuId
                                    ).putExtra("price", t.data.payAmt)
                                        .putExtra(
                                            "orderId",
                                            t.data.id
                                        )
                                        .putExtra(
                                            "sign",
                                            contractPath != null && contractPath.length > 0
                                        )//是否签约

                                )
                                finish()
                            } else {

                                // Code 64004 opens the dialog from showCouponExpire instead of
                                // showing a toast.
                                if (t.code == 64004) {
                                    showCouponExpire()
                                } else {
                                    if (t.message != null) {
                                        toast(t.message!!)
                                    }
                                }

                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }

                })
        } else {
            RetrofitFactory.getFactory()
                .createService()
                .saveOrder(
                    employeCardId, skuId, if (addressBean != null) addressBean!!.id else "", ""
                )
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSaveOrderBean>(this) {
                    override fun onSuccess(t: RespSaveOrderBean?) {
                        if (t != null) {
                            if (t.code == 0) {
                                startActivity(
                                    Intent(
                                        this@SubmitOrderActivity,
                                        OrderPayActivity::class.java
                                    ).putExtra(
                                        "skuId",
                                        skuId
                                    ).putExtra("price", t.data.payAmt)
                                        .putExtra(
                                            "orderId",
                                            t.data.id
                                        )
                                        .putExtra(
                                            "sign",
                                            contractPath != null && contractPath.length > 0
                                        )//是否签约

                                )
                                finish()
                            } else {

                                if (t.code == 64004) {
                                    showCouponExpire()
                                } else {
                                    if (t.message != null) {
                                        toast(t.message!!)
                                    }
                                }

                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }

                })
        }

    }


    /**
     * Handles two request/result pairs. 101/102 carries an address back from the address pages;
     * 103/104 carries the chosen coupon list, which is priced here. Any other pair, such as a
     * cancelled chooser, leaves the screen unchanged.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 101 && resultCode == 102) {
            //地址页返回
            if (data != null && data.hasExtra("address")) {
                // Only a non-null parcel updates the card and shows the success toast; otherwise
                // the previous address stays.
                addressBean = data.getParcelableExtra("address")
                if (addressBean != null) {
                    tv_phone.text = addressBean!!.phone
                    tv_userName.text = "收货人：${addressBean!!.name}"
                    tv_address.text =
                        "地址：${addressBean!!.provinceName}${addressBean!!.cityName}${addressBean!!.areaName}${addressBean!!.addressMsg}"
                    rl_address_msg.visibility = View.VISIBLE
                    tv_no_address.visibility = View.GONE
                    toast("收货地址设置成功")
                }
            }
        } else if (requestCode == 103 && resultCode == 104) {
            //优惠券列表返回
            if (data != null) {
                selectList.clear()
                // The chooser's list replaces the previous selection, so getDiscount's preselected
                // coupon stays only if the chooser returns it again.
                selectList.addAll(data.getParcelableArrayListExtra("coupon"))
                if (selectList.isNotEmpty()) {
                    // payPrice starts at "0"; only the one- and two-coupon cases below change it.
                    var payPrice = "0"
                    if (selectList.size == 1) {
                        var couponBean = selectList[0]
                        // Types "1" and "3" subtract couponAmt from priceSale: 200 - 30 = 170.00.
                        // Type "2" multiplies by couponAmt and divides by 10: 200 × 8 / 10 =
                        // 160.00, shown as a 40.00 reduction.
                        if (couponBean.couponType == "1") {
                            //金额抵用
                            payPrice =
                                BigDecimalUtils.sub(
                                    courseBean!!.priceSale,
                                    couponBean.couponAmt,
                                    2
                                )
                            tv_coupon.text = "-￥${couponBean.couponAmt}"

                        } else if (couponBean.couponType == "2") {
                            //折扣券抵用
                            payPrice = BigDecimalUtils.div(
                                BigDecimalUtils.mul(
                                    courseBean!!.priceSale, couponBean.couponAmt,
                                    2
                                ), "10", 2
                            )
                            tv_coupon.text =
                                "-￥${BigDecimalUtils.sub(courseBean!!.priceSale, payPrice, 2)}"

                        } else if (couponBean.couponType == "3") {
                            payPrice =
                                BigDecimalUtils.sub(
                                    courseBean!!.priceSale,
                                    couponBean.couponAmt,
                                    2
                                )
                            tv_coupon.text = "-￥${couponBean.couponAmt}"
                        }
                    } else if (selectList.size == 2) {
                        // With two coupons, the one of type "1" is applied first. The other is
                        // then applied to the reduced price: 200 - 30 = 170, then a type "2"
                        // amount of 9 gives 170 × 9 / 10 = 153.00. If neither coupon has type "1",
                        // payPrice stays "0" and the floor below sets the price.
                        var couponBean1 = selectList[0]
                        var couponBean2 = selectList[1]
                        if (couponBean1.couponType == "1") {
                            //金额抵用
                            payPrice =
                                BigDecimalUtils.sub(
                                    courseBean!!.priceSale,
                                    couponBean1.couponAmt,
                                    2
                                )
                            // A type "3" second coupon is subtracted again from the already
                            // reduced price.
                            if (couponBean2.couponType == "2") {
                                //折扣券抵用
                                payPrice = BigDecimalUtils.div(
                                    BigDecimalUtils.mul(payPrice, couponBean2.couponAmt, 2),
                                    "10",
                                    2
                                )

                            } else if (couponBean2.couponType == "3") {
                                payPrice = BigDecimalUtils.sub(payPrice, couponBean2.couponAmt, 2)
                            }
                        } else if (couponBean2.couponType == "1") {
                            //金额抵用
                            payPrice =
                                BigDecimalUtils.sub(
                                    courseBean!!.priceSale,
                                    couponBean2.couponAmt,
                                    2
                                )
                            if (couponBean1.couponType == "2") {
                                //折扣券抵用
                                payPrice = BigDecimalUtils.div(
                                    BigDecimalUtils.mul(payPrice, couponBean1.couponAmt, 2),
                                    "10",
                                    2
                                )

                            } else if (couponBean1.couponType == "3") {
                                payPrice = BigDecimalUtils.sub(payPrice, couponBean1.couponAmt, 2)
                            }

                        }

                    }

                    // Floor rule: payPrice stands only when it is strictly above priceMin.
                    // Otherwise priceMin is charged if it exceeds 0.01, else 0.01. Example:
                    // priceSale 200, payPrice 160 and priceMin 180 show 180 with a 20.00
                    // reduction. With priceMin "0" and payPrice -10, the total shows 0.01.
                    if (BigDecimalUtils.sub(payPrice, courseBean!!.priceMin, 2).toDouble() > 0) {
                        tv_realPriceBottom.text = "￥$payPrice"

                        // The reduction is recomputed from the final price, replacing the text set
                        // per coupon type above.
                        tv_coupon.text = "-￥${BigDecimalUtils.sub(courseBean!!.priceSale, payPrice, 2)}"

                        // tv_hint holds the saved amount; it is struck through at the end of this
                        // branch.
                        tv_hint.text = "￥${BigDecimalUtils.sub(courseBean!!.priceSale, payPrice, 2)}"

                    } else {
                        // A payPrice exactly equal to priceMin also lands here and shows priceMin.
                        if (courseBean!!.priceMin != null && courseBean!!.priceMin.isNotEmpty() && courseBean!!.priceMin.toDouble() > 0.01) {
                            tv_realPriceBottom.text = "￥${courseBean!!.priceMin}"
                            tv_coupon.text =
                                "-￥${BigDecimalUtils.sub(
                                    courseBean!!.priceSale,
                                    courseBean!!.priceMin,
                                    2
                                )}"
                            tv_hint.text =
                                "￥${BigDecimalUtils.sub(
                                    courseBean!!.priceSale,
                                    courseBean!!.priceMin,
                                    2
                                )}"

                        } else {
                            tv_realPriceBottom.text = "￥0.01"
                            tv_coupon.text =
                                "-￥${BigDecimalUtils.sub(courseBean!!.priceSale, "0.01", 2)}"
                            tv_hint.text =
                                "￥${BigDecimalUtils.sub(courseBean!!.priceSale, "0.01", 2)}"
                        }


                    }

                } else {
                    // An empty returned list resets the total to the full priceSale and clears the
                    // hint.
                    tv_coupon.text = "暂无可用优惠券"
                    tv_realPriceBottom.text ="￥${courseBean!!.priceSale}"
                    tv_hint.text = ""
                }
            }

            // The strikethrough span covers the whole hint text. view_line is shown only when a
            // hint exists, which also covers the empty-list case above.
            if (tv_hint.text.toString().length > 0) {
                view_line.visibility = View.VISIBLE
                var hint = SpannableString(tv_hint.text.toString())
                hint.setSpan(
                    StrikethroughSpan(),
                    0,
                    tv_hint.text.toString().length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tv_hint.text = hint
            } else {
                view_line.visibility = View.GONE
            }
        }
    }


    /**
     * Fetches the server's suggested coupon for skuId, adds it to selectList as a checked entry
     * and prices it with the same type rules and floor as onActivityResult. Without courseBean and
     * its priceSale, or with a non-zero code, nothing is shown or added.
     */
    private fun getDiscount() {
        RetrofitFactory.getFactory()
            .createService()
            .chooseCoupon(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CouponOrderBean>(this) {
                override fun onSuccess(t: CouponOrderBean?) {

                    if (t != null) {
                        if (t.code == 0) {
                            // courseBean must be present, because every price below is computed
                            // from its priceSale and priceMin.
                            if (t.data != null && courseBean != null && courseBean!!.priceSale != null) {
                                var data = t.data
                                //优惠券抵用
                                var coupon = ChooseDiscountBean.DataBean()
                                var couponBean = ChooseDiscountBean.DataBean.CouponBean()
                                coupon.couponAmt = data.couponAmt
                                coupon.couponType = data.couponType
                                coupon.id = data.couponDetailId
                                couponBean.isMutex = data.mutex
                                coupon.coupon = couponBean
                                // The entry is built with data.mutex copied into its nested
                                // CouponBean and marked checked. The list passed to
                                // ChooseDiscountCouponActivity therefore presents it as already
                                // chosen.
                                coupon.isCheck = true

                                // Appended rather than replacing, so any earlier entries in
                                // selectList are kept.
                                selectList.add(coupon)

                                var payPrice = "0"
                                // Same coupon type rules as onActivityResult: "1" and "3" subtract
                                // couponAmt, "2" multiplies by couponAmt and divides by 10.
                                if (data.couponType == "1") {
                                    //金额抵用
                                    payPrice =
                                        BigDecimalUtils.sub(
                                            courseBean!!.priceSale, data.couponAmt,
                                            2
                                        )
                                    tv_coupon.text = "-￥${data.couponAmt}"

                                } else if (data.couponType == "2") {
                                    //折扣券抵用
                                    payPrice =
                                        BigDecimalUtils.div(
                                            BigDecimalUtils.mul(
                                                courseBean!!.priceSale,
                                                data.couponAmt,
                                                2
                                            ), "10", 2
                                        )
                                    tv_coupon.text =
                                        "-￥${BigDecimalUtils.sub(
                                            courseBean!!.priceSale,
                                            payPrice,
                                            2
                                        )}"

                                } else if (data.couponType == "3") {
                                    payPrice =
                                        BigDecimalUtils.sub(courseBean!!.priceSale, data.couponAmt, 2)
                                    tv_coupon.text = "-￥${data.couponAmt}"
                                }

                                // Same floor as onActivityResult: payPrice must exceed priceMin.
                                // Otherwise priceMin is charged if above 0.01, else 0.01.
                                if (BigDecimalUtils.sub(payPrice, courseBean!!.priceMin, 2)
                                        .toDouble() > 0
                                ) {
                                    tv_realPriceBottom.text = "￥$payPrice"
                                    // priceSale 200 and payPrice 170 give 30.00 as both the
                                    // reduction line and the hint.
                                    var doubleCoupon = BigDecimalUtils.sub(
                                            courseBean!!.priceSale, payPrice, 2
                                    )
                                    tv_coupon.text = "-￥${doubleCoupon}"
                                    tv_hint.text = "￥$doubleCoupon"
                                } else {
                                    // priceMin was defaulted to "0" in initData or getDetail,
                                    // which normally leads to the 0.01 branch.
                                    if (courseBean!!.priceMin != null && courseBean!!.priceMin.isNotEmpty() && courseBean!!.priceMin.toDouble() > 0.01) {
                                        tv_realPriceBottom.text = "￥${courseBean!!.priceMin}"
                                        tv_coupon.text =
                                            "-￥${BigDecimalUtils.sub(
                                                courseBean!!.priceSale,
                                                courseBean!!.priceMin,
                                                2
                                            )}"
                                        tv_hint.text =
                                            "￥${BigDecimalUtils.sub(
                                                courseBean!!.priceSale,
                                                courseBean!!.priceMin,
                                                2
                                            )}"

                                    } else {
                                        tv_realPriceBottom.text = "￥0.01"
                                        tv_coupon.text =
                                            "-￥${BigDecimalUtils.sub(
                                                courseBean!!.priceSale,
                                                "0.01",
                                                2
                                            )}"
                                        tv_hint.text =
                                            "￥${BigDecimalUtils.sub(
                                                courseBean!!.priceSale,
                                                "0.01",
                                                2
                                            )}"

                                    }


                                }
                            }
                        }
                    }


                }

                override fun onFail(e: ApiException?) {

                }

            })
    }


    /**
     * 调整班型
     */
    private fun updateClazz() {
        // Submits a class change from baseSkuId to skuId. It sends the same comma-joined coupon
        // ids as saveOrder, plus the address id or "".
        var employeCardId = ""
        if (selectList.isNotEmpty()) {
            for (i in 0..selectList.size - 1) {
                if (i == selectList.size - 1) {
                    employeCardId += selectList.get(i).id
                } else {
                    employeCardId += selectList.get(i).id + ","
                }
            }
        }
        RetrofitFactory.getFactory()
            .createService()
            .updateClazz(
                baseSkuId,
                skuId, employeCardId, if (addressBean != null) addressBean!!.id else ""
            )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespUpdateVipBean>(this) {

                override fun onSuccess(t: RespUpdateVipBean?) {
                    // Only a response with code 0 and data opens the payment page; a null response
                    // or a failure does nothing.
                    if (t != null && t.code == 0 && t.data != null) {
                        // Unlike saveOrder, the payment page gets skuId from the response's
                        // productSkuId, and "sign" is true only when signType is "1", not from
                        // contractPath.
                        startActivity(
                            Intent(
                                this@SubmitOrderActivity,
                                OrderPayActivity::class.java
                            ).putExtra(
                                "skuId",
                                t.data.productSkuId
                            ).putExtra("price", t.data.payAmt)
                                .putExtra(
                                    "orderId",
                                    t.data.id
                                )
                                .putExtra(
                                    "sign",
                                    t.data.signType == "1"
                                )//是否签约

                        )

                        finish()

                    } else if (t != null && t.code == 64004) {
                        // Code 64004 opens the coupon failure dialog. Any other non-zero code
                        // toasts the server message when present.
                        showCouponExpire()
                    } else if (t != null) {
                        if (t.message != null) {
                            toast(t.message!!)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }

            })
    }

    /**
     * Both dialog buttons clear selectList and reset the total to priceSale. tv_cancel also clicks
     * submitTv again, so the order is resent with an empty coupon id string. Clearing happens
     * before performClick so the resubmission picks up no coupon ids.
     */
    private fun showCouponExpire() {

        changePopWindow = ChooseNormalWindow(
            this,
            "您的优惠券已失效，继续支付将以原价支付，建议您联系您的课程老师，重新获取优惠券！",
            "继续支付",
            ContextCompat.getColor(this, R.color.color_ed470b),
            "返回",
            ContextCompat.getColor(this, R.color.color_666666), false, object : View.OnClickListener {
                @SuppressLint("SetTextI18n")
                override fun onClick(v: View?) {
                    when (v!!.id) {
                        R.id.tv_cancel -> {
                            selectList.clear()
                            tv_coupon.text = "暂无可用优惠券"
                            tv_realPriceBottom.text = "￥${courseBean!!.priceSale}"
                            tv_hint.text = ""
                            // performClick goes through onClick, so the fast-double-click filter
                            // and the address and agreement checks apply again.
                            findViewById<TextView>(R.id.submitTv).performClick()
                            changePopWindow?.dismiss()
                        }
                        // This button only resets the coupon and price display; the user must
                        // submit again manually.
                        R.id.tv_confirm -> {
                            selectList.clear()
                            tv_coupon.text = "暂无可用优惠券"
                            tv_realPriceBottom.text = "￥${courseBean!!.priceSale}"
                            tv_hint.text = ""
                            changePopWindow?.dismiss()
                        }
                    }
                }

            })

        // The dialog is centred over ll_parent.
        changePopWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }


    /**
     * Runs on the main thread when the agreement page reports back. It submits directly once
     * agreement is given and the address rule is met, without checking rl_Agreement visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAgreePdfEvent(event: AgreePdfEvent) {
        isFirst = event.isFirst
        // isAgreeBack is set before cb_order changes. The checkbox listener then sees it and does
        // not reopen the agreement page when agree is true.
        isAgreeBack = event.agree

        cb_order.isChecked = event.agree

        // Runs even when agreement was refused, so a missing required address is reported either
        // way.
        if (hasAddress&&addressBean==null) {
            toast("请先添加收货地址")
            return
        }

        // Only an accepted agreement continues to the same submit path as the submit button.
        if (cb_order.isChecked) {
            if (updateClass) {
                updateClazz()
            } else {
                saveOrder()
            }
        }

    }

    override fun onDestroy() {
        // Unregistering balances the register call in initView; it happens before super.onDestroy,
        // so no event reaches this screen after it is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
