/*
 * Turns one lesson-period response into an action on MockExamListActivity. Types "1", "5", "4" and
 * "6" are live sessions, branched by status into joining, a toast or a replay. Type "2" is a
 * recorded video built from its quality URLs. Every branch calls back into the activity through
 * loginToCcLive, loginToCcRoom, loginToCcReplay, submitUserLespriodRecord or startActivity,
 * forwarding the constructor id and mockExamId unchanged. Both callbacks end by dismissing the
 * activity's customeDialog, so the activity is expected to show that dialog before the request.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.entitys.QualityBean
import com.ralteria.slkbapp.entitys.RespCourseLesperiodBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import java.io.Serializable

/**
 * Routes a lesson-period response by type and status to live, room, replay or recorded video.
 */
class MockListLesperiodObserver(private val activity: MockExamListActivity,private val id: String,private val mockExamId: String, context: Context) :
    BaseObserver<RespCourseLesperiodBean>(context) {
    override fun onSuccess(t: RespCourseLesperiodBean?) {
        // Only code 0 with non-null data is routed. Any other response goes straight to the dialog
        // dismissal at the end.
        if (t != null && t.code == 0 && t.data != null) {
            when (t.data.type) {
                "1", "5","4","6" -> {
                    // Status "20" joins the session, "30" only shows a toast, and "40" opens a
                    // replay. Any other status shows the not-yet-started toast.
                    when (t.data.status) {
                        "20" -> {
                            // Both join branches read roomid and userid from urlLiveStudent.
                            val uri = Uri.parse(t.data.urlLiveStudent)
                            when (t.data.type) {
                                "1", "5" -> {
                                    // A missing query parameter becomes an empty string and is
                                    // passed on unchecked.
                                    val _roomid = uri.getQueryParameter("roomid") ?: ""
                                    val _userid = uri.getQueryParameter("userid") ?: ""
                                    // The ccToken is read from the App singleton and becomes ""
                                    // when unset.
                                    val ccToken: String = App.getInstance().ccToken ?: ""
                                    // A null teacherId is sent as "".
                                    val teacherId = if (t.data.teacherId != null) t.data.teacherId else ""
                                    // This shadows the constructor id. this.id and mockExamId are
                                    // the constructor values, forwarded unchanged to every
                                    // activity call.
                                    val id = t.data.id
                                    // Types "1" and "5" pass false as the sixth argument.
                                    activity.loginToCcLive(_roomid,_userid, ccToken,teacherId,id, false,this.id,this.mockExamId)
                                }
                                "4","6" -> {
                                    // Role "1" joins the room and gets no ccToken. Any other role
                                    // uses live, like types "1" and "5", but with the flag true
                                    // instead of false.
                                    if (t.data.role == "1") {
                                        val _roomid = uri.getQueryParameter("roomid") ?: ""
                                        val _userid = uri.getQueryParameter("userid") ?: ""
                                        val teacherId = if (t.data.teacherId != null) t.data.teacherId else ""
                                        val id = t.data.id
                                        // The room call also passes the session name and takes no
                                        // ccToken.
                                        activity.loginToCcRoom(_roomid,_userid,teacherId,id,t.data.name,this.id,this.mockExamId)
                                    } else {
                                        val _roomid = uri.getQueryParameter("roomid") ?: ""
                                        val _userid = uri.getQueryParameter("userid") ?: ""
                                        val ccToken: String = App.getInstance().ccToken ?: ""
                                        val teacherId = if (t.data.teacherId != null) t.data.teacherId else ""
                                        val id = t.data.id
                                        activity.loginToCcLive(_roomid,_userid,ccToken,teacherId,id, true,this.id,this.mockExamId)
                                    }
                                }

                            }


                        }
                        "30" -> {
                            // Only a toast is shown for status "30". The dialog is still dismissed
                            // below.
                            ToastUtil.showShort(activity,"回放生成中,请稍后重试")
                        }
                        "40" -> {
                            //播放回放
                            if (t.data.urlLivePlayback == null||t.data.urlLivePlayback.isEmpty()) {
                                // An empty or missing playback URL gets the same toast as status
                                // "30".
                                ToastUtil.showShort(activity,"回放生成中,请稍后重试")
                            } else if (App.getInstance().user_2 == null) {
                                App.getInstance().loginType = 1
                                activity.startActivity(Intent(activity, SmsLoginActivity::class.java))
                            } else {
                                // The replay reads four query parameters from urlLivePlayback.
                                // Each missing one becomes "".
                                val uri = Uri.parse(t.data.urlLivePlayback)
                                val _userid = uri.getQueryParameter("userid") ?: ""
                                val _roomid = uri.getQueryParameter("roomid") ?: ""
                                val livId = uri.getQueryParameter("liveid") ?: ""
                                val recordId = uri.getQueryParameter("recordid") ?: ""
                                val ccToken = App.getInstance().ccToken ?: ""
                                val teacherId = if (t.data.teacherId != null) t.data.teacherId else ""
                                val id = t.data.id
                                // Replay type is "1" for types "1" and "5", and "2" for types "4"
                                // and "6".
                                val type = if (t.data.type == "1" || t.data.type == "5") "1" else "2"

                                // Unlike the live calls, the user id comes before the room id
                                // here, followed by live id, record id, token, teacher, session
                                // id, name and replay type.
                                activity.loginToCcReplay(_userid, _roomid, livId, recordId, ccToken, teacherId, id, t.data.name,
                                    type,
                                    this.id,
                                    this.mockExamId
                                )
                            }
                        }
                        else -> ToastUtil.showShort(activity,"还未到达直播时间~")
                    }
                }
                "2" -> {
                    // Qualities are added in this order: standard, high, then source. Only
                    // non-empty URLs are included.
                    val data: MutableList<QualityBean> = ArrayList()
                    // A quality is included only when its URL is non-null and non-empty.
                    if (t.data.urlVideoBd != null && t.data.urlVideoBd.isNotEmpty()) {
                        val beanBd = QualityBean()
                        beanBd.url = t.data.urlVideoBd
                        beanBd.title = "标清"
                        data.add(beanBd)
                    }
                    if (t.data.urlVideoHd != null && t.data.urlVideoHd.isNotEmpty()) {
                        val beanHd = QualityBean()
                        beanHd.url = t.data.urlVideoHd
                        beanHd.title = "高清"
                        data.add(beanHd)
                    }
                    if (t.data.urlVideoSource != null && t.data.urlVideoSource.isNotEmpty()) {
                        val beanSource = QualityBean()
                        beanSource.url = t.data.urlVideoSource
                        beanSource.title = "原画"
                        data.add(beanSource)
                    }
                    // With no URL at all, nothing opens and no record is submitted.
                    if (data.isNotEmpty()) {
                        // The lesson record is submitted before the player opens, and only when at
                        // least one URL exists.
                        activity.submitUserLespriodRecord(this.id,mockExamId)

                        // data is an ArrayList, so the Serializable cast holds. The player also
                        // receives the session id, examType "1", the name and the isMock flag.
                        activity.startActivity(Intent(activity, RePlayRecordingActivity::class.java)
                            .putExtra("url", data as Serializable)
                            .putExtra("relationId", t.data.id)
                            .putExtra("examType", "1")
                            .putExtra("title", t.data.name)
                            .putExtra("isMock", true)
                        )
                    }
                }

            }
        }
        // Runs after every success path, including a non-zero code, null data or an unmatched
        // type, so the loading dialog never stays open.
        activity.customeDialog?.dismiss()
    }

    override fun onFail(e: ApiException?) {
        // A failed request closes the same dialog. No other feedback is given here.
        activity.customeDialog?.dismiss()
    }

}
