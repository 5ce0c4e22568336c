/*
 * Loads the homework papers of one subject from listExamPaper, ten per page, into a RecyclerView,
 * and opens TakingExamActivity for the tapped paper. initData fixes subjectId and starts the first
 * refresh. After that, the refresh layout's pull-down and load-more callbacks call getList, which
 * moves page and fills list, the same list the adapter draws. page and allPage decide whether a
 * load-more fetches or ends with no more data.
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
import com.ralteria.slkbapp.entitys.RespExercisesBean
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
import vellador.zhixing.com.vellador.utils.SPUtils

/**
 * 课后作业列表：当前科目（extra subjectId，没有时取习题首页选的科目）下“课后习题”分类（catg 27）
 * 的作业，点一份进入做题。
 */
class JobListActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Backing data for the adapter: getList clears it on refresh and appends each page, then
     * passes it to adapter.refresh; onItemClick indexes it by position.
     */
    private val list = ArrayList<RespExercisesBean.DataBean.RecordsBean>()
    private var adapter: BaseRecyclerAdapter<RespExercisesBean.DataBean.RecordsBean>? = null
    private var subjectId = ""
    /**
     * Number of the last page requested. getList sets it before the request is sent, and onFail
     * steps it back after a failed load-more.
     */
    private var page = 1
    /**
     * Total page count from the last response that had records. It starts at 1, so load-more ends
     * at once until a page with records arrives.
     */
    private var allPage = 1

    override fun getContentView(): Int = R.layout.activity_exercises_list

    override fun initView() {
        setTitle("课后作业")
        isVisibleBack(true)
        collectRv.layoutManager = LinearLayoutManager(this)
        // 10 dp is converted to pixels for the divider decoration.
        collectRv.addItemDecoration(LinearTopDividerDecoration(ToolUtils.dip2px(this, 10f)))
        adapter = object : BaseRecyclerAdapter<RespExercisesBean.DataBean.RecordsBean>(list, R.layout.item_exercises_list, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespExercisesBean.DataBean.RecordsBean?, position: Int) {
                holder?.text(R.id.nameTv, model?.name ?: "")
                holder?.text(R.id.numberTv, model?.knowledgeNum.toString())
                // The count row shows only when knowledgeNum is above 0; a null count is treated
                // as 0, so its row is hidden.
                holder?.findViewById(R.id.numberLl)?.visibility = if ((model?.knowledgeNum ?: 0) > 0) View.VISIBLE else View.GONE
                // The content row is always hidden in this list.
                holder?.findViewById(R.id.contentLl)?.visibility = View.GONE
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
                // Fetches only while pages remain. With allPage 3 and page 3 the layout is told
                // there is no more data instead.
                if (page < allPage) {
                    getList(RefreshState.LOADMORE)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        })
    }

    override fun initData() {
        // The subject comes from the extra when present. Otherwise it is the value saved under
        // exam_subject_id, or an empty string if nothing was saved.
        subjectId = intent.getStringExtra("subjectId")
                ?: SPUtils.getStringPreference(this, "jswApp", "exam_subject_id", "").toString()
        getList(RefreshState.REFRESH)
    }

    private fun getList(state: RefreshState) {
        // Refresh always restarts at page 1, while load-more asks for the next page: page 2
        // becomes 3.
        page = if (state == RefreshState.REFRESH) 1 else page + 1
        RetrofitFactory.getFactory().createService().listExamPaper(page.toString(), "10", CATG_HOMEWORK, subjectId)
                .compose(bindToLifecycle<RespExercisesBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespExercisesBean>(this) {
                    override fun onSuccess(t: RespExercisesBean?) {
                        val records = t?.data?.records
                        // The indicator that started this request is stopped before the records
                        // are checked, so it also stops when the page is empty.
                        if (state == RefreshState.REFRESH) {
                            list.clear()
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                        // allPage and list grow only when the page has records. An empty refreshed
                        // page leaves list cleared, which leads to the empty state below.
                        if (!records.isNullOrEmpty()) {
                            allPage = t.data.pages
                            list.addAll(records)
                        }
                        if (list.isEmpty()) loadingLayout.showEmpty("暂无课后作业") else loadingLayout.showContent()
                        adapter?.refresh(list)
                    }

                    override fun onFail(e: ApiException?) {
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                            loadingLayout.showEmpty("暂无课后作业")
                        } else {
                            // A failed load-more steps page back so the next attempt asks for the
                            // same page: page 3 fails, page returns to 2, and the retry requests 3
                            // again.
                            page--
                            refreshLayout.finishLoadMore()
                        }
                    }
                })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The paper id and title come from list at the tapped position, sent along with subjectId,
        // the homework category and a relationType of "2".
        startActivity(Intent(this, TakingExamActivity::class.java)
                .putExtra("id", list[position].id)
                .putExtra("subjectId", subjectId)
                .putExtra("relationType", "2")
                .putExtra("catg", CATG_HOMEWORK)
                .putExtra("title", list[position].name))
    }

    override fun onClick(v: View?) {
    }

    companion object {
        /** “课后习题”分类 */
        private const val CATG_HOMEWORK = "27"
    }
}
