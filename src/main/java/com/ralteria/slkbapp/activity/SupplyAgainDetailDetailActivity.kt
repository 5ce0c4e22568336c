/*
 * Loads one replacement request by orderItemId and shows it through show(), which also stores it
 * in detail for the buttons. Cancel and edit work only after a detail has loaded. Cancelling posts
 * UpdateSupplyAgainEvent, which this page receives and answers by reloading, so the status and
 * buttons refresh. Proof images arrive as a comma-separated string, split into pictureList and
 * shown in a horizontal list, and tapping one opens the image viewer. The page registers with
 * EventBus in initView and unregisters in onDestroy.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespReturnDetailBean
import com.ralteria.slkbapp.events.UpdateSupplyAgainEvent
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.GlideSimpleLoader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_supply_again_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 教材问题反馈详情：订单里一门课（Intent 的 orderItemId）的补发申请——原因、说明、凭证图片、收货地址、
 * 处理状态和回复。处理中的申请可以修改（回到 SupplyAgainActivity）或取消。
 */
class SupplyAgainDetailDetailActivity : BaseActivity() {

    /**
     * Empty when the Intent lacks it. The request is still sent with the empty value.
     */
    private var orderItemId = ""
    /**
     * Null until the first successful load, and onClick ignores taps while it is null.
     */
    private var detail: RespReturnDetailBean.DataBean? = null
    /**
     * Cleared and refilled on each load, never reassigned, so both the adapter and the click
     * handlers read the latest pictures.
     */
    private val pictureList = arrayListOf<String>()
    private var adapter: BaseRecyclerAdapter<String>? = null
    /**
     * Built with GlideSimpleLoader in initView and used by every picture's click handler.
     */
    private var iwHelper: ImageWatcherHelper? = null

    override fun getContentView(): Int {
        return R.layout.activity_supply_again_detail
    }

    override fun initView() {
        setTitle("反馈详情")
        isVisibleBack(true, 0)
        EventBus.getDefault().register(this)
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        pictureRl.layoutManager = manager
        // Reuses the upload item layout in a display-only form, with its delete icon hidden.
        adapter = object : BaseRecyclerAdapter<String>(pictureList, R.layout.item_pay_upload, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
                val imageView = holder?.findViewById(R.id.pictureIv) as ImageView
                GlideImageLoader().displayRoundedCornersTransformation(this@SupplyAgainDetailDetailActivity, imageView, model, 5f, RoundedCornersTransformation.CornerType.ALL)
                holder.findViewById(R.id.deleteIv)!!.visibility = View.GONE
                holder.findViewById(R.id.imgRl)!!.setOnClickListener {
                    // The array holds a view for the tapped position only, while the URI list
                    // covers every picture.
                    val array = SparseArray<ImageView>()
                    array.put(position, imageView)
                    iwHelper!!.show(imageView, array, pictureList.map { Uri.parse(it) })
                }
            }
        }
        pictureRl.adapter = adapter
    }

    override fun initListener() {
        cancelTv.setOnClickListener(this)
        editTv.setOnClickListener(this)
    }

    override fun initData() {
        // Without the extra, orderItemId stays empty.
        if (intent.hasExtra("orderItemId")) {
            orderItemId = intent.getStringExtra("orderItemId") ?: ""
        }
        getDetail()
    }

    override fun onClick(v: View?) {
        // Taps before the detail has loaded do nothing.
        val d = detail ?: return
        when (v?.id) {
            R.id.cancelTv -> cancelApply(d.id)
            // Passes every field the editor needs, with null ones sent as empty strings, and
            // isUpdate true together with the request's id.
            R.id.editTv -> startActivity(Intent(this, SupplyAgainActivity::class.java)
                .putExtra("isUpdate", true)
                .putExtra("id", d.id)
                .putExtra("courseUrl", d.productSkuPicture ?: "")
                .putExtra("courseTitle", d.skuName ?: "")
                .putExtra("courseType", d.valText ?: "")
                .putExtra("orderId", d.orderId ?: "")
                .putExtra("orderItemId", d.orderItemId ?: "")
                .putExtra("orderSn", d.orderSn ?: "")
                .putExtra("skuId", d.skuId ?: "")
                .putExtra("productId", d.productId ?: "")
                .putExtra("reason", d.reason ?: "")
                .putExtra("description", d.description ?: "")
                .putExtra("proofPics", d.proofPics ?: "")
                .putExtra("addressId", d.companyAddressId ?: "")
                .putExtra("addressName", d.receiverName ?: "")
                .putExtra("addressPhone", d.receiverPhone ?: "")
                .putExtra("addresMsg", d.receiverAddress ?: ""))
        }
    }

    private fun getDetail() {
        RetrofitFactory.getFactory().createService().getOrderReturnApplyDetail(orderItemId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespReturnDetailBean>(this) {
                override fun onSuccess(t: RespReturnDetailBean?) {
                    // A server error shows its own message in the empty state. A null reply or
                    // null message falls back to the default text.
                    if (t != null && t.code == 0 && t.data != null) {
                        show(t.data)
                    } else {
                        loadingLayout.showEmpty(t?.message ?: "暂无反馈记录", null, R.drawable.icon_empty_order)
                    }
                }

                override fun onFail(e: ApiException?) {
                    loadingLayout.showEmpty("暂无反馈记录", null, R.drawable.icon_empty_order)
                }
            })
    }

    private fun show(d: RespReturnDetailBean.DataBean) {
        detail = d
        // Status "1" means processing, "2" reissued and "3" cancelled. Anything else shows blank.
        stateTv.text = when (d.status) {
            "1" -> "处理中"
            "2" -> "已补发"
            "3" -> "已取消"
            else -> ""
        }
        GlideImageLoader().displayRoundedCornersTransformation(this, headerIv, d.productSkuPicture, 5f, RoundedCornersTransformation.CornerType.ALL)
        courseNameTv.text = d.skuName ?: ""
        reasonTv.text = d.reason ?: ""
        descriptionTv.text = d.description ?: ""
        // Name and phone go on the first line and the address on the next, with missing parts left
        // empty.
        addressTv.text = "${d.receiverName ?: ""} ${d.receiverPhone ?: ""}\n${d.receiverAddress ?: ""}"
        applyTimeTv.text = "申请时间：${d.insertDate ?: ""}"
        replyTv.text = d.reply ?: ""
        replyTv.visibility = if (d.reply.isNullOrEmpty()) View.GONE else View.VISIBLE
        pictureList.clear()
        // For example, "a.jpg,b.jpg" gives two pictures. A null or empty value leaves the list
        // empty rather than holding one blank entry.
        if (!d.proofPics.isNullOrEmpty()) pictureList.addAll(d.proofPics.split(","))
        adapter?.refresh(pictureList)
        // 只有处理中的申请能修改或取消
        bottomLl.visibility = if (d.status == "1") View.VISIBLE else View.GONE
        // The content is revealed only after every field has been filled.
        loadingLayout.showContent()
    }

    private fun cancelApply(id: String) {
        RetrofitFactory.getFactory().createService().cancelOrderReturnApply(id)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespReturnDetailBean>(this) {
                override fun onSuccess(t: RespReturnDetailBean?) {
                    // Success only posts the update event. The reload it triggers hides the bottom
                    // buttons unless the status is still "1".
                    if (t != null && t.code == 0) {
                        toast("已取消申请")
                        EventBus.getDefault().post(UpdateSupplyAgainEvent())
                    } else if (t?.message != null) {
                        toast(t.message)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Any UpdateSupplyAgainEvent, from this page or elsewhere, reloads the same orderItemId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSupplyAgainEvent(event: UpdateSupplyAgainEvent) {
        getDetail()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no event arrives after the page is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
