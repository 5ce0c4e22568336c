/*
 * Shows a paged, pull-to-refresh list of the user's invoice applications and lets the user view,
 * re-edit or revoke them. initView registers with EventBus, fills successTag through ARouter and
 * builds the adapter, which maps each record's invoiceStatus and status codes to labels, colours
 * and tap targets. initListener routes refresh and load-more to getList, which keeps list, mPage
 * and pages in step with the server's paging and passes list to the adapter after every response.
 * Revoking goes through a confirmation popup and ContractSign, which reloads from page one on
 * success. An InvoiceEditSuccessEvent also reloads and shows a tip popup.
 */
package com.ralteria.slkbapp.activity

import android.os.Handler
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.InvoiceHistoryBean
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.events.InvoiceEditSuccessEvent
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.InvoiceSuccessTipsWindow
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_invoice_history.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InvoiceHistoryActivity : BaseActivity() {
    /**
     * Backing data for the adapter; getList clears it on refresh and appends each loaded page, so
     * it holds every page fetched since the last refresh.
     */
    var list = mutableListOf<InvoiceHistoryBean.DataBean.RecordsBean>()
    var adapter: BaseRecyclerAdapter<InvoiceHistoryBean.DataBean.RecordsBean>? = null
    /**
     * mPage is the last page requested and pages the total page count from the server; load-more
     * only requests another page while mPage < pages.
     */
    private var mPage = 1
    var pages = 1
    private var popWindow: ChooseNormalWindow? = null
    private var tipsPopWindow: InvoiceSuccessTipsWindow? = null //提交发票成功后的提示弹窗
    /**
     * Posts the delayed success tip; its pending callbacks are removed in onDestroy so none runs
     * after the activity is destroyed.
     */
    private val tipsHandler = Handler()

    /**
     * A plain public field, so the ARouter injector can assign it from the "successTag" intent
     * extra; initData reads it to pick which tip, if any, to show.
     */
    @JvmField
    var successTag = 0  //0普通状态，1个人发票提交，2企业发票提交

    override fun getContentView(): Int {
        return R.layout.activity_invoice_history
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        // Fills successTag from the launching intent; initData depends on that value.
        ARouter.getInstance().inject(this);

        setTitle("开票历史")
        isVisibleBack(true, 0)
        historyRv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<InvoiceHistoryBean.DataBean.RecordsBean>(list, R.layout.item_invoice_history, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: InvoiceHistoryBean.DataBean.RecordsBean?, position: Int) {
                if (model == null) throw  NullPointerException()
                // Only "2" shows the enterprise label; "1" and any other value, including null,
                // show the personal label.
                when (model.invoiceTitle) {
                    "1" -> holder?.text(R.id.invoiceTypeTv, "个人发票")
                    "2" -> holder?.text(R.id.invoiceTypeTv, "企业发票")
                    else -> holder?.text(R.id.invoiceTypeTv, "个人发票")
                }
                holder?.text(R.id.invoiceTimeTv, if (model.invoiceApplyDate != null) "申请时间：" + model.invoiceApplyDate else "申请时间：")
                // A null amount shows ￥0.00 without calling keepTwo; otherwise the amount is
                // parsed to a double and formatted by ToolUtils.keepTwo.
                holder?.text(R.id.invoiceMoneyTv, if (model.invoiceAmt == null) "￥0.00" else  "￥" + ToolUtils.keepTwo(model.invoiceAmt.toDouble()))
                // Text, colour and visibility are reset to defaults on every bind, because view
                // holders are reused and the branches below change these views.
                holder?.text(R.id.invoiceEditTv, "查看")
                holder?.textColorId(R.id.invoiceEditTv, R.color.color_999999)
                holder?.findViewById(R.id.suggestionTv)!!.visibility = View.GONE
                holder?.findViewById(R.id.revokeTv)?.visibility = View.GONE

                // invoiceStatus 3 (revoked) takes precedence over status: the row is greyed, the
                // edit action hidden, and only a non-empty suggestion is shown.
                if (model.invoiceStatus == 3) {
                    holder?.findViewById(R.id.invoiceEditTv)!!.visibility = View.INVISIBLE
                    holder?.text(R.id.invoiceStateTv, "已撤销")
                    holder?.textColorId(R.id.invoiceStateTv, R.color.color_999999)
                    holder?.findViewById(R.id.invoiceStateTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_f4f4f4_5dp)
                    if (model.suggestion != null && model.suggestion.length > 0) {
                        holder?.findViewById(R.id.suggestionTv)!!.visibility = View.VISIBLE
                        holder?.text(R.id.suggestionTv, model.suggestion)
                    }
                } else {
                    // status picks the label: 1, 2 and any unknown value show as under review; 3
                    // is rejected and adds the re-edit and revoke actions; 4 awaiting mailing; 5
                    // completed; 6 expired; 7 being issued.
                    when (model.status) {
                        1, 2 -> {
                            holder?.text(R.id.invoiceStateTv, "审核中")
                            holder?.textColorId(R.id.invoiceStateTv, R.color.color_0AB681)
                            holder?.findViewById(R.id.invoiceStateTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)
                        }
                        3 -> {//已驳回
                            holder?.findViewById(R.id.revokeTv)?.visibility = View.VISIBLE
                            holder?.text(R.id.invoiceStateTv, "审核驳回")
                            holder?.text(R.id.invoiceEditTv, "重新编辑")
                            holder?.text(R.id.revokeTv, "撤销申请")
                            holder?.textColorId(R.id.revokeTv, R.color.color_0AB681)
                            holder?.textColorId(R.id.invoiceEditTv, R.color.color_0AB681)
                            holder?.textColorId(R.id.invoiceStateTv, R.color.color_FF6650)
                            holder?.findViewById(R.id.invoiceStateTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_fff6f2_5dp)
                            if (model.suggestion != null && model.suggestion.length > 0) {
                                holder?.findViewById(R.id.suggestionTv)!!.visibility = View.VISIBLE
                                holder?.text(R.id.suggestionTv, model.suggestion)
                            }

                        }
                        4 -> {
                            holder?.text(R.id.invoiceStateTv, "待邮寄")
                            holder?.textColorId(R.id.invoiceStateTv, R.color.color_0AB681)
                            holder?.findViewById(R.id.invoiceStateTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)
                        }
                        5 -> {
                            holder?.text(R.id.invoiceStateTv, "开票完成")
                            holder?.textColorId(R.id.invoiceStateTv, R.color.color_0AB681)
                            holder?.findViewById(R.id.invoiceStateTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)
                        }
                        6 -> { //已失效
                            holder?.text(R.id.invoiceStateTv, "已失效")
                            holder?.textColorId(R.id.invoiceStateTv, R.color.color_999999)
                            holder?.findViewById(R.id.invoiceStateTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_f4f4f4_5dp)
                        }
                        7 -> { //开票中
                            holder?.text(R.id.invoiceStateTv, "开票中")
                            holder?.textColorId(R.id.invoiceStateTv, R.color.color_0AB681)
                            holder?.findViewById(R.id.invoiceStateTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)
                        }
                        else -> {
                            holder?.text(R.id.invoiceStateTv, "审核中")
                            holder?.textColorId(R.id.invoiceStateTv, R.color.color_0AB681)
                            holder?.findViewById(R.id.invoiceStateTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)
                        }
                    }
                }

                // Only the first row shows emptyView; the else branch hides it again when a holder
                // is reused for a later position.
                if (position == 0) {
                    holder?.findViewById(R.id.emptyView)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById(R.id.emptyView)!!.visibility = View.GONE

                }

                // Taps on revoked rows do nothing. Rejected rows open the enterprise edit page
                // whatever invoiceTitle is; other rows open the personal query page when
                // invoiceTitle is "1" and the enterprise query page otherwise, each passing the
                // record as the "invoiceBean" parcelable.
                holder?.findViewById(R.id.itemLl)!!.setOnClickListener {
                    if (model.invoiceStatus == 3) return@setOnClickListener
                    if (model.status == 3) { //审核驳回 跳转到企业编辑页面
                        ARouter.getInstance().build("/app/invoice/InvoiceEnterpriseActivity")
                                .withParcelable("invoiceBean", model)
                                .navigation()
                    } else {
                        if (model.invoiceTitle == "1") {
                            ARouter.getInstance().build("/app/invoice/InvoiceQueryPersonalActivity")
                                    .withParcelable("invoiceBean", model)
                                    .navigation()
                        } else {
                            ARouter.getInstance().build("/app/invoice/InvoiceQueryEnterpriseActivity")
                                    .withParcelable("invoiceBean", model)
                                    .navigation()
                        }
                    }
                }

                // The listener is attached on every row, but revokeTv is only visible for rejected
                // rows; the record id goes to the confirmation popup.
                holder?.findViewById(R.id.revokeTv)!!.setOnClickListener {
                    //撤销申请
                    showSureOrCancelPop(model.id)
                }
            }
        }
        historyRv.adapter = adapter
        // Content is shown at once; getList switches to the empty view if the first page comes
        // back empty.
        loadingLayout.showContent()
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: with pages = 3 after the first load, mPage is 1, so load-more fetches
                // page 2; once mPage reaches 3 the footer is marked as having no more data and no
                // request is made.
                if (mPage < pages) {
                    getList(RefreshState.LOADMORE)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }
        })
    }

    override fun initData() {
        getList(RefreshState.REFRESH)
        if (successTag == 1) { //个人发票提交成功
            // The tip appears after 1000 ms and is skipped if the activity is finishing by then;
            // successTag values other than 1 or 2 show no tip.
            tipsHandler.postDelayed({
                if (!isFinishing) showInvoiceSuccessTipsPop("您的发票预计将在24小时内开出， \n请注意查收")
            }, 1000)
        } else if (successTag == 2) { //企业发票提交成功
            tipsHandler.postDelayed({
                if (!isFinishing) showInvoiceSuccessTipsPop("您的企业发票信息已提交， \n请尽快联系客服签订对公协议哦~")
            }, 1000)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
        }
    }

    //获取开票历史
    private fun getList(state: RefreshState) {
        // Refresh resets paging and drops old rows before the request; load-more increments mPage
        // first so the request uses the next page, and onFail undoes that increment.
        if (state === RefreshState.REFRESH) {
            list?.clear()
            mPage = 1
            pages = 1
        } else {
            mPage++
        }

        // Requests 10 records for page mPage; the subscription is bound to the activity lifecycle,
        // the call runs on an io thread and the result is handled on the main thread.
        RetrofitFactory.getFactory().createService()
                .getUserInvoiceInfo("10", mPage.toString())
                .compose(this.bindToLifecycle<InvoiceHistoryBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<InvoiceHistoryBean>(this@InvoiceHistoryActivity) {
                    override fun onSuccess(t: InvoiceHistoryBean?) {
                        if (t != null) {
                            if (t.code == 0) { //请求成功
                                // An empty page only switches to the empty view on refresh; on
                                // load-more the existing rows stay and pages is left unchanged.
                                if (t.data?.records == null || t.data.records.isEmpty()) { //无数据
                                    if (state === RefreshState.REFRESH) {
                                        loadingLayout.showEmpty()
                                    }
                                } else { //有数据
                                    // pages is updated from every non-empty response, so the
                                    // load-more limit follows the server's latest count.
                                    pages = t.data.pages.toInt()
                                    list?.addAll(t.data.records)
                                    loadingLayout.showContent()
                                }
                            } else {
                                // A non-zero code only shows the server message, if present, and
                                // leaves list unchanged.
                                if (t.message != null) {
                                    toast(t.message!!)
                                }
                            }
                        }

                        // The adapter is refreshed after every response, including null or error
                        // ones, so a refresh that cleared list shows no rows.
                        adapter?.refresh(list)

                        if (state === RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            // Load-more ends with no-more-data only when the response has data but
                            // no records; a null response or null data ends normally.
                            if (t != null && t.data != null && (t.data.records == null || t.data.records.isEmpty())) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        // A refresh failure shows the empty view, since list was already cleared;
                        // a load-more failure rolls mPage back so the same page is requested next
                        // time.
                        if (state === RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                            loadingLayout.showEmpty()
                        } else {
                            mPage--
                            refreshLayout.finishLoadMore()
                        }
                        adapter?.refresh(list)
                    }

                })
    }

    //展示发票提交成功弹窗
    private fun showInvoiceSuccessTipsPop(title: String) {
        // Each call builds a new window and stores it in tipsPopWindow; its button listener
        // dismisses the window held there.
        tipsPopWindow = InvoiceSuccessTipsWindow(this, title, View.OnClickListener {
            tipsPopWindow!!.dismiss()
        })
        tipsPopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    //撤销申请确认弹窗
    fun showSureOrCancelPop(orderId: String) {
        popWindow = ChooseNormalWindow(
                this@InvoiceHistoryActivity,
                "您确定撤销企业发票的申请？",
                "取消",
                ContextCompat.getColor(this, R.color.color_999999),
                "确定",
                ContextCompat.getColor(this, R.color.color_ed470b),
                false,
                View.OnClickListener { v ->
                    when (v!!.id) { //取消
                        // The left button only closes the popup; the right button sends the revoke
                        // request for orderId and then closes it.
                        R.id.leftTv -> popWindow?.dismiss()
                        R.id.rightTv -> {
                            ContractSign(orderId)
                            popWindow?.dismiss()
                        }
                    }
                })
        popWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)

    }

    //撤销申请
    private fun ContractSign(orderId: String) {
        // On code 0 shows a success toast and reloads from page one so the row's new state is
        // fetched; other codes toast the server message. onFail does nothing in this class.
        RetrofitFactory.getFactory().createService()
                .revokeApply(orderId)
                .compose(this.bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this@InvoiceHistoryActivity) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null) {
                            if (t.code == 0) { //请求成功
                                toast("撤销申请成功!")
                                getList(RefreshState.REFRESH)
                            } else {
                                if (t.message != null) {
                                    toast(t.message!!)
                                }
                            }
                        }

                    }

                    override fun onFail(e: ApiException?) {
                    }

                })
    }


    override fun onDestroy() {
        // Unregisters from EventBus, matching the registration in initView, and drops pending tip
        // callbacks before the activity is destroyed.
        EventBus.getDefault().unregister(this)//反注册
        tipsHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread; shows the enterprise submission tip and reloads the list from
     * page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInvoiceEditSuccessEvent(invoiceEditEvent: InvoiceEditSuccessEvent) {
        showInvoiceSuccessTipsPop("您的企业发票信息已提交， \n请尽快联系客服签订对公协议哦~")
        getList(RefreshState.REFRESH)
    }
}
