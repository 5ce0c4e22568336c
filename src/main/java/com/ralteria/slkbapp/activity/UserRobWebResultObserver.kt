/*
 * Turns the seat-fill reply into either entering the interactive room or a message, using the
 * values the live page holds.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.widget.TextView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespQueuingBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

/**
 * 补位结果：补位成功就以互动者身份进入小班课教室（loginToCcRoom），否则提示未补上。
 */
class UserRobWebResultObserver(private val activity: LiveActivity, context: Context) :
    BaseObserver<RespQueuingBean>(context) {

    override fun onSuccess(t: RespQueuingBean?) {
        // A null reply or a non-zero code shows nothing, and onFail is empty.
        if (t == null || t.code != 0) {
            return
        }
        if (t.isData) {
            activity.toast("补位成功，正在进入互动教室")
            // The room title is read from the page's titleTv text at this moment.
            activity.loginToCcRoom(activity.roomId, activity.userId, activity.teacherId, activity.lesperiodId,
                    activity.findViewById<TextView>(R.id.titleTv).text.toString())
        } else {
            activity.toast("很遗憾，本次未补位成功")
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
