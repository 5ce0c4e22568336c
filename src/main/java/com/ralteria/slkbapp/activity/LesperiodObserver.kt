/*
 * Turns a lesson-period response into navigation from MessageActivity to the right player or room.
 * onSuccess drops failed or empty responses, then branches on data.type. Type "2" opens
 * RePlayRecordingActivity with a list of recorded-video qualities. Types 1, 5, 4 and 6 branch
 * again on data.status and call loginToCcLive, loginToCcRoom or loginToCcReplay on the activity.
 * Room and user ids come from query parameters of the student live URL or the playback URL, and
 * missing values become empty strings; skuId is forwarded to every launch.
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

/**
 * Callback for one lesson request, bound to the activity that launches the result. skuId goes into
 * every launch, and isPublic goes only to the recorded-video screen and the replay login.
 */
class LesperiodObserver(
    private val activity: MessageActivity,
    private val skuId: String,
    private val isPublic: Boolean,
    context: Context
) : BaseObserver<RespCourseLesperiodBean>(context) {

    override fun onSuccess(bean: RespCourseLesperiodBean?) {
        // A non-zero code or a missing data object ends handling silently, so none of the branches
        // below ever sees a null data.
        if (bean == null || bean.code != 0 || bean.data == null) {
            return
        }

        // Every type other than 1, 5, 4 and 6 lands here. Only "2" does anything, and every other
        // value returns without feedback.
        if (bean.data.type != "1" && bean.data.type != "5" && bean.data.type != "4" && bean.data.type != "6") {
            if (bean.data.type == "2") {
                // Entries are added in a fixed order of BD, HD, then source, and only for
                // non-empty URLs. For example, with only urlVideoHd and urlVideoSource set, the
                // list has two entries, HD first.
                val qualityBeans = ArrayList<QualityBean>()

                if (bean.data.urlVideoBd != null && bean.data.urlVideoBd.isNotEmpty()) {
                    val data = QualityBean()
                    data.url = bean.data.urlVideoBd
                    data.title = "标清"
                    qualityBeans.add(data)
                }

                if (bean.data.urlVideoHd != null && bean.data.urlVideoHd.isNotEmpty()) {
                    val data = QualityBean()
                    data.url = bean.data.urlVideoHd
                    data.title = "高清"
                    qualityBeans.add(data)
                }

                if (bean.data.urlVideoSource != null && bean.data.urlVideoSource.isNotEmpty()) {
                    val data = QualityBean()
                    data.url = bean.data.urlVideoSource
                    data.title = "原画"
                    qualityBeans.add(data)
                }

                // If all three URLs are empty, no screen opens and nothing tells the user. The
                // list is sent as a Serializable extra under "url", so the receiving activity must
                // read it back as a list, not a string.
                if (qualityBeans.isNotEmpty()) {
                    activity.startActivity(
                        Intent(activity, RePlayRecordingActivity::class.java).putExtra(
                            "url",
                            qualityBeans as Serializable?
                        ).putExtra("relationId", bean.data.id).putExtra("examType", "1")
                            .putExtra("title", bean.data.name).putExtra("isPublicClass", isPublic)
                            .putExtra("skuId", skuId)
                    )
                }
            }
            return
        }

        // Live and room logins read their ids from this student live URL. The replay branch parses
        // its own playback URL instead.
        val uri = Uri.parse(bean.data.urlLiveStudent)

        // For status "20" the room or live session is opened at once. The catch-all branch runs
        // the same dispatch only after a start-time check.
        when (bean.data.status) {
            "20" -> if (bean.data.type == "1" || bean.data.type == "5") {
                // A missing query parameter becomes an empty string, so the login methods always
                // receive non-null ids.
                val userId = if (uri.getQueryParameter("userid") != null) {
                    uri.getQueryParameter("userid")!!
                } else {
                    ""
                }

                val roomId = if (uri.getQueryParameter("roomid") != null) {
                    uri.getQueryParameter("roomid")!!
                } else {
                    ""
                }

                // A missing ccToken is passed as an empty string rather than null.
                val accessToken = if (App.instance.ccToken != null) App.instance.ccToken else ""
                val teacherId = if (bean.data.teacherId != null) bean.data.teacherId else ""

                // Types 1 and 5 pass false as the last flag. In both branches, types 4 and 6 with
                // a non-"1" role pass true.
                activity.loginToCcLive(
                    roomId,
                    userId,
                    accessToken,
                    teacherId,
                    bean.data.id,
                    skuId,
                    false,
                    false
                )
            } else if (bean.data.type == "4" || bean.data.type == "6") {
                // For types 4 and 6, role "1" goes to loginToCcRoom, which gets the lesson name
                // but no access token. Any other role goes to loginToCcLive.
                if (bean.data.role == "1") {
                    val userId = if (uri.getQueryParameter("userid") != null) {
                        uri.getQueryParameter("userid")!!
                    } else {
                        ""
                    }

                    val roomId = if (uri.getQueryParameter("roomid") != null) {
                        uri.getQueryParameter("roomid")!!
                    } else {
                        ""
                    }

                    val teacherId = if (bean.data.teacherId != null) bean.data.teacherId else ""

                    activity.loginToCcRoom(
                        roomId,
                        userId,
                        teacherId,
                        bean.data.id,
                        bean.data.name,
                        skuId
                    )
                } else {
                    val userId = if (uri.getQueryParameter("userid") != null) {
                        uri.getQueryParameter("userid")!!
                    } else {
                        ""
                    }

                    val roomId = if (uri.getQueryParameter("roomid") != null) {
                        uri.getQueryParameter("roomid")!!
                    } else {
                        ""
                    }
                    val accessToken = if (App.instance.ccToken != null) App.instance.ccToken else ""
                    val teacherId = if (bean.data.teacherId != null) bean.data.teacherId else ""

                    activity.loginToCcLive(
                        roomId,
                        userId,
                        accessToken,
                        teacherId,
                        bean.data.id,
                        skuId,
                        false,
                        true
                    )
                }
            }
            "30" -> ToastUtil.showShort(activity, "回放生成中,请稍后重试")
            "40" -> if (bean.data?.urlLivePlayback != null && bean.data!!.urlLivePlayback.isNotEmpty()) {
                // Replay is the only path that checks for a logged-in user. Without one, loginType
                // is set to 1 before SmsLoginActivity opens, and no replay starts.
                if (App.instance.getUser_2() == null) {
                    App.instance.loginType = 1
                    activity.startActivity(Intent(activity, SmsLoginActivity::class.java))
                    return
                }

                // This shadows the outer uri, so the replay ids come from urlLivePlayback and not
                // from the student live URL.
                val uri = Uri.parse(bean.data.urlLivePlayback)

                val userId = if (uri.getQueryParameter("userid") != null) {
                    uri.getQueryParameter("userid")!!
                } else {
                    ""
                }

                val roomId = if (uri.getQueryParameter("roomid") != null) {
                    uri.getQueryParameter("roomid")!!
                } else {
                    ""
                }

                // Replay needs two extra ids, liveid and recordid, that the live paths never read.
                val liveId = if (uri.getQueryParameter("liveid") != null) {
                    uri.getQueryParameter("liveid")!!
                } else {
                    ""
                }

                val recordId = if (uri.getQueryParameter("recordid") != null) {
                    uri.getQueryParameter("recordid")!!
                } else {
                    ""
                }

                val accessToken = if (App.instance.ccToken != null) App.instance.ccToken else ""
                val teacherId = if (bean.data.teacherId != null) bean.data.teacherId else ""

                // The parameter order differs from loginToCcLive: userId comes before roomId here.
                // The last argument is "1" for types 1 and 5 and "2" for types 4 and 6.
                activity.loginToCcReplay(
                    userId,
                    roomId,
                    liveId,
                    recordId,
                    accessToken,
                    teacherId,
                    bean.data.id,
                    skuId,
                    bean.data.name,
                    isPublic,
                    if (bean.data.type == "1" || bean.data.type == "5") {
                        "1"
                    } else {
                        "2"
                    }
                )
            } else {
                // A status "40" response without a playback URL shows the same message as status
                // "30".
                ToastUtil.showShort(activity, "回放生成中,请稍后重试")
            }
            else -> {
                // SimpleDateFormat uses the device's default time zone both when formatting and
                // when parsing, so the two times are compared on the same basis.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // App.instance.time is used as the current time. Formatting it and parsing it back
                // drops the milliseconds, so the comparison works at whole-second precision.
                val nowDate = sdf.parse(sdf.format(Date(App.instance.time)))
                // beginDate must match the yyyy-MM-dd HH:mm:ss pattern, or parse throws a
                // ParseException out of onSuccess.
                val bestTime = sdf.parse(bean.data.beginDate)
                //当前时间大于可进入时间
                //老师未上课
                if (!(nowDate.time + 10 * 60 * 1000.toLong() >= bestTime.time)) {
                    ToastUtil.showShort(activity, "老师还未开课，请等待")
                    return
                }

                // From here the dispatch repeats the status "20" branch exactly, with the same
                // flags and argument order.
                if (bean.data.type == "1" || bean.data.type == "5") {
                    val userId =
                        if (uri.getQueryParameter("userid") != null) uri.getQueryParameter("userid")!!
                        else ""
                    val roomId =
                        if (uri.getQueryParameter("roomid") != null) uri.getQueryParameter("roomid")!!
                        else ""
                    val accessToken = if (App.instance.ccToken != null) App.instance.ccToken else ""
                    val teacherId = if (bean.data.teacherId != null) bean.data.teacherId else ""

                    activity.loginToCcLive(
                        roomId,
                        userId,
                        accessToken,
                        teacherId,
                        bean.data.id,
                        skuId,
                        false,
                        false
                    )
                } else if (bean.data.type == "4" || bean.data.type == "6") {
                    // Role "1" again selects the room login without a token. Other roles use the
                    // live login with the last flag set to true.
                    if (bean.data.role == "1") {
                        val userId = if (uri.getQueryParameter("userid") != null) {
                            uri.getQueryParameter("userid")!!
                        } else {
                            ""
                        }

                        val roomId = if (uri.getQueryParameter("roomid") != null) {
                            uri.getQueryParameter("roomid")!!
                        } else {
                            ""
                        }

                        val teacherId = if (bean.data.teacherId != null) bean.data.teacherId else ""

                        activity.loginToCcRoom(
                            roomId,
                            userId,
                            teacherId,
                            bean.data.id,
                            bean.data.name,
                            skuId
                        )
                    } else {
                        val userId = if (uri.getQueryParameter("userid") != null) {
                            uri.getQueryParameter("userid")!!
                        } else {
                            ""
                        }

                        val roomId = if (uri.getQueryParameter("roomid") != null) {
                            uri.getQueryParameter("roomid")!!
                        } else {
                            ""
                        }
                        val accessToken = if (App.instance.ccToken != null) App.instance.ccToken else ""
                        val teacherId = if (bean.data.teacherId != null) bean.data.teacherId else ""

                        activity.loginToCcLive(
                            roomId,
                            userId,
                            accessToken,
                            teacherId,
                            bean.data.id,
                            skuId,
                            false,
                            true
                        )
                    }
                }
            }
        }
    }

    /**
     * API failures end here, so no message reaches the user and no screen opens.
     */
    override fun onFail(e: ApiException) {

    }
}
