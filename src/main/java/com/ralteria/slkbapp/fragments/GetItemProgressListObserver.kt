/*
 * Handles the response that loads progress for one lesson, found by position (the group) and
 * itemPosition (the child) in the fragment's list. With code 0 and non-null data, the lesson's
 * progress, status, percentage and exam paper ids are copied, using an empty string (or "0.0" for
 * percentage) where the response holds null, and showTag becomes 1. Any other non-null response
 * sets showTag to 0. Success and failure both dismiss the dialog and refresh only that one child
 * row.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context

import com.ralteria.slkbapp.activity.MyClassDetailActivity
import com.ralteria.slkbapp.entitys.CourseProgrressBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

public class GetItemProgressListObserver : BaseObserver<CourseProgrressBean> {

    private var fragment : ClassDetailMeetFragment
    private var position = 0
    /**
     * Index of the lesson inside listLesperiod of group position; both indexes must still be valid
     * when the response arrives.
     */
    private var itemPosition=0

    constructor(
        fragment: ClassDetailMeetFragment,
        position: Int,
        itemPosition: Int,
        context: Context?
    ) : super(context) {
        this.fragment = fragment
        this.position= position
        this.itemPosition= itemPosition
    }

    override fun onSuccess(t: CourseProgrressBean?) {
        if (t != null) {
            if (t.code == 0&&t.data!=null) {
                //更新UI
                fragment.list!![position].listLesperiod[itemPosition].workProgress= t.data.workProgress?:""//完成进度
                fragment.list!![position].listLesperiod[itemPosition].workStatus= t.data.workStatus?:""//作业状态
                fragment.list!![position].listLesperiod[itemPosition].percentage=t.data.percentage?:"0.0"//完成百分比
                fragment.list!![position].listLesperiod[itemPosition].userExamPaperId=t.data.userExamPaperId?:""
                fragment.list!![position].listLesperiod[itemPosition].examPaperId=t.data.examPaperId?:""
                fragment.list!![position].listLesperiod[itemPosition].showTag=1
            } else {
                fragment.list!![position].listLesperiod[itemPosition].showTag=0
            }
        }
        (fragment.activity as MyClassDetailActivity).dismissDialog()

        fragment.groupAdapter!!.notifyChildChanged(position,itemPosition)
    }

    override fun onFail(e: ApiException?) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()

        fragment.groupAdapter!!.notifyChildChanged(position,itemPosition)
    }
}
