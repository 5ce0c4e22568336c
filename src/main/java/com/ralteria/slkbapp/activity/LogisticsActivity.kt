/*
 * Fetches one order's shipment through expressDetails and fills the header fields and the trace
 * list from the same response. initData reads orderId and starts the request. On success,
 * traceList is replaced and given to the adapter, which draws a timeline with the first row
 * highlighted and the connecting line cut at both ends. A failure or an unusable response switches
 * loadingLayout to its empty state with the order icon.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespExpressBean
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_logistics.*

/**
 * 物流信息：订单（Intent 的 orderId）所发教材的快递公司、单号、状态、收货人，和按时间倒序的物流轨迹。
 */
class LogisticsActivity : BaseActivity() {

    // Stays empty when the orderId extra is missing; the request is still sent with it.
    private var orderId = ""
    // Shared with the adapter: each successful reply replaces its contents, and onBindViewHolder
    // also reads its size to find the last row.
    private val traceList = mutableListOf<RespExpressBean.DataBean.TracesBean>()
    private var adapter: BaseRecyclerAdapter<RespExpressBean.DataBean.TracesBean>? = null

    override fun getContentView(): Int {
        return R.layout.activity_logistics
    }

    override fun initView() {
        setTitle("物流信息")
        isVisibleBack(true, 0)
        traceRv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<RespExpressBean.DataBean.TracesBean>(traceList, R.layout.item_invoice_logistics, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespExpressBean.DataBean.TracesBean?, position: Int) {
                // 最新一条高亮，最后一条不画下面的连线
                if (position == 0) {
                    holder?.image(R.id.riv_state, R.drawable.icon_sj)
                    holder?.textColorId(R.id.tv_logistics, R.color.color_333333)
                } else {
                    holder?.image(R.id.riv_state, R.drawable.icon_sjh)
                    holder?.textColorId(R.id.tv_logistics, R.color.color_999999)
                }
                // Hiding the top line on the first row and the bottom line on the last keeps the
                // timeline from running past its ends. With 3 traces, row 0 hides its top and row
                // 2 its bottom; a single trace hides both.
                holder?.findViewById(R.id.view_top)!!.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
                holder.findViewById(R.id.view_bottom)!!.visibility = if (position == traceList.size - 1) View.INVISIBLE else View.VISIBLE
                holder.text(R.id.tv_logistics, model?.context ?: "")
                val time = model?.ftime ?: ""
                // ftime is cut by position. For a value shaped like YYYY-MM-DD hh:mm:ss,
                // characters 5 to 9 give MM-DD for the date and 11 to 15 give hh:mm for the time.
                // A value shorter than 10 is shown whole as the date, and one shorter than 16
                // leaves the time blank.
                holder.text(R.id.tv_date, if (time.length >= 10) time.substring(5, 10) else time)
                holder.text(R.id.tv_time, if (time.length >= 16) time.substring(11, 16) else "")
            }
        }
        traceRv.adapter = adapter
    }

    override fun initListener() {
        copyTv.setOnClickListener(this)
    }

    override fun initData() {
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId") ?: ""
        }
        expressDetails()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Copies whatever number the view currently shows, which is the expressNo of the last
            // successful reply.
            R.id.copyTv -> ToolUtils.copy(expressNoTv.text.toString(), this)
        }
    }

    private fun expressDetails() {
        RetrofitFactory.getFactory().createService().expressDetails(orderId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespExpressBean>(this) {
                override fun onSuccess(t: RespExpressBean?) {
                    // A reply counts only when it has code 0 and a data block. Otherwise the
                    // server message, or a default text, becomes the empty state.
                    if (t != null && t.code == 0 && t.data != null) {
                        expressNameTv.text = t.data.expressName ?: ""
                        expressNoTv.text = t.data.expressNo ?: ""
                        // Each listed status code maps to a fixed label; any other value, or null,
                        // leaves the status blank.
                        expressStatusTv.text = when (t.data.expressStatus) {
                            "0" -> "包裹已打包"
                            "1" -> "已收件"
                            "2" -> "派送中"
                            "3" -> "签收成功"
                            "4" -> "签收失败"
                            "5" -> "揽收失败"
                            "7" -> "等待揽收"
                            else -> ""
                        }
                        receiverTv.text = "收货人：${t.data.receiverName ?: ""} ${t.data.receiverPhone ?: ""}"
                        (findViewById<TextView>(R.id.addressTv)).text = "收货地址：${t.data.receiverAddress ?: ""}"
                        traceList.clear()
                        // Old traces are cleared even when the reply has none, so such a reply
                        // shows the header with an empty timeline.
                        if (t.data.traces != null) traceList.addAll(t.data.traces)
                        adapter?.refresh(traceList)
                        loadingLayout.showContent()
                    } else {
                        loadingLayout.showEmpty(t?.message ?: "暂无物流信息", null, R.drawable.icon_empty_order)
                    }
                }

                override fun onFail(e: ApiException?) {
                    loadingLayout.showEmpty("暂无物流信息", null, R.drawable.icon_empty_order)
                }
            })
    }
}
