/*
 * Shows the user's paged order list in a RecyclerView backed by the shared `list`, loading pages
 * of ten through Retrofit and RxJava and reloading from page one after a successful delete or
 * refund stop, or when any of the subscribed EventBus events arrives. A main-thread Handler ticks
 * once a second, advancing `timestamp` and rewriting the remaining payment time of pending
 * activity orders before redrawing the adapter. Public methods such as cancelOrder, getAudit,
 * getAddressList, getSkuActivityConfig and getGiftList take an order id or row position and pass
 * the response to an observer that also receives this activity. Contracts are opened through
 * ContractSign, which either shows the PDF at once or first resolves a full address with wholeUrl.
 * On every resume, two account queries decide whether the invoice buttons are shown.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import vellador.zhixing.com.vellador.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespOrderListBean
import com.ralteria.slkbapp.entitys.RespQrCodeBean
import com.ralteria.slkbapp.entitys.RespSignDetailBean
import com.ralteria.slkbapp.entitys.UserInvoiceNumBean
import com.ralteria.slkbapp.entitys.UserIsInvoiceBean
import com.ralteria.slkbapp.events.CancelRefundEvent
import com.ralteria.slkbapp.events.IncreaseAddressEvent
import com.ralteria.slkbapp.events.PaySuccessEvent
import com.ralteria.slkbapp.events.RefundFinishEvent
import com.ralteria.slkbapp.events.SignSuccessEvent
import com.ralteria.slkbapp.events.SubmitRefundEvent
import com.ralteria.slkbapp.events.UploadPayEvent
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ReasonWindow
import com.ralteria.slkbapp.views.smartRefreshLayout.SmartRefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyOrderListActivity : BaseActivity() {
    /**
     * Created in initView around the same `list` instance, so rows change by mutating `list` and
     * then calling refresh on this adapter.
     */
    var adapter: BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean>? = null
    /**
     * One wait dialog is shared by the list, cancel, delete and audit requests; it is shown before
     * each of them and dismissed in onDestroy.
     */
    var customeDialog: CustomWaitDialog? = null
    private var reasonPop: ReasonWindow? = null// 不合格原因弹窗
    /**
     * Kept in a field so that onDestroy can remove this self-reposting tick from the handler.
     */
    private var runnable: Runnable? = null
    /**
     * Holds the rows of every page loaded so far; only a REFRESH in getList clears it.
     */
    var list: MutableList<RespOrderListBean.DataBean.RecordsBean> = ArrayList()
    //下一页页码
    var mPage = 1
    /**
     * Current time used for the countdowns. While it is 0 or negative, the tick does nothing, so
     * the countdown stays idle until a positive value is assigned.
     */
    var timestamp: Long = 0
    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the UI
     * thread, so list edits and adapter refreshes in handleMessage run on the UI thread.
     */
    private var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    if (timestamp > 0) {
                        // Each tick adds one second to the stored time rather than reading the
                        // device clock, so countdowns stay relative to the time that was assigned.
                        timestamp += 1000
                        //立即刷新
                        if (list.isNotEmpty() && timestamp > 0) {
                            // Records whether any row was updated, so the adapter is refreshed
                            // only while at least one countdown is running.
                            var k = false
                            for (i in list.indices) {
                                // Only rows with orderState "1", a non-null actType of "1" and
                                // paymentTimeStatus 1 are counted down; all other rows are left
                                // untouched.
                                if (list[i].orderState == "1") {
                                    if (list[i].actType != null) {
                                        if (list[i].actType == "1") {
                                            if (list[i].paymentTimeStatus == 1) {
                                                // A positive difference to paymentEndTime is stored
                                                // as text; for example, a result of 95 gives "95". A
                                                // zero or negative result stores "0" and sets
                                                // paymentTimeStatus to 2, so later ticks skip that
                                                // row.
                                                if (ToolUtils.dateDiff(timestamp, list[i].paymentEndTime) > 0) {
                                                    list[i].userPayEndTime = ToolUtils.dateDiff(timestamp, list[i].paymentEndTime).toString()
                                                } else {
                                                    list[i].userPayEndTime = 0.toString()
                                                    list[i].paymentTimeStatus = 2
                                                }
                                                k = true
                                            }
                                        }
                                    }
                                }
                            }
                            if (k) {
                                // Refreshes with the same list object that the adapter already
                                // holds.
                                adapter!!.refresh(list)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initView() {
        customeDialog = CustomWaitDialog(this)
        // Registration is paired with the unregister call in onDestroy, so the @Subscribe handlers
        // below receive events only while the activity exists.
        EventBus.getDefault().register(this)
        //初始化adapter
        findViewById<RecyclerView>(R.id.orderRv).layoutManager = LinearLayoutManager(this)
        adapter = OrderListAdapter(this, list, R.layout.item_order_list, null)
        findViewById<RecyclerView>(R.id.orderRv).adapter = adapter
        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun initListener() {
        // 返回
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.applyInvoiceIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.invoiceHistoryIv).setOnClickListener(this)
        // Pull-down reloads from page one and pull-up requests the next page; both go through
        // getList.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }

        })
    }

    /**
     * Sends one tick at once, then posts the runnable after one second. Each run of the runnable
     * sends a tick and reposts itself, so ticks arrive every second until onDestroy removes them.
     */
    private fun initTimer() {
        runnable = object : Runnable { //每隔1s执行
            override fun run() {
                mHandler.sendEmptyMessage(1)
                mHandler.postDelayed(this, 1000) //postDelayed（this,1000）方法安排一个Runnable对象到主线程队列中
            }
        }
        mHandler.sendEmptyMessage(1)
        mHandler.postDelayed(runnable!!, 1000)
    }

    override fun initData() {
        // The timer starts before the first load, so ticks may arrive while `list` is still empty;
        // the tick handler skips an empty list.
        initTimer()
        // The preference defaults to false when absent, so on a first visit GuideOrderActivity
        // opens on top while the list loads underneath.
        if (!SPUtils.getBooleanPreference(this, "jswApp", "beginners_guide_order", false)) {
            startActivity(Intent(this, GuideOrderActivity::class.java))
        }
        getList(RefreshState.REFRESH)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_back -> {
                finish()
            }
            // Both invoice screens are opened by ARouter path instead of by an explicit Intent.
            R.id.applyInvoiceIv -> {
                //选择订单
                ARouter.getInstance().build("/app/invoice/ChooseOrderActivity").navigation()
            }
            R.id.invoiceHistoryIv -> {
                //发票历史
                ARouter.getInstance().build("/app/invoice/InvoiceHistoryActivity").navigation()
            }
        }
    }

    /**
     * 合同详情
     */
    public fun ContractSign(orderId: String) {
        // On code 0 with a non-null id, a path that starts with the fixed image-host prefix opens
        // PdfActivity directly, and any other path goes to wholeUrl to be resolved first. A null
        // path shows a toast saying the agreement is still being generated, and a null id does
        // nothing. A non-zero code shows the server message, and failures are ignored.
        RetrofitFactory.getFactory().createService().ContractSign(orderId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSignDetailBean>(this) {
                    override fun onSuccess(t: RespSignDetailBean?) {
                        t?.let {
                            if (t.code == 0 && t.data != null) {
                                if (t.data.id != null) {
                                    if (t.data.signFilePath != null) {
                                        if (t.data.signFilePath.startsWith("https://img.example")) {
                                            startActivity(Intent(this@MyOrderListActivity, PdfActivity::class.java).putExtra("url_path", t.data.signFilePath).putExtra("title", "协议详情"))
                                        } else {
                                            wholeUrl(t.data.signFilePath)
                                        }
                                    } else {
                                        ToastUtil.showShort(this@MyOrderListActivity,"协议正在生成中，请稍后")
                                    }
                                }
                            } else if (t.message != null) {
                                toast(t.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }
    /**
     * Turns the stored file name into a full address, returned in `data`, then opens it in
     * PdfActivity with the same title extra as ContractSign.
     */
    private fun wholeUrl(fileName: String) {
        RetrofitFactory.getFactory().createService().wholeUrl(fileName)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespQrCodeBean>(this) {
                    override fun onSuccess(t: RespQrCodeBean?) {
                        t?.let {
                            if (t.code == 0 && t.data != null) {
                                startActivity(Intent(this@MyOrderListActivity, PdfActivity::class.java).putExtra("url_path", t.data).putExtra("title", "协议详情"))
                            } else if (t.message != null) {
                                toast(t.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * REFRESH enables load-more again, empties `list` and resets mPage to 1. LOADMORE increments
     * mPage before the request. For example, after a refresh and then two pull-ups, pages 1, 2 and
     * 3 are requested, each with size "10". The state is passed on so the observer can tell a
     * reload from an append.
     */
    private fun getList(state: RefreshState) {
        if (state === RefreshState.REFRESH) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            //页码清零
            list.clear()
            mPage = 1
        } else {
            mPage += 1
        }
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().getUserOrderListPage("10", mPage.toString()).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(OrderListObserver(this, state, this))
    }

    /**
     * The row position is passed to CancelOrderObserver together with the activity.
     */
    fun cancelOrder(orderId: String, position: Int) {
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().cancelOrder(orderId).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(CancelOrderObserver(this, position, this))
    }

    fun deleteOrder(orderId: String) {
        customeDialog?.show()
        // A successful delete reloads page one instead of removing the row locally. The dialog is
        // dismissed on both success and failure.
        RetrofitFactory.getFactory().createService().delOrder(orderId).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespBaseInfo>(this) {
            override fun onSuccess(t: RespBaseInfo?) {
                customeDialog?.dismiss()
                t?.let {
                    if (t.code == 0) {
                        getList(RefreshState.REFRESH)
                    } else if (t.message != null) {
                        toast(t.message)
                    }
                }
            }

            override fun onFail(e: ApiException?) {
                customeDialog?.dismiss()
            }
        })
    }

    /**
     * Only `s` is sent in the request; skuId, price and orderId go only to AuditObserver.
     */
    fun getAudit(s: String, skuId: String, price: String, orderId: String) {
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().getAudit(s)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AuditObserver(this, skuId, price, orderId, this))
    }

    /**
     * Each call builds a new window in place of the old reference and centres it over allLl. Only
     * sureTv acts: it opens UploadCertificatesPayActivity with the price, skuId and orderId
     * extras, then closes the window.
     */
    fun showReasonPop(reason: String, skuId: String, price: String, orderId: String) {
        reasonPop = ReasonWindow(this, reason, object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.sureTv -> {
                        startActivity(Intent(this@MyOrderListActivity, UploadCertificatesPayActivity::class.java).putExtra("price", price.toString()).putExtra("skuId", skuId).putExtra("orderId", orderId))
                        reasonPop?.dismiss()
                    }
                }
            }

        })
        reasonPop?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
    }

    /**
     * 获取第一个地址
     */
    fun getAddressList(orderId: String) {
        // The arguments "20" and "1" are fixed; orderId goes only to AddressListObserver.
        RetrofitFactory.getFactory().createService().getAddressList("20", "1")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AddressListObserver(this, orderId, this))
    }

    private fun getUserIsInvoice() {
        RetrofitFactory.getFactory().createService().getUserIsInvoice()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<UserIsInvoiceBean>(this) {
                    override fun onSuccess(t: UserIsInvoiceBean?) {
                        t?.let {
                            if (t.code == 0) {
                                // The apply button is shown only when invoiceFlag equals 2.
                                // INVISIBLE keeps the button's layout space, and a non-zero code
                                // leaves the visibility unchanged.
                                if (t.data != null && t.data.invoiceFlag == 2) {
                                    findViewById<ImageView>(R.id.applyInvoiceIv).visibility = View.VISIBLE
                                } else {
                                    findViewById<ImageView>(R.id.applyInvoiceIv).visibility = View.INVISIBLE
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    private fun getUserInvoiceNum() {
        RetrofitFactory.getFactory().createService().getUserInvoiceNum()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<UserInvoiceNumBean>(this) {
                    override fun onSuccess(t: UserInvoiceNumBean?) {
                        t?.let {
                            if (t.code == 0) {
                                // The history button is shown only when the count is above zero; a
                                // null `data` hides it as well.
                                if (t.data != null && t.data.count > 0) {
                                    findViewById<ImageView>(R.id.invoiceHistoryIv).visibility = View.VISIBLE

                                } else {
                                    findViewById<ImageView>(R.id.invoiceHistoryIv).visibility = View.INVISIBLE
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * The row position travels with the activity to OrderListSkuActivityConfigObserver.
     */
    fun getSkuActivityConfig(actId: String, skuId: String, position: Int) {
        RetrofitFactory.getFactory().createService().getSkuActivityConfig(actId, skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OrderListSkuActivityConfigObserver(this, position, this))
    }

    private fun stopRefund(orderId: String) {
        // On code 0 the whole list is reloaded from page one; any other result, and any failure,
        // changes nothing.
        RetrofitFactory.getFactory().createService().stopRefund(orderId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        t?.let {
                            if (t.code == 0) {
                                getList(RefreshState.REFRESH)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    fun getGiftList(skuId: String, position: Int) {
        // Looks up the optional gifts for a SKU; the row position goes to GiftListObserver.
        RetrofitFactory.getFactory().createService().getGiveawayOptionalBySkuId(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GiftListObserver(this, position, this))
    }

    override fun onResume() {
        super.onResume()
        // These are queried again on every resume, so returning from the invoice screens updates
        // both buttons.
        getUserInvoiceNum()
        getUserIsInvoice()
    }

    override fun onDestroy() {
        customeDialog?.dismiss()
        if (mHandler != null) {
            // Removing the pending message and the runnable ends the one-second loop. Otherwise
            // the handler would keep reposting and touching the adapter after the activity is
            // destroyed.
            mHandler!!.removeMessages(1) //删除计时消息
            mHandler!!.removeCallbacks(runnable) //删除Runnable对象
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun getContentView(): Int {
        return R.layout.activity_order_list
    }

    /**
     * Every subscribed event, from here to the end of the class, handles a change made on another
     * screen the same way: on the main thread, it reloads the list from page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadPayEvent(event: UploadPayEvent) {
        getList(RefreshState.REFRESH)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignSuccessEvent(event: SignSuccessEvent) {
        getList(RefreshState.REFRESH)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        getList(RefreshState.REFRESH)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIncreaseAddressEvent(event: IncreaseAddressEvent) {
        getList(RefreshState.REFRESH)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefundFinishEvent(event: RefundFinishEvent) {
        getList(RefreshState.REFRESH)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCancelRefundEvent(event: CancelRefundEvent) {
        getList(RefreshState.REFRESH)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubmitRefundEvent(event: SubmitRefundEvent) {
        getList(RefreshState.REFRESH)
    }
}
