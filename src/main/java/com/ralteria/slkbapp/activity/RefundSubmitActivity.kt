/*
 * Shows and completes the refund request for one order: it loads the refund record, lets the user
 * fill in payee and return details, attach an SMS screenshot, and then submit or cancel the
 * request. ARouter fills the order fields in initView. initData then starts parsing the
 * province/city JSON on a single-thread executor, shows the order summary and first item, and
 * calls getRefundByOrderId. That response fills the form, stores the refund id and decides which
 * sections (payee, book, invoice, screenshot) are visible. onClick checks only the visible
 * sections before perfectRefundWorkData sends the form. A picked photo goes from onActivityResult
 * to ossTokenGet, then to RefundSubmitActivityOssTokenObserver, and uploadPhoto queues the upload
 * on the same executor.
 */
package com.ralteria.slkbapp.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.luck.picture.lib.tools.ScreenUtils
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideEngine
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.AddressBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespOrderListBean.DataBean.RecordsBean.OrderItemListBean
import com.ralteria.slkbapp.entitys.RespReturnOrderBean
import com.ralteria.slkbapp.entitys.UserAddressBean
import com.ralteria.slkbapp.events.CancelRefundEvent
import com.ralteria.slkbapp.events.SubmitRefundEvent
import com.ralteria.slkbapp.fragments.dialog.RefundBankPhoneFragment
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.CustomEditText
import com.ralteria.slkbapp.views.CustomLetterEditText
import com.ralteria.slkbapp.views.GlideSimpleLoader
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.ChoosePhotoPopWindow
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import org.greenrobot.eventbus.EventBus

@Route(path = "/app/refund/RefundSubmitActivity")
class RefundSubmitActivity : BaseActivity() {
    /**
     * Key for the getRefundByOrderId request. It is also forwarded unchanged to the refund record
     * list screen.
     */
    @JvmField
    @Autowired
    var orderId: String = ""
    /**
     * Paid amount as passed in, shown after the currency sign in tvPrice and inserted into the
     * text that ivCopy puts on the clipboard.
     */
    @JvmField
    @Autowired
    var payAmt: String = ""
    /**
     * Item count, shown in the tvNumber summary line.
     */
    @JvmField
    @Autowired
    var courseNum: String = ""
    /**
     * Full list of the order's items. orderNowList shows either only element 0 of it or all of it,
     * depending on moreMOde.
     */
    @JvmField
    @Autowired
    var orderItemList: ArrayList<OrderItemListBean> = java.util.ArrayList()

    /**
     * Wait dialog shown when a picked image starts the token request. In this activity only
     * onDestroy dismisses it.
     */
    var customeDialog: CustomWaitDialog? = null
    /**
     * Assigned in showWheelView by the builder. The selection-change listener reads it only after
     * build() has returned, when the user scrolls a wheel.
     */
    lateinit var pvOptions: OptionsPickerView<AddressBean>
    /**
     * Created in initView. openImage dereferences it with !!, so previews need initView to have
     * run.
     */
    private var iwHelper: ImageWatcherHelper? = null
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    /**
     * Adapter over orderNowList. initData and the ivMore toggle refresh it after changing that
     * list.
     */
    private var courseAdapter: BaseRecyclerAdapter<OrderItemListBean>? = null
    /**
     * Items currently displayed. Each time it is cleared and refilled with either orderItemList[0]
     * alone (collapsed) or every item (expanded).
     */
    var orderNowList: ArrayList<OrderItemListBean> = java.util.ArrayList()

    /**
     * Screenshot location. Empty means no screenshot: then ivAdd opens the picker instead of a
     * preview, and submit is blocked while the screenshot section is visible. It is filled from
     * msgImg, cleared by ivDelete, and sent as-is by perfectRefundWorkData.
     */
    var refundImg: String = ""
    /**
     * One worker thread runs the address parsing and every photo upload in the order submitted.
     * onDestroy shuts it down, after which new tasks are no longer accepted.
     */
    private val mSingleThreadService: ExecutorService = Executors.newSingleThreadExecutor()
    private var popWindow: ChooseNormalWindow? = null

    @Volatile
    var provinceList: List<AddressBean> = ArrayList()
    /**
     * Province and city wheel indices (next field). They start at 0, are kept across picker
     * openings, and the next picker opens at them.
     */
    private var provincePosition = 0
    private var cityPosition = 0
    /**
     * Province and city labels sent by perfectRefundWorkData. They are prefilled from the server
     * record and replaced when the user confirms the picker.
     */
    var nameProvince = ""
    var nameCity = ""
    /**
     * Province and city codes, set together with the labels when the picker is confirmed.
     */
    var codeProvince = ""
    var codeCity = ""
    /**
     * Refund record id from getRefundByOrderId. It stays empty until that response arrives, and
     * both submit and cancel send it.
     */
    var id = ""
    /**
     * 0 means collapsed (one item shown, icon_more_ew), 1 means expanded (all items,
     * icon_refund_ews).
     */
    var moreMOde = 0


    override fun getContentView(): Int {
        return R.layout.activity_refund_submit
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Must run first: it fills orderId, payAmt, courseNum and orderItemList from the launching
        // intent before initData reads them.
        ARouter.getInstance().inject(this@RefundSubmitActivity)
        customeDialog = CustomWaitDialog(this@RefundSubmitActivity)
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())


        // The item list is vertical and scrolls through a plain LinearLayoutManager.
        findViewById<RecyclerView>(R.id.rvGift)
            .layoutManager = LinearLayoutManager(this@RefundSubmitActivity)


        // The adapter starts from orderNowList. Later changes reach the screen only through
        // refresh().
        courseAdapter = object :
            BaseRecyclerAdapter<OrderItemListBean>(
                orderNowList,
                R.layout.item_order_refund_course_lesson,
                null
            ) {

            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                bean: OrderItemListBean?,
                position: Int
            ) {
                // Loads the SKU picture into ivCourse with all four corners rounded by 5.
                GlideImageLoader().displayRoundedCornersTransformation(
                    this@RefundSubmitActivity,
                    holder?.findViewById(
                        R.id.ivCourse
                    ) as ImageView, bean?.productSkuPicture!!, 5f,
                    RoundedCornersTransformation.CornerType.ALL
                )

                holder?.text(R.id.tvCourseName, bean?.skuName ?: "")
                // Shows the selected spec with the "已选" prefix only when valText is present;
                // otherwise the line is left blank.
                holder?.text(
                    R.id.tvCourseSelect,
                    if (bean?.valText != null) "已选：${bean?.valText}" else ""
                )


                /*
                是否是赠品
                */
                if (bean?.itemType != "1") {
                    // Runs for every itemType other than "1", null included. It replaces the plain
                    // name set above with the name followed by the gift tag drawn as an image
                    // span.
                    addTagToTextView(
                        holder?.findViewById(
                            R.id.tvCourseName
                        ) as TextView, bean?.skuName ?: "", "赠品"
                    )
                }

            }
        }

        // Attaches the adapter only after it is fully built above.
        findViewById<RecyclerView>(R.id.rvGift).adapter = courseAdapter
    }

    override fun initListener() {
        // Every clickable view uses this activity as its listener, so all taps are handled in one
        // place, onClick.
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)


        findViewById<TextView>(R.id.tvRecord).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivCopy).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMore).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAdd).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivDelete).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llAddress).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBankPhone).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)
    }


    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Starts the background address parse early, so the city picker usually has data by the
        // time the user taps llAddress.
        getAddress()
        findViewById<TextView>(R.id.tvNumber)
            .setText("共${courseNum}件商品 实付：")
        findViewById<TextView>(R.id.tvPrice)
            .setText("￥${payAmt}")


        // Fixed sample of the SMS text, with placeholder identity data and a masked amount. Only
        // the app name is filled in here; the text copied by ivCopy differs, since it inserts
        // payAmt and leaves name and date blank.
        findViewById<TextView>(R.id.tvSmsContent)
            .setText("姓名：张三\n身份证：123123199110051234\n本人与【${getString(R.string.app_name)}】协议退费，【${
                getString(
                    R.string.app_name
                )
            }】在收到资料后25-35个工作日退费****元，本人同意自收到退费之日起，课程服务及相关协议终止！本人承诺不会通过任何途径诋毁或发布与${
                getString(
                    R.string.app_name
                )
            }有关的不良负面言论、评论等，本承诺系本人真实意思表示所做出，本人愿意承担该承诺所产生的一切法律责任！\n姓名：张三\n日期：2022-02-01")


        // Starts collapsed, with only the first item shown. The expand arrow shows only when there
        // is more than one item, so with one item the toggle cannot be reached from this state.
        if (orderItemList.isNotEmpty()) {
            orderNowList.clear()
            orderNowList.add(orderItemList[0])
            courseAdapter?.refresh(orderNowList)

            if (orderItemList.size > 1) {
                findViewById<ImageView>(R.id.ivMore).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivMore).visibility = View.GONE
            }
        }

        // Requested last, so the form sections it shows and hides apply to a layout that already
        // holds the order summary.
        getRefundByOrderId()
    }

    override fun onClick(v: View?) {
        // The keyboard is hidden on every tap, including taps then dropped as fast repeats.
        ToolUtils.HideKeyboard(v)

        // When ButtonUtils reports a fast repeat click, the tap is ignored, so submit or cancel is
        // not sent twice from a double tap.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }

        when (v?.id) {
            //返回
            R.id.backIv -> {
                finish()
            }

            // Opens the refund history with the same four extras this screen received, so that
            // screen can reuse the order data.
            R.id.tvRecord -> {
                ARouter.getInstance().build("/app/refund/RefundRecordListActivity")
                    .withString("orderId", orderId)
                    .withParcelableArrayList("orderItemList", orderItemList)
                    .withString("payAmt", payAmt)
                    .withString("courseNum", courseNum)
                    .navigation()
            }

            R.id.llAddress -> {
                // Does nothing if the address JSON has not finished parsing yet (see
                // showWheelView).
                showWheelView()
            }

            R.id.ivMore -> {
                // Toggles between one item and all items. The collapsed branch reads
                // orderItemList[0], so it expects at least one item.
                if (moreMOde == 0) {
                    moreMOde = 1
                    findViewById<ImageView>(R.id.ivMore).setImageResource(R.drawable.icon_refund_ews)
                    orderNowList.clear()
                    orderNowList.addAll(orderItemList)
                    courseAdapter?.refresh(orderNowList)
                } else {
                    moreMOde = 0
                    findViewById<ImageView>(R.id.ivMore).setImageResource(R.drawable.icon_more_ew)
                    orderNowList.clear()
                    orderNowList.add(orderItemList[0])
                    courseAdapter?.refresh(orderNowList)
                }
            }

            // The checks run in order and stop at the first failure with a toast. Payee fields are
            // checked only while llPerson is visible, which getRefundByOrderId sets for refundWay
            // "2". The book, invoice and screenshot checks each depend on their own section being
            // visible.
            R.id.tvSubmit -> {
                if (findViewById<LinearLayout>(R.id.llPerson).visibility == View.VISIBLE && findViewById<CustomEditText>(
                        R.id.etName
                    ).text.toString().isBlank()
                ) {
                    toast("请填写收款人姓名")
                    return
                }
                if (findViewById<LinearLayout>(R.id.llPerson).visibility == View.VISIBLE && findViewById<CustomEditText>(
                        R.id.etBankName
                    ).text.toString().isBlank()
                ) {
                    toast("请填写开户行")
                    return
                }
                // tvCity is filled either from the server's province plus city or by confirming
                // the picker, so a record that already has both passes without reopening the
                // picker.
                if (findViewById<LinearLayout>(R.id.llPerson).visibility == View.VISIBLE && findViewById<TextView>(
                        R.id.tvCity
                    ).text.toString().isBlank()
                ) {
                    toast("请选择开户省/市")
                    return
                }
                if (findViewById<LinearLayout>(R.id.llPerson).visibility == View.VISIBLE && findViewById<CustomEditText>(
                        R.id.etBankLessonName
                    ).text.toString().isBlank()
                ) {
                    toast("请填写开户支行")
                    return
                }
                if (findViewById<LinearLayout>(R.id.llPerson).visibility == View.VISIBLE && findViewById<EditText>(
                        R.id.etBankNumber
                    ).text.toString().isBlank()
                ) {
                    toast("请填写银行卡号")
                    return
                }
                // The card number must be 16 to 19 characters inclusive. For example, 15
                // characters fail this check, 20 fail the next one, and 16 or 19 pass. The raw
                // text is measured, so any spaces count toward the length.
                if (findViewById<LinearLayout>(R.id.llPerson).visibility == View.VISIBLE && findViewById<EditText>(
                        R.id.etBankNumber
                    ).text.toString().length < 16
                ) {
                    toast("请填写16-19位银行卡号")
                    return
                }
                if (findViewById<LinearLayout>(R.id.llPerson).visibility == View.VISIBLE && findViewById<EditText>(
                        R.id.etBankNumber
                    ).text.toString().length > 19
                ) {
                    toast("请填写16-19位银行卡号")
                    return
                }

                // llBook is visible only when bookWay is "4" or "5".
                if (findViewById<LinearLayout>(R.id.llBook).visibility == View.VISIBLE && findViewById<CustomLetterEditText>(
                        R.id.etBookNumber
                    ).text.toString().isBlank()
                ) {
                    toast("请填写书籍寄回快递单号")
                    return
                }
                // llInvoice is visible only when billWay is "2".
                if (findViewById<LinearLayout>(R.id.llInvoice).visibility == View.VISIBLE && findViewById<CustomLetterEditText>(
                        R.id.etInvoiceNumber
                    ).text.toString().isBlank()
                ) {
                    toast("请填写发票寄回快递单号")
                    return
                }
                // The screenshot is required only while llRefundPicture is visible, which is every
                // case except isdiffer equal to "1".
                if (findViewById<LinearLayout>(R.id.llRefundPicture).visibility == View.VISIBLE) {
                    if (refundImg.isBlank()) {
                        toast("请选择短信截图")
                        return
                    }
                }

                // Reached only after every check for the visible sections has passed.
                perfectRefundWorkData()


            }


            R.id.ivCopy -> {
                // Puts the blank template on the clipboard: name, ID and date lines left empty and
                // the refund amount filled with payAmt. The user pastes it into an SMS, whose
                // screenshot is then attached.
                ToolUtils.copy(
                    "姓名：\n身份证：\n本人与【${
                        getString(
                            R.string.app_name
                        )
                    }】协议退费，【${
                        getString(
                            R.string.app_name
                        )
                    }】在收到资料后25-35个工作日退费${payAmt}元，本人同意自收到退费之日起，课程服务及相关协议终止！本人承诺不会通过任何途径诋毁或发布与${
                        getString(
                            R.string.app_name
                        )
                    }有关的不良负面言论、评论等，本承诺系本人真实意思表示所做出，本人愿意承担该承诺所产生的一切法律责任！\n姓名：\n日期：",
                    this@RefundSubmitActivity
                )
            }

            R.id.tvCancel -> {
                // Cancelling asks for confirmation first; only the popup's right button calls
                // cancelRefund.
                showSureOrCancelPop()
            }
            R.id.ivAdd -> {
                // With no screenshot, a tap opens the camera/gallery chooser; with one, it opens a
                // full-screen preview of it.
                if (refundImg.isBlank()) {
                    showPhotoDialog()
                } else {
                    openImage(
                        refundImg,
                        findViewById<ImageView>(R.id.ivAdd)
                    )
                }
            }
            R.id.ivDelete -> {
                // Clears the screenshot only on this screen. The server value changes only when
                // submit later sends the now-empty refundImg.
                refundImg = ""
                findViewById<ImageView>(R.id.ivDelete).visibility = View.GONE
                findViewById<ImageView>(R.id.ivAdd).setImageResource(R.drawable.icon_add_pic)
            }

            R.id.tvBankPhone -> {
                // Opens the bank phone dialog fragment, tagged so the fragment manager can
                // identify it.
                RefundBankPhoneFragment().newInstance()
                    .show(supportFragmentManager, "RefundBankPhoneFragment")
            }
        }
    }

    /*
  * 获取退款
  * */
    private fun getRefundByOrderId() {

        // Loads the refund record for orderId on an IO thread and handles it on the main thread.
        // bindUntilEvent(DESTROY) disposes the request when the activity is destroyed, so the view
        // updates below do not run after that.
        RetrofitFactory.getFactory().createService().getRefundByOrderId(orderId)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<RespReturnOrderBean>(this@RefundSubmitActivity) {
                override fun onSuccess(bean: RespReturnOrderBean?) {
                    if (bean != null) {
                        // The form is filled only for code 0 with data. A non-zero code shows the
                        // server message if it has one; code 0 without data changes nothing.
                        if (bean.code == 0 && bean.data != null) {
                            // Stored for later submit and cancel calls. A null or blank id becomes
                            // "".
                            id = if (bean.data.id.isNullOrBlank()) "" else bean.data.id
                            findViewById<TextView>(R.id.tvOrderId)
                                .setText(if (bean.data.id.isNullOrBlank()) "" else bean.data.id)


                            // Both are hidden first so each status below starts from a known
                            // state. Statuses "1" to "6" show the cancel button again. "7", "8",
                            // "9" and any other value leave it hidden.
                            findViewById<LinearLayout>(R.id.llReason).visibility = View.GONE
                            findViewById<TextView>(R.id.tvCancel).visibility = View.GONE

                            /*
                          驳回原因
                          */
                            when (bean.data.status) {
                                "1" -> {
                                    findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
                                    // Only status "1" can show the rejection reason, and only when
                                    // the server sent a non-blank one.
                                    if (!bean.data.rejectReason.isNullOrBlank()) {
                                        findViewById<LinearLayout>(R.id.llReason).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.tvBackReason).setText(bean.data.rejectReason)
                                    }
                                }
                                "2" -> {
                                    findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
                                }
                                "3" -> {
                                    findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
                                }
                                "4" -> {
                                    findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
                                }
                                "5" -> {
                                    findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
                                }
                                "6" -> {
                                    findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
                                }
                                "7" -> {
                                }
                                "8" -> {
                                }
                                "9" -> {
                                }
                            }

                            /*
                            状态
                            */
                            when (bean.data.refundRightShowStatus) {
                                "1" -> {
                                    // Maps refundRightShowStatus "1" to "5" to a status label. Any
                                    // other value leaves tvRefundState as it was.
                                    findViewById<TextView>(R.id.tvRefundState).setText("退款信息待完善")
                                }
                                "2" -> {
                                    findViewById<TextView>(R.id.tvRefundState).setText("退款审核中")
                                }
                                "3" -> {
                                    findViewById<TextView>(R.id.tvRefundState).setText("退款待打款")
                                }
                                "4" -> {
                                    findViewById<TextView>(R.id.tvRefundState).setText("退款已打款")
                                }
                                "5" -> {
                                    findViewById<TextView>(R.id.tvRefundState).setText("退款失败")
                                }
                            }


                            /*
                            退款账号
                            */
                            when (bean.data.refundWay) {
                                "1" -> {
                                    // Way "1" (original route) hides the payee section, which also
                                    // turns off its submit checks. Way "2" shows it. Any other
                                    // value leaves llPerson's visibility as it was.
                                    findViewById<TextView>(R.id.tvRefundMode).setText("原路退回")
                                    findViewById<LinearLayout>(R.id.llPerson).visibility = View.GONE
                                }
                                "2" -> {
                                    findViewById<TextView>(R.id.tvRefundMode).setText("指定账号")
                                    findViewById<LinearLayout>(R.id.llPerson).visibility =
                                        View.VISIBLE
                                }
                            }


                            /*
                            退款金额
                            */
                            findViewById<TextView>(R.id.tvRefundMoney)
                                .setText(if (bean.data.refundAmt.isNullOrBlank()) "" else bean.data.refundAmt)

                            // Book and invoice descriptions are shown as text only; the matching
                            // sections are shown or hidden further down by bookWay and billWay.
                            findViewById<TextView>(R.id.tvRefundBook)
                                .setText(if (bean.data.bookWayDesc.isNullOrBlank()) "" else bean.data.bookWayDesc)

                            findViewById<TextView>(R.id.tvRefundInvoice)
                                .setText(if (bean.data.billWayDesc.isNullOrBlank()) "" else bean.data.billWayDesc)

                            // Prefills the editable fields with the saved values, so a second
                            // submit keeps what was sent before unless the user edits it.
                            findViewById<CustomEditText>(R.id.etName)
                                .setText(if (bean.data.payeeName.isNullOrBlank()) "" else bean.data.payeeName)

                            findViewById<CustomEditText>(R.id.etBankName)
                                .setText(if (bean.data.receiveBank.isNullOrBlank()) "" else bean.data.receiveBank)

                            // Prefilled so that submit sends the saved province and city even if
                            // the picker is never opened. The codes are not set from this
                            // response.
                            nameCity = if (bean.data.branchBankCity.isNullOrBlank()) "" else bean.data.branchBankCity
                            nameProvince =
                                if (bean.data.branchBankProvice.isNullOrBlank()) "" else bean.data.branchBankProvice

                            // Joined with no separator, matching the picker's text. For example,
                            // province "A" and city "B" show as "AB", and a missing part simply
                            // drops out.
                            var address =
                                StringBuffer().append(if (bean.data.branchBankProvice.isNullOrBlank()) "" else bean.data.branchBankProvice)
                                    .append(if (bean.data.branchBankCity.isNullOrBlank()) "" else bean.data.branchBankCity)

                            findViewById<TextView>(R.id.tvCity)
                                .setText(address.toString())

                            findViewById<CustomEditText>(R.id.etBankLessonName)
                                .setText(if (bean.data.branchBank.isNullOrBlank()) "" else bean.data.branchBank)

                            findViewById<EditText>(R.id.etBankNumber)
                                .setText(if (bean.data.bankNo.isNullOrBlank()) "" else bean.data.bankNo)

                            findViewById<CustomLetterEditText>(R.id.etBookNumber)
                                .setText(if (bean.data.bookSendBackExpressNo.isNullOrBlank()) "" else bean.data.bookSendBackExpressNo)

                            findViewById<CustomLetterEditText>(R.id.etInvoiceNumber)
                                .setText(if (bean.data.invoiceSendBackExpressNo.isNullOrBlank()) "" else bean.data.invoiceSendBackExpressNo)


                            // A blank msgImg resets to the empty placeholder state. Otherwise
                            // refundImg takes the server value, the image is drawn with corners
                            // rounded by 3, and the delete button appears.
                            if (bean.data.msgImg.isNullOrBlank()) {
                                refundImg = ""
                                findViewById<ImageView>(R.id.ivDelete).visibility = View.GONE
                                findViewById<ImageView>(R.id.ivAdd).setImageResource(R.drawable.icon_add_pic)
                            } else {
                                refundImg = bean.data.msgImg
                                GlideImageLoader().displayRoundedCornersTransformation(
                                    this@RefundSubmitActivity,
                                    findViewById(
                                        R.id.ivAdd
                                    ), refundImg, 3f,
                                    RoundedCornersTransformation.CornerType.ALL
                                )

                                findViewById<ImageView>(R.id.ivDelete).visibility = View.VISIBLE
                            }

                            // The screenshot section is hidden only when isdiffer is exactly "1";
                            // null, blank or any other value shows it.
                            if(bean.data.isdiffer.isNullOrBlank() || bean.data.isdiffer != "1"){
                                findViewById<LinearLayout>(R.id.llRefundPicture).visibility = View.VISIBLE
                            }else{
                                findViewById<LinearLayout>(R.id.llRefundPicture).visibility = View.GONE
                            }

                            // The book return number row and its divider appear together, only for
                            // bookWay "4" or "5".
                            if(bean.data.bookWay.isNullOrBlank() || (bean.data.bookWay != "4" && bean.data.bookWay != "5")){
                                findViewById<LinearLayout>(R.id.llBook).visibility = View.GONE
                                findViewById<View>(R.id.viewLineBook).visibility = View.GONE
                            }else{
                                findViewById<LinearLayout>(R.id.llBook).visibility = View.VISIBLE
                                findViewById<View>(R.id.viewLineBook).visibility = View.VISIBLE
                            }

                            // The invoice return number row appears only for billWay "2".
                            if(bean.data.billWay.isNullOrBlank() || bean.data.billWay != "2"){
                                findViewById<LinearLayout>(R.id.llInvoice).visibility = View.GONE
                            }else{
                                findViewById<LinearLayout>(R.id.llInvoice).visibility = View.VISIBLE
                            }

                        } else if (bean.code != 0) {
                            // A non-zero code with a blank message gives no feedback here.
                            if (!bean.message.isNullOrBlank())
                                toast(bean.message)
                        }
                    }
                }

                // Failures get no extra handling in this activity.
                override fun onFail(e: ApiException?) {

                }
            })
    }

    /*
     * 完善退货信息
     * */
    private fun perfectRefundWorkData() {

        // Sends the whole form as positional arguments, so their order must match the service
        // method. Values are read from the views at call time, including fields in sections that
        // are hidden. Province and city go as the labels nameProvince and nameCity, not as codes.
        RetrofitFactory.getFactory().createService().perfectRefundWorkData(
            findViewById<EditText>(R.id.etBankNumber).text.toString(),
            findViewById<CustomLetterEditText>(
                R.id.etBookNumber
            ).text.toString(),
            findViewById<CustomEditText>(
                R.id.etBankLessonName
            ).text.toString(), nameCity, nameProvince,
            id, findViewById<CustomLetterEditText>(
                R.id.etInvoiceNumber
            ).text.toString(), refundImg,
            findViewById<CustomEditText>(
                R.id.etName
            ).text.toString(),
            findViewById<CustomEditText>(
                R.id.etBankName
            ).text.toString()
        )
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<RespBaseInfo>(this@RefundSubmitActivity) {
                // On code 0 it posts SubmitRefundEvent for any EventBus subscribers and then
                // closes the screen. Other codes only show the server message when it is
                // non-blank.
                override fun onSuccess(bean: RespBaseInfo?) {
                    if (bean != null) {
                        if (bean.code == 0) {
                            toast("提交成功")
                            EventBus.getDefault().post(SubmitRefundEvent())
                            finish()
                        } else if (bean.code != 0) {
                            if (!bean.message.isNullOrBlank())
                                toast(bean.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }
    /**
     * Cancels the refund record identified by id, loaded by getRefundByOrderId. It is disposed
     * when the activity is destroyed, like the other requests.
     */
    private fun cancelRefund() {

        RetrofitFactory.getFactory().createService().cancelRefund(
            id
        )
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<RespBaseInfo>(this@RefundSubmitActivity) {
                override fun onSuccess(bean: RespBaseInfo?) {
                    if (bean != null) {
                        if (bean.code == 0) {
                            toast("取消成功")
                            // Posts CancelRefundEvent before finish(), so subscribers are told
                            // even though this screen closes right after.
                            EventBus.getDefault().post(CancelRefundEvent())
                            finish()
                        } else if (bean.code != 0) {
                            if (!bean.message.isNullOrBlank())
                                toast(bean.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }
    /**
     * Builds a confirmation popup with a grey "取消" left button and an orange "确定" right button,
     * shown centred over ll_parent.
     */
    private fun showSureOrCancelPop() {
        val msg = "取消退款后本平台将继续为您提供优质的课程服务，请您确认"
        popWindow = ChooseNormalWindow(
            this@RefundSubmitActivity, msg, "取消",
            ContextCompat.getColor(this@RefundSubmitActivity, R.color.color_333333),
            "确定",
            ContextCompat.getColor(this@RefundSubmitActivity, R.color.color_FF4E00), false,
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The popup hands back the clicked view. leftTv only closes the popup; rightTv
                    // starts the cancel request and closes the popup without waiting for the
                    // result.
                    when (v!!.id) {
                        R.id.leftTv -> {
                            popWindow?.dismiss()
                        }
                        R.id.rightTv -> {
                            cancelRefund()
                            popWindow?.dismiss()
                        }
                    }
                }
            })
        popWindow?.showAtLocation(
            findViewById<LinearLayout>(R.id.ll_parent),
            Gravity.CENTER, 0, 0
        )
    }
    /*
* 显示拍照或者选择照片窗口
* */
    private fun showPhotoDialog() {
        //实例化PopupWindow
        choosePhotoPopWindow = ChoosePhotoPopWindow(this@RefundSubmitActivity,
            object : View.OnClickListener {
                // Both buttons close the chooser first and then start PictureSelector. Both send
                // their result with CHOOSE_REQUEST, so onActivityResult handles camera and gallery
                // the same way.
                override fun onClick(v: View) {
                    when (v.getId()) {
                        // Camera capture of one image, with cropping turned off. Compression is
                        // on, and images under 600 KB are left uncompressed. The compressed file
                        // gets a timestamped IMG_ name.
                        R.id.btn_takephoto -> {
                            // 全部-拍照按钮
                            choosePhotoPopWindow?.dismiss()
                            PictureSelector.create(this@RefundSubmitActivity)
                                .openCamera(PictureMimeType.ofImage())
                                .selectionMode(PictureConfig.SINGLE) // 单选或多选
                                .isCamera(true)
                                .isGif(true) // 是否显示gif图片
                                .setPictureCropStyle(
                                    PictureCropParameterStyle(
                                        ContextCompat.getColor(
                                            this@RefundSubmitActivity,
                                            R.color.color_393a3e
                                        ),
                                        ContextCompat.getColor(
                                            this@RefundSubmitActivity,
                                            R.color.color_393a3e
                                        ),
                                        ContextCompat.getColor(
                                            this@RefundSubmitActivity,
                                            R.color.color_393a3e
                                        ),
                                        ContextCompat.getColor(
                                            this@RefundSubmitActivity,
                                            R.color.white
                                        ),
                                        true
                                    )
                                )
                                .isPreviewImage(false) // 是否可预览图片
                                .isSingleDirectReturn(true) // 单选模式下是否直接返回
                                .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                                .freeStyleCropEnabled(false) // 裁剪框是否可拖拽
                                .showCropFrame(true)
                                .rotateEnabled(true) // 裁剪是否可旋转图片
                                .isEnableCrop(false)
                                .isDragFrame(true) // 是否可拖动裁剪框
                                .isCompress(true) // 是否压缩
                                .minimumCompressSize(600) // 小于多少kb的图片不压缩
                                .scaleEnabled(true) // 裁剪是否可放大缩小图片
                                .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                        }
                        // Gallery pick of one image with the same compression and crop settings as
                        // the camera path. It returns directly after one selection because
                        // isSingleDirectReturn is set.
                        R.id.btn_pickphoto -> {
                            choosePhotoPopWindow?.dismiss()
                            PictureSelector.create(this@RefundSubmitActivity)
                                .openGallery(PictureMimeType.ofImage())
                                .selectionMode(PictureConfig.SINGLE)
                                .isCamera(true)
                                .isGif(true)
                                .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                                .freeStyleCropEnabled(false)
                                .isPreviewImage(false)
                                .isSingleDirectReturn(true)
                                .showCropFrame(true)
                                .rotateEnabled(true) // 裁剪是否可旋转图片
                                .isEnableCrop(false)
                                .isDragFrame(true)
                                .isCompress(true) // 是否压缩
                                .minimumCompressSize(600) // 小于多少kb的图片不压缩
                                .scaleEnabled(true) // 裁剪是否可放大缩小图片
                                .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                        }
                    }
                }
            })
        //显示窗口
        choosePhotoPopWindow?.showAtLocation(
            findViewById<LinearLayout>(R.id.ll_parent),
            Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this)
        ) //设置layout在PopupWindow中显示的位置

    }

    /*
         * oss所需参数
         * */
    private fun ossTokenGet(filePath: String) {

        //调用接口
        val apiService = RetrofitFactory.getFactory().createService()
        // Requests storage upload credentials. bindToLifecycle ties disposal to the activity
        // lifecycle. The response goes to RefundSubmitActivityOssTokenObserver, together with the
        // local file path and this activity.
        apiService.ossTokenGet(
            "0"
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                RefundSubmitActivityOssTokenObserver(
                    this@RefundSubmitActivity,
                    filePath, this@RefundSubmitActivity
                )
            )
    }

    /*
      * oss获取成功后
      * */
    fun uploadPhoto(
        filePath: String,
        AccessKeyId: String,
        AccessKeySecret: String,
        SecurityToken: String,
        bucketName: String,
        tokenEndpoint: String?
    ) {
        // Uploads on the single worker thread, so an upload waits behind any still-running address
        // parse and behind earlier uploads. It must not be called after onDestroy: the executor is
        // shut down then, and execute would throw RejectedExecutionException.
        mSingleThreadService.execute(
            UploadPhotoRunnable(
                this@RefundSubmitActivity,
                AccessKeyId,
                AccessKeySecret,
                SecurityToken,
                bucketName,
                filePath,
                tokenEndpoint
            )
        )
    }
    /**
     * Opens the viewer for one image: the tapped ImageView under key 0, paired with the single
     * parsed URI.
     */
    fun openImage(imageUrl: String, imageView: ImageView) {
        val imageList = SparseArray<ImageView>()
        imageList.put(0, imageView)

        val uriList: ArrayList<Uri> = ArrayList()
        uriList.add(Uri.parse(imageUrl))

        // Relies on iwHelper from initView; a null helper would throw here.
        this@RefundSubmitActivity.iwHelper!!.show(imageView, imageList, uriList)

    }
    /**
     * Draws the tag text into a bitmap and places it as an ImageSpan over the tag characters
     * appended after the title. For example, title "ABC" plus a two-character tag gives "ABC" plus
     * two characters, with the span covering offsets 3 to 5, so only the title stays plain text.
     */
    private fun addTagToTextView(target: TextView, titleText: String, tag: String) {
        var title = titleText
        if (TextUtils.isEmpty(title)) {
            title = ""
        }
        val sb = StringBuilder(title).append(tag)
        val layout = LinearLayout(this)
        val tagTextView = TextView(this)
        tagTextView.text = tag
        tagTextView.background = resources.getDrawable(R.drawable.icon_gift_reefda)
        tagTextView.textSize = 10f
        tagTextView.setTextColor(Color.parseColor("#ffffff"))
        // This shape drawable is the final background, because it is set after the one at the line
        // above.
        tagTextView.setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ff19d6bd)
        tagTextView.includeFontPadding = false
        // 6dp padding on the left and right, none on top and bottom, around the tag text.
        tagTextView.setPadding(
            ScreenUtils.dip2px(
                this,
                6f
            ), 0, ScreenUtils.dip2px(this, 6f), 0
        )
        // Fixes the tag at 17dp high, with the text centred vertically.
        tagTextView.height = ScreenUtils.dip2px(
            this,
            17f
        )
        tagTextView.gravity = Gravity.CENTER_VERTICAL
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The 6dp left margin separates the tag from the title in the rendered bitmap.
        params.leftMargin = ScreenUtils.dip2px(this, 6f)
        params.bottomMargin = ScreenUtils.dip2px(this, 3f)
        layout.addView(tagTextView, params)
        // Uses the drawing cache to capture the off-screen layout as a bitmap.
        layout.isDrawingCacheEnabled = true
        // UNSPECIFIED on both axes lets the layout take its content's natural size, since it is
        // never attached to a window.
        layout.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Lays the container out to the tag's measured width plus 9dp, leaving room for the 6dp
        // left margin, and to the tag's measured height.
        layout.layout(
            0,
            0,
            tagTextView.measuredWidth + ScreenUtils.dip2px(this, 9f),
            tagTextView.measuredHeight
        )
        // Copies the cache bitmap, because the next line destroys the cache that the original
        // belongs to.
        val drawingCache = Bitmap.createBitmap(layout.drawingCache)
        layout.destroyDrawingCache()
        val rightTag = ImageSpan(this, drawingCache)
        val spannableString = SpannableStringBuilder(sb.toString())
        // Applies the image span from the end of the title to the end of the full text.
        spannableString.setSpan(
            rightTag,
            title.length,
            sb.toString().length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        target.text = spannableString
    }

    /*
* 地址
* */
    private fun getAddress() {
        var addressBean: UserAddressBean? = null
        // Reads addressCode.json from assets and parses it with Gson on the worker thread, keeping
        // file IO and parsing off the main thread. The resulting list replaces provinceList in one
        // assignment.
        mSingleThreadService.execute(Runnable {
            val json =
                ToolUtils.getFromAssets(
                    this@RefundSubmitActivity,
                    "addressCode.json"
                )
            val gson = Gson()
            provinceList = gson.fromJson(json, object : TypeToken<List<AddressBean>>() {}.type)

            if (addressBean != null) {
                for (i in provinceList.indices) {
                    if (provinceList[i].value == addressBean.provinceCode) {
                        provincePosition = i
                        for (j in provinceList[i].children.indices) {
                            val cityBean = provinceList[i].children[j]
                            if (cityBean.value == addressBean.cityCode) {
                                cityPosition = j
                            }
                        }
                    }
                }
            }
        })
    }
    /**
     * Without parsed provinces the tap is ignored, so the picker never opens on an empty list.
     */
    private fun showWheelView() {
        if (provinceList.isEmpty()) {
            return
        }

//展示弹窗
        pvOptions = OptionsPickerBuilder(
            this@RefundSubmitActivity,
            OnOptionsSelectListener { options1, options2, options3, v ->
                //返回的分别是三个级别的选中位置
                val tx =
                    provinceList[options1].label + provinceList[options1].children[options2].label
                // The confirmed labels feed the submit request and the joined text replaces
                // tvCity. For example, labels "A" and "B" show as "AB".
                nameProvince = provinceList[options1].label
                nameCity = provinceList[options1].children[options2].label

                codeProvince = provinceList[options1].value
                codeCity = provinceList[options1].children[options2].value

                findViewById<TextView>(R.id.tvCity).text = tx
            }).setOptionsSelectChangeListener { options1, options2, options3 -> //返回的分别是三个级别的选中位置
                if (provincePosition == options1 && cityPosition == options2) {
                    // Keeps the city index while the province is unchanged. When the province
                    // changes, the city resets to 0, so it stays valid for the new province's city
                    // list. For example, moving from province 2, city 5 to province 3 selects city
                    // 0.
                    provincePosition = options1
                    cityPosition = options2
                } else if (provincePosition == options1) {
                    provincePosition = options1
                    cityPosition = options2
                } else {
                    provincePosition = options1
                    cityPosition = 0
                }
                // Reloads the city column with the chosen province's cities and re-applies the
                // selection, so the second wheel always matches the first.
                pvOptions.setNPicker(
                    provinceList,
                    provinceList[provincePosition].children,
                    null
                )
                pvOptions.setSelectOptions(provincePosition, cityPosition, 0)
            }.setTitleText("").setCancelColor(Color.parseColor("#333333"))
                .setTitleBgColor(Color.parseColor("#ffffff"))
                .setSubmitColor(Color.parseColor("#333333")).setCyclic(false, false, false)
                .build()
        // Opens at the last viewed province and city, so reopening the picker restores the
        // previous position.
        pvOptions.setNPicker(
            provinceList,
            provinceList[provincePosition].children,
            null
        ) //二级选择器
        pvOptions.setSelectOptions(provincePosition, cityPosition, 0)
        // Shows the picker; nothing changes until the user confirms.
        pvOptions.show()
    }


    /*
* 选择图片回调
*/

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Only a successful result continues. The first selected item's compressed path is
            // uploaded, relying on compression being enabled in both picker setups. The wait
            // dialog is shown before the token request starts.
            PictureConfig.CHOOSE_REQUEST -> if (resultCode == Activity.RESULT_OK) {
                val localMigeList = PictureSelector.obtainMultipleResult(data)
                customeDialog?.show()
                ossTokenGet(localMigeList!![0].compressPath!!)
            }
            // Request code 909 is handled exactly like CHOOSE_REQUEST.
            909 -> if (resultCode == Activity.RESULT_OK) {
                val localMigeList = PictureSelector.obtainMultipleResult(data)
                customeDialog?.show()
                ossTokenGet(localMigeList!![0].compressPath!!)
            }
        }
    }

    override fun onDestroy() {
        // Dismisses the wait dialog, so it is not left attached to the destroyed window.
        customeDialog?.dismiss()
        // Stops the worker from taking new tasks; tasks already queued still run.
        mSingleThreadService.shutdown()
        super.onDestroy()
    }

}
