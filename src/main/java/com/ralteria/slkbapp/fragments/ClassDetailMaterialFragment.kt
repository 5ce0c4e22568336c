/*
 * Shows the course materials of one sku as collapsible groups and opens a chosen material in
 * WebsActivity. initView reads the arguments and connects the RecyclerView to a
 * GroupMaterialAdapter that shares the list field. initData calls getList, which fills that list
 * from listCourseMaterialBySkuId and switches the status view between content, empty and
 * no-network. Child clicks go through clickItem, which either opens a URL directly or first asks
 * the server for the full address through wholeUrl.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import vellador.zhixing.com.vellador.utils.ConstantUtils

import com.donkingliang.groupedadapter.widget.StickyHeaderLayout
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.WebsActivity
import com.ralteria.slkbapp.adapter.GroupMaterialAdapter
import com.ralteria.slkbapp.entitys.MaterialBeans
import com.ralteria.slkbapp.entitys.RespQrCodeBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ClassDetailMaterialFragment : BaseFragment(), GroupMaterialAdapter.OnClassGroupAdapterListener {

    /**
     * Set in initView. getList dereferences it with !!, so initView must run before a successful
     * non-empty response arrives.
     */
    internal var groupAdapter: GroupMaterialAdapter? = null
    private var skuId: String = ""
    private var expiryDate: Boolean = false

    /**
     * Builds a new fragment rather than configuring this one; its two argument keys must match the
     * ones initView reads.
     */
    fun newInstance(skuId: String, expiryDate: Boolean): ClassDetailMaterialFragment {
        val fragment = ClassDetailMaterialFragment()
        val bundle = Bundle()
        bundle.putString("skuId", skuId)
        bundle.putBoolean("expiryDate", expiryDate)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * The adapter holds this same list by reference, so getList refills it in place instead of
     * replacing it.
     */
    internal var list = ArrayList<MaterialBeans.Data>()

    override fun initView() {
        arguments?.run {
            // Arguments are read only when skuId is present; otherwise skuId stays empty and
            // expiryDate stays false.
            if (get("skuId") != null) {
                skuId = get("skuId") as String
                expiryDate = get("expiryDate") as Boolean
            }
        }

        requireView().findViewById<StickyHeaderLayout>(R.id.stickyHl).setSticky(true)

        requireView().findViewById<RecyclerView>(R.id.writtenRv).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.writtenRv).isNestedScrollingEnabled = false

        groupAdapter = GroupMaterialAdapter(activity, list, this)
        // Tapping a header toggles its group: an expanded group collapses, and a collapsed one is
        // opened with expandGroupCloseOther.
        groupAdapter!!.setOnHeaderClickListener { adapter, holder, groupPosition ->
            if ((adapter as GroupMaterialAdapter).isExpand(groupPosition)) {
                adapter.collapseGroup(groupPosition)
            } else {
                adapter.expandGroupCloseOther(groupPosition)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.writtenRv).adapter = groupAdapter
        // Content is shown at once with the still-empty list; getList later switches to the empty
        // or no-network state if loading yields nothing.
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()

    }

    override fun initData() {
        getList()
    }


    override fun getContentView(): Int {
        return R.layout.fragment_calss_detail_material
    }

    override fun initListener() {

    }

    override fun onClick(v: View) {

    }

    override fun initImmersionBar() {

    }

    override fun clickItem(groupPosition: Int, childPosition: Int) {
        // An expired class blocks every material with a toast, before any list lookup.
        if (expiryDate) {
            ToastUtil.showShort(activity, "班级已过期，有问题请联系小师兄哟~")
            return
        }
        // Positions index the outer group list, then that group's material list. For example,
        // group 1, child 0 is the first material of the second group.
        val data = list[groupPosition].skuTeacherMaterialList[childPosition]
        // URLs with this prefix open directly with OFFICE_ONE in front. Any other URL, including a
        // null one passed on as an empty string, is first resolved by the server through wholeUrl.
        if (data.url?.startsWith("https://materials.example") == true) {
            startActivity(Intent(activity, WebsActivity::class.java).putExtra("webUrl", ConstantUtils.OFFICE_ONE + data.url)
                    .putExtra("title", if (data.name != null) data.name else ""))
        } else {
            wholeUrl(if (data.url == null) "" else data.url, if (data.name != null) data.name else "")
        }
    }

    /**
     * bindToLifecycle ties the request to the fragment's lifecycle. The call runs on the IO
     * scheduler, and its result arrives on the main thread.
     */
    private fun wholeUrl(fileName: String, title: String) {
        RetrofitFactory.getFactory().createService().wholeUrl(fileName)
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespQrCodeBean>(activity) {
                    override fun onSuccess(bean: RespQrCodeBean?) {
                        bean?.run {
                            // The page opens only for code 0 with non-null data, with OFFICE_TWO
                            // prepended to the returned address. This observer ignores any other
                            // response and any failure.
                            if (code == 0 && data != null) {
                                startActivity(Intent(activity, WebsActivity::class.java)
                                        .putExtra("webUrl", ConstantUtils.OFFICE_TWO + data)
                                        .putExtra("title", title)
                                )
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    internal fun getList() {
        RetrofitFactory.getFactory().createService().listCourseMaterialBySkuId(skuId)
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MaterialBeans>(activity) {
                    override fun onSuccess(bean: MaterialBeans?) {

                        bean?.run {
                            // Code 0 with data replaces the whole list and refreshes the adapter.
                            // Code 0 with null or empty data shows the empty state.
                            if (code == 0) {
                                if (data != null && !data.isEmpty()) {
                                    list.clear()
                                    list.addAll(data)
                                    groupAdapter!!.notifyDataSetChanged()
                                    if (requireView().findViewById<MultipleStatusView>(R.id.loadingLayout) != null) {
                                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                                    }
                                } else {
                                    if (requireView().findViewById<MultipleStatusView>(R.id.loadingLayout) != null) {
                                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                                    }
                                }
                            } else {
                                if (message != null) {
                                    ToastUtil.showShort(activity, message)
                                }
                                if (requireView().findViewById<MultipleStatusView>(R.id.loadingLayout) != null) {
                                    requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        // On failure, the no-network view offers a retry that calls getList again;
                        // a later success clears and refills the list.
                        if (requireView().findViewById<MultipleStatusView>(R.id.loadingLayout) != null) {
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showNoNetwork { getList() }
                        }
                    }
                })
    }

}
