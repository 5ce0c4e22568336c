/*
 * Lets the user pick a payment method for one order and then hands the payment to the chosen
 * provider's SDK. initData reads the order id, price and other extras from the Intent and fills in
 * the instalment plan texts. onClick keeps the chosen method in payType and the instalment count
 * in fenqiNum, and the pay button turns them into an orderPay request whose answer goes to Alipay
 * on a worker thread, to WeChat through msgApi, or to the JD SDK. Each route reports back on its
 * own path (mHandler, onWeChatPayEvent, onActivityResult), and each success calls getUserOrder,
 * which posts PaySuccessEvent and closes the screen. Bank transfer instead opens an upload screen
 * and closes this one on UploadPayEvent; EventBus registration in initView is paired with
 * unregistering in onDestroy.
 */
package com.ralteria.slkbapp.activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View

import androidx.core.content.ContextCompat

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.jdpaysdk.author.JDPayAuthor
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.JdPayBean
import com.ralteria.slkbapp.entitys.PayResult
import com.ralteria.slkbapp.entitys.RespOrderPayBean
import com.ralteria.slkbapp.events.PaySuccessEvent
import com.ralteria.slkbapp.events.UploadPayEvent
import com.ralteria.slkbapp.events.WeChatPayEvent
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_order_pay.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderPayActivity : BaseActivity() {


    private var hasSign = false
    /**
     * WeChat API handle set up in initView; the pay button uses it to check that WeChat is
     * installed, and orderPay uses it to send the PayReq.
     */
    private var msgApi: IWXAPI? = null
    /**
     * Screen height in pixels read in initView; popShow and popDisimss use it to place the
     * instalment panel below the visible area.
     */
    private var heightPixels: Int = 0
    /**
     * Order amount in yuan parsed from the price extra; stays 0.0 when the extra is absent, and is
     * forwarded as text to the transfer screen.
     */
    private var price = 0.0
    /**
     * Read only when the pay button is pressed and again inside the permission callback, so the
     * latest selection is the one paid.
     */
    private var payType = 1 //1支付宝，0微信，2花呗，3京东，4分期，5对公转账
    /**
     * Alipay order string from the last successful ZFB response; it is written on the main thread
     * before the worker thread that reads it in payRunnable is started.
     */
    private var orderString: String = ""
    /**
     * Instalment count sent as hbfqNum for payType 4; only the three panel rows change it, to 3, 6
     * or 12.
     */
    private var fenqiNum = 3//分期数
    /**
     * Order id from the Intent; used for the pay request, the follow-up order query and as a field
     * of every analytics event.
     */
    private var orderId = ""

    /**
     * Passed through to the transfer screen only.
     */
    var skuId = ""

    override fun getContentView(): Int {
        return R.layout.activity_order_pay
    }

    override fun initView() {
        // Needed so onWeChatPayEvent and onUploadPayEvent receive events; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this)

        setTitle("付款方式")
        isVisibleBack(true)
        //注册微信
        msgApi = WXAPIFactory.createWXAPI(this, null)
        // The same id string is sent to the server as appId for WX orders in onClick.
        msgApi?.registerApp("YOUR_WECHAT_APP_ID")

        // 获取屏幕的高度
        val metric = DisplayMetrics()
        // Only the height is kept; it is the baseline for the slide-in offset of the instalment
        // panel.
        this@OrderPayActivity.windowManager.defaultDisplay.getMetrics(metric)
        heightPixels = metric.heightPixels
    }

    override fun initListener() {
        // rl_instalments is not wired here; initData attaches or removes its listener depending on
        // price, so without a price extra the instalment row never reacts.
        rl_wxpay.setOnClickListener(this)
        tv_pay.setOnClickListener(this)
        rl_alipay.setOnClickListener(this)
        rl_antCreditPay.setOnClickListener(this)
        // A listener on ll_pop makes the panel clickable, so taps on it are consumed by the empty
        // branch in onClick instead of reaching the rows underneath.
        ll_pop.setOnClickListener(this)
        ll_pop_close.setOnClickListener(this)
        rl_pop_one.setOnClickListener(this)
        rl_pop_two.setOnClickListener(this)
        rl_pop_three.setOnClickListener(this)
        rl_jd.setOnClickListener(this)
        rl_transfer.setOnClickListener(this)
    }

    override fun initData() {
        // Each extra is optional; a missing one leaves its field at the default.
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")
        }
        if (intent.hasExtra("sign")) {
            hasSign = intent.getBooleanExtra("sign", false)
        }
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId")
        }
        if (intent.hasExtra("price")) {
            price = intent.getStringExtra("price").toDouble()
            // DecimalFormat("0.00") always shows two decimals, e.g. 5.0 becomes ￥5.00.
            tv_price.text = "￥" + DecimalFormat("0.00").format(price)

            //每期手续费 = 金额 × 费率（取整到分） ÷ 期数
            val charge3 = BigDecimal(price).multiply(BigDecimal("100")).multiply(BigDecimal("0.023"))
                    .setScale(0, BigDecimal.ROUND_HALF_EVEN)
                    .divide(BigDecimal("300"), 2, BigDecimal.ROUND_DOWN)
            // Multiplying by 100 turns yuan into fen so setScale(0) rounds the whole fee to a fen,
            // and the divisor 600 is 6 periods times 100, bringing it back to yuan per period.
            val charge6 = BigDecimal(price).multiply(BigDecimal("100")).multiply(BigDecimal("0.045"))
                    .setScale(0, BigDecimal.ROUND_HALF_EVEN)
                    .divide(BigDecimal("600"), 2, BigDecimal.ROUND_DOWN)
            val charge12 = BigDecimal(price).multiply(BigDecimal("100")).multiply(BigDecimal("0.075"))
                    .setScale(0, BigDecimal.ROUND_HALF_EVEN)
                    .divide(BigDecimal("1200"), 2, BigDecimal.ROUND_DOWN)

            // Each period's amount is the principal share cut down to fen plus the fee. For price
            // 100: charge3 = 100×100×0.023 = 230 fen, /300 gives 0.76 after ROUND_DOWN, and 100/3
            // = 33.33, so 34.09 yuan × 3; charge6 = 450/600 = 0.75 and 16.66 + 0.75 = 17.41;
            // charge12 = 750/1200 = 0.62 and 8.33 + 0.62 = 8.95.
            val instalments3 = BigDecimal(price).divide(BigDecimal("3"), 2, BigDecimal.ROUND_DOWN).add(charge3).toString()
            val instalments6 = BigDecimal(price).divide(BigDecimal("6"), 2, BigDecimal.ROUND_DOWN).add(charge6).toString()
            val instalments12 = BigDecimal(price).divide(BigDecimal("12"), 2, BigDecimal.ROUND_DOWN).add(charge12).toString()

            tv_one_title.text = "$instalments3"+"元"+"×"+"3期"
            tv_two_title.text = "$instalments6"+"元"+"×"+"6期"
            tv_three_title.text = "$instalments12"+"元"+"×"+"12期"

            // The fee shown is the per-period value computed above, not the whole fee.
            tv_one_price.text = "手续费"+charge3.toString() + "元/期，费率2.3%"
            tv_two_price.text = "手续费"+charge6.toString() + "元/期，费率4.5%"
            tv_three_price.text = "手续费"+charge12.toString() + "元/期，费率7.5%"


            // Below 5 yuan the instalment row is greyed out and its listener removed, so payType 4
            // cannot be chosen; from 5 up the row is enabled again.
            if (price < 5) {
                rl_instalments.setOnClickListener(null)
                //不可用
                iv_instalments.visibility = View.GONE
                tv_antcreditpay_hint.visibility = View.VISIBLE
                view_instalments_line.visibility = View.VISIBLE
                iv_instalmentsLogo.setImageResource(R.drawable.icon_antcreditpay_logo_gray)
                tv_antcreditpay.setTextColor(ContextCompat.getColor(this@OrderPayActivity,R.color.color_ff999999))
            } else {
                rl_instalments.setOnClickListener(this)
                iv_instalments.visibility = View.VISIBLE
                tv_antcreditpay_hint.visibility = View.GONE
                view_instalments_line.visibility = View.GONE
                iv_instalmentsLogo.setImageResource(R.drawable.icon_antcreditpay_logo)
                tv_antcreditpay.setTextColor(ContextCompat.getColor(this@OrderPayActivity,R.color.color_1A1A1A))

            }

        }
    }

    override fun onClick(v: View?) {
        // v is nullable; a null view matches no branch and nothing happens.
        when (v?.id) {
            //微信支付
            R.id.rl_wxpay -> {
                // Each method branch sets payType, marks its own icon and clears the other five,
                // so exactly one method shows as selected.
                payType = 0
                iv_wxpay.setImageResource(R.drawable.icon_check_select)
                iv_alipay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_antCreditPay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_instalments.setImageResource(R.drawable.icon_pay_uncheck)
                iv_transfer_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_jd.setImageResource(R.drawable.icon_pay_uncheck)

                // Every selection logs the same event id with the method name and order id,
                // repeated taps on the same row included.
                val mapCount = HashMap<String, String>()
                mapCount["name"] = "微信支付"
                mapCount["orderId"] = orderId
                MobclickAgent.onEvent(this, "event047", mapCount)
            }
            //支付宝支付
            R.id.rl_alipay -> {
                payType = 1
                iv_alipay.setImageResource(R.drawable.icon_check_select)
                iv_wxpay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_antCreditPay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_instalments.setImageResource(R.drawable.icon_pay_uncheck)
                iv_transfer_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_jd.setImageResource(R.drawable.icon_pay_uncheck)

                val mapCount = HashMap<String, String>()
                mapCount["name"] = "支付宝"
                mapCount["orderId"] = orderId
                MobclickAgent.onEvent(this, "event047", mapCount)
            }
            //花呗
            R.id.rl_antCreditPay -> {
                payType = 2
                iv_alipay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_wxpay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_transfer_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_antCreditPay.setImageResource(R.drawable.icon_check_select)
                iv_instalments.setImageResource(R.drawable.icon_pay_uncheck)
                iv_jd.setImageResource(R.drawable.icon_pay_uncheck)

                val mapCount = HashMap<String, String>()
                mapCount["name"] = "花呗"
                mapCount["orderId"] = orderId
                MobclickAgent.onEvent(this, "event047", mapCount)
            }
            //花呗分期
            R.id.rl_instalments -> {
                // Choosing instalments also slides in the plan panel; the count stays at the last
                // fenqiNum chosen, 3 at first.
                payType = 4
                iv_alipay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_transfer_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_wxpay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_antCreditPay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_instalments.setImageResource(R.drawable.icon_check_select)
                iv_jd.setImageResource(R.drawable.icon_pay_uncheck)

                popShow()

                val mapCount = HashMap<String, String>()
                mapCount["name"] = "花呗分期"
                mapCount["orderId"] = orderId
                MobclickAgent.onEvent(this, "event047", mapCount)
            }
            //拦截弹窗区域的点击
            R.id.ll_pop -> {

            }
            //关闭分期类型
            R.id.ll_pop_close -> {
                // Closing the panel keeps payType at 4 and fenqiNum as chosen.
                popDisimss()
            }
            R.id.rl_pop_one -> {
                // The panel rows only change fenqiNum and their icons; payment still waits for
                // tv_pay.
                fenqiNum = 3
                iv_one_check.setImageResource(R.drawable.icon_check_select)
                iv_two_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_three_check.setImageResource(R.drawable.icon_pay_uncheck)
            }
            R.id.rl_pop_two -> {
                fenqiNum = 6
                iv_one_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_two_check.setImageResource(R.drawable.icon_check_select)
                iv_three_check.setImageResource(R.drawable.icon_pay_uncheck)
            }
            R.id.rl_pop_three -> {
                fenqiNum = 12
                iv_one_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_two_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_three_check.setImageResource(R.drawable.icon_check_select)
            }

            //京东支付
            R.id.rl_jd -> {
                payType = 3
                iv_wxpay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_alipay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_antCreditPay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_instalments.setImageResource(R.drawable.icon_pay_uncheck)
                iv_transfer_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_jd.setImageResource(R.drawable.icon_check_select)

                val mapCount = HashMap<String, String>()
                mapCount["name"] = "京东"
                mapCount["orderId"] = orderId
                MobclickAgent.onEvent(this, "event047", mapCount)
            }
            //转账支付
            R.id.rl_transfer -> {
                payType = 5
                iv_alipay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_wxpay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_antCreditPay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_instalments.setImageResource(R.drawable.icon_pay_uncheck)
                iv_transfer_check.setImageResource(R.drawable.icon_check_select)
                iv_jd.setImageResource(R.drawable.icon_pay_uncheck)

                val mapCount = HashMap<String, String>()
                mapCount["name"] = "对公转账"
                mapCount["orderId"] = orderId
                MobclickAgent.onEvent(this, "event047", mapCount)
            }
            //立即支付
            R.id.tv_pay -> {
                val mapCount = HashMap<String, String>()
                mapCount["orderId"] = orderId
                // This event is logged before the double-click check, so suppressed repeat taps
                // are still counted.
                MobclickAgent.onEvent(this, "event048", mapCount)
                //防止暴力点击
                if (ButtonUtils.isFastDoubleClick(R.id.tv_pay, 2000)) {
                    // When ButtonUtils.isFastDoubleClick returns true for this id, the tap ends
                    // here and no request is sent.
                    return
                }
                //ZFB
                if (payType == 1 || payType == 2 || payType == 4) {
                    // All three Alipay routes first ask for WRITE_EXTERNAL_STORAGE with request
                    // code 9; the answer comes back to this listener through
                    // onRequestPermissionsResult.
                    MPermissionUtils.requestPermissionsResult(this, 9, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            , object : MPermissionUtils.OnPermissionListener {
                        override fun onPermissionGranted() {
                            // payType is read when permission is granted, so a selection changed
                            // while the permission dialog was open is the one paid.
                            when (payType) {
                                1 -> orderPay(orderId, "ZFB", "ANDROID", "", "")//支付宝
                                2 -> orderPay(orderId, "ZFB", "ANDROID_HUABEI", "", "")//花呗
                                4 -> orderPay(orderId, "ZFB", "ANDROID_HUABEI_FENQI", "", fenqiNum.toString())//花呗分期
                            }
                        }

                        override fun onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(this@OrderPayActivity, "读写手机存储")
                        }
                    })
                }
                //WX
                else if (payType == 0) {
                    // WX orders reach the server only when WeChat is installed; otherwise a toast
                    // asks the user to install it and no request is made.
                    if (msgApi != null && msgApi!!.isWXAppInstalled) {
                        orderPay(orderId, "WX", "ANDROID", "YOUR_WECHAT_APP_ID", "")
                    } else {
                        toast("请先安装微信")
                    }
                }
                //JD
                else if (payType == 3) {
                    orderPay(orderId, "JD", "ANDROID", "", "")
                }
                //转账
                else if (payType == 5) {
                    // Transfer makes no pay request here; the upload screen gets price, skuId and
                    // orderId, and this screen closes on UploadPayEvent.
                    startActivity(Intent(this, UploadCertificatesPayActivity::class.java)
                            .putExtra("price", price.toString())
                            .putExtra("skuId", skuId)
                            .putExtra("orderId", orderId))
                }
            }
        }
    }

    /**
     * 打开分期类型
     */
    fun popShow() {
        val textAnimator1: ObjectAnimator
        // The panel starts (heightPixels − 100dp in px) × 2 below its place, e.g. a 1920 px height
        // and a dip2px result of 300 give 3240, and moves to 0 over 300 ms; it becomes visible as
        // the animation starts.
        textAnimator1 = ObjectAnimator.ofFloat(ll_pop, "translationY", (heightPixels - ToolUtils.dip2px(this, 100f)) * 2f, 0f)
        textAnimator1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                ll_pop.visibility = View.VISIBLE
            }
        })
        textAnimator1.setDuration(300).start()
    }

    /**
     * 关闭分期类型
     */
    fun popDisimss() {
        val textAnimator1: ObjectAnimator
        // Slides back out to (heightPixels − 89dp in px) × 2 and only becomes GONE at the end, so
        // it stays visible while it moves.
        textAnimator1 = ObjectAnimator.ofFloat(ll_pop, "translationY", 0f, (heightPixels - ToolUtils.dip2px(this, 89f)) * 2f)
        textAnimator1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                ll_pop.visibility = View.GONE
            }
        })
        textAnimator1.setDuration(300).start()
    }

    /**
     *  支付接口
     *  @param type 支付类型（ZFB：支付宝， WX：微信app支付， JD：京东app支付）
     *  @param payWay 细分的支付类型（ANDROID：APP支付，ANDROID_HUABEI：支付宝花呗支付，ANDROID_HUABEI_FENQI：支付宝花呗分期支付）
     */
    private fun orderPay(orderId: String, type: String, payWay: String, appId: String, hbfqNum: String) {
        // The request runs on the io scheduler and its result comes back on the main thread;
        // bindToLifecycle ends the subscription with this activity's lifecycle.
        RetrofitFactory.getFactory().createService()
                .orderPay(orderId, type, payWay, appId, hbfqNum, "")
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespOrderPayBean>(this@OrderPayActivity) {
                    override fun onSuccess(baseBean: RespOrderPayBean?) {
                        if (baseBean != null) {
                            // Only code 0 with non-null data reaches an SDK; any other code shows
                            // the server message when there is one.
                            if (baseBean.code == 0 && baseBean.data != null) {
                                // This branch reads the type sent with the request, not payType
                                // as it is when the response arrives. Switching method while the
                                // request is in flight does not change which SDK receives the data.
                                if (type == "ZFB") {
                                    // If payInfo is null, orderString keeps its earlier value,
                                    // which is empty on the first attempt.
                                    if (baseBean.data!!.payInfo != null)
                                        orderString = baseBean.data!!.payInfo
                                    // payV2 waits while the user works in the Alipay UI, so
                                    // payRunnable runs on a new thread and reports back through
                                    // mHandler.
                                    Thread(getPayRunnable()).start()
                                } else if (type == "WX") {
                                    //微信支付
                                    val payReq = PayReq()
                                    // Missing WeChat fields become empty strings instead of null
                                    // before the PayReq is sent.
                                    payReq.appId = if (baseBean.data!!.appid != null) baseBean.data!!.appid else ""
                                    payReq.partnerId = if (baseBean.data!!.partnerid != null) baseBean.data!!.partnerid else ""
                                    payReq.prepayId = if (baseBean.data!!.prepayid != null) baseBean.data!!.prepayid else ""
                                    payReq.packageValue = if (baseBean.data!!.packageX != null) baseBean.data!!.packageX else ""
                                    payReq.nonceStr = if (baseBean.data!!.noncestr != null) baseBean.data!!.noncestr else ""
                                    payReq.timeStamp = if (baseBean.data!!.timestamp != null) baseBean.data!!.timestamp else ""
                                    payReq.sign = if (baseBean.data!!.sign != null) baseBean.data!!.sign else ""
                                    // The outcome of the WeChat payment is handled in
                                    // onWeChatPayEvent.
                                    msgApi?.sendReq(payReq)
                                } else if (type == "JD") {
                                    //京东支付
                                    val auther = JDPayAuthor()
                                    // JD receives the order id, merchant and signature from the
                                    // response, each null turned into an empty string; its outcome
                                    // is read in onActivityResult.
                                    auther.author(this@OrderPayActivity,
                                            if (baseBean.data!!.orderId != null) baseBean.data!!.orderId else ""
                                            , if (baseBean.data!!.merchant != null) baseBean.data!!.merchant else ""
                                            , ""
                                            , if (baseBean.data!!.sgin != null) baseBean.data!!.sgin else ""
                                            , "")
                                }
                            } else {
                                // A non-zero code with no message shows nothing.
                                if (baseBean.message != null)
                                    toast(baseBean.message)
                            }
                        }
                    }

                    // Nothing is done here beyond what BaseObserver does, and the pay button can
                    // be pressed again.
                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    /**
     *  查询一笔订单信息
     *  @param orderId 订单ID
     */
    private fun getUserOrder(orderId: String) {
        // Shared final step of the Alipay, WeChat and JD success paths.
        RetrofitFactory.getFactory().createService()
                .getUserOrder(orderId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Any>(this@OrderPayActivity) {
                    // Called only after a paid answer: any successful order query tells the
                    // PaySuccessEvent subscribers and closes the screen; onFail leaves it open.
                    override fun onSuccess(baseBean: Any?) {
                        EventBus.getDefault().post(PaySuccessEvent())
                        finish()
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }


    /**
     * Returns the single payRunnable instance, so each Alipay attempt starts a new Thread around
     * the same Runnable, which reads orderString when it runs.
     */
    fun getPayRunnable(): Runnable {
        return payRunnable
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding is needed so the listener passed in onClick gets its granted or denied
        // callback.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Handler() binds to the looper of the thread that builds the activity, the main thread, so
     * results from the Alipay worker are handled where views can be touched.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // payV2 returns a map of strings; PayResult is built from it and its
                    // resultStatus decides the outcome.
                    val temp: Map<String, String> = msg.obj as Map<String, String>
                    val aliPayResult = PayResult(temp)
                    // 9000 is treated as paid and starts the order query, 6001 as cancelled, and
                    // any other status as a failure.
                    if (TextUtils.equals(aliPayResult.resultStatus, "9000")) {
                        ToastUtil.showShort(this@OrderPayActivity, "支付成功")
                        getUserOrder(orderId)
                    } else if (TextUtils.equals(aliPayResult.resultStatus, "6001")) {
                        toast("您取消了支付")
                    } else {
                        toast("支付失败,请稍后再试")
                    }
                }
            }
        }
    }

    /**
     * Runs on the worker thread started in orderPay; it only passes the result to mHandler with
     * what 1 and never touches views itself.
     */
    private val payRunnable = Runnable {
        val alipay = PayTask(this@OrderPayActivity)
        val result = alipay.payV2(orderString, true)

        val msg = Message()
        msg.what = 1
        msg.obj = result
        mHandler.sendMessage(msg)
    }

    override fun onDestroy() {
        // Removes an Alipay result still queued, so handleMessage does not run after the activity
        // is destroyed.
        mHandler.removeMessages(1)

        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 微信支付返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWeChatPayEvent(event: WeChatPayEvent) {
        // Code 0 counts as paid and starts the order query, -2 as cancelled, anything else as a
        // failure.
        if (event.code == 0) {
            ToastUtil.showShort(this@OrderPayActivity, "支付成功")
            getUserOrder(orderId)
        } else if (event.code == -2) {
            toast("您取消了支付")
        } else {
            toast("支付失败,请稍后再试")
        }
    }

    /**
     * 上传凭证
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadPayEvent(event: UploadPayEvent) {
        // The transfer flow ends this screen too.
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null) {
            // Only resultCode 1024 carries the JD result JSON in jdpay_Result; other results that
            // have data are ignored.
            if (1024 == resultCode) {
                val result = data.getStringExtra("jdpay_Result")
                // A null bean or a null payStatus shows nothing.
                val bean = Gson().fromJson<JdPayBean>(result, JdPayBean::class.java)
                if (bean != null && bean.payStatus != null) {
                    if (bean.payStatus == "JDP_PAY_SUCCESS") {
                        ToastUtil.showShort(this@OrderPayActivity, "支付成功")
                        getUserOrder(orderId)
                    } else if (bean.payStatus == "JDP_PAY_CANCEL") {
                        toast("您取消了支付")
                    } else {
                        toast("支付失败,请稍后再试")
                    }
                }
            }
        } else {
            // Any activity result without data, whatever its request code, shows the payment error
            // toast.
            toast("支付异常")
        }
    }
}
