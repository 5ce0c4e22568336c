/*
 * Shows a paged list of free material records and opens a chosen record in a web page screen.
 * initView builds the adapter over freeList, initListener wires pull-to-refresh and load-more to
 * getData, and initData requests the first page. getData owns mPage and freeList: a refresh resets
 * both, and a load-more appends the next page of ten. Tapping an item requires user_2 to be set;
 * the tap reports a read through updateCmsMaterialRead, then opens the record's url either
 * directly or after wholeUrl resolves it, whether or not the report succeeded.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.FreebieBean
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespQrCodeBean
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import vellador.zhixing.com.vellador.utils.ConstantUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_freebiz.*

class FreebizActivity : BaseActivity() {
    
    // The adapter is bound to freeList, and each request ends with refresh(freeList) to redraw
    // from that same list.
    var freeAdapter:BaseRecyclerAdapter<FreebieBean.Data.Record>?=null
    // One-based number of the last requested page; getData increments it before a load-more and
    // decrements it when that request fails.
    private var mPage = 1
    // Accumulates records across pages; its indices are the adapter positions that
    // updateCmsMaterialRead later uses.
    var freeList: MutableList<FreebieBean.Data.Record> = mutableListOf()
    
    
    override fun initView() {
        setTitle("免费资料")
        isVisibleBack(true)
        freeAdapter = object : BaseRecyclerAdapter<FreebieBean.Data.Record>(freeList, R.layout.item_freebie_lesson) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: FreebieBean.Data.Record?, position: Int) {
                holder?.text(R.id.itemTitleTv,model?.name)
                holder?.text(R.id.itemDesTv,model?.descIntroduce)
                // The shown count is baseRead plus realRead, so 120 and 3 display "123"; realRead
                // is the part raised locally after a successful read report.
                holder?.text(R.id.itemReadTv,(model!!.baseRead+model.realRead).toString())
                holder?.findViewById<LinearLayout>(R.id.itemLl)!!.setOnClickListener {
                    if (ButtonUtils.isFastDoubleClick()){return@setOnClickListener}
                    // With no user_2, the tap opens SMS login with loginType 1 instead of opening
                    // the material.
                    if (App.instance.user_2 == null) {
                        App.instance.loginType = 1
                        startActivity(Intent(this@FreebizActivity, SmsLoginActivity::class.java))
                    } else {
                        // position is captured at bind time and is the index into freeList that
                        // onSuccess later increments.
                        updateCmsMaterialRead(model!!,position)
                    }
                }
            }
        }
        freeRv.layoutManager = LinearLayoutManager(this)
        freeRv.adapter = freeAdapter
    }
    
    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(RefreshState.REFRESH)
            }
    
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData(RefreshState.LOADMORE)
            }
        })
    }
    
    override fun initData() {
        getData(RefreshState.REFRESH)
    }
    
    override fun getContentView(): Int {
        return R.layout.activity_freebiz
    }
    
    override fun onClick(v: View?) {
        if (v != null) {
            when(v.id) {
            
            }
        }
    }
    
    // Page size is fixed at "10". A refresh clears the list and hides the empty view before
    // requesting page 1, while a load-more requests the page after mPage.
    fun getData(state: RefreshState) {
        if (state == RefreshState.REFRESH) {
            emptyLl.visibility=View.GONE
            freeList?.clear()
            mPage = 1
        } else {
            mPage++
        }
        RetrofitFactory.getFactory()
            .createService()
            .getMaterialListPage("10",mPage.toString())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FreebieBean>(this) {
                override fun onSuccess(t: FreebieBean?) {
                    // Records are appended only when code is 0 and the page is non-empty; any
                    // other reply leaves freeList unchanged.
                    if (t != null && t.code == 0) {
                        if (t.data != null) {
                            if (t.data.records != null && !t.data.records.isEmpty()) {
                                freeList?.addAll(t.data.records)
                            }
                        }
                    }
                    // A refresh always ends with finishRefresh. For a load-more, a null or empty
                    // records list ends loading with no more data and shows emptyLl, while a null
                    // data or a non-empty page just ends loading.
                    if (state == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        if (t?.data!=null) {
                            if (t.data?.records == null || t.data?.records!!.isEmpty()) {
                                refreshLayout?.finishLoadMoreWithNoMoreData()
                                emptyLl.visibility=View.VISIBLE
                            } else {
                                refreshLayout?.finishLoadMore()
                            }
                        } else {
                            refreshLayout?.finishLoadMore()
                        }
                    }
                    // Redraws even when nothing was added, so a refresh that returned nothing
                    // shows the cleared list.
                    freeAdapter?.refresh(freeList)
                }
    
                override fun onFail(e: ApiException?) {
                    if (state == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        // Reverts the increment so the next load-more asks for the same page
                        // again.
                        mPage--
                        refreshLayout?.finishLoadMore()
                    }
                    freeAdapter?.refresh(freeList)
                }
            })
    }
    
    // Asks the server to turn fileName into a path. On code 0 with non-null data it opens
    // OFFICE_TWO plus that path under the given title; any other result, including failure, does
    // nothing.
    fun wholeUrl(fileName: String, title: String) {
        RetrofitFactory.getFactory()
            .createService()
            .wholeUrl(fileName)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespQrCodeBean>(this@FreebizActivity) {
                override fun onSuccess(t: RespQrCodeBean?) {
                    if (t != null) {
                        if (t.code == 0) {
                            if (t.data != null) {
                                startActivity(
                                    Intent(this@FreebizActivity, WebsActivity::class.java)
                                        .putExtra("webUrl",ConstantUtils.OFFICE_TWO + t.data)
                                        .putExtra("title", title)
                                )
                            }
                        }
                    }
                }
            
                override fun onFail(e: ApiException?) {
                
                }
            })
    }
    
    // Reports one read of the record, then opens it regardless of the report's outcome, since
    // onSuccess and onFail share the same opening branch.
    fun updateCmsMaterialRead(model: FreebieBean.Data.Record?, position: Int) {
       var apiService = RetrofitFactory.getFactory().createService()
        apiService.updateCmsMaterialRead(model!!.id)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo?>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t?.code ==0) {
                        // Only a successful report (code 0) raises realRead at position and
                        // redraws that single row, so the list shows the new count without
                        // reloading.
                        if (!freeList.isNullOrEmpty() && freeList[position] != null){
                            freeList[position].realRead++
                            freeAdapter!!.notifyItemChanged(position)
                        }
                    }
                    // Files on the document host open directly; other names are resolved to a full URL first
                    if (model!!.url.startsWith("https://public.docs.example")) {
                        // The direct case opens OFFICE_ONE plus the full url, and a null name
                        // becomes an empty title.
                        startActivity(
                            Intent(this@FreebizActivity, WebsActivity::class.java)
                                .putExtra("webUrl", ConstantUtils.OFFICE_ONE + model!!.url)
                                .putExtra("title", model.name ?: "")
                        )
                    } else {
                        wholeUrl(model!!.url ?: "", model.name ?: "")
                    }
                }
                
                // A failed report skips the count increase but still opens the material the same
                // way.
                override fun onFail(e: ApiException?) {
                    if (model!!.url.startsWith("https://public.docs.example")) {
                        startActivity(
                            Intent(this@FreebizActivity, WebsActivity::class.java)
                                .putExtra("webUrl", ConstantUtils.OFFICE_ONE + model!!.url)
                                .putExtra("title", model.name ?: "")
                        )
                    } else {
                        wholeUrl(model!!.url ?: "", model.name ?: "")
                    }
                }
            })
        
    }
}
