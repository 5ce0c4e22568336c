/*
 * Marks one row of the fragment's list as a mini class or not, based on whether the response holds
 * any entries. Code 0 with a non-empty result sets isMiNiClass to "1" and redraws that row. Any
 * other non-null response sets it to "0" without a redraw, and failures change nothing.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import com.ralteria.slkbapp.entitys.ClassDoorBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class CourseFragmentGetUserMiniClazzDoorObserver(private val courseFragment: CourseFragment, private val position: Int, context: Context?) : BaseObserver<ClassDoorBean?>(context) {
    override fun onSuccess(t: ClassDoorBean?) {
        if (t?.code == 0 && t.data != null && t.data.isNotEmpty()) {
           if (courseFragment.list!!.isNotEmpty()){
               courseFragment.list!![position].isMiNiClass = "1"
               courseFragment.adapter?.notifyItemChanged(position)
           }
        } else if (t != null) {
            if (courseFragment.list!!.isNotEmpty()){
                courseFragment.list!![position].isMiNiClass = "0"
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
