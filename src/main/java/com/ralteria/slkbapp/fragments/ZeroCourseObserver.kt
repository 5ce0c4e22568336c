/*
 * Loads a course page like CourseObserver but keeps only its first record, so
 * ClassDetailWrittenFragment shows a single course. The state of the MultipleStatusView follows
 * the response. The host activity must be a MyClassDetailActivity, and requireView needs the
 * fragment's view to exist.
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

class ZeroCourseObserver(val fragment: ClassDetailWrittenFragment, context: Context?) : BaseObserver<ClassCourseBean>(context) {
    override fun onSuccess(t: ClassCourseBean?) {
        if (t != null) {
            if(t.code==0){
                if(t.data!=null&&t.data.records!=null&&t.data.records.isNotEmpty()){
                    // The list is cleared and then gets only records[0]; a page of 5 courses shows
                    // just the first.
                    fragment.list?.clear()
                    if(t.data.records.isNotEmpty())
                        fragment.list?.add(t.data.records[0])
                    fragment.groupAdapter!!.notifyDataSetChanged()
                    fragment.requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                }else{
                    fragment.requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
                }
            }else{
                // A non-zero code shows the server message as a toast when it has one, then shows
                // the empty text.
                if(t.message!=null)
                    ToastUtil.showShort(fragment.activity,t.message)
                fragment.requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
            }
        }
        (fragment.activity as MyClassDetailActivity).dismissDialog()
    }

    override fun onFail(e: ApiException?) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        // The dialog is dismissed first, then the no-network view offers a retry through
        // GetListRetryListener.
        fragment.requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showNoNetwork(GetListRetryListener(fragment))
    }
}
