/*
 * Applies a today-course list response to the activity. A REFRESH clears the activity's list
 * first, and any other state appends to it. The adapter is then refreshed with the whole list. The
 * loading layout shows its empty view only when a refresh returns no items.
 */
package com.ralteria.slkbapp.activity

import android.content.Context

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespTodayCourseBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView

class TodayCourseListObserver(private val activity: TodayCourseActivity, private val state: RefreshState, context: Context
) :BaseObserver<RespTodayCourseBean>(context)
{
    override fun onSuccess(t: RespTodayCourseBean?) {
        // A null response, a non-zero code or null data leaves the list, the view and the adapter
        // unchanged, and onFail does the same.
        if (t != null && t.code == 0) {
            if (t.data != null) {
                if (state == RefreshState.REFRESH) {
                    activity?.list?.clear()
                    if (t.data.isEmpty()) {
                        activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                    } else {
                        activity?.list?.addAll(t.data)
                        activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                    }
                } else {
                    activity?.list?.addAll(t.data)
                    activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                }
                activity.adapter?.refresh(activity?.list)
            }
        }
    }
    override fun onFail(e: ApiException) {

    }
}
