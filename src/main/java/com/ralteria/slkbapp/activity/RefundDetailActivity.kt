/*
 * initView reads the order values from the Intent and binds the course list to orderItemList.
 * initData then fills the summary line and asks the server for the refund by orderId, and the
 * reply fills every refund field on the main thread. The record button passes the same four Intent
 * values on to the refund record page. Because the adapter is built over orderItemList, the
 * Intent's list has to be in place before the adapter is created.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespOrderListBean.DataBean.RecordsBean.OrderItemListBean
import com.ralteria.slkbapp.entitys.RespReturnOrderBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_refund_detail.*

/**
 * 查看退款信息：订单（orderId）的退款单——状态、退款金额与方式、书籍 / 发票处理、已填的收款信息和寄回单号，
 * 以及订单里的课程（orderItemList、payAmt、courseNum）。可进入退款记录。
 */
class RefundDetailActivity : BaseActivity() {

    // Intent values are kept so the record page can be opened with the same extras. Each is empty
    // when its extra is missing.
    private var orderId = ""
    private var payAmt = ""
    private var courseNum = ""
    // Replaced by the Intent's parcelable list when one is present. The course adapter is given
    // this field as its data.
    private var orderItemList: ArrayList<OrderItemListBean> = arrayListOf()

    override fun getContentView(): Int {
        return R.layout.activity_refund_detail
    }

    override fun initView() {
        setTitle("退款信息")
        isVisibleBack(true, 0)
        orderId = intent.getStringExtra("orderId") ?: ""
        payAmt = intent.getStringExtra("payAmt") ?: ""
        courseNum = intent.getStringExtra("courseNum") ?: ""
        // Runs before the adapter below is created, so the adapter receives the list taken from
        // the Intent.
        intent.getParcelableArrayListExtra<OrderItemListBean>("orderItemList")?.let { orderItemList = it }
        courseRv.layoutManager = LinearLayoutManager(this)
        courseRv.adapter = object : BaseRecyclerAdapter<OrderItemListBean>(orderItemList, R.layout.item_order_refund_course_lesson, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, bean: OrderItemListBean?, position: Int) {
                GlideImageLoader().displayRoundedCornersTransformation(this@RefundDetailActivity, holder?.findViewById(R.id.ivCourse) as ImageView,
                    bean?.productSkuPicture, 5f, RoundedCornersTransformation.CornerType.ALL)
                // Any item whose itemType is not "1" gets the gift suffix, including a null type.
                // For example, skuName "Math" with itemType "2" shows "Math（赠品）".
                holder.text(R.id.tvCourseName, (bean?.skuName ?: "") + if (bean?.itemType != "1") "（赠品）" else "")
                // The line stays blank when valText is null. Otherwise the selected option follows
                // the 已选 label.
                holder.text(R.id.tvCourseSelect, if (bean?.valText != null) "已选：${bean.valText}" else "")
            }
        }
    }

    override fun initListener() {
        tvRecord.setOnClickListener(this)
    }

    override fun initData() {
        // Uses the Intent values as given, so a missing courseNum shows an empty count.
        tvNumber.text = "共${courseNum}件商品 实付："
        tvPrice.text = "￥$payAmt"
        getRefundByOrderId()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Forwards orderId, the course list, payAmt and courseNum so the record page can show
            // the same order.
            R.id.tvRecord -> ARouter.getInstance().build("/app/refund/RefundRecordListActivity")
                .withString("orderId", orderId)
                .withParcelableArrayList("orderItemList", orderItemList)
                .withString("payAmt", payAmt)
                .withString("courseNum", courseNum)
                .navigation()
        }
    }

    private fun getRefundByOrderId() {
        RetrofitFactory.getFactory().createService().getRefundByOrderId(orderId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespReturnOrderBean>(this) {
                override fun onSuccess(t: RespReturnOrderBean?) {
                    // A null reply, a non-zero code or missing data leaves the fields as laid out.
                    // The server message is toasted when there is one.
                    if (t == null || t.code != 0 || t.data == null) {
                        if (t?.message != null) toast(t.message)
                        return
                    }
                    val d = t.data
                    tvOrderId.text = d.id ?: ""
                    // Codes "1" to "5" map to the five refund stages. Any other value, null
                    // included, shows blank.
                    tvRefundState.text = when (d.refundRightShowStatus) {
                        "1" -> "退款信息待完善"
                        "2" -> "退款审核中"
                        "3" -> "退款待打款"
                        "4" -> "退款已打款"
                        "5" -> "退款失败"
                        else -> ""
                    }
                    tvRefundMoney.text = d.refundAmt ?: ""
                    // Only refundWay "2" means a named account. Every other value, null included,
                    // reads as returned by the original path.
                    tvRefundMode.text = if (d.refundWay == "2") "指定账号" else "原路退回"
                    tvRefundBook.text = d.bookWayDesc ?: ""
                    tvRefundInvoice.text = d.billWayDesc ?: ""
                    // The payee and bank rows are visible only for refundWay "2", although their
                    // texts below are filled in every case.
                    llPerson.visibility = if (d.refundWay == "2") View.VISIBLE else View.GONE
                    tvName.text = d.payeeName ?: ""
                    tvBankName.text = d.receiveBank ?: ""
                    // Province and city are joined with no separator, and a missing part becomes
                    // empty. For example, a null province with city "X" shows "X".
                    tvCity.text = (d.branchBankProvice ?: "") + (d.branchBankCity ?: "")
                    tvBankLessonName.text = d.branchBank ?: ""
                    tvBankNumber.text = d.bankNo ?: ""
                    tvBookNumber.text = d.bookSendBackExpressNo ?: ""
                    tvInvoiceNumber.text = d.invoiceSendBackExpressNo ?: ""
                    // The reason row is hidden for a null, empty or whitespace-only reason.
                    llReason.visibility = if (d.rejectReason.isNullOrBlank()) View.GONE else View.VISIBLE
                    tvBackReason.text = d.rejectReason ?: ""
                }

                // Nothing is done here on failure, so the page keeps its initial texts.
                override fun onFail(e: ApiException?) {
                }
            })
    }
}
