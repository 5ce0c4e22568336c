/*
 * Pages through the courses linked to a locked question bank and opens a course's detail page on
 * tap. initData reads relationId and relationType and loads page 1. Pull-to-refresh and load-more
 * both go through getList, which owns the page counter, chooses how the refresh layout finishes,
 * and picks between the empty view and the list. list is the single backing store: the adapter is
 * built on it, refreshed with it after every success, and onItemClick indexes into it.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.SystemClassItemBean
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.decoration.LinearTopDividerDecoration
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_exam_course.*

/**
 * 题库对应的课程：未购买的题库点“立刻购买”后打开，按 relationType / relationId（分类或试卷）
 * 列出包含这个题库的课程（listExamClass），点一门课进入课程详情购买。
 */
class ExamCourseActivity : BaseActivity(), AdapterView.OnItemClickListener {

    private val list = ArrayList<SystemClassItemBean.DataBean.RecordsBean>()
    // Built in initView with this activity as the item click listener, so row taps arrive in
    // onItemClick.
    private var adapter: BaseRecyclerAdapter<SystemClassItemBean.DataBean.RecordsBean>? = null
    private var relationId = ""
    private var relationType = ""
    // The 1-based page last requested. It is changed before each request and rolled back when a
    // load-more fails.
    private var page = 1

    override fun getContentView(): Int = R.layout.activity_exam_course

    override fun initView() {
        setTitle("购买课程")
        isVisibleBack(true)
        courseRv.layoutManager = LinearLayoutManager(this)
        courseRv.addItemDecoration(LinearTopDividerDecoration(ToolUtils.dip2px(this, 10f)))
        // Missing fields are drawn as "", "0人已购买" and "￥", so a partial record still binds.
        adapter = object : BaseRecyclerAdapter<SystemClassItemBean.DataBean.RecordsBean>(list, R.layout.item_exam_course, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: SystemClassItemBean.DataBean.RecordsBean?, position: Int) {
                holder?.text(R.id.titleTv, model?.skuName ?: "")
                holder?.text(R.id.buyersTv, "${model?.buyers ?: "0"}人已购买")
                holder?.text(R.id.priceTv, "￥${model?.priceSale ?: ""}")
            }
        }
        courseRv.adapter = adapter
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        relationId = intent.getStringExtra("relationId") ?: ""
        relationType = intent.getStringExtra("relationType") ?: ""
        getList(RefreshState.REFRESH)
    }

    private fun getList(state: RefreshState) {
        // Refresh always restarts at 1, and load-more asks for the next page; for example, after
        // pages 1 and 2 it requests 3.
        page = if (state == RefreshState.REFRESH) 1 else page + 1
        // Page size is fixed at "10", and relationId and relationType from the intent narrow the
        // query.
        RetrofitFactory.getFactory().createService().listExamClass("10", page.toString(), relationId, relationType)
                .compose(bindToLifecycle<SystemClassItemBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<SystemClassItemBean>(this) {
                    override fun onSuccess(t: SystemClassItemBean?) {
                        // A null body or non-zero code is treated like an empty page, not as a
                        // failure.
                        val records = if (t != null && t.code == 0) t.data?.records else null
                        // Refresh clears the old rows even when the new page is empty. A load-more
                        // that returns no records is marked as having no more data.
                        if (state == RefreshState.REFRESH) {
                            list.clear()
                            refreshLayout.finishRefresh()
                        } else if (records.isNullOrEmpty()) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                        if (!records.isNullOrEmpty()) {
                            list.addAll(records)
                        }
                        // The empty state is decided from the whole list, so an empty load-more
                        // after real rows keeps the content view.
                        if (list.isEmpty()) {
                            loadingLayout.showEmpty("暂无可购买的课程")
                        } else {
                            loadingLayout.showContent()
                        }
                        adapter?.refresh(list)
                    }

                    override fun onFail(e: ApiException?) {
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                            // A failed first load shows the same message as an empty result.
                            loadingLayout.showEmpty("暂无可购买的课程")
                        } else {
                            // Undoes the increment made before the request, so the next load-more
                            // asks for the same page again; for example, a failed request for page
                            // 3 leaves page at 2.
                            page--
                            refreshLayout.finishLoadMore()
                        }
                    }
                })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes list directly, since the adapter was built on and refreshed with this
        // same list.
        startActivity(Intent(this, CourseDetailActivity::class.java).putExtra("skuId", list[position].id))
    }

    override fun onClick(v: View?) {
    }
}
