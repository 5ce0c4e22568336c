/*
 * Fills the teacher name text view of whichever page it is given when the teacher request
 * succeeds.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.widget.TextView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespTeacherBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

/**
 * 直播间和回放页的老师信息：把老师姓名（没有真实姓名时用昵称）写进页面的 teacherNameTv。
 */
class TeacherInfoObserver(private val activity: BaseActivity, context: Context = activity) :
    BaseObserver<RespTeacherBean>(context) {

    override fun onSuccess(t: RespTeacherBean?) {
        if (t != null && t.code == 0 && t.data != null) {
            // Only null falls through to nickname, so an empty trueName shows as empty. A missing
            // view, a non-zero code or a failed request leaves the text unchanged.
            activity.findViewById<TextView>(R.id.teacherNameTv)?.text = t.data.trueName ?: t.data.nickname ?: ""
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
