/*
 * Handles the response that loads a single ClassCourseMeetBean data object into the fragment's
 * list and sets the loadingLayout status view. With code 0 and data present, the list is cleared
 * and then holds just that one object, the adapter is redrawn and the content is shown. A non-zero
 * code toasts the message if there is one and shows the empty state. Unlike
 * GetListCourseNewObserver, it also dismisses the activity's dialog on every outcome, and a
 * failure offers a retry through GetListFailRetryListener.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.MyClassDetailActivity
import com.ralteria.slkbapp.entitys.ClassCourseMeetBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView

public class GetListObserver : BaseObserver<ClassCourseMeetBean> {
    internal val fragment: ClassDetailMeetFragment

    constructor(fragment: ClassDetailMeetFragment,context: Context?) : super(
        context
    ){
        this.fragment= fragment
    }

    override fun onSuccess(t: ClassCourseMeetBean?) {
        if (t != null) {
            if (t.code == 0) {

                if (t.data != null && t.data!=null) {
                    //更新UI
                    fragment.list?.clear()
                    fragment.list!!.add(t.data)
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
        (fragment.activity as MyClassDetailActivity).dismissDialog()

    }

    override fun onFail(e: ApiException?) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showNoNetwork(
            GetListFailRetryListener(
                this
            )
        )
    }
}
