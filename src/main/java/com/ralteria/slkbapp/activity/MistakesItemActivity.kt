/*
 * Lists the wrong-answer questions of one subject and category, ten per page. initData reads the
 * extras and starts a refresh. The refresh layout's pull and load-more callbacks also call
 * getList, which moves page and subscribes a BaseObserver. That observer rewrites the shared list,
 * settles refreshLayout and loadingLayout, and hands the list to the adapter. Row taps read the
 * same list by position, so the list and the adapter rows must stay in step.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespExerciseListEntity
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.decoration.LinearTopDividerDecoration
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_exercises_list.*

/**
 * 一个分类的错题（extras subjectId、catg、title；catg "0" 为全部）：listErrorExamTopic 分页列出，
 * 点一题打开 MistakesDetailsActivity 看答案与解析。
 */
class MistakesItemActivity : BaseActivity(), AdapterView.OnItemClickListener {

    // Single backing store for the rows. It is cleared only on a successful refresh response and
    // grows on each non-empty page.
    private val list = ArrayList<RespExerciseListEntity.DataBean.RecordsBean>()
    private var adapter: BaseRecyclerAdapter<RespExerciseListEntity.DataBean.RecordsBean>? = null
    private var subjectId = ""
    private var catg = "0"
    // Last page requested, counting from 1. getList moves it before the request is sent, and
    // onFail undoes a load-more step.
    private var page = 1

    override fun getContentView(): Int = R.layout.activity_exercises_list

    override fun initView() {
        isVisibleBack(true)
        collectRv.layoutManager = LinearLayoutManager(this)
        collectRv.addItemDecoration(LinearTopDividerDecoration(ToolUtils.dip2px(this, 10f)))
        adapter = object : BaseRecyclerAdapter<RespExerciseListEntity.DataBean.RecordsBean>(list, R.layout.item_mistakes, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespExerciseListEntity.DataBean.RecordsBean?, position: Int) {
                holder?.text(R.id.itemTitleTv, ToolUtils.delHTMLTag(model?.title ?: ""))
                val times = model?.errorFrequency ?: "0"
                val spannable = SpannableString("重复错题：${times}次")
                // Index 5 is the length of the five-character prefix, so the span covers just the
                // count. For times "12" it spans indices 5 to 7, end exclusive. A null
                // errorFrequency shows "0".
                spannable.setSpan(ForegroundColorSpan(Color.parseColor("#ed470b")), 5, 5 + times.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                holder?.text(R.id.redTv, spannable)
                // A null knowledge point shows a fallback label instead of the text "null".
                holder?.text(R.id.knowledgeTv, "相关知识点：" + (model?.knowledge ?: "未知"))
            }
        }
        collectRv.adapter = adapter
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
        setTitle(intent.getStringExtra("title") ?: "错题")
        subjectId = intent.getStringExtra("subjectId") ?: ""
        // Defaults to "0", the all-categories value, when the extra is absent.
        catg = intent.getStringExtra("catg") ?: "0"
        getList(RefreshState.REFRESH)
    }

    private fun getList(state: RefreshState) {
        // A refresh always restarts at page 1, and a load-more asks for the next page, so page 2
        // becomes 3.
        page = if (state == RefreshState.REFRESH) 1 else page + 1
        RetrofitFactory.getFactory().createService().listErrorExamTopic(page.toString(), "10", catg, subjectId)
                .compose(bindToLifecycle<RespExerciseListEntity>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespExerciseListEntity>(this) {
                    override fun onSuccess(t: RespExerciseListEntity?) {
                        // A code other than "0" is handled like an empty page. A refresh with such
                        // a response therefore clears the list and shows the empty view.
                        val records = if (t?.code == "0") t.data?.records else null
                        if (state == RefreshState.REFRESH) {
                            list.clear()
                            refreshLayout.finishRefresh()
                        } else if (records.isNullOrEmpty()) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                        if (!records.isNullOrEmpty()) list.addAll(records)
                        if (list.isEmpty()) loadingLayout.showEmpty("暂无错题") else loadingLayout.showContent()
                        adapter?.refresh(list)
                    }

                    override fun onFail(e: ApiException?) {
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                            loadingLayout.showEmpty("暂无错题")
                        } else {
                            // Rolls back the increment made in getList, so the next load-more
                            // requests the same page again. The list keeps its rows.
                            page--
                            refreshLayout.finishLoadMore()
                        }
                    }
                })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes list directly, and the whole record goes out as the "exerciseDetail"
        // extra.
        startActivity(Intent(this, MistakesDetailsActivity::class.java).putExtra("exerciseDetail", list[position]))
    }

    override fun onClick(v: View?) {
    }
}
