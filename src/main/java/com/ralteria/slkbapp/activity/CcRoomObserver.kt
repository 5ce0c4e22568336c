/*
 * The join runs in two stages. First, the HTTP reply handled by BaseObserver supplies a sessionid.
 * That sessionid goes to CCAtlasClient.join, and the join's own callback records the lesson and
 * routes to the classroom. customeDialog is dismissed on each exit path here: a bad reply, an HTTP
 * failure, a join failure and a join success.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.ralteria.slkbapp.entitys.CcSessionBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

/**
 * 报名页进入小班课堂：拿到 sessionid 后加入课堂，成功时记录学习关系并打开课堂页（模考讲解）。
 */
class CcRoomObserver(
    private val activity: MockExamSignActivity,
    private val roomId: String,
    private val userAcount: String,
    private val id: String,
    private val mockExamId: String,
    private val teacherId: String,
    private val classTitle: String,
    private val lesperiodId: String,
    context: Context
) : BaseObserver<CcSessionBean>(context) {

    override fun onSuccess(t: CcSessionBean?) {
        // A null body, a non-zero code or missing data ends the flow without joining; only the
        // dialog is closed.
        if (t == null || t.code != 0 || t.data == null) {
            activity.customeDialog?.dismiss()
            return
        }
        CCAtlasClient.getInstance().join(roomId, t.data.sessionid, userAcount, "HB", false, object : CCAtlasCallBack<CCInteractBean?> {
            override fun onSuccess(ccInteractBean: CCInteractBean?) {
                // runOnUiThread posts the UI work so it runs on the main thread whatever thread
                // the SDK callback uses.
                activity.runOnUiThread {
                    // The learning record is submitted with id and mockExamId before the classroom
                    // page is opened.
                    activity.submitUserLespriodRecord(id, mockExamId)
                    ARouter.getInstance().build("/app/class/ClassRoomActivity")
                        .withString("teacherId", teacherId)
                        .withString("classTitle", classTitle)
                        .withBoolean("isMock", true)
                        .withString("lesperiodId", lesperiodId)
                        .navigation()
                    activity.customeDialog?.dismiss()
                }
            }

            override fun onFailure(errCode: Int, errMsg: String?) {
                activity.runOnUiThread {
                    activity.customeDialog?.dismiss()
                    // Falls back to the numeric error code when the SDK gives no message.
                    Toast.makeText(activity, errMsg ?: errCode.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }
}
