/*
 * Shows one order's details and runs the follow-up actions a user can take from it: paying or
 * paying the balance, signing or viewing the agreement, uploading payment proof, checking
 * logistics, choosing a gift, adding an address, and changing the class or subject. initData reads
 * the order id from the intent and calls orderDetail. orderDetail, like the other network methods
 * here, builds a Retrofit call, binds it to the activity lifecycle, runs it on the IO scheduler
 * and handles the result on the main thread through an observer that receives this activity. Click
 * handlers, pop-up windows and EventBus subscribers start further requests, and most of them end
 * by reloading the order. A Handler ticks once a second to show the balance-payment countdown.
 * onDestroy stops that timer, dismisses the open windows and unregisters from EventBus, which
 * initView registered.
 */
package com.ralteria.slkbapp.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.arialyy.aria.core.Aria
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.entitys.BeanGiftList
import com.ralteria.slkbapp.entitys.OrderDetailBean
import com.ralteria.slkbapp.entitys.RespClassDetailBean
import com.ralteria.slkbapp.entitys.RespProductBean
import com.ralteria.slkbapp.entitys.RespProductUseBean
import com.ralteria.slkbapp.entitys.RespQrCodeBean
import com.ralteria.slkbapp.entitys.RespSignDetailBean
import com.ralteria.slkbapp.events.CourseDetailSkuRefreshEvent
import com.ralteria.slkbapp.events.IncreaseAddressEvent
import com.ralteria.slkbapp.events.PaySuccessEvent
import com.ralteria.slkbapp.events.SignSuccessEvent
import com.ralteria.slkbapp.events.SkuRefreshEvent
import com.ralteria.slkbapp.events.UpdateSupplyAgainEvent
import com.ralteria.slkbapp.events.UploadPayEvent
import com.ralteria.slkbapp.greenDao.DownLoadEntityDao
import com.ralteria.slkbapp.utils.SkuFilterUtil
import com.ralteria.slkbapp.utils.TimeUtil
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.GlideSimpleLoader
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.ChooseOrderSkufilterWindow
import com.ralteria.slkbapp.views.popwindow.ReasonWindow
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_order_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fills in the BaseActivity hooks getContentView, initView, initListener and initData, and handles
 * every registered click in onClick.
 */
class OrderDetailActivity : BaseActivity() {

    /**
     * The pop-up windows are kept in fields so that their own click listeners can dismiss them and
     * onDestroy can close any that are still showing.
     */
    private var reasonPop: ReasonWindow?=null
    private var productSkufilterWindow: ChooseOrderSkufilterWindow?=null
    private var changeTwoPopWindow: ChooseNormalWindow?=null
    private var changePopWindow: ChooseNormalWindow?=null
    private var selectChangePopWindow: ChooseNormalWindow?=null
    var adapter: BaseRecyclerAdapter<String>?=null
    /**
     * Wait dialog shown at the start of orderDetail and getAudit; onDestroy dismisses it.
     */
    var customeDialog: CustomWaitDialog?=null
    /**
     * Order values used as intent extras and request arguments: auditId goes to getAudit, and
     * skuId, price and orderId go to the pay, upload and gift screens.
     */
    var auditId = ""
    var orderId = ""
    var spuType = ""
    var skuId = ""
    var price = ""
    var addressId = ""
    var addressName = ""
    var addresMsg = ""
    var addressPhone = ""
    /**
     * orderImg, orderTitle and orderPrice are passed to ChooseOrderSkufilterWindow as the header
     * it shows first.
     */
    var orderImg = ""
    var orderTitle = ""
    var orderPrice = ""

    /**
     * kufilterWindow reads this field, so it must be assigned before the picker opens; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var dataSet: SkuFilterUtil
    /**
     * If this is null, confirming in showSelectChangePop closes the dialog and opens nothing.
     */
    var productBean:List<RespProductBean.DataBean>?=null
    /**
     * getAbleValSet clears this list before each request. If it is empty when the user confirms a
     * subject change, a toast replaces the picker.
     */
    var productUsedList= mutableListOf<RespProductUseBean.DataBean>()

    var orderList: MutableList<OrderDetailBean.Data.OrderItemList> = mutableListOf()
    var iwHelper: ImageWatcherHelper?=null

    /**
     * pictureList gets each file name that the two-argument wholeUrl processes. pictureAllList is
     * the list handed to the image adapter in initView.
     */
    var pictureList: ArrayList<String> = arrayListOf()
    var pictureAllList: ArrayList<String> = arrayListOf()
    var imageList: ArrayList<Uri> = arrayListOf()

    override fun getContentView(): Int {
        return R.layout.activity_order_detail
    }

    /**
     * EventBus is registered here, and the unregister in onDestroy depends on it. The proof images
     * are laid out in a horizontal row in imgRv.
     */
    override fun initView() {
        customeDialog= CustomWaitDialog(this)
        setTitle("订单详情")
        isVisibleBack(true, 0)
        EventBus.getDefault().register(this)
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
        val linearLayoutManager=LinearLayoutManager(this)
        linearLayoutManager.orientation=LinearLayoutManager.HORIZONTAL
        imgRv.layoutManager=linearLayoutManager
        adapter= PictureAdapter(this,pictureAllList,R.layout.item_pay_upload,null)
        imgRv.adapter=adapter
    }

    /**
     * Works with paymentTimeStatus in the payTv branch. When actType is 1 and paymentTimeStatus is
     * 0, tapping pay shows a toast instead of opening the payment screen.
     */
    var actType=0

    /**
     * Every view below sends its clicks to this activity's onClick, which tells them apart by view
     * id.
     */
    override fun initListener() {
        payTv.setOnClickListener(this)
        signTv.setOnClickListener(this)
        copyTv.setOnClickListener(this)
        logisticsTv.setOnClickListener(this)
        logisticsRl.setOnClickListener(this)
        auditTv.setOnClickListener(this)
        reasonTv.setOnClickListener(this)
        addAddressTv.setOnClickListener(this)
        giftTv.setOnClickListener(this)
    }

    // Ticks every second to update the countdown until the balance payment ends
    private var mHandler = object : android.os.Handler() {
        // Handles only message 1. Each tick first moves the local clock forward one second, and
        // only when timestamp is above zero, so the handler does nothing until a start time is
        // set. For an order in state "1" it compares that clock with actPayEndTime. While the
        // remaining time is positive and paymentTimeStatus is 1, it shows the remaining time. Once
        // the time runs out, it stops the timer and reloads the order.
        override fun handleMessage(msg: android.os.Message) {
            if (msg.what == 1) {
                if(timestamp>0){
                    // Adds 1000 per tick, so a timestamp of 1,000,000 becomes 1,001,000 after one
                    // tick. The countdown is worked out from this local clock rather than from the
                    // device clock.
                    timestamp+=1000

                    if(orderState=="1"){
                        // ToolUtils.dateDiff measures the gap between the advanced timestamp and
                        // actPayEndTime. A positive result is formatted by TimeUtil.strForTime
                        // after the label "距结束时间：".
                        val dateDiff = ToolUtils.dateDiff(timestamp, actPayEndTime)
                        if(dateDiff>0&&paymentTimeStatus==1){
                            textPriceTimeEnd.text="距结束时间：${TimeUtil.strForTime(dateDiff)}"
                        }else{
                            // When the gap is zero or less, both the posted runnable and any
                            // queued tick are removed so the countdown cannot fire again, and
                            // orderDetail fetches the new state. If paymentTimeStatus is not 1,
                            // nothing is stopped and the ticks keep running without changing the
                            // label.
                            if (paymentTimeStatus==1){
                                removeCallbacks(runnable)
                                removeMessages(1)
                                orderDetail(orderId)
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * A value of 1 enables both the countdown text and its end-of-time reload. A value of 0
     * together with actType 1 blocks the pay button.
     */
    var paymentTimeStatus=0;


    /**
     * isClass changes only when the intent carries that extra. Without an orderId extra no request
     * is made, and orderId stays empty.
     */
    override fun initData() {
        if(intent.hasExtra("isClass"))
            isClass=  intent.getBooleanExtra("isClass",false)
        if(intent.hasExtra("orderId")) {
            orderId=intent.getStringExtra("orderId")
            orderDetail(orderId)
        }

    }

    @SuppressLint("CheckResult")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.reasonTv->{
                // Fetches the audit record first. Its observer receives skuId, price and orderId
                // along with this activity.
                getAudit(auditId,skuId,price.toString(),orderId)
            }
            R.id.addAddressTv->{
                // Loads the address list with fixed arguments. The result goes to
                // OrderDetailAddressListObserver together with orderId.
                getAddressList(orderId)
            }
            R.id.giftTv->{
                val map = HashMap<String, String>(16)
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event328", map)
                // Opens the gift chooser through ARouter. It passes the order and SKU ids and sets
                // isFinish to true.
                ARouter.getInstance()
                    .build("/app/user/order/OrderChooseGiftActivity")
                    .withString("orderId",orderId)
                    .withString("skuId",skuId)
                    .withBoolean("isFinish",true)
                    .navigation()
            }
            R.id.auditTv->{
                // Sends the same three extras as the confirm button in showReasonPop, so both ways
                // of reaching the upload screen behave the same.
                startActivity(
                    Intent(
                        this@OrderDetailActivity,
                        UploadCertificatesPayActivity::class.java
                    )
                        .putExtra("price",price.toString())
                        .putExtra("skuId",skuId)
                        .putExtra("orderId",orderId)
                )
            }
            R.id.payTv->{
                val map = HashMap<String, String>(16)
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event262", map)

                // For example, with actType 1, paymentTimeStatus 0 and a non-null
                // paymentStartTime, the toast shows the start time formatted by
                // ToolUtils.dateToMDHS. If paymentStartTime is null, that part of the message is
                // empty.
                if(actType==1&&paymentTimeStatus==0){
                    toast(
                        "别心急哦，${paymentStartTime?.let { ToolUtils.dateToMDHS(it) } ?: ""}开始支付尾款"
                    )
                }else {
                    // The sign flag goes along with the order so the payment screen receives it.
                    startActivity(Intent(this@OrderDetailActivity, OrderPayActivity::class.java)
                        .putExtra("skuId", skuId)
                        .putExtra("sign", sign)
                        .putExtra("orderId", orderId)
                        .putExtra("price", price)
                    )
                }
            }
            R.id.copyTv->{
                val map = HashMap<String, String>(16)
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event256", map)
                // Copies whatever text orderNumberTv currently shows, not a stored field.
                ToolUtils.copy(orderNumberTv.text.toString(),this@OrderDetailActivity)
            }
            // The logistics row and the logistics text share one handler that opens
            // LogisticsActivity for this order.
            R.id.logisticsRl,
            R.id.logisticsTv->{
                val map = HashMap<String, String>(16)
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event258", map)
                startActivity(Intent(this@OrderDetailActivity, LogisticsActivity::class.java)
                    .putExtra("orderId",orderId))
            }
            R.id.signTv->{
                val map = HashMap<String, String>(16)
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event257", map)



                // The route depends on the button's current label. The exact text "签订协议" opens the
                // agreement screen with fromType "1", and any other label fetches the existing
                // contract through ContractSign. If the label text changes elsewhere, this check
                // has to change with it.
                if (signTv.text.toString() == "签订协议") {
                    startActivity(
                        Intent(this@OrderDetailActivity, PaySuccessAgreementActivity::class.java)
                            .putExtra("orderId",orderId)
                            .putExtra("spuType",spuType)
                            .putExtra("fromType","1")
                    )
                }else{
                    ContractSign(orderId)
                }
            }
        }
    }

    /**
     * Called from initData, from the countdown handler when the time runs out, and from most
     * EventBus subscribers. The wait dialog is shown before the request, and OrderDetailObserver
     * receives the orderId along with this activity. bindToLifecycle drops the subscription when
     * the activity's lifecycle ends.
     */
    fun orderDetail(orderId: String) {
        customeDialog?.let {
            it.show()
        }
        RetrofitFactory.getFactory().createService().getUserOrder(orderId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OrderDetailObserver(this,orderId,this))


    }

    /**
     * isClass is read from the intent. sign is passed to OrderPayActivity.
     */
    var isClass=false
    var sign=false

    /**
     * Shows the gift layout, the gift button and the bottom bar only when the response has code 0
     * and a non-empty list. A null response, any other code or an empty list hides the layout and
     * the button but leaves bottomLl as it is. A failure changes nothing.
     */
    fun getGiftList(skuId:String)
    {
        RetrofitFactory.getFactory().createService().getGiveawayOptionalBySkuId(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<BeanGiftList>(this){
                override fun onSuccess(t: BeanGiftList?) {
                    if(t!=null)
                    {
                        if(t.code==0)
                        {
                            if(t.data!=null&&t.data.isNotEmpty())
                            {
                                layoutGift.visibility=View.VISIBLE
                                giftTv.visibility=View.VISIBLE
                                bottomLl.visibility=View.VISIBLE
                            }
                            else
                            {
                                layoutGift.visibility=View.GONE
                                giftTv.visibility=View.GONE
                            }
                        }
                        else
                        {
                            layoutGift.visibility=View.GONE
                            giftTv.visibility=View.GONE
                        }
                    }
                    else
                    {
                        layoutGift.visibility=View.GONE
                        giftTv.visibility=View.GONE
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })

    }

    /**
     * Fetches the signed contract for the order and opens it in PdfActivity under the title
     * "协议详情", going through wholeUrl when the path needs resolving.
     */
    private fun ContractSign(orderId:String)
    {
        RetrofitFactory.getFactory().createService().ContractSign(orderId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<RespSignDetailBean>(this){
                override fun onSuccess(t: RespSignDetailBean?) {
                    if(t!=null)
                    {
                        // With code 0 and data present, a null id does nothing and a null
                        // signFilePath shows the "still being generated" toast. For any other
                        // code, or when data is missing, the server message is shown if there is
                        // one.
                        if(t.code==0&&t.data!=null)
                        {
                            if(t.data.id!=null)
                            {
                                if(t.data.signFilePath!=null)
                                {
                                    // A path that starts with the fixed prefix is opened directly.
                                    // Any other value is treated as a file name and resolved by
                                    // the one-argument wholeUrl first.
                                    if(t.data.signFilePath.startsWith("https://img.files.example")){
                                        startActivity(Intent(this@OrderDetailActivity,PdfActivity::class.java)
                                            .putExtra("url_path", t.data.signFilePath)
                                            .putExtra("title", "协议详情")
                                        )
                                    }else{
                                        wholeUrl(t.data.signFilePath)
                                    }
                                }
                                else
                                {
                                    ToastUtil.showShort(this@OrderDetailActivity,"协议正在生成中，请稍后")
                                }
                            }
                        }
                        else
                        {
                            if(t.message!=null)
                                toast(t.message)
                        }

                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Resolves a file name to a full address on the server and opens the result, t.data, in
     * PdfActivity. It shows the server message when the code is not 0 or data is null.
     */
    private fun wholeUrl(fileName:String)
    {
        RetrofitFactory.getFactory().createService().wholeUrl(fileName)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<RespQrCodeBean>(this)
            {
                override fun onSuccess(t: RespQrCodeBean?) {
                    if(t!=null)
                    {
                        if(t.code==0&&t.data!=null)
                        {
                            startActivity(Intent(this@OrderDetailActivity,PdfActivity::class.java)
                                .putExtra("url_path", t.data)
                                .putExtra("title", "协议详情")
                            )
                        }
                        else
                        {
                            if(t.message!=null)
                                toast(t.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    /**
     * Passes spuId and keyValJson through to KeyListPageObserver along with this activity.
     */
    fun getKeyListPage(spuId:String,keyValJson:String)
    {
        RetrofitFactory.getFactory().createService().getKeyListPage(spuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(KeyListPageObserver(this,spuId,keyValJson,this))
    }

    /**
     * The list is cleared before the request so values from an earlier SPU cannot make the
     * emptiness check in showSelectChangePop pass.
     */
    fun getAbleValSet(spuId: String,keyValJson: String)
    {
        productUsedList.clear()
        RetrofitFactory.getFactory().createService().getAbleValSetForChangClazz(spuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AbleValSetObserver(this,keyValJson,this))
    }

    /**
     * Asks whether the order can change to the picked SKU. onCourseDetailSkuRefreshEvent starts it
     * with the id from the event.
     */
    private fun jugeChangeClazz(orderId: String, skuId:String)
    {
        RetrofitFactory.getFactory().createService().jugeChangeClazz(orderId,skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(JugeChangeClazzObserver(this,orderId,skuId,this))
    }

    /**
     * The min flag and money are handed to ChangeClazzObserver. Only the supplement-payment
     * confirmation in showChangeTwo passes true for min.
     */
    private fun changeClazz(orderId: String, skuId:String,min:Boolean,money:String)
    {
        RetrofitFactory.getFactory().createService().changeClazz(orderId,skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ChangeClazzObserver(this,min,money,orderId,this))
    }

    /**
     * The confirm button acts on type. Type 1 asks again and shows the amount to pay, type 2
     * changes the class at once with min false, and type 3 asks again about the price-difference
     * refund. Any other type just closes the dialog.
     */
    fun showChange(title: String, orderId: String, skuId: String,money:String,type:Int) {
        changePopWindow = ChooseNormalWindow(
            this,
            title,
            "再想想",
            ContextCompat.getColor(this@OrderDetailActivity, R.color.color_666666),
            "确认更换",
            ContextCompat.getColor(this@OrderDetailActivity, R.color.color_ed470b),
            false,
            object :View.OnClickListener{
                override fun onClick(v: View?) {
                    when(v!!.id){
                        R.id.leftTv->{
                            val map = HashMap<String, String>(16)
                            map.put("orderId", orderId)
                            MobclickAgent.onEvent(
                                this@OrderDetailActivity,
                                "event275",
                                map
                            )

                            changePopWindow?.dismiss()
                        }
                        R.id.rightTv->{
                            val map = HashMap<String, String>(16)
                            map.put("orderId", orderId)
                            MobclickAgent.onEvent(
                                this@OrderDetailActivity,
                                "event274",
                                map
                            )

                            changePopWindow?.dismiss()
                            when(type){
                                1->{
                                    // For example, money "99" gives a title containing "补费99元".
                                    // That text is what makes showChangeTwo take its supplement
                                    // branch.
                                    showChangeTwo("您更换的课程需要补费${money}元，确认更换吗?",orderId,skuId,money,1)
                                }
                                2->{
                                    changeClazz(orderId, skuId,false,money)

                                }
                                3->{
                                    // Passes an empty amount because this path never pays extra.
                                    // changeClazz is later called with min false.
                                    showChangeTwo("您更换的课程存在退差价需联系电话客服4000000000按0号键为您解决。",orderId,skuId,"",3)
                                }
                            }
                        }
                    }
                }

            }
        )
        changePopWindow?. showAtLocation(
            allLl,
            Gravity.CENTER, 0, 0
        )
    }

    /**
     * Confirming opens the SKU picker only when productBean is non-null and productUsedList has
     * entries. An empty list shows "暂无其他可选规格", and a null productBean closes the dialog with no
     * message.
     */
    fun showSelectChangePop()
    {
        selectChangePopWindow = ChooseNormalWindow(
            this,
            "每个班级只有一次重新选择学科的机会，选择学科后不保留原数据，您确认要换学科吗？",
            "取消",
            ContextCompat.getColor(this@OrderDetailActivity, R.color.color_666666),
            "确认",
            ContextCompat.getColor(this@OrderDetailActivity, R.color.color_ed470b),
            false,
            object :View.OnClickListener{
                override fun onClick(v: View?) {
                    when(v!!.id){
                        R.id.leftTv->{
                            selectChangePopWindow?.dismiss()
                        }
                        R.id.rightTv->{
                            selectChangePopWindow?.dismiss()
                            productBean?.let {
                                if(productUsedList!=null&&productUsedList.isNotEmpty())
                                    kufilterWindow(it)
                                else
                                    toast("暂无其他可选规格")
                            }
                        }
                    }
                }

            }
        )
        selectChangePopWindow?. showAtLocation(
            allLl,
            Gravity.CENTER, 0, 0
        )
    }

    /**
     * Both buttons choose their branch by whether the title contains "您更换的课程需要补费", not by type. A
     * supplement title confirms with min true and logs event277; any other title confirms with min
     * false and logs event279. Cancelling logs event276 or event278 the same way.
     */
    fun showChangeTwo(title: String, orderId: String, skuId: String,money:String,type:Int) {
        changeTwoPopWindow = ChooseNormalWindow(
            this,
            title,
            "再想想",
            ContextCompat.getColor(this@OrderDetailActivity, R.color.color_666666),
            "确认更换",
            ContextCompat.getColor(this@OrderDetailActivity, R.color.color_ed470b),
            false,
            object :View.OnClickListener{
                override fun onClick(v: View?) {
                    when(v!!.id){
                        R.id.leftTv->{
                            changeTwoPopWindow?.dismiss()
                            if(title.contains("您更换的课程需要补费")){
                                val map = HashMap<String, String>(16)
                                map.put("orderId", orderId)
                                MobclickAgent.onEvent(
                                    this@OrderDetailActivity,
                                    "event276",
                                    map
                                )
                            }else{
                                val map2 = HashMap<String, String>(16)
                                map2.put("orderId", orderId)
                                MobclickAgent.onEvent(
                                    this@OrderDetailActivity,
                                    "event278",
                                    map2
                                )
                            }
                        }
                        R.id.rightTv->{
                            changeTwoPopWindow?.dismiss()
                            if(title.contains("您更换的课程需要补费")){
                                val map = HashMap<String, String>(16)
                                map.put("orderId", orderId)
                                MobclickAgent.onEvent(
                                    this@OrderDetailActivity,
                                    "event277",
                                    map
                                )

                                changeClazz(orderId, skuId,true,money)

                            }else{
                                changeClazz(orderId, skuId,false,money)
                                val map = HashMap<String, String>(16)
                                map.put("orderId", orderId)
                                MobclickAgent.onEvent(
                                    this@OrderDetailActivity,
                                    "event279",
                                    map
                                )
                            }
                        }
                    }
                }

            }
        )
        changeTwoPopWindow?. showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * Needs dataSet to be assigned before it is called. The window is moved up by the navigation
     * bar height so it sits above that bar. Its header is updated later by getDetail when a
     * SkuRefreshEvent arrives.
     */
    fun kufilterWindow(respProductBean:List<RespProductBean.DataBean>)
    {
        productSkufilterWindow= ChooseOrderSkufilterWindow(this,orderImg,orderTitle,orderPrice,dataSet,respProductBean,"确定")
        productSkufilterWindow?.showAtLocation(findViewById<View>(R.id.allLl), Gravity.CENTER, 0, -(ToolUtils.getNavigationBarHeightIfRoom(
            this@OrderDetailActivity
        )))
    }

    /**
     * Updates the open picker's image, name and price only when the response has code 0, data is
     * present and the window exists. A failure is ignored.
     */
    private fun getDetail(skuId: String) {

        RetrofitFactory.getFactory().createService().getAppSkuDetail(skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespClassDetailBean>(this@OrderDetailActivity){
                override fun onSuccess(t: RespClassDetailBean?) {
                    if(t!=null) {
                        if (t.code == 0) {
                            if (t.data != null) {
                                if (productSkufilterWindow != null)
                                    productSkufilterWindow?.setData(t.data?.image, t.data?.skuName, t.data?.priceSale)
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })


    }

    /**
     * Finds the current user's download records for skuId. For each one it loads every record with
     * the same SKU, course and user, then counts the records that share each download URL. The
     * Aria task is cancelled only when exactly one record uses that URL, and the record is deleted
     * in every case. For example, with two records on one URL, the first pass sees 2 and only
     * deletes. The next pass sees 1, cancels the task and deletes.
     */
    fun deleteCourse()
    {
        // Each query is preceded by a greenDAO session clear so that the identity cache does not
        // return objects that an earlier delete in this loop has already changed.
        App.instance.daoSession!!.clear()

        val courseSession = App.instance.daoSession?.downLoadEntityDao
        if (courseSession != null) {

            val queryList = courseSession.queryBuilder()?.where(
                DownLoadEntityDao.Properties.SkuId.eq(skuId),
                DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id)
            )?.build()?.list()

            if (queryList != null && !queryList.isEmpty()) {

                val iterator = queryList.iterator()
                while (iterator.hasNext()) {
                    val downLoadEntity = iterator.next()
                    App.instance.daoSession!!.clear()

                    val downLoadEntityList = App.instance.daoSession?.downLoadEntityDao?.queryBuilder()
                        ?.where(
                            DownLoadEntityDao.Properties.SkuId.eq(downLoadEntity?.skuId),
                            DownLoadEntityDao.Properties.CourseId.eq(downLoadEntity?.courseId),
                            DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id)
                        )
                        ?.build()?.list()

                    if (downLoadEntityList != null && !downLoadEntityList.isEmpty()) {

                        for (entity in downLoadEntityList) {

                            App.instance.daoSession!!.clear()
                            val courseEntityList = App.instance.daoSession?.downLoadEntityDao?.queryBuilder()
                                ?.where(DownLoadEntityDao.Properties.DownloadUrl.eq(entity?.downloadUrl))
                                ?.build()?.list()

                            if (courseEntityList != null && !courseEntityList.isEmpty()) {

                                // Only cancel the download when no other record shares this URL
                                if (courseEntityList.size == 1) {
                                    try {
                                        // The task is cancelled only if Aria has an entity for the
                                        // URL. Any exception is printed and swallowed so that the
                                        // database delete below still runs.
                                        if (Aria.download(this).getFirstDownloadEntity(entity?.downloadUrl) != null)
                                            Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(entity?.downloadUrl).id).cancel(true)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                                App.instance.daoSession?.downLoadEntityDao?.delete(entity)

                            }

                        }
                    }
                    // Removes the record only from the in-memory query result. The database delete
                    // happens in the inner loop.
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Records the file name, then drops the head of imgList before the request. imgList must not
     * be empty, or removeAt(0) throws IndexOutOfBoundsException. The shortened list goes to
     * OrderDetailWholeUrlObserver, so each call uses up one entry.
     */
    fun wholeUrl(fileName:String,imgList: ArrayList<String>)
    {
        pictureList.add(fileName)
        imgList.removeAt(0)
        RetrofitFactory.getFactory().createService().wholeUrl(fileName)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OrderDetailWholeUrlObserver(this,imgList,this))
    }

    /**
     * Both default to "0". The countdown does its work only while orderState is "1".
     */
    var orderState="0"
    var actPayEndTime="0"


    /**
     * A value of 0 keeps the timer from doing anything. Once it is positive, each tick adds 1000.
     */
    var timestamp = 0L
    var paymentStartTime: String?="";

    /**
     * Shows the wait dialog and fetches the audit record by id. skuId, price and orderId pass
     * through unchanged to OrderDetailAuditObserver.
     */
    private fun getAudit(auditId: String,skuId: String, price: String,orderId: String) {
        customeDialog?.let {
            it.show()
        }
        RetrofitFactory.getFactory().createService().getAudit(auditId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OrderDetailAuditObserver(this, skuId,price,orderId,this))
    }

    /**
     * Shows the given reason. Its confirm button opens the proof-upload screen with the same
     * extras as auditTv and then closes the window. Clicks on other views do nothing.
     */
    fun showReasonPop(reason:String,skuId: String, price: String,orderId: String){
        reasonPop = ReasonWindow(this, reason, object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.sureTv -> {
                        startActivity(
                            Intent(
                                this@OrderDetailActivity,
                                UploadCertificatesPayActivity::class.java
                            )
                                .putExtra("price",price.toString())
                                .putExtra("skuId",skuId)
                                .putExtra("orderId",orderId)
                        )
                        reasonPop?.dismiss()
                    }

                }
            }

        })


        reasonPop?.showAtLocation(
            allLl,
            Gravity.CENTER, 0, 0
        )
    }

    /**
     * This and the subscribers below run on the main thread, so they can touch views directly. The
     * pay, sign, resupply, upload and address events each simply reload the whole order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        orderDetail(orderId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignSuccessEvent(event: SignSuccessEvent) {

        orderDetail(orderId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSupplyAgainEvent(event: UpdateSupplyAgainEvent) {
        orderDetail(orderId)
    }

    /**
     * Fetches the SKU named in the event and refreshes the picker header with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuRefreshEvent(event: SkuRefreshEvent) {

        getDetail(event.getId())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadPayEvent(event: UploadPayEvent) {

        orderDetail(orderId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIncreaseAddressEvent(event: IncreaseAddressEvent) {

        orderDetail(orderId)
    }

    /**
     * A non-empty id starts the change check. An empty or null id shows "请选择规格". The picker is
     * dismissed in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseDetailSkuRefreshEvent(event: CourseDetailSkuRefreshEvent) {
        if(event.getId()!=null&&event.getId().isNotEmpty())
            jugeChangeClazz(orderId,event.getId())
        else
            toast("请选择规格")
        productSkufilterWindow?.dismiss()
    }

    fun getAddressList(orderId: String)
    {
        RetrofitFactory.getFactory().createService().getAddressList("20","1")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OrderDetailAddressListObserver(this,orderId,this))
    }

    /**
     * Fetches the activity configuration for this SKU. The total amount, paid amount and pay time
     * go to GetSkuActivityConfigObserver along with this activity.
     */
    fun getSkuActivityConfig(actId:String,skuId: String,totalAmt:String,payAmt:String,payTime:String)
    {
        RetrofitFactory.getFactory().createService().getSkuActivityConfig(actId,skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetSkuActivityConfigObserver(this,totalAmt,payAmt,payTime,this))
    }

    /**
     * Held in a field so that the countdown handler and onDestroy can remove it.
     */
    private var runnable:Runnable?=null

    /**
     * Sends one tick at once and posts the runnable for one second later. The runnable then sends
     * a tick and posts itself again each time, so after the first tick a tick follows every
     * second.
     */
    fun initTimer()
    {
        runnable = object : Runnable {
            override fun run() {
                mHandler.sendEmptyMessage(1)
                mHandler.postDelayed(runnable,1000)
            }
        }

        mHandler.sendEmptyMessage(1)
        mHandler.postDelayed(runnable,1000)
    }
    /**
     * Closes the dialog and any pop-up windows that are still showing, stops the countdown and
     * unregisters from EventBus before calling super.
     */
    override fun onDestroy() {
        if (customeDialog != null) {
            customeDialog?.dismiss()
        }
        selectChangePopWindow?.let {
            if(it.isShowing)
                selectChangePopWindow?.dismiss()
        }
        changePopWindow?.let {
            if(it.isShowing)
                changePopWindow?.dismiss()
        }
        changeTwoPopWindow?.let {
            if(it.isShowing)
                changeTwoPopWindow?.dismiss()
        }
        productSkufilterWindow?.let {
            if(it.isShowing)
                productSkufilterWindow?.dismiss()
        }
        // Both removals are needed because the queue can hold a pending tick message and the
        // posted runnable, and removing only one leaves the other running.
        mHandler.removeMessages(1)
        mHandler.removeCallbacks(runnable)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


}
