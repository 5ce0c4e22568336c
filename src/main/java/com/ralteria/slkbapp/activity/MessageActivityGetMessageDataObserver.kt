/*
 * Handles the response of a message-list request for the activity, for either a pull-to-refresh or
 * a load-more, as set by the state passed in. Non-empty records go to activity.success with that
 * state. Otherwise the refreshLayout header or footer is stopped, and a refresh with nothing to
 * show switches loadingLayout to its empty view. On a failed load-more the observer writes back to
 * the activity's page counter.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespMessageBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.smartRefreshLayout.SmartRefreshLayout

class MessageActivityGetMessageDataObserver(private val activity: MessageActivity, private val state: RefreshState, context: Context) : BaseObserver<RespMessageBean>(context) {

    /**
     * A failed refresh shows the empty view. A failed load-more moves the page back, stops the
     * footer and keeps the rows already loaded.
     */
    override fun onFail(e: ApiException?) {
        if (state == RefreshState.REFRESH) {
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    .finishRefresh()
            activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
        } else {
            // Decrements the page counter that the activity holds; this observer keeps no page of
            // its own.
            activity.page--
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    .finishLoadMore()
        }
    }

    override fun onSuccess(t: RespMessageBean?) {
        // Each level is checked because the bean, its data or its records may be null; an empty
        // list counts as no result.
        if (t != null && t.data != null && t.data.records != null && t.data.records.isNotEmpty()) {
            activity.success(state, t.data.records)
        } else {
            // An empty first page is handled the same way as a failed refresh in onFail.
            if (state == RefreshState.REFRESH) {
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishRefresh()
                activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
            } else {
                // Without a response body the load simply finishes; an empty page means no more data
                if (t == null || t.data == null || (t.data.records != null && t.data.records.isNotEmpty())) {
                    activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMore()
                } else {
                    // Reached when data is present but records is null or empty, so the footer
                    // stops offering further pages.
                    activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMoreWithNoMoreData()
                }

            }
        }
    }
}
