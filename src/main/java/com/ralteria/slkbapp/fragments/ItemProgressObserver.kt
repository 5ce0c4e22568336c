/*
 * Writes the progress of one lesson period into the fragment's list (child itemPosition of group
 * position), then redraws only that child row. Both indexes must be valid for the current list,
 * which is indexed without bounds checks.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context

import com.ralteria.slkbapp.activity.MyClassDetailActivity
import com.ralteria.slkbapp.entitys.CourseProgrressBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class ItemProgressObserver(private val fragment: ClassDetailWrittenFragment, private val position:Int, private val itemPosition:Int, context: Context?) : BaseObserver<CourseProgrressBean>(context) {
    override fun onSuccess(t: CourseProgrressBean?) {
        if (t != null) {
            if (t.code == 0 && t.data != null) {
                // Each null field becomes a default: an empty string for the text fields and "0.0"
                // for percentage. The row therefore never holds null after a successful load.
                fragment.list!![position].listLesperiod[itemPosition].workProgress = if(t.data.workProgress==null) "" else t.data.workProgress
                fragment.list!![position].listLesperiod[itemPosition].workStatus = if(t.data.workStatus==null) "" else t.data.workStatus
                fragment.list!![position].listLesperiod[itemPosition].percentage = if(t.data.percentage==null) "0.0" else t.data.percentage
                fragment.list!![position].listLesperiod[itemPosition].userExamPaperId = if(t.data.userExamPaperId==null) "" else t.data.userExamPaperId
                fragment.list!![position].listLesperiod[itemPosition].examPaperId = if(t.data.examPaperId==null) "" else t.data.examPaperId
                fragment.list!![position].listLesperiod[itemPosition].showTag = 1
            } else {
                // showTag 0 marks a response with a non-zero code or no data. A null response
                // leaves the row's fields as they were.
                fragment.list!![position].listLesperiod[itemPosition].showTag = 0
            }
        }
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        fragment.groupAdapter!!.notifyChildChanged(position, itemPosition)
    }

    /**
     * A failure redraws the row with its old values.
     */
    override fun onFail(e: ApiException?) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        fragment.groupAdapter!!.notifyChildChanged(position, itemPosition)
    }
}
