/*
 * Handles the response that loads the lessons of one group in the fragment's list, then redraws
 * and opens that group. On success with code 0 and a non-empty data list, the group's
 * listLesperiod is replaced by the returned lessons and showTag becomes "1"; any other non-null
 * response sets showTag to "0". Both success and failure dismiss the activity's dialog, refresh
 * the group's children and expand it while closing the others.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context

import com.ralteria.slkbapp.activity.MyClassDetailActivity
import com.ralteria.slkbapp.entitys.ClassCourseItemBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

/**
 * 查询课程详情
 * 1，为空显示空，
 * 2 不空显示课程，
 *
 */
public class GetItemListObserver : BaseObserver<ClassCourseItemBean> {

    /**
     * The fragment whose list and groupAdapter are changed; position indexes a group in that list
     * and must still be in range when the callback runs.
     */
    private var fragment : ClassDetailMeetFragment
    private var position = 0

    constructor(
        fragment: ClassDetailMeetFragment,
        position: Int,
        context: Context?
    ) : super(context) {
        this.fragment = fragment
        this.position= position
    }

    override fun onSuccess(t: ClassCourseItemBean?) {
        if (t != null) {
            if (t.code == 0&&t.data!=null&&!t.data.isNullOrEmpty()) {
                //更新UI
                if (fragment.list!![position].listLesperiod==null){
                    fragment.list!![position].listLesperiod= arrayListOf()
                }
                fragment.list!![position].listLesperiod.clear()
                fragment.list!![position].listLesperiod.addAll(t.data)
                fragment.list!![position].showTag ="1"
            } else {
                fragment.list!![position].showTag ="0"
            }
        }
        // hasData becomes true for any response reaching onSuccess, including a null one.
        fragment.list!![position].hasData=true
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        fragment.groupAdapter!!.notifyChildrenChanged(position)
        //展开
        fragment.groupAdapter!!.expandGroupCloseOther(position)
    }

    override fun onFail(e: ApiException?) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        fragment.groupAdapter!!.notifyChildrenChanged(position)
        //展开
        fragment.groupAdapter!!.expandGroupCloseOther(position)
    }
}
