/*
 * Lists paid orders from the server, lets the user pick one invoicable order, and sends the picked
 * order ids to the server to decide which invoice screen opens next. getList loads pages into the
 * shared list, which the outer adapter draws. Each row holds a nested adapter for that order's
 * items. Tapping a row checks only that order, and getCheckItem then recomputes selectPrice and
 * turns the submit button on or off. submitInvoice sends the checked ids with a personal or
 * enterprise code and routes by the returned beReadyStatus. The EventBus subscription opened in
 * initView is closed in onDestroy, and events received in between either close this screen or
 * reopen the agreement popup.
 */
package com.ralteria.slkbapp.activity

import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.InvoiceBeforInfo
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespOrderListBean
import com.ralteria.slkbapp.events.InvoiceSuccessCloseEvent
import com.ralteria.slkbapp.events.InvoiceSuccessEvent
import com.ralteria.slkbapp.fragments.dialog.ServiceFragment
import com.ralteria.slkbapp.utils.BigDecimalUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseInvoiceAgreementWindow
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.smartRefreshLayout.SmartRefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InvoiceChooseOrderActivity : BaseActivity(),View.OnClickListener {
    /**
     * Built once in initView over the same list instance; getList calls refresh(list) after every
     * load, success or failure, so the rows always match list.
     */
    var adapter: BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean>? = null
    var customeDialog: CustomWaitDialog ?= null
    /**
     * Kept as a field so the popup's own click listener can dismiss it; each
     * showInvoiceAgreementPop call replaces it with a new window.
     */
    private var invoiceAgreementWindow: ChooseInvoiceAgreementWindow?= null
    private var popWindow: ChooseNormalWindow?= null
    /**
     * Set to 1 on refresh and raised by one before a load-more request; on a failed load-more it
     * is lowered again, so the next attempt asks for the same page.
     */
    private var mPage = 1//当前数据页数

    /**
     * Toggled by the two type buttons; submitInvoice sends "1" when true and "2" when false, and
     * it also picks the personal or enterprise branch of the reply.
     */
    var isPersonal = true

    /**
     * Shared backing list for the outer adapter; the checked state of each order lives on its
     * record's isCheckOrder flag, not in the adapter.
     */
    var list = mutableListOf<RespOrderListBean.DataBean.RecordsBean>()
    /**
     * Amount text for the checked order; getCheckItem resets and recomputes it, and submitInvoice
     * passes it on to the next screen.
     */
    var selectPrice = "0.0"

    override fun getContentView(): Int {
        return R.layout.activity_invoice_choose_order
    }

    override fun initView() {
        // Registered before any data loads so that invoice events posted by later screens reach
        // this activity; onDestroy unregisters it.
        EventBus.getDefault().register(this)

        setTitle("按订单开票")
        isVisibleBack(true,R.drawable.icon_back_grey)

        // Load-more is switched off here, so the pull gesture drives only the refresh path of the
        // listener set in initListener.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        customeDialog = CustomWaitDialog(this)

        findViewById<RecyclerView>(R.id.orderRv).layoutManager = LinearLayoutManager(this)
        // The item click listener is null; row taps are handled instead by the orderDetailLl
        // listener attached in onBindViewHolder.
        adapter = object: BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean>(list, R.layout.item_choose_order_list, null){
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespOrderListBean.DataBean.RecordsBean?,
                position: Int
            ) {
                // Only the last row shows bottomView; with 3 orders, only position 2 shows it.
                if(position == list.size - 1){
                    holder?.findViewById<View>(R.id.bottomView)!!.visibility = View.VISIBLE
                }else{
                    holder?.findViewById<View>(R.id.bottomView)!!.visibility = View.GONE
                }

                holder?.text(
                    R.id.orderNoTv,
                    if(model?.spocOrderNumber != null) "订单号：${model?.spocOrderNumber}" else "订单号："
                )

                holder?.text(
                    R.id.allPriceTv,
                    if(model?.payAmt != null) "￥${model?.payAmt}" else "￥0.00"
                )

                holder?.text(
                    R.id.buyDateTv,
                    if(model?.payTime != null) "支付时间：${model?.payTime}" else "支付时间："
                )

                // A delFlag of "1" marks an order that can be invoiced and shows its check state;
                // null or any other value shows the disabled icon and the hint text.
                if(model!!.delFlag != null && model.delFlag == "1"){//可开发票订单
                    if(model.isCheckOrder){
                        holder?.image(R.id.selectIv, R.drawable.icon_select_order_check)
                    }else{
                        holder?.image(R.id.selectIv, R.drawable.icon_select_order_uncheck)
                    }
                    holder?.findViewById<View>(R.id.selectHintTv)!!.visibility = View.GONE
                }else{//不可开发票订单
                    holder?.image(R.id.selectIv, R.drawable.icon_select_order_enable)
                    holder?.findViewById<View>(R.id.selectHintTv)!!.visibility = View.VISIBLE
                }

                // Fills the item count and nested list only when the order has items; a new
                // LinearLayoutManager is set on each bind.
                if(list[position].orderItemList != null && list[position].orderItemList.isNotEmpty()){
                    holder?.text(R.id.allNumberTv, "共${list[position].orderItemList.size}件商品 实付：")
                    val manager = LinearLayoutManager(this@InvoiceChooseOrderActivity)
                    manager.isSmoothScrollbarEnabled = true
                    manager.isAutoMeasureEnabled = true

                    holder?.findViewById<RecyclerView>(R.id.orderItemRv)!!.layoutManager = manager
                    holder.findViewById<RecyclerView>(R.id.orderItemRv)!!.setHasFixedSize(true)

                    if(list[position].orderItemList == null || list[position].orderItemList.isEmpty()){
                        holder.findViewById<RecyclerView>(R.id.orderItemRv)!!.adapter = null
                    }else{
                        // A new inner adapter is built for this order's items on every bind;
                        // tapping an item forwards a click to the row's orderDetailLl, so item
                        // taps select the order the same way as a row tap.
                        holder.findViewById<RecyclerView>(R.id.orderItemRv)!!.adapter = object: BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>(list[position].orderItemList, R.layout.item_choose_order_lesson, object : AdapterView.OnItemClickListener{
                            override fun onItemClick(
                                parent: AdapterView<*>?,
                                view: View?,
                                itemPosition: Int,
                                id: Long
                            ) {
                                holder?.findViewById<View>(R.id.orderDetailLl)!!.performClick()
                            }

                        }){
                            override fun onBindViewHolder(
                                holder: SmartViewHolder?,
                                bean: RespOrderListBean.DataBean.RecordsBean.OrderItemListBean?,
                                itemPosition: Int
                            ) {
                                // Loads the item cover with all four corners rounded by 5f.
                                GlideImageLoader().displayRoundedCornersTransformation(this@InvoiceChooseOrderActivity,holder?.findViewById<ImageView>(R.id.coverIv)!!, bean?.productSkuPicture!!,5.0f,RoundedCornersTransformation.CornerType.ALL)

                                holder?.text(
                                    R.id.lessonNameTv,
                                    if(bean?.skuName != null) bean?.skuName else ""
                                )
                            }
                        }
                    }
                }else{
                    // An order without items shows a count of 0 and drops the inner adapter, so a
                    // recycled row does not keep another order's items.
                    holder?.text(R.id.allNumberTv, "共0件商品 实付：")
                    holder?.findViewById<RecyclerView>(R.id.orderItemRv)!!.adapter = null
                }

                // Uses the position captured at bind time. Clearing every flag before setting this
                // one keeps at most one order checked through this path. It then redraws all rows
                // and recomputes the total.
                holder?.findViewById<View>(R.id.orderDetailLl)!!.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if(list[position].delFlag != null && list[position].delFlag == "1"){//可开发票
                            for(bean in list){
                                bean.isCheckOrder = false
                            }
                            list[position].isCheckOrder = true
                            adapter!!.notifyDataSetChanged()
                            getCheckItem()
                        }else{
                            // Orders that cannot be invoiced are never checked; a popup offers
                            // customer service instead.
                            showUnSelectOrderPop()
                        }
                    }

                })
            }
        }
        findViewById<RecyclerView>(R.id.orderRv).adapter = adapter
    }

    override fun initListener() {
        findViewById<TextView>(R.id.drawBillTv).setOnClickListener(this)
        findViewById<TextView>(R.id.enterprisesTv).setOnClickListener(this)
        findViewById<TextView>(R.id.individualsTv).setOnClickListener(this)
        // Refresh starts again from page 1; load-more continues from mPage.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }

        })
    }

    override fun initData() {
        // The first load is treated as a refresh, so it clears list and requests page 1.
        getList(RefreshState.REFRESH)
    }

    override fun onClick(v: View?) {
        // Routes the submit button and the two invoice-type buttons; the type buttons only change
        // isPersonal and swap the highlighted style between themselves.
        when (v!!.id) {
            R.id.drawBillTv -> {//开发票
                submitInvoice()
            } R.id.enterprisesTv -> {//企业
                isPersonal = false
                findViewById<TextView>(R.id.enterprisesTv).setBackgroundResource(R.drawable.shape_ellipse_stroke_ed470b_5dp)
                findViewById<TextView>(R.id.individualsTv).setBackgroundResource(R.drawable.shape_ellipse_stroke_999999_5dp)

                findViewById<TextView>(R.id.enterprisesTv).setTextColor(ContextCompat.getColor(this,R.color.color_ed470b))
                findViewById<TextView>(R.id.individualsTv).setTextColor(ContextCompat.getColor(this,R.color.color_999999))
            } R.id.individualsTv -> {//个人
                isPersonal = true
                findViewById<TextView>(R.id.enterprisesTv).setBackgroundResource(R.drawable.shape_ellipse_stroke_999999_5dp)
                findViewById<TextView>(R.id.individualsTv).setBackgroundResource(R.drawable.shape_ellipse_stroke_ed470b_5dp)

                findViewById<TextView>(R.id.individualsTv).setTextColor(ContextCompat.getColor(this,R.color.color_ed470b))
                findViewById<TextView>(R.id.enterprisesTv).setTextColor(ContextCompat.getColor(this,R.color.color_999999))
            }

        }
    }

    /**
     * 获取可开票订单列表
     * @param  refreshState 刷新状态
     */

    private fun getList(refreshState: RefreshState){
        // The list is cleared before the request, so a refresh that fails or returns nothing
        // leaves an empty list.
        if(refreshState == RefreshState.REFRESH){
            list?.clear()
            mPage = 1
        }else{
            mPage ++
        }

        // The wait dialog is dismissed in both onSuccess and onFail.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService()
            .getBeInvoiceOrderListPage("100",mPage.toString())
            .compose(this.bindToLifecycle<RespOrderListBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespOrderListBean>(this){
                override fun onSuccess(t: RespOrderListBean?) {
                    t?.let {
                        if(it.code == 0){
                            // A non-empty page is appended and the content view shown; an empty
                            // page shows the empty view only on refresh, so an empty load-more
                            // page keeps the rows already shown.
                            if(it.data?.records != null && it.data?.records!!.isNotEmpty()){
                                list.addAll(it.data.records)
                                findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                            } else {
                                if (refreshState == RefreshState.REFRESH) {
                                    findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无可开票订单", null, R.drawable.icon_empty_order)
                                }
                            }
                        }else{
                            // A non-zero code shows the server message when there is one, and the
                            // list is left as it was.
                            if(it.message != null){
                                toast(it.message!!)
                            }
                        }
                        adapter?.refresh(list)
                    }

                    if(refreshState == RefreshState.REFRESH){
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    }else{
                        // On load-more, a reply whose data has null or empty records tells the
                        // layout there is no more data; a null reply or null data only ends the
                        // load.
                        if(t != null && t.data != null){
                            if(t.data?.records == null || t.data?.records!!.isEmpty()){
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            }else{
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            }
                        }else{
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                    }

                    customeDialog?.dismiss()

                    // Recomputes the total after each load; if list is empty, getCheckItem returns
                    // at once and the button and total keep their earlier state.
                    getCheckItem()
                }

                override fun onFail(e: ApiException?) {
                    customeDialog?.dismiss()

                    if(refreshState == RefreshState.REFRESH){
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无可开票订单", null, R.drawable.icon_empty_order)
                    }else{
                        // Undoes the increment made before this failed request.
                        mPage --
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }

                    adapter?.refresh(list)
                }
            })
    }

    //开票申请
    private fun submitInvoice(){
        // With no orders loaded, submitting does nothing.
        if(list.isEmpty()){
            return
        }

        // Builds the comma-joined ids of checked orders in list order; checked orders with ids 12
        // and 15 give "12,15". Row taps leave at most one checked, so this is usually a single id.
        val idsStr = StringBuffer()
        for(i in 0 until list.size){
            if(list[i].isCheckOrder){
                if(idsStr.isNotEmpty()){
                    idsStr.append(",")
                }
                idsStr.append(list[i].id)
            }
        }

        RetrofitFactory.getFactory().createService()
            .getSubmitInvoiceBeforeInfo(if(isPersonal) "1" else "2", idsStr.toString())
            .compose(bindToLifecycle<InvoiceBeforInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<InvoiceBeforInfo>(this){
                override fun onSuccess(t: InvoiceBeforInfo?) {
                    // The reply is acted on only when code is 0 and data is present; otherwise,
                    // and in the empty onFail, the user sees nothing.
                    if(t != null && t.code == 0 && t.data != null){
                        if(isPersonal){//个人
                            // Status 1 opens the personal form, 2 deals with agreements, and 3
                            // shows the agreement popup; any other status does nothing.
                            when(t.data.beReadyStatus){
                                1 -> {//个人开票
                                    ARouter.getInstance().build("/app/invoice/InvoicePersonalActivity")
                                        .withString("invoiceCustName", if(t.data.invoiceCustName != null) t.data.invoiceCustName else "")
                                        .withString("invoiceCategory", if(t.data.invoiceCategory != null) t.data.invoiceCategory else "")
                                        .withString("selectPrice", selectPrice)
                                        .withString("orderIds", idsStr.toString())
                                        .navigation()
                                }

                                2 -> {//分开开票
                                    // Orders that still need an agreement are passed on as a
                                    // parcelable list; if there are none but some are being
                                    // signed, a toast asks the user to retry; if neither list has
                                    // entries, nothing happens.
                                    if(t.data.notSignOrderList != null && t.data.notSignOrderList.isNotEmpty()){//分开开具
                                        ARouter.getInstance().build("/app/invoice/InvoiceAgreementActivity")
                                            .withString("orderIds", idsStr.toString())
                                            .withString("selectPrice", selectPrice)
                                            .withString("invoiceCategory", if(t.data.invoiceCategory != null) t.data.invoiceCategory else "")
                                            .withParcelableArrayList("notSignOrderList", t.data.notSignOrderList)
                                            .navigation()
                                    }else{//无需开具
                                        if(t.data.signIngOrderList != null && t.data.signIngOrderList.isNotEmpty()){//协议签订中
                                            toast("协议签订中，请稍后重试");
                                        }
                                    }
                                }

                                3 -> {//不可同时开具
                                    showInvoiceAgreementPop()
                                }
                            }
                        }else{//企业
                            // The enterprise path ignores beReadyStatus and always opens the
                            // enterprise form.
                            ARouter.getInstance().build("/app/invoice/InvoiceEnterpriseActivity")
                                .withString("orderIds", idsStr.toString())
                                .withString("selectPrice", selectPrice)
                                .withString("invoiceCategory", if(t.data.invoiceCategory != null) t.data.invoiceCategory else "")
                                .navigation()
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    //选择的商品
    internal fun getCheckItem(){
        // Returns early on an empty list, so the button and total are not touched.
        if(list.isEmpty()){
            return
        }

        // Resets the amount so that an empty selection shows "0.0".
        selectPrice = "0.0"
        var isCheckAny = false
        for(i in list.indices){
            if(list[i].isCheckOrder){
                isCheckAny = true
                // Each checked order's payAmt is added to "0.0" at scale 2 and replaces
                // selectPrice, so the value left is the last checked order's amount; a null payAmt
                // counts as "0.0".
                selectPrice = BigDecimalUtils.add("0.0",if(list[i].payAmt != null) list[i].payAmt else "0.0",2).toString()
            }
        }

        // The submit button is enabled only when at least one order is checked, and its background
        // follows that state.
        if(isCheckAny){
            findViewById<TextView>(R.id.drawBillTv).isEnabled = true
            findViewById<TextView>(R.id.drawBillTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ed470b_5dp)
        }else{
            findViewById<TextView>(R.id.drawBillTv).isEnabled = false
            findViewById<TextView>(R.id.drawBillTv).setBackgroundResource(R.drawable.shape_ellipse_solid_dddddd_5dp)
        }

        findViewById<TextView>(R.id.allPriceTv).text = "￥$selectPrice"
    }

    //协议弹框
    internal fun showInvoiceAgreementPop(){
        // Cancel dismisses the popup and closes this screen; the other button recomputes the total
        // and dismisses it, so the current selection is kept.
        val onClickListener = object: View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.cancelLl -> {//取消
                        invoiceAgreementWindow?.dismiss()
                        finish()
                    } R.id.changeLl -> {//分开开具
                        getCheckItem()
                        invoiceAgreementWindow?.dismiss()
                    }
                }
            }
        }

        invoiceAgreementWindow = ChooseInvoiceAgreementWindow(this,
                        null,
                        "取消开票",ContextCompat.getColor(this,R.color.color_999999),
                        "分开开具",
                        ContextCompat.getColor(this,R.color.color_ed470b),
                        onClickListener)

        // Shown centred over the root allLl layout.
        invoiceAgreementWindow?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
    }

    //不可开票订单
    internal fun showUnSelectOrderPop() {
        // The left button only dismisses the popup; the right one opens the ServiceFragment dialog
        // before dismissing it.
        val onClickListener = object: View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.leftTv -> {//取消
                        popWindow?.dismiss()
                    } R.id.rightTv -> {//联系客服
                        val serviceFragment = ServiceFragment().newInstance()
                        serviceFragment.show(supportFragmentManager, "ServiceFragment")

                        popWindow?.dismiss()
                    }
                }
            }
        }

        popWindow = ChooseNormalWindow(this,
                        "该笔订单暂不支持线上开票，如需帮助请联系客服进行处理哦~",
                        "取消",ContextCompat.getColor(this,R.color.color_999999),
                        "联系客服",
                        ContextCompat.getColor(this,R.color.color_ed470b),
                        false,
                        onClickListener)

        popWindow?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
    }


    override fun onDestroy() {
        // Pairs with the register call in initView, so no events are delivered after this screen
        // is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 处理协议的签订业务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInvoiceSuccessCloseEvent(event: InvoiceSuccessCloseEvent) {
        // A close tag finishes this screen; otherwise the agreement popup is shown again on the
        // main thread.
        if(event.isCloseTag){
            finish()
        }else{
            showInvoiceAgreementPop()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInvoiceSuccessEvent(event: InvoiceSuccessEvent) {
        // Any InvoiceSuccessEvent closes this screen without checking its contents.
        finish()

    }
}
