/*
 * Handles the server reply to a queueing request from InterviewClassActivity. A zero code reloads
 * the lessons for the activity's current dayStr. Codes 63100 and 63102 set activity.dialogType to
 * 6 or 2 and open a dialog. Any other non-null reply with a message is toasted. Unlike
 * AppointOrCancelObserver, it does not refresh the interaction count.
 */
package com.ralteria.slkbapp.activity

import android.content.Context

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class LineOrCancelObserver(private val activity: InterviewClassActivity, private val type: String, context: Context) :
    BaseObserver<RespBaseInfo>(context) {

    override fun onSuccess(baseBean: RespBaseInfo?) {
        if (baseBean != null && baseBean.code == 0) {
            activity.getDayLesListInfo(activity.dayStr)

            // The toast is limited to type "1", and other types only reload the list.
            if (type == "1") {
                activity.toast("恭喜您排队成功，请等待排队结果通知！")
            }
        } else if (baseBean != null && baseBean.code == 63100) {
            activity.dialogType = 6
            activity.showInteractDialog(
                "排队次数已用完",
                "如果想排队本课时，需取消别的课时排队， 释放排队次数",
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
        // The exception is ignored, and only type "1" gets a failure toast.
        if (type == "1") {
            activity.toast("很抱歉，预约失败，请稍后再试！")
        }
    }
}
