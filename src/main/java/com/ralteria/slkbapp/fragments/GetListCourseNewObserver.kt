/*
 * Handles the response for the fragment's full course list and switches the loadingLayout status
 * view between content, empty and no-network states. Records from a successful response replace
 * the list, and the adapter is fully refreshed. An empty or missing result shows the empty state,
 * and so does a non-zero code, after toasting the server message when there is one. A failure
 * offers a retry that calls getList again.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.ClassCourseBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView

public class GetListCourseNewObserver : BaseObserver<ClassCourseBean> {
    /**
     * Internal so GetListCourseNewFailRetryListener can reach the fragment to reload.
     */
    internal val fragment: ClassDetailMeetFragment

    constructor(fragment: ClassDetailMeetFragment,context: Context?) : super(
        context
    ){
        this.fragment= fragment
    }

    override fun onSuccess(t: ClassCourseBean?) {
        // A null response leaves the status view unchanged.
        if (t != null) {
            if (t.code == 0) {

                if (t.data != null && t.data.records!=null&& t.data.records.isNotEmpty()) {
                    //更新UI
                    fragment.list?.clear()
                    fragment.list?.addAll(t.data.records)
                    fragment.groupAdapter!!.notifyDataSetChanged()
                    fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                } else {
                    fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
                }
            } else {
                if (t.message!=null)ToastUtil.showShort(fragment.activity, t.message)
                fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
            }
        }

    }

    override fun onFail(e: ApiException?) {

        fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showNoNetwork(
            GetListCourseNewFailRetryListener(
                this
            )
        )
    }
}
