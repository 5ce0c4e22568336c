/*
 * Handles the server reply for one lesson period and routes the user on the owning MainFragment.
 * The response's type and status choose one outcome: joining a live session (loginToCcLive or
 * loginToCcRoom), opening a replay (loginToCcReplay), or starting RePlayRecordingActivity with a
 * list of recorded-video qualities. Other combinations end in a toast or do nothing. The
 * constructor's skuId and isPublic go unchanged to every one of these targets, and both success
 * and failure dismiss the fragment's customeDialog.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.activity.RePlayRecordingActivity
import com.ralteria.slkbapp.activity.SmsLoginActivity
import com.ralteria.slkbapp.entitys.QualityBean
import com.ralteria.slkbapp.entitys.RespCourseLesperiodBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import java.io.Serializable

/**
 * Bound to a single fragment and a single lesson request; skuId and isPublic are kept only so
 * onSuccess can forward them, while context is passed straight to BaseObserver.
 */
class LesperiodObserver(private val fragment: MainFragment, private val skuId: String, private val isPublic: Boolean, context: Context?) : BaseObserver<RespCourseLesperiodBean>(context) {
    /**
     * 返回成功
     */
    override fun onSuccess(t: RespCourseLesperiodBean?) {

        // A null body, a nonzero code or missing data skips all routing but still reaches the
        // dialog dismissal at the end.
        if (t != null && t.code == 0 && t.data != null) {
            // Types 1, 5, 4 and 6 are routed by status; type 2 builds a recording quality list;
            // any other type does nothing.
            when (t.data.type) {
                "1", "5", "4", "6" -> {
                    when (t.data?.status) {
                        "20" -> {
                            // Room and user ids come from query parameters of the student live
                            // URL, and a missing parameter becomes an empty string rather than
                            // null.
                            val uri = Uri.parse(t.data?.urlLiveStudent)
                            when (t.data.type) {
                                "1", "5" -> {
                                    val roomid = uri.getQueryParameter("roomid") ?: ""
                                    val userid = uri.getQueryParameter("userid") ?: ""
                                    val ccToken = App.instance.ccToken ?: ""
                                    val teacherId = t.data.teacherId ?: ""
                                    // The final argument is false for types 1 and 5, while the
                                    // viewer path for types 4 and 6 below passes true.
                                    fragment.loginToCcLive(roomid, userid, ccToken, teacherId, t.data.id, skuId, isPublic, false)
                                }
                                "4", "6" -> {
                                    // Role "1" enters the room through loginToCcRoom, which
                                    // receives no ccToken or isPublic; any other role joins as a
                                    // live viewer.
                                    if (t.data.role == "1") {
                                        val roomid = uri.getQueryParameter("roomid") ?: ""
                                        val userid = uri.getQueryParameter("userid") ?: ""
                                        fragment.loginToCcRoom(roomid, userid, t.data.teacherId ?: "", t.data.id, t.data.name, skuId)
                                    } else {

                                        val roomid = uri.getQueryParameter("roomid") ?: ""
                                        val userid = uri.getQueryParameter("userid") ?: ""
                                        val ccToken = App.instance.ccToken ?: ""
                                        val teacherId = t.data.teacherId ?: ""
                                        fragment.loginToCcLive(roomid, userid, ccToken, teacherId, t.data.id, skuId, isPublic, true)
                                    }
                                }
                            }
                        }
                        "40" -> {
                            // Status 40 with a null or empty playback URL shows the same
                            // "generating" toast as status 30.
                            if (t.data?.urlLivePlayback == null || t.data.urlLivePlayback.isEmpty())
                                ToastUtil.showShort(fragment.activity, "回放生成中,请稍后重试")
                            else {

                                // Replay needs user_2; without it, loginType is set to 1 before
                                // opening SmsLoginActivity, and the replay is not resumed from
                                // here.
                                if (App.instance.user_2 == null) {
                                    //跳转登录
                                    App.instance.loginType = 1
                                    fragment.startActivity(Intent(fragment.activity, SmsLoginActivity::class.java))
                                } else {
                                    val uri = Uri.parse(t.data.urlLivePlayback)
                                    val userid = uri.getQueryParameter("userid") ?: ""
                                    val roomid = uri.getQueryParameter("roomid") ?: ""
                                    val liveid = uri.getQueryParameter("liveid") ?: ""
                                    val recordid = uri.getQueryParameter("recordid") ?: ""
                                    val ccToken = App.instance.ccToken ?: ""
                                    val teacherId = t.data.teacherId ?: ""
                                    // The last argument maps types 1 and 5 to "1" and all others
                                    // reaching this point (4 and 6) to "2". For example, type "6"
                                    // passes "2".
                                    fragment.loginToCcReplay(userid, roomid, liveid, recordid, ccToken, teacherId, t.data.id, skuId, t.data.name, isPublic, when (t.data.type) {
                                        "1", "5" -> "1"
                                        else -> "2"
                                    })
                                }
                            }
                        }
                        "30" -> {
                            ToastUtil.showShort(fragment.activity, "回放生成中,请稍后重试")
                        }
                        else -> {
                            // Any status other than 20, 30 and 40, including null, shows the
                            // not-started toast.
                            ToastUtil.showShort(fragment.activity, "老师还未开课，请等待")
                        }
                    }
                }
                "2" -> {


                    //实录
                    val qualityList = ArrayList<QualityBean>()

                    // Qualities are appended in a fixed order of 标清, 高清, 原画, skipping null or
                    // empty URLs. For example, with only HD and source URLs present, the list
                    // holds two entries with 高清 first.
                    if (t.data.urlVideoBd != null && t.data.urlVideoBd.isNotEmpty()) {
                        val quality = QualityBean()
                        quality.url = t.data.urlVideoBd
                        quality.title = "标清"
                        qualityList.add(quality)
                    }
                    if (t.data.urlVideoHd != null && t.data.urlVideoHd.isNotEmpty()) {
                        val quality = QualityBean()
                        quality.url = t.data.urlVideoHd
                        quality.title = "高清"
                        qualityList.add(quality)
                    }
                    if (t.data.urlVideoSource != null && t.data.urlVideoSource.isNotEmpty()) {
                        val quality = QualityBean()
                        quality.url = t.data.urlVideoSource
                        quality.title = "原画"
                        qualityList.add(quality)
                    }

                    // With no usable URL, nothing opens and no message is shown.
                    if (qualityList.isNotEmpty()) {
                        fragment.startActivity(
                                Intent(fragment.activity, RePlayRecordingActivity::class.java)
                                        .putExtra("url", qualityList as Serializable)
                                        .putExtra("relationId", t.data.id)
                                        .putExtra("examType", "1")
                                        .putExtra("title", t.data.name)
                                        .putExtra("isPublicClass", isPublic)
                                        .putExtra("skuId", skuId)
                        )
                    }


                }
            }
        }
        // Runs after every branch, including the skipped-response case, so the dialog never stays
        // open after a reply.
        fragment.customeDialog?.dismiss()
    }

    /**
     * 返回错误
     */
    override fun onFail(e: ApiException) {
        // Failures only close the dialog; no message is shown from this method.
        fragment.customeDialog?.dismiss()
    }

}
