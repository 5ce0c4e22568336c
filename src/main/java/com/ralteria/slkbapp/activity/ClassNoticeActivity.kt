/*
 * initData reads skuId and calls getList, which fetches all notices in one request with no paging.
 * onSuccess replaces the list and shows either the content or an empty view. onFail shows the
 * no-network view, and its retry calls getList again, so one method serves both the first load and
 * every retry.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.NoticeBean
import com.ralteria.slkbapp.utils.HtmlUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 班级公告：列出班级（extra skuId）的全部公告，公告是富文本，按纯文字显示。
 */
class ClassNoticeActivity : BaseActivity() {

    private var skuId = ""
    /**
     * The adapter wraps this exact instance, so the list is cleared and refilled rather than
     * reassigned.
     */
    private val list = ArrayList<NoticeBean.DataBean>()
    private var adapter: BaseRecyclerAdapter<NoticeBean.DataBean>? = null

    override fun getContentView() = R.layout.activity_class_notice

    override fun initView() {
        setTitle("班级公告")
        isVisibleBack(true)
        findViewById<RecyclerView>(R.id.noticeRv).layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<NoticeBean.DataBean>(list, R.layout.item_class_notice) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: NoticeBean.DataBean?, position: Int) {
                // Notice HTML is turned into text with HtmlUtil on each bind; a null noticeContent
                // is passed to it as is.
                holder?.text(R.id.noticeContentTv, HtmlUtil.getTextFromHtml(model?.noticeContent))
            }
        }
        findViewById<RecyclerView>(R.id.noticeRv).adapter = adapter
    }

    override fun initListener() {
    }

    override fun initData() {
        // A missing extra leaves skuId empty, and the request is still sent with it.
        skuId = intent.getStringExtra("skuId") ?: ""
        getList()
    }

    private fun getList() {
        RetrofitFactory.getFactory().createService().getListBySkuId(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NoticeBean>(this) {
                override fun onSuccess(t: NoticeBean?) {
                    // Cleared first so a rejected reply or null data shows the 暂无公告 view rather
                    // than old rows.
                    list.clear()
                    if (t != null && t.code == 0 && t.data != null) {
                        list.addAll(t.data)
                    }
                    adapter?.refresh(list)
                    if (list.isEmpty()) {
                        findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无公告")
                    } else {
                        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                    }
                }

                override fun onFail(e: ApiException?) {
                    // The retry repeats the same request with the stored skuId.
                    findViewById<MultipleStatusView>(R.id.loadingLayout).showNoNetwork { getList() }
                }
            })
    }

    override fun onClick(v: View?) {
    }
}
