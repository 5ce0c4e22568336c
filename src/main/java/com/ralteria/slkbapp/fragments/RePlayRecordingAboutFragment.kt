/*
 * initView reads skuId and attaches an adapter backed by aboutList. initData then fetches the
 * related courses, filters them into that same list and refreshes the adapter. showState switches
 * the status view between empty and content. onItemClick reads aboutList at the tapped position,
 * so the adapter and the list must stay in the same order.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.CourseDetailActivity
import com.ralteria.slkbapp.activity.MyClassDetailActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespUpdateClassBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 公开课录播页的“相关课程”页签：列出这门课的相关课程（getSkuRelationByType，type "2"）。
 * 已买的课只留 0 元课（spuType "8"），点它进班级；没买的点开课程详情去购买。
 */
class RePlayRecordingAboutFragment : BaseFragment(), AdapterView.OnItemClickListener {

    /**
     * Filled from arguments in initView, which has to run before initData sends the request.
     */
    private var skuId = ""
    /**
     * This single list is shared by the adapter, the filter in onSuccess, showState and
     * onItemClick.
     */
    private val aboutList = ArrayList<RespUpdateClassBean.DataBean>()
    private var adapter: BaseRecyclerAdapter<RespUpdateClassBean.DataBean>? = null

    /**
     * 新建一个页签，skuId 放进 arguments；接收者本身不用。
     */
    fun newInstance(skuId: String): RePlayRecordingAboutFragment {
        val fragment = RePlayRecordingAboutFragment()
        val args = Bundle()
        args.putString("skuId", skuId)
        fragment.arguments = args
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_replay_about
    }

    override fun initView() {
        // Missing arguments give an empty skuId, and that empty value is still sent in the
        // request.
        skuId = arguments?.getString("skuId") ?: ""
        val aboutRv = requireView().findViewById<RecyclerView>(R.id.aboutRv)
        aboutRv.layoutManager = LinearLayoutManager(activity)
        adapter = object : BaseRecyclerAdapter<RespUpdateClassBean.DataBean>(aboutList, R.layout.item_about_course, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespUpdateClassBean.DataBean?, position: Int) {
                GlideImageLoader().displayRoundedCornersTransformation(activity, holder!!.findViewById(R.id.iconIv) as ImageView,
                        model!!.image, 5f, RoundedCornersTransformation.CornerType.ALL)
                holder.text(R.id.nameTv, model.skuName ?: "")
                if (model.spuType == "8") {
                    // For spuType "8" the button label depends only on isAsBuyer, and the sale
                    // price always shows zero.
                    holder.text(R.id.goTv, if (model.isAsBuyer) "进入班级" else "0元加入")
                    holder.text(R.id.nowSaleTv, "¥ 0.00")
                } else {
                    holder.text(R.id.goTv, "立刻购买")
                    // A null priceSale shows the zero price.
                    holder.text(R.id.nowSaleTv, if (model.priceSale != null) "¥" + model.priceSale else "¥ 0.00")
                }
                // A null priceView leaves only the currency sign, and the strikethrough covers the
                // whole string.
                val oldPrice = SpannableString("¥" + (model.priceView ?: ""))
                oldPrice.setSpan(StrikethroughSpan(), 0, oldPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.text(R.id.oldSaleTv, oldPrice)
            }
        }
        aboutRv.adapter = adapter
    }

    override fun initListener() {
    }

    override fun initData() {
        // bindToLifecycle stops delivery once the fragment's lifecycle ends, and results arrive on
        // the main thread, so the list edits and adapter refresh below run there.
        RetrofitFactory.getFactory().createService().getSkuRelationByType(skuId, "2")
                .compose(this.bindToLifecycle<RespUpdateClassBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespUpdateClassBean>(activity) {
                    override fun onSuccess(t: RespUpdateClassBean?) {
                        // The list is cleared before the code check, so a non-zero code or null
                        // data ends in the empty state rather than stale rows.
                        aboutList.clear()
                        if (t != null && t.code == 0 && t.data != null) {
                            for (item in t.data) {
                                // Only bought courses that are not spuType "8" are dropped. For
                                // example, from ("8", bought), ("3", bought) and ("3", not
                                // bought), the first and last are kept.
                                if (item.spuType != "8" && item.isAsBuyer) {
                                    continue
                                }
                                aboutList.add(item)
                            }
                        }
                        adapter?.refresh(aboutList)
                        showState()
                    }

                    // A failed request does not clear the list, so earlier rows stay and the state
                    // follows them.
                    override fun onFail(e: ApiException?) {
                        showState()
                    }
                })
    }

    private fun showState() {
        // When the view is already gone, the method returns without touching any UI.
        val statusView = view?.findViewById<MultipleStatusView>(R.id.loadingLayout) ?: return
        if (aboutList.isEmpty()) {
            statusView.showEmpty("暂无相关课程")
        } else {
            statusView.showContent()
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = aboutList[position]
        // After the filter, every listed item is either a bought "8" or not bought, so each tap
        // takes one of these two branches.
        if (item.spuType == "8" && item.isAsBuyer) {
            startActivity(Intent(activity, MyClassDetailActivity::class.java).putExtra("skuId", item.id).putExtra("spuType", item.spuType))
        } else if (!item.isAsBuyer) {
            startActivity(Intent(activity, CourseDetailActivity::class.java).putExtra("skuId", item.id))
        }
    }

    override fun onClick(v: View?) {
    }
}
