/*
 * Shows the user's saved shipping addresses in a pull-to-refresh list where entries can be added,
 * edited, deleted or marked as default, and, when started with a "selectAddress" extra, tapping an
 * entry returns it to the caller. initData reads that flag and calls getData, which replaces the
 * shared list field with the server's records and refreshes the adapter. Row buttons bound in
 * initView lead to showSureOrCancelPop, the editor activity or setDefaultAddress, and the add
 * button opens the same editor. onActivityResult reloads after either editor request, while delete
 * and default changes patch list in place when the server answers with code 0.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespAddressListBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.UserAddressBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.popwindow.ChooseSureOrCancelWindow
import com.ralteria.slkbapp.views.smartRefreshLayout.SmartRefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 选择订单地址
 */
class ChooseOrderAddressActivity : BaseActivity(), AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Backing data for the rows; getData swaps in a new list object, and delete and default
     * changes mutate it in place.
     */
    var list: MutableList<UserAddressBean> = ArrayList()
    var adapter: BaseRecyclerAdapter<UserAddressBean>? = null
    /**
     * Kept in a field so the click handler can dismiss it and onDestroy can close it if still
     * showing.
     */
    private var popWindow: ChooseSureOrCancelWindow? = null

    //是否可以点击地址放回数据
    private var selectAddress = false

    override fun getContentView(): Int {
        return R.layout.activity_shipping_address
    }

    override fun initView() {
        setTitle("收货地址")
        isVisibleBack(true, 0)
        // Vertical linear layout; change animations are turned off on the next line so rebinding
        // after notifyDataSetChanged or refresh does not cross-fade rows.
        findViewById<RecyclerView>(R.id.addressRv).layoutManager = LinearLayoutManager(this)
        (findViewById<RecyclerView>(R.id.addressRv).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        // This activity is passed as the adapter's third argument alongside the list and row
        // layout.
        adapter = object : BaseRecyclerAdapter<UserAddressBean>(list, R.layout.item_shipping_address, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: UserAddressBean?, position: Int) {
                // Text and flags are read from list[position] rather than from model; only the
                // default-toggle handler below reads model.
                holder?.text(R.id.userNameTv, list[position].name)
                holder?.text(R.id.numberTv, list[position].phone)
                // Parts are joined with no separator, e.g. "A"+"B"+"C"+"12 Road" shows as "ABC12
                // Road".
                holder?.text(R.id.addressTv, list[position].provinceName + list[position].cityName + list[position].areaName + list[position].addressMsg)
                // Only the exact string "1" counts as default; "0", any other value or null shows
                // the unchecked icon.
                if (list[position].defaultFlag == "1") {
                    //已设为默认
                    holder?.image(R.id.isDefaultIv, R.drawable.icon_check_select)
                } else {
                    holder?.image(R.id.isDefaultIv, R.drawable.icon_check)
                }
                //删除地址弹窗
                holder?.findViewById<View>(R.id.deleteLl)!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Requires the entry to have a non-null id; the delete itself only runs
                        // after the user confirms in the popup.
                        showSureOrCancelPop(list[position].id!!, position)
                    }
                })
                holder?.findViewById<View>(R.id.redactLl)!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Request code 1001 marks an edit; the entry is handed to the editor under
                        // "addressBean", and onActivityResult reloads on return.
                        startActivityForResult(Intent(this@ChooseOrderAddressActivity, IncreaseAddressActivity::class.java)
                                .putExtra("addressBean", list[position]), 1001)
                    }
                })
                //修改默认地址
                holder?.findViewById<View>(R.id.isDefaultLl)!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Skips the request when the tapped address is already the default, so no
                        // redundant server call is made.
                        if (model!!.defaultFlag != "1") {
                            setDefaultAddress(model!!.id!!, position)
                        }
                    }
                })
            }
        }
        findViewById<RecyclerView>(R.id.addressRv).adapter = adapter
        // The content view is shown before any data arrives; getData later switches it to empty if
        // nothing comes back.
        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.addAddressTv).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(RefreshState.REFRESH)
            }

            // Load-more never fetches; it ends immediately in the no-more-data state, so only
            // pull-to-refresh calls getData here.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    override fun initData() {
        // Only the key's presence matters, not its value; this decides whether onItemClick returns
        // a result.
        selectAddress = intent.hasExtra("selectAddress")
        getData(RefreshState.REFRESH)
    }

    fun getData(state: RefreshState) {
        // Always requests with the same fixed arguments, so every call reloads the same set and
        // replaces list rather than appending.
        RetrofitFactory.getFactory().createService().getAddressList("20", "1")
                .compose<RespAddressListBean>(this.bindToLifecycle<RespAddressListBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespAddressListBean>(this@ChooseOrderAddressActivity) {
                    override fun onSuccess(baseBean: RespAddressListBean?) {
                        // All of: non-null response, code 0, non-null data, non-null and non-empty
                        // records must hold for the list to be replaced.
                        if (baseBean != null && baseBean.code == 0 && baseBean!!.data != null
                                && baseBean!!.data!!.records != null && !baseBean!!.data!!.records!!.isEmpty()) {
                            // The adapter is refreshed with the new list object right away so row
                            // binding and the field point at the same data.
                            list = baseBean!!.data!!.records!!
                            adapter?.refresh(list)
                            findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        } else {
                            // On a failed or empty refresh the empty view is shown, but list and
                            // the adapter keep whatever they held before.
                            if (state == RefreshState.REFRESH) {
                                findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                            }
                        }


                        // Each finish call ends the matching spinner; without it the refresh or
                        // load-more header would keep spinning.
                        if (state == RefreshState.REFRESH) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            // A missing or empty records list with non-null data ends load-more as
                            // no-more-data; anything else just ends it normally.
                            if (baseBean != null && baseBean.data != null && (baseBean.data!!.records == null || baseBean.data!!.records!!
                                            .isEmpty())) {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            }
                        }
                    }

                    // A failed refresh also shows the empty view; a failed load-more only stops
                    // its spinner.
                    override fun onFail(e: ApiException) {
                        if (state == RefreshState.REFRESH) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                    }
                })
    }


    fun showSureOrCancelPop(id: String, position: Int) {
        // One listener serves both popup buttons, switching on the clicked view's id.
        popWindow = ChooseSureOrCancelWindow(this, R.string.pop_delete_address, object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    // 取消
                    R.id.btn_cancel -> popWindow?.dismiss()
                    // 确定
                    R.id.btn_sure -> {
                        // Deletion is started before the popup is dismissed; the network call
                        // continues after the popup closes.
                        deleteAddress(id, position)
                        popWindow?.dismiss()
                    }
                }
            }
        })

        // Shown centred over the ll_parent layout, which must exist in activity_shipping_address.
        popWindow?.showAtLocation(findViewById<RelativeLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.addAddressTv -> {
                // Request code 999 marks an add, handled in onActivityResult the same way as an
                // edit.
                startActivityForResult(Intent(this, IncreaseAddressActivity::class.java), 999)
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Tapping only returns an address when the launching intent carried "selectAddress";
        // otherwise the tap does nothing.
        if (selectAddress) {
            var cityId: Intent = Intent()
            cityId.putExtra("address", list[position])
            // Returns the tapped entry under "address" with result code 102, then closes this
            // screen.
            setResult(102, cityId)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reloads for both add (999) and edit (1001) whatever resultCode the editor set, including
        // a cancel; initData also re-reads selectAddress.
        if (requestCode == 999 || requestCode == 1001) {
            initData()
        }
    }

    fun deleteAddress(id: String, position: Int) {
        RetrofitFactory.getFactory().createService().delUserAddress(id)
                .compose<RespBaseInfo>(this.bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this@ChooseOrderAddressActivity) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                        // A null response is ignored; a non-zero code shows the server's message
                        // as a toast if it has one.
                        if (baseBean != null) {
                            if (baseBean.code == 0) {
                                // The address with the deleted id is removed. Later entries
                                // shift down by one, so the adapter is refreshed right after to
                                // rebind them.
                                list.removeAll { it.id == id }
                                adapter?.refresh(list)
                            } else {
                                if (baseBean.message != null)
                                    toast(baseBean.message)
                            }
                        }
                    }

                    // On failure list is left untouched, so the row stays visible.
                    override fun onFail(e: ApiException) {}
                })
    }


    fun setDefaultAddress(id: String, position: Int) {
        RetrofitFactory.getFactory().createService().changeDefault(id)
                .compose<RespBaseInfo>(this.bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this@ChooseOrderAddressActivity) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                        if (baseBean != null) {
                            if (baseBean.code == 0) {
                                // Clears every flag first so exactly one entry is default; e.g.
                                // with three rows and position 2 the flags become "0","0","1".
                                for (i in list.indices) {
                                    list[i].defaultFlag = "0"
                                }
                                list[position].defaultFlag = "1"
                                // The whole list is rebound because every row's default icon may
                                // have changed.
                                adapter?.notifyDataSetChanged()
                            } else {
                                if (baseBean.message != null)
                                    toast(baseBean.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException) {}
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a still-open delete popup so it does not outlive this activity's window.
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow!!.dismiss()
        }
    }

}
