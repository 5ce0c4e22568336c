/*
 * Merges one page of MockExamListActivity's mock list into activity.subjectList and settles the
 * activity's refreshLayout and loadingLayout. The activity owns mPage, and this observer changes
 * it only to roll back a failed load-more.
 */
package com.ralteria.slkbapp.activity

import android.content.Context

import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespMockInfo
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

import kotlinx.android.synthetic.main.activity_exam_mock_list.*

/**
 * 我的模考一页（每页 10 条）：刷新时替换列表，加载更多时接在后面；不足一页时不再加载。
 */
class MockListObserver(private val activity: MockExamListActivity, private val state: RefreshState, context: Context) :
    BaseObserver<RespMockInfo>(context) {

    override fun onSuccess(t: RespMockInfo?) {
        // A non-zero code or null data counts as an empty page. A refresh with such a response
        // therefore clears the list.
        val records = if (t != null && t.code == 0 && t.data != null && t.data.records != null) t.data.records else emptyList()
        if (state == RefreshState.REFRESH) {
            activity.subjectList.clear()
            activity.refreshLayout.finishRefresh()
        }
        activity.subjectList.addAll(records)
        activity.adapter.refresh(activity.subjectList)
        // Ten is the page size. Seven records end paging, but exactly ten allow one more load even
        // if the next page turns out empty.
        if (records.size < 10) {
            activity.refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            activity.refreshLayout.finishLoadMore()
        }
        if (activity.subjectList.isEmpty()) {
            activity.loadingLayout.showEmpty("暂无模考记录")
        } else {
            activity.loadingLayout.showContent()
        }
    }

    override fun onFail(e: ApiException?) {
        // 列表留在原处，下拉可再试
        if (state == RefreshState.REFRESH) {
            activity.refreshLayout.finishRefresh()
        } else {
            // 这一页没拿到，下次加载更多还要这一页
            activity.mPage--
            activity.refreshLayout.finishLoadMore()
        }
    }
}
