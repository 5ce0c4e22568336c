/*
 * Fills ClassDetailWrittenFragment's course list from a ClassCourseBean page and switches the
 * fragment's MultipleStatusView between content, empty and no-network states. It needs the host
 * activity to be a MyClassDetailActivity and the fragment's view to exist, because both are used
 * without a null check.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.MyClassDetailActivity
import com.ralteria.slkbapp.entitys.ClassCourseBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView

/**
 * Description:
 * 获取列表
 */
class CourseObserver constructor(private val fragment: ClassDetailWrittenFragment, context: Context?) : BaseObserver<ClassCourseBean?>(context) {

    override fun onSuccess(t: ClassCourseBean?) {
        if (t != null) {
            if (t.code == 0) {
                if (t.data != null) {
                    if (t.data.records != null) {
                        if (!t.data.records.isEmpty()) {
                            // The list is cleared before addAll, so a repeated load replaces the
                            // courses instead of appending them.
                            fragment.list?.clear()
                            fragment.list?.addAll(t.data.records)
                            fragment.groupAdapter!!.notifyDataSetChanged()
                            fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        } else {
                            // A missing data object, missing records and an empty records list all
                            // end in the same empty text.
                            fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
                        }
                    } else {
                        fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
                    }
                } else {
                    fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
                }
            } else {
                // A non-zero code shows the server message as a toast when it has one, then shows
                // the empty state.
                if (t.message != null) {
                    ToastUtil.showShort(fragment.activity, t.message)
                }
                fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
            }
        }
        (fragment.activity as MyClassDetailActivity).dismissDialog()
    }

    /**
     * The no-network view gets a GetListRetryListener, so the user can request the list again.
     */
    override fun onFail(e: ApiException) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showNoNetwork(GetListRetryListener(fragment))
    }

}
