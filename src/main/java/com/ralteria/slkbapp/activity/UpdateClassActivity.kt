/*
 * Lists upgrade targets for the classes named in the skuIds extra. initView builds an adapter over
 * one shared list, initData fetches the targets and refills that list, and each row's button opens
 * the order page. The amount shown in a row and the price sent to the order page both come from
 * difference, so the two always match.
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
import com.ralteria.slkbapp.entitys.RespUpdateClassBean
import com.ralteria.slkbapp.utils.BigDecimalUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_update_class.*

/**
 * 班型升级：用户已有班级（Intent 的 skuIds，逗号分隔）可以升级到的班型，每行显示补差价；
 * “去升级”进入下单页（updateClass、updateBean、baseSkuId），按差价下升级订单。
 */
class UpdateClassActivity : BaseActivity() {

    private var skuIds = ""
    // The same list object is handed to the adapter and later to refresh, so it is cleared and
    // refilled in place rather than replaced.
    private val list = mutableListOf<RespUpdateClassBean.DataBean>()
    private var adapter: BaseRecyclerAdapter<RespUpdateClassBean.DataBean>? = null

    override fun getContentView(): Int {
        return R.layout.activity_update_class
    }

    override fun initView() {
        setTitle("班型升级")
        isVisibleBack(true, 0)
        classRv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<RespUpdateClassBean.DataBean>(list, R.layout.item_update_class, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespUpdateClassBean.DataBean?, position: Int) {
                GlideImageLoader().displayRoundedCornersTransformation(this@UpdateClassActivity, holder?.findViewById(R.id.coverIv) as ImageView,
                    model?.image, 5f, RoundedCornersTransformation.CornerType.ALL)
                holder.text(R.id.nameTv, model?.skuName ?: "")
                // A null sale price shows as ￥0.00.
                holder.text(R.id.priceTv, "￥${model?.priceSale ?: "0.00"}")
                holder.text(R.id.diffTv, "补差价 ￥${difference(model)}")
                // The listener is set again on each bind, so a reused row always upgrades the
                // model it currently shows.
                holder.findViewById(R.id.updateTv)!!.setOnClickListener {
                    model?.let { upgrade(it) }
                }
            }
        }
        classRv.adapter = adapter
    }

    override fun initListener() {
    }

    override fun initData() {
        // An absent extra sends an empty string, together with the type argument "1".
        skuIds = intent.getStringExtra("skuIds") ?: ""
        RetrofitFactory.getFactory().createService().getSkuRelationByType(skuIds, "1")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespUpdateClassBean>(this) {
                override fun onSuccess(t: RespUpdateClassBean?) {
                    list.clear()
                    // The list is cleared first, so a second response never duplicates rows. A
                    // non-zero code or null data leaves the list empty, and the empty state is
                    // shown.
                    if (t != null && t.code == 0 && t.data != null) list.addAll(t.data)
                    adapter?.refresh(list)
                    if (list.isEmpty()) loadingLayout.showEmpty("暂无可升级的班型", null, R.drawable.icon_empty_order) else loadingLayout.showContent()
                }

                override fun onFail(e: ApiException?) {
                    // On failure the empty state is shown, but the list keeps whatever it held
                    // before.
                    loadingLayout.showEmpty("暂无可升级的班型", null, R.drawable.icon_empty_order)
                }
            })
    }

    override fun onClick(v: View?) {
    }

    /** 两个班型的差价（升级只付差价） */
    private fun difference(model: RespUpdateClassBean.DataBean?): String {
        // Missing prices count as "0". The sub result is turned into a Double and made positive,
        // so a target cheaper than the base still shows a positive gap. The text comes from
        // Double.toString, so a result of -500.00 becomes "500.0".
        return Math.abs(BigDecimalUtils.sub(model?.priceSale ?: "0", model?.ppriceSale ?: "0", 2).toDouble()).toString()
    }

    private fun upgrade(model: RespUpdateClassBean.DataBean) {
        // Passes the whole row as updateBean along with its id. A missing pskuId becomes an empty
        // baseSkuId, and price is the same text the row shows after 补差价.
        startActivity(Intent(this, SubmitOrderActivity::class.java)
            .putExtra("skuId", model.id)
            .putExtra("updateClass", true)
            .putExtra("updateBean", model)
            .putExtra("baseSkuId", model.pskuId ?: "")
            .putExtra("price", difference(model)))
    }
}
