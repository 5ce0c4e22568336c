/*
 * Routes a lesson-period response for MockExamSignActivity into live, room, replay or recorded
 * playback, then dismisses the activity's customeDialog on both success and failure. The id and
 * mockExamId here may be null. The room call replaces a null with "", while the live and replay
 * calls pass them on as they are. Recorded video opens through an ARouter route rather than an
 * explicit Intent.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.entitys.QualityBean
import com.ralteria.slkbapp.entitys.RespCourseLesperiodBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import java.io.Serializable

/**
 * 报名页的模考直播讲解：按讲次类型和状态进入直播、小班课堂、回放或录播（与 MockListLesperiodObserver 相同的分派）。
 */
class MockSignLesperiodObserver(private val activity: MockExamSignActivity, private val id: String?, private val mockExamId: String?, context: Context) :
    BaseObserver<RespCourseLesperiodBean>(context) {
    override fun onSuccess(t: RespCourseLesperiodBean?) {
        if (t != null && t.code == 0 && t.data != null) {
            when (t.data.type) {
                "1", "5", "4", "6" -> {
                    when (t.data.status) {
                        "20" -> {
                            // roomid, userid and teacherId are parsed once for both join branches.
                            // A missing value becomes "".
                            val uri = Uri.parse(t.data.urlLiveStudent)
                            val roomId = uri.getQueryParameter("roomid") ?: ""
                            val userId = uri.getQueryParameter("userid") ?: ""
                            val teacherId = t.data.teacherId ?: ""
                            // Only role "1" on types "4" and "6" enters the room, and every other
                            // combination joins the live stream.
                            if ((t.data.type == "4" || t.data.type == "6") && t.data.role == "1") {
                                // 小班课上台：进入课堂
                                activity.loginToCcRoom(roomId, userId, teacherId, t.data.id, t.data.name ?: "", id ?: "", mockExamId ?: "")
                            } else {
                                // The flag is true for types "4" and "6" and false for "1" and
                                // "5", matching the list page's dispatch.
                                activity.loginToCcLive(roomId, userId, App.getInstance().ccToken ?: "", teacherId, t.data.id,
                                        t.data.type == "4" || t.data.type == "6", id, mockExamId)
                            }
                        }
                        "30" -> ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                        "40" -> {
                            // An empty or missing playback URL shows the same toast as status
                            // "30".
                            if (t.data.urlLivePlayback == null || t.data.urlLivePlayback.isEmpty()) {
                                ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                            } else if (App.getInstance().user_2 == null) {
                                App.getInstance().loginType = 1
                                activity.startActivity(Intent(activity, SmsLoginActivity::class.java))
                            } else {
                                val uri = Uri.parse(t.data.urlLivePlayback)
                                // The user id comes before the room id here. The replay type is
                                // "1" for types "1" and "5" and "2" otherwise.
                                activity.loginToCcReplay(uri.getQueryParameter("userid") ?: "", uri.getQueryParameter("roomid") ?: "",
                                        uri.getQueryParameter("liveid") ?: "", uri.getQueryParameter("recordid") ?: "",
                                        App.getInstance().ccToken ?: "", t.data.teacherId ?: "", t.data.id, t.data.name,
                                        if (t.data.type == "1" || t.data.type == "5") "1" else "2", id, mockExamId)
                            }
                        }
                        else -> ToastUtil.showShort(activity, "还未到达直播时间~")
                    }
                }
                "2" -> {
                    // 录播：有哪种清晰度就给哪种
                    val data: MutableList<QualityBean> = ArrayList()
                    // The pairs keep the order standard, high, then source. A null or empty URL
                    // drops that quality.
                    for ((url, title) in listOf(t.data.urlVideoBd to "标清", t.data.urlVideoHd to "高清", t.data.urlVideoSource to "原画")) {
                        if (url != null && url.isNotEmpty()) {
                            val bean = QualityBean()
                            bean.url = url
                            bean.title = title
                            data.add(bean)
                        }
                    }
                    if (data.isNotEmpty()) {
                        // The lesson record is submitted only when at least one quality exists,
                        // and before navigation.
                        activity.submitUserLespriodRecord(id, mockExamId)
                        // data is an ArrayList, so the Serializable cast holds. The route receives
                        // the same extras as the list page's player intent.
                        ARouter.getInstance().build("/app/video/RePlayRecordingActivity")
                                .withSerializable("url", data as Serializable)
                                .withString("relationId", t.data.id)
                                .withString("examType", "1")
                                .withString("title", t.data.name)
                                .withBoolean("isMock", true)
                                .navigation()
                    }
                }
            }
        }
        // Runs after every success path, including an unmatched type or a failed code.
        activity.customeDialog?.dismiss()
    }

    /**
     * A failed request only closes the dialog, with no message shown.
     */
    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }
}
