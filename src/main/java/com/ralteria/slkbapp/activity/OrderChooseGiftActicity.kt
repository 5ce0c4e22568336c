/*
 * Shows the gifts on offer for one course (skuId) and saves the user's picks against one order
 * (orderId). initView reads the intent extras and binds giftList to the recycler adapter. initData
 * fills giftList from the server, and tapping a row flips that bean's isCheck flag. sureTv then
 * joins the checked ids and sends them through setGiveawayOptional. Because selection is stored on
 * the data beans, giftList is the only state the list, the click handler and the save step share.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.BeanGiftList
import com.ralteria.slkbapp.entitys.RespStateBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_order_choose_gift.*

/**
 * 选择赠品（路由 /app/user/order/OrderChooseGiftActivity）：列出课程（skuId）的可选赠品，勾选后为订单
 * （orderId）保存。isFinish 为 true 时（从订单列表、订单详情进来）保存后回到原页面，否则进入我的订单。
 */
class OrderChooseGiftActicity : BaseActivity() {

    private var orderId = ""
    private var skuId = ""
    private var isFinish = false
    // Cleared and refilled on each load, so a reload replaces the beans and with them any ticks
    // already made.
    private val giftList = mutableListOf<BeanGiftList.DataBean>()
    private var adapter: BaseRecyclerAdapter<BeanGiftList.DataBean>? = null

    override fun getContentView(): Int {
        return R.layout.activity_order_choose_gift
    }

    override fun initView() {
        setTitle("选择赠品")
        isVisibleBack(true, 0)
        // Missing extras become an empty string or false, so the requests below send "" rather
        // than null.
        orderId = intent.getStringExtra("orderId") ?: ""
        skuId = intent.getStringExtra("skuId") ?: ""
        isFinish = intent.getBooleanExtra("isFinish", false)
        giftRv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<BeanGiftList.DataBean>(giftList, R.layout.item_choose_gift, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: BeanGiftList.DataBean?, position: Int) {
                GlideImageLoader().displayRoundedCornersTransformation(this@OrderChooseGiftActicity, holder?.findViewById(R.id.coverIv) as ImageView,
                    model?.image, 5f, RoundedCornersTransformation.CornerType.ALL)
                holder.text(R.id.nameTv, model?.skuName ?: "")
                // With a null priceSale the price line is left blank rather than showing "价值
                // ￥null".
                holder.text(R.id.priceTv, if (model?.priceSale != null) "价值 ￥${model.priceSale}" else "")
                // The icon is drawn only from isCheck, so a row redrawn after scrolling still
                // shows its tick.
                holder.image(R.id.checkIv, if (model?.isCheck == true) R.drawable.icon_check_select else R.drawable.icon_check)
                holder.findViewById(R.id.itemLl)!!.setOnClickListener {
                    model?.let {
                        // The tick is flipped on the bean itself, and only this row is redrawn.
                        it.isCheck = !it.isCheck
                        adapter?.notifyItemChanged(position)
                    }
                }
            }
        }
        giftRv.adapter = adapter
    }

    override fun initListener() {
        sureTv.setOnClickListener(this)
    }

    override fun initData() {
        RetrofitFactory.getFactory().createService().getGiveawayOptionalBySkuId(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeanGiftList>(this) {
                override fun onSuccess(t: BeanGiftList?) {
                    giftList.clear()
                    // A non-zero code or null data leaves the list empty, which shows the empty
                    // state rather than an error.
                    if (t != null && t.code == 0 && t.data != null) giftList.addAll(t.data)
                    adapter?.refresh(giftList)
                    if (giftList.isEmpty()) loadingLayout.showEmpty("暂无可选赠品", null, R.drawable.icon_empty_order) else loadingLayout.showContent()
                }

                override fun onFail(e: ApiException?) {
                    // A failed request shows the same empty state as a list with no gifts.
                    loadingLayout.showEmpty("暂无可选赠品", null, R.drawable.icon_empty_order)
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sureTv -> {
                // Ids are joined in list order, for example ticked ids "a" and "c" give "a,c".
                // With no ticks the string is empty and the toast below stops the save.
                val chosen = giftList.filter { it.isCheck }.joinToString(",") { it.id }
                if (chosen.isEmpty()) {
                    toast("请选择赠品")
                    return
                }
                setGiveawayOptional(chosen)
            }
        }
    }

    private fun setGiveawayOptional(listSkuId: String) {
        RetrofitFactory.getFactory().createService().setGiveawayOptional(orderId, listSkuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespStateBean>(this) {
                override fun onSuccess(t: RespStateBean?) {
                    if (t != null && t.code == 0) {
                        toast("赠品选择成功")
                        // When isFinish is false the order list is opened first. Either way this
                        // screen closes on success.
                        if (!isFinish) {
                            startActivity(Intent(this@OrderChooseGiftActicity, MyOrderListActivity::class.java))
                        }
                        finish()
                    } else if (t?.message != null) {
                        toast(t.message)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }
}
