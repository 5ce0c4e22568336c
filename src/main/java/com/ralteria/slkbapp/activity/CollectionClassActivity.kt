/*
 * Shows the user's collected classes as a list of names, fetched ten per page. Each page's records
 * are appended to one shared list, which is handed to the adapter again after every load. The more
 * button stays visible while fewer records are loaded than the server's total, and each tap
 * requests the next page. The empty hint follows the list size after every reply.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespCollectClassBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 我收藏的课程：按页取 getListPage4Class，列出收藏的课程名称；没有收藏时显示空提示。
 */
class CollectionClassActivity : BaseActivity() {
    private val list = ArrayList<RespCollectClassBean.DataBean.RecordsBean>()
    private var adapter: BaseRecyclerAdapter<RespCollectClassBean.DataBean.RecordsBean>? = null
    /**
     * One-based page number, moved forward before a request and moved back if that request fails.
     */
    private var mPage = 1

    override fun getContentView(): Int {
        return R.layout.activity_collection_class
    }

    override fun initView() {
        setTitle("我的收藏")
        isVisibleBack(true)
        val rv = findViewById<RecyclerView>(R.id.collectRv)
        rv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<RespCollectClassBean.DataBean.RecordsBean>(list, R.layout.item_collection_class) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespCollectClassBean.DataBean.RecordsBean?, position: Int) {
                holder!!.text(R.id.nameTv, model?.skuName ?: "")
            }
        }
        rv.adapter = adapter
    }

    override fun initListener() {
        findViewById<TextView>(R.id.moreTv).setOnClickListener(this)
    }

    override fun initData() {
        getData()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.moreTv) {
            // The page is advanced before the call so getData sends the new number, and onFail
            // undoes it.
            mPage++
            getData()
        }
    }

    private fun getData() {
        // Page size "10" then page number, both as strings; records from each reply are appended,
        // never replacing earlier pages.
        RetrofitFactory.getFactory().createService().getListPage4Class("10", mPage.toString())
            .compose(this.bindToLifecycle<RespCollectClassBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespCollectClassBean>(this) {
                override fun onSuccess(baseBean: RespCollectClassBean?) {
                    if (baseBean != null && baseBean.code == 0 && baseBean.data != null && baseBean.data.records != null) {
                        list.addAll(baseBean.data.records)
                        adapter?.refresh(list)
                        // Example: total 23 gives 10 then 20 loaded with more visible, and after
                        // the third page 23 loaded hides it.
                        findViewById<TextView>(R.id.moreTv).visibility =
                            if (list.size < baseBean.data.total) View.VISIBLE else View.GONE
                    }
                    // Runs on every reply, including a non-zero code or missing data, so a first
                    // page that fails this way still shows the empty hint.
                    findViewById<TextView>(R.id.emptyTv).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                }

                override fun onFail(e: ApiException?) {
                    // Undoes the increment from onClick so the next tap retries the same page;
                    // page 1 is never lowered.
                    if (mPage > 1) mPage--
                }
            })
    }
}
