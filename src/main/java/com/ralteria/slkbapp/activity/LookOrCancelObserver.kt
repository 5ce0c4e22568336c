/*
 * Handles the server reply to a request from InterviewClassActivity, following the same flow as
 * the other observers but with fewer cases. A zero code reloads the lessons for the activity's
 * dayStr. Code 63102 sets dialogType to 2 and opens a dialog. Any other reply that carries a
 * message is toasted.
 */
package com.ralteria.slkbapp.activity

import android.content.Context

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class LookOrCancelObserver(private val activity: InterviewClassActivity, private val type: String, context: Context) :
    BaseObserver<RespBaseInfo>(context) {

    override fun onSuccess(baseBean: RespBaseInfo?) {
        if (baseBean != null && baseBean.code == 0) {
            activity.getDayLesListInfo(activity.dayStr)
            if (type == "1") {
                activity.toast("恭喜您预约成功，请等待上课通知！")
            }
        } else if (baseBean != null && baseBean.code == 63102) {
            activity.dialogType = 2
            activity.showInteractDialog(
                "不可取消",
                "开课前1小时不能进行互动上课的取消， 请准时上课！",
                "",
                "我已知晓",
                "",
                R.color.color_ed470b,
                R.color.color_ed470b,
                true,
                ""
            )
        } else if (baseBean != null && baseBean.message != null) {
            val msg = baseBean!!.message
            activity.toast(msg)
        }
    }

    override fun onFail(e: ApiException?) {
        // A failure with any type other than "1" passes without feedback, and the exception itself
        // is not read.
        if (type == "1") {
            activity.toast("很抱歉，预约失败，请稍后再试！")
        }
    }
}
