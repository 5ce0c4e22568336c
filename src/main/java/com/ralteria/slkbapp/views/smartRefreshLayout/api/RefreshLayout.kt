package com.ralteria.slkbapp.views.smartRefreshLayout.api

/**
 * 刷新布局交给刷新/加载回调的接口：数据请求结束后用它结束刷新或加载。
 */
interface RefreshLayout {
    /** 结束下拉刷新 */
    fun finishRefresh()

    /** 结束上拉加载 */
    fun finishLoadMore()

    /** 结束上拉加载并标记没有更多数据，直到下一次刷新前不再加载 */
    fun finishLoadMoreWithNoMoreData()
}
