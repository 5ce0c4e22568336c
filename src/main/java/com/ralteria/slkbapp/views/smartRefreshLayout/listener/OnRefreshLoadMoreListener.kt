package com.ralteria.slkbapp.views.smartRefreshLayout.listener

import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout

/**
 * 下拉刷新和上拉加载的回调。
 */
interface OnRefreshLoadMoreListener {
    /** 用户在顶部下拉并松手后调用 */
    fun onRefresh(refreshLayout: RefreshLayout)

    /** 用户滑到底部（或在底部上拉）时调用 */
    fun onLoadMore(refreshLayout: RefreshLayout)
}
