/*
 * Handles the server reply to a request made from InterviewClassActivity and reports the outcome
 * there. Every reply first refreshes the user's interaction count. A zero code then reloads the
 * lessons for the activity's current dayStr. Codes 63101 and 63102 set activity.dialogType and
 * open a dialog. Any other non-null reply that carries a message is shown as a toast.
 */
package com.ralteria.slkbapp.activity

import android.content.Context

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class AppointOrCancelObserver(private val activity: InterviewClassActivity, private val type: String, context: Context) :
    BaseObserver<RespBaseInfo>(context) {

    override fun onSuccess(baseBean: RespBaseInfo?) {
        // This runs before any check, so the count is refreshed even for a null or rejected reply.
        activity.getUserInteractNumber()
        if (baseBean != null && baseBean.code == 0) {
            activity.getDayLesListInfo(activity.dayStr)
            // Only type "1" gets a success toast; any other type just reloads.
            if (type == "1") {
                activity.toast("恭喜您预约成功，请等待上课通知！")
            }
        } else if (baseBean != null && baseBean.code == 63101) {
            activity.dialogType = 4
            activity.showInteractDialog(
                "取消次数已用完",
                "很抱歉，每人仅有一次取消的机会， 您已用完，请准时上课！",
                "",
                "我已知晓",
                "",
                R.color.color_ed470b,
                R.color.color_ed470b,
                true,
                ""
            )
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

        // The exception is not read, and failures stay silent unless type is "1".
        if (type == "1") {
            activity.toast("很抱歉，预约失败，请稍后再试！")
        }
    }
}
