/*
 * Decides what happens when a lesson is tapped, based on its detail reply. Types "1" and "5" are
 * live lessons, split by status. Status 30 means the replay is not ready. Status 40 plays the CC
 * replay, which requires a logged-in user. Any other status enters the live room once the lesson
 * is at most ten minutes from its beginDate. Type "2" opens recorded playback with the quality
 * levels that have urls. Other types, failed replies and request errors do nothing.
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
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

internal class MySpecialClassDetailLesperiodObserver(
    private val activity: MySpecialClassDetailActivity,
    private val skuId: String,
    context: Context?
) : BaseObserver<RespCourseLesperiodBean?>(context) {

    override fun onSuccess(t: RespCourseLesperiodBean?) {
        // Only a reply with code 0 and non-null data is acted on.
        if (t != null && t.code == 0 && t.data != null) {
            if (t.data.type == "1" || t.data.type == "5") {
                //直播
                if (t.data.status == "30") {
                    ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                } else if (t.data.status == "40") {
                    //回放可看
                    if (t.data.urlLivePlayback == null || t.data.urlLivePlayback.isEmpty()) {
                        // Status 40 with an empty playback url is treated as still generating.
                        ToastUtil.showShort(activity, "回放生成中")
                        return
                    }
                    // Without a logged-in user, loginType is set to 1 and SMS login opens instead
                    // of the replay; the tap must be repeated after login.
                    if (App.getInstance().user_2 == null) {
                        App.getInstance().loginType = 1
                        activity.startActivity(
                            Intent(
                                activity,
                                SmsLoginActivity::class.java
                            )
                        )
                        return
                    }
                    val uri =
                        Uri.parse(t.data.urlLivePlayback)
                    // Each CC parameter is read from the playback url's query string, and a
                    // missing one becomes "".
                    val sdkUserId = if (uri.getQueryParameter("userid") == null) "" else uri.getQueryParameter(
                        "userid"
                    )!!
                    val roomId = if (uri.getQueryParameter("roomid") == null) "" else uri.getQueryParameter(
                        "roomid"
                    )!!
                    val liveId = if (uri.getQueryParameter("liveid") == null) "" else uri.getQueryParameter(
                        "liveid"
                    )!!
                    val recordId = if (uri.getQueryParameter("recordid") == null) "" else uri.getQueryParameter(
                        "recordid"
                    )!!
                    // The CC display name is the app's ccToken, or "" without one.
                    val userName = if (App.getInstance().ccToken == null) "" else App.getInstance().ccToken
                    val teacherId = if (t.data.teacherId == null) "" else t.data.teacherId
                    val lesperiodId = t.data.id
                    val skuId = skuId
                    val videoTitle = t.data.name

                    activity.loginToCcReplay(
                        sdkUserId,
                        roomId,
                        liveId,
                        recordId,
                        userName,
                        teacherId,
                        lesperiodId,
                        skuId,
                        videoTitle
                    )
                } else {
                    // Formatting now and parsing it back drops the milliseconds, so now and
                    // beginDate are compared at whole-second precision. An unparsable beginDate
                    // makes `parse` throw ParseException.
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val nowStr = simpleDateFormat.format(Date(App.getInstance().time))
                    val nowDate = simpleDateFormat.parse(nowStr)
                    val futureStr = t.data.beginDate
                    val futureDate = simpleDateFormat.parse(futureStr)
                    // the room can be entered from 10 minutes before the lesson begins
                    val diff = (nowDate!!.time) + 10 * 60 * 1000
                    // Example: now 09:50:30 plus 10 minutes gives 10:00:30, which is at or after a
                    // 10:00:00 beginDate, so the room opens; at 09:49:59 the sum is 09:59:59 and
                    // the waiting toast is shown instead.
                    if (diff >= futureDate!!.time) {
                        // The live room uses urlLiveStudent, not the playback url; a missing
                        // roomid or userid becomes "".
                        val uri = Uri.parse(t.data.urlLiveStudent)
                        val roomId =
                            if (uri.getQueryParameter("roomid") == null) "" else uri.getQueryParameter(
                                "roomid"
                            )!!
                        val sdkUserId =
                            if (uri.getQueryParameter("userid") == null) "" else uri.getQueryParameter(
                                "userid"
                            )!!
                        val userName =
                            if (App.getInstance().ccToken == null) "" else App.getInstance().ccToken
                        val teacherId = if (t.data.teacherId == null) "" else t.data.teacherId
                        val lesperiodId = t.data.id
                        activity.loginToCcLive(
                            roomId,
                            sdkUserId,
                            userName,
                            teacherId,
                            lesperiodId,
                            skuId
                        )
                    } else {
                        ToastUtil.showShort(activity, "老师还未开课，请等待")
                    }
                }
            } else if (t.data.type == "2") {
                //点播回放
                val list: MutableList<QualityBean> = ArrayList()
                // The quality options are added in the fixed order standard, high, original, and
                // only those with a non-empty url are included.
                if (t.data.urlVideoBd != null && t.data.urlVideoBd.isNotEmpty()) {
                    val bean = QualityBean()
                    bean.url = t.data.urlVideoBd
                    bean.title = "标清"
                    list.add(bean)
                }
                if (t.data.urlVideoHd != null && t.data.urlVideoHd.isNotEmpty()) {
                    val bean = QualityBean()
                    bean.url = t.data.urlVideoHd
                    bean.title = "高清"
                    list.add(bean)
                }
                if (t.data.urlVideoSource != null && t.data.urlVideoSource.isNotEmpty()) {
                    val bean = QualityBean()
                    bean.url = t.data.urlVideoSource
                    bean.title = "原画"
                    list.add(bean)
                }
                // With no usable url nothing opens; otherwise the ArrayList goes through the
                // intent as a Serializable extra.
                if (list.isNotEmpty()) {
                    activity.startActivity(
                        Intent(activity, RePlayRecordingActivity::class.java)
                            .putExtra("url", list as Serializable)
                            .putExtra("relationId", t.data.id)
                            .putExtra("title", t.data.name)
                            .putExtra("skuId", skuId)
                    )
                }
            }
        }
    }

    /**
     * Request failures are ignored; no message is shown.
     */
    override fun onFail(e: ApiException?) {}

}
