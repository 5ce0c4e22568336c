/*
 * Loads the lesson periods of one course group (position in the fragment's list), stores them in
 * that group, and then expands that group while collapsing all the others.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context

import com.ralteria.slkbapp.activity.MyClassDetailActivity
import com.ralteria.slkbapp.entitys.ClassCourseItemBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class ItemListObserver(private val fragment: ClassDetailWrittenFragment, private val position:Int, context: Context?) : BaseObserver<ClassCourseItemBean>(context) {
    override fun onSuccess(t: ClassCourseItemBean?) {
        if (t != null) {
            if (t.code == 0 && t.data != null && t.data.isNotEmpty()) {
                // listLesperiod is created on first use, then cleared and refilled, so a reload
                // replaces the old periods.
                if(fragment.list!![position].listLesperiod==null)
                    fragment.list!![position].listLesperiod = ArrayList()
                fragment.list!![position].listLesperiod.clear()
                fragment.list!![position].listLesperiod.addAll(t.data)
                fragment.list!![position].showTag = "1"
            } else {
                // showTag "0" means the group has no periods. A null response leaves showTag
                // unchanged.
                fragment.list!![position].showTag = "0"
            }
        }
        // hasData is set for any successful response, including an empty one.
        fragment.list!![position].hasData = true
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        fragment.groupAdapter!!.notifyChildrenChanged(position)
        fragment.groupAdapter!!.expandGroupCloseOther(position)
    }

    /**
     * A failure redraws and expands the group without setting hasData or showTag.
     */
    override fun onFail(e: ApiException?) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        fragment.groupAdapter!!.notifyChildrenChanged(position)
        fragment.groupAdapter!!.expandGroupCloseOther(position)
    }
}
