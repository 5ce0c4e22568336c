/*
 * Handles the teacher-info response: when the response code is 0 and its data has a nickname, it
 * loads the teacher's photo URL into the classroom header image as a circle crop on the UI thread.
 * Failures are ignored.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.widget.ImageView
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespTeacherBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class ClassRoomActivityGetTeacherInfoByIdObserver(private val activity: ClassRoomActivity, context: Context) :
    BaseObserver<RespTeacherBean?>(context) {
    override fun onSuccess(teacherBean: RespTeacherBean?) {
        // A null bean, a nonzero code or missing data leaves the header untouched.
        if (teacherBean != null && teacherBean.code == 0 && teacherBean.data != null) {
            if (teacherBean.data!!.nickname != null) {
                activity.runOnUiThread {
                    GlideImageLoader().displayCircleCrop(
                        activity!!, teacherBean.data!!.photoUrl,
                        activity!!.findViewById<ImageView>(R.id.headerIv)
                    )
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {}
}
