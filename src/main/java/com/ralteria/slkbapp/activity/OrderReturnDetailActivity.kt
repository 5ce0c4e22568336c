/*
 * Shows the details of one refunded order. It reads an orderId extra, loads the order from the
 * backend and fills the product list. From the first refund record it fills the refund status,
 * amounts, dates and refund method. When the order has a remittance voucher, its comma-separated
 * file names are turned into full URLs one request at a time in wholeUrl; each URL is appended to
 * pictureAllList and imageList and shown in the horizontal imgRv list, where tapping a thumbnail
 * opens ImageWatcherHelper on imageList. The wait dialog is shown before the order request and
 * dismissed on success, on failure and in onDestroy.
 */
package com.ralteria.slkbapp.activity

import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.OrderDetailBean
import com.ralteria.slkbapp.entitys.RespQrCodeBean
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.GlideSimpleLoader
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_order_return_detail.*

class OrderReturnDetailActivity : BaseActivity() {
    // Wait dialog created in initView and shown while the order detail request runs; it is
    // nullable, so each use is guarded.
    private var customeDialog: CustomWaitDialog? = null
    // Filled from the "orderId" intent extra in initData and empty until then; it is also sent
    // with the copy analytics event.
    var orderId: String = ""
    private var adapter: BaseRecyclerAdapter<String>? = null
    private var iwHelper: ImageWatcherHelper? = null
    // Copied from the response's productType only when that is non-null, otherwise it stays empty.
    var spuType: String = ""
    var skuId: String = ""
    // Backing list for the productRl adapter; it is cleared and refilled on each successful order
    // response.
    private var orderList: MutableList<OrderDetailBean.Data.OrderItemList> = mutableListOf()
    // Voucher file names are added here as wholeUrl requests them.
    private var pictureList: ArrayList<String> = arrayListOf()

    // Full voucher URLs in the order they were resolved; this list backs the imgRv thumbnail
    // adapter.
    private var pictureAllList: ArrayList<String> = arrayListOf()
    // Holds the same URLs as Uri objects for the image watcher, appended together with
    // pictureAllList so that index i matches thumbnail i.
    private var imageList: ArrayList<Uri> = arrayListOf()

    // Sets the title, the back button, the image watcher and the voucher thumbnail list. The
    // adapter is bound to pictureAllList, which stays empty until wholeUrl fills it.
    override fun initView() {
        customeDialog = CustomWaitDialog(this)
        setTitle("订单详情")
        isVisibleBack(true, 0)
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
        //凭证
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        imgRv.layoutManager = manager
        // Each voucher row reuses the upload item layout with its delete icon hidden, so
        // thumbnails can only be viewed.
        adapter = object : BaseRecyclerAdapter<String>(pictureAllList, R.layout.item_pay_upload, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
                GlideImageLoader().displayRoundedCornersTransformation(this@OrderReturnDetailActivity, holder?.findViewById(R.id.pictureIv) as ImageView, model, 5f, RoundedCornersTransformation.CornerType.ALL)
                holder.findViewById(R.id.deleteIv).visibility = View.GONE
                //查看大图
                holder.findViewById(R.id.imgRl).setOnClickListener {
                    val imageV: ImageView = holder.findViewById(R.id.pictureIv) as ImageView
                    // Only the tapped position goes into the SparseArray, which gives the watcher
                    // one source view to animate from, while imageList supplies every image for
                    // paging.
                    val array = SparseArray<ImageView>()
                    array.put(position, imageV)
                    iwHelper!!.show(imageV, array, imageList)
                }
            }
        }
        imgRv.adapter = adapter
    }

    override fun getContentView(): Int {
        return R.layout.activity_order_return_detail
    }

    override fun initListener() {
        copyTv.setOnClickListener(this)
    }

    override fun initData() {
        // Without the "orderId" extra no request is made, and every field keeps its layout
        // default.
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId")
            orderDetail(orderId)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.copyTv -> {
                //退款码复制
                var map = HashMap<String, String>()
                map["orderId"] = orderId
                MobclickAgent.onEvent(this@OrderReturnDetailActivity, "event283", map)
                ToolUtils.copy(returnNumberTv.text.toString(), this@OrderReturnDetailActivity)
            }
        }
    }

    /**
     * 订单详情
     */
    private fun orderDetail(orderId: String) {
        if (customeDialog != null) {
            customeDialog!!.show()
        }
        // The request is bound to the activity lifecycle so it is disposed when the activity goes
        // away; network work runs on the io scheduler and results come back on the main thread,
        // where views are touched.
        RetrofitFactory.getFactory().createService().getUserOrder(orderId)
                .compose(this.bindToLifecycle<OrderDetailBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<OrderDetailBean>(this) {
                    override fun onSuccess(baseBean: OrderDetailBean?) {
                        if (baseBean != null) {
                            // Only code 0 with data fills the screen; any other code shows the
                            // server message as a toast when one is given.
                            if (baseBean.code == 0 && baseBean.data != null) {
                                //skuId
                                skuId = baseBean.data.productSkuId
                                //初始化订单类型
                                if (baseBean.data.orderItemList != null && baseBean.data.orderItemList.isNotEmpty()) {
                                    // Clearing before addAll makes a repeated load replace the
                                    // items instead of appending to them.
                                    orderList.clear()
                                    orderList.addAll(baseBean.data.orderItemList)
                                    if (baseBean.data.productType != null) {
                                        spuType = baseBean.data.productType
                                    }
                                    // A new layout manager and adapter are built on every
                                    // successful response with items, so the product list is
                                    // rebuilt from orderList each time.
                                    val manager1 = LinearLayoutManager(this@OrderReturnDetailActivity)
                                    manager1.isSmoothScrollbarEnabled = true
                                    manager1.isAutoMeasureEnabled = true
                                    productRl.layoutManager = manager1
                                    productRl.setHasFixedSize(true)
                                    productRl.adapter = object : BaseRecyclerAdapter<OrderDetailBean.Data.OrderItemList>(orderList, R.layout.item_order_detail_lesson, null) {
                                        override fun onBindViewHolder(holder: SmartViewHolder?, model: OrderDetailBean.Data.OrderItemList?, position: Int) {
                                            //显示商品图片
                                            GlideImageLoader().displayRoundedCornersTransformation(this@OrderReturnDetailActivity, holder?.findViewById(R.id.iv_product) as ImageView, model?.productSkuPicture, 5f, RoundedCornersTransformation.CornerType.ALL)
                                            // The first row shows the selection info instead of
                                            // the title hint, and every later row does the
                                            // reverse; the skuName check below can still hide
                                            // checkInfoTv on the first row.
                                            if (position == 0) {
                                                holder.findViewById(R.id.titleHintTv).visibility = View.GONE
                                                holder.findViewById(R.id.checkInfoTv).visibility = View.VISIBLE
                                            } else {
                                                holder.findViewById(R.id.titleHintTv).visibility = View.VISIBLE
                                                holder.findViewById(R.id.checkInfoTv).visibility = View.GONE
                                            }
                                            // A row with a non-empty skuName shows "已选：" followed
                                            // by valText (or just the prefix when valText is null)
                                            // and hides the subject picker. A row without one
                                            // hides checkInfoTv and shows the picker.
                                            if (model?.skuName != null && model.skuName.isNotEmpty()) {
                                                //隐藏选择科目
                                                holder?.text(R.id.checkInfoTv,
                                                        if (model.valText != null) {
                                                            "已选：" + model.valText
                                                        } else {
                                                            "已选："
                                                        })
                                                holder.findViewById(R.id.selectSubjectTv).visibility = View.GONE
                                                holder.findViewById(R.id.subjectHintTv).visibility = View.GONE
                                            } else {
                                                //显示科目选项
                                                holder.findViewById(R.id.checkInfoTv).visibility = View.GONE
                                                holder.findViewById(R.id.selectSubjectTv).visibility = View.VISIBLE
                                                holder.findViewById(R.id.subjectHintTv).visibility = View.VISIBLE
                                            }
                                            //显示标题
                                            if (model?.skuName != null) {
                                                holder?.text(R.id.tvTitle, model.skuName)
                                            }
                                            //隐藏重发和更换
                                            holder.findViewById(R.id.reSendTv).visibility = View.GONE
                                            holder.findViewById(R.id.changeTv).visibility = View.GONE
                                        }
                                    }
                                }
                                //退款详情
                                if (baseBean.data.refundList != null && baseBean.data.refundList.isNotEmpty() && baseBean.data.refundList[0] != null) {
                                    // Statuses "0" to "3" each pick a fixed label; any other value
                                    // falls back to the same label as "0".
                                    when (baseBean.data.refundList[0].status) {
                                        "0" -> {
                                            payTypeTopTv.text = "待退款"
                                        }
                                        "1" -> {
                                            payTypeTopTv.text = "退款中"
                                        }
                                        "2" -> {
                                            payTypeTopTv.text = "退款成功"
                                        }
                                        "3" -> {
                                            payTypeTopTv.text = "退款失败"
                                        }
                                        else -> {
                                            payTypeTopTv.text = "待退款"
                                        }
                                    }
                                    // The amount is shown with a yuan sign in both money fields; a
                                    // null amount gives empty text rather than "￥null".
                                    moneyTv.text = if (baseBean.data.refundList[0].amount != null) "￥" + baseBean.data.refundList[0].amount else ""
                                    returnMoneyTv.text = if (baseBean.data.refundList[0].amount != null) "￥" + baseBean.data.refundList[0].amount else ""
                                    // Null text fields from the refund record become empty
                                    // strings.
                                    payReasonTv.text = baseBean.data.refundList[0].refundNote ?: ""
                                    returnNumberTv.text = baseBean.data.refundList[0].refundOutNum ?: ""
                                    applyTimeTv.text = baseBean.data.refundList[0].insertDate ?: ""
                                    passTimeTv.text = baseBean.data.refundList[0].auditDate ?: ""
                                    payTimeTv.text = baseBean.data.refundList[0].refundTime ?: ""
                                    // The known codes JD, ZFB, WX and APPLE get fixed labels, and
                                    // any other code follows the "退回" prefix, so "UNION" becomes
                                    // "退回UNION". A null payType leaves the field untouched.
                                    if (baseBean.data.payType != null) {
                                        when (baseBean.data.payType) {
                                            "JD" -> {
                                                returnPayTypeTv.text = "退回京东"
                                            }
                                            "ZFB" -> {
                                                returnPayTypeTv.text = "退回支付宝"
                                            }
                                            "WX" -> {
                                                returnPayTypeTv.text = "退回微信"
                                            }
                                            "APPLE" -> {
                                                returnPayTypeTv.text = "退回苹果"
                                            }
                                            else -> {
                                                returnPayTypeTv.text = "退回" + baseBean.data.payType
                                            }
                                        }
                                    }
                                    //汇款凭证
                                    if (baseBean.data.remitVoucher != null && baseBean.data.remitVoucher.remitterVoucher != null) {
                                        voucherLl.visibility = View.VISIBLE
                                        //初始化凭证
                                        pictureAllList.clear()
                                        pictureList.clear()
                                        val remitterVoucher = baseBean.data.remitVoucher.remitterVoucher
                                        // For "a.jpg,b.jpg" the split gives [a.jpg, b.jpg].
                                        // wholeUrl gets a.jpg and the whole list, removes the
                                        // head, and requests b.jpg only after a.jpg has resolved.
                                        if (remitterVoucher.contains(",")) {
                                            val pictureUrl = remitterVoucher.split(",") as ArrayList<String>
                                            wholeUrl(pictureUrl[0], pictureUrl)
                                        } else {
                                            // A single name is wrapped in a one-item list so it
                                            // goes through the same wholeUrl path, which ends
                                            // after one request.
                                            pictureList.add(remitterVoucher)
                                            val tempList = arrayListOf<String>()
                                            tempList.add(remitterVoucher)
                                            wholeUrl(remitterVoucher, tempList)
                                        }
                                    } else {
                                        pictureAllList.clear()
                                        pictureList.clear()
                                        voucherLl.visibility = View.GONE
                                    }
                                }
                            } else {
                                if (baseBean.message != null) {
                                    toast(baseBean.message)
                                }
                            }
                        }
                        // The dialog is dismissed after any response body is handled, including a
                        // null body or an error code.
                        if (customeDialog != null) {
                            customeDialog!!.dismiss()
                        }
                    }

                    // On failure only the dialog is closed here, and no views are changed.
                    override fun onFail(e: ApiException?) {
                        if (customeDialog != null) {
                            customeDialog!!.dismiss()
                        }
                    }
                })
    }

    //获取凭证图片完整路径，逐张请求
    fun wholeUrl(fileName: String, imgList: ArrayList<String>) {
        // Turns voucher file names into full URLs one after another. The caller passes the current
        // name and a list whose head is that name; the head is removed here, and the next request
        // is sent only from the success branch, so URLs reach pictureAllList in the same order as
        // the names. Precondition: imgList is non-empty and holds fileName at index 0.
        pictureList.add(fileName)
        imgList.removeAt(0)
        RetrofitFactory.getFactory().createService().wholeUrl(fileName)
                .compose(this.bindToLifecycle<RespQrCodeBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespQrCodeBean>(this) {
                    override fun onSuccess(baseBean: RespQrCodeBean?) {
                        if (baseBean != null) {
                            if (baseBean.code == 0 && baseBean.data != null) {
                                // Appending to both lists together keeps thumbnail positions
                                // aligned with the watcher's images.
                                pictureAllList.add(baseBean.data)
                                imageList.add(Uri.parse(baseBean.data))
                                if (adapter != null) {
                                    // The adapter is refreshed with the full list after each
                                    // image, so thumbnails appear one by one as their URLs
                                    // resolve.
                                    adapter!!.refresh(pictureAllList)
                                }
                                // Recursing only here means a non-zero code, a null body or a
                                // failure ends the chain, and later names stay unresolved.
                                if (imgList.isNotEmpty()) {
                                    wholeUrl(imgList[0], imgList)
                                }
                            } else {
                                if (baseBean.message != null) {
                                    toast(baseBean.message)
                                }
                            }
                        }
                    }

                    // Failures are not reported here, and no further names are requested.
                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    // Dismissing the dialog before super.onDestroy keeps it from outliving its window while a
    // request is still pending.
    override fun onDestroy() {
        if (customeDialog != null) {
            customeDialog!!.dismiss()
        }
        super.onDestroy()
    }
}
