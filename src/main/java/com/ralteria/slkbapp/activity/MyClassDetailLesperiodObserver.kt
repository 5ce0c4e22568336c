/*
 * Turns the reply to a lesson-period request into navigation from MyClassDetailActivity: joining a
 * live room, opening a replay, or playing a recorded video. onSuccess acts only when the reply
 * code is 0 and data is present, then branches on data.type and data.status. For live and replay
 * cases it reads roomid, userid and, for replays, liveid and recordid from URL query parameters,
 * using empty strings for any that are missing. It passes these with App.instance.ccToken,
 * teacherId, data.id and skuId to the activity's loginToCcLive, loginToCcRoom or loginToCcReplay.
 * For type "2" it builds a list of video qualities and starts RePlayRecordingActivity instead.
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
import java.util.Date

/**
 * Holds the activity that every branch navigates from and the skuId forwarded to live, replay and
 * recording screens; context only goes to BaseObserver.
 */
class MyClassDetailLesperiodObserver(val activity: MyClassDetailActivity, val skuId: String, context: Context?) :
    BaseObserver<RespCourseLesperiodBean>(context) {
    /**
     * Each guard is silent: a non-zero code, a null reply or null data ends the call with no
     * message, and so does a type outside "1", "2", "4", "5" and "6".
     */
    override fun onSuccess(resp: RespCourseLesperiodBean?) {
        if (resp != null && resp.code == 0) {
            if (resp.data != null) {
                // Only these four types go through the status switch below; type "2" is a recorded
                // video handled further down and needs no status.
                if (resp.data!!.type == "1" || resp.data!!.type == "5" || resp.data!!.type == "4" || resp.data!!.type == "6") {
                    // Parsed once for status "20"; the branch for other statuses parses the same
                    // urlLiveStudent again for its own use.
                    val uri = Uri.parse(resp.data!!.urlLiveStudent)
                    // "20" joins at once, "30" only shows a message, "40" opens a replay, and any
                    // other status, null included, is gated by the start time.
                    when (resp.data!!.status) {
                        "20" -> {
                            // Types 1 and 5 join the live room directly; types 4 and 6 depend on the role
                            if (resp.data!!.type == "1" || resp.data!!.type == "5") {
                                // getQueryParameter returns null when the key is absent, so an
                                // empty string is used instead and the later !! holds; for
                                // "...?roomid=abc" roomId is "abc" and userId is "".
                                val roomId = if (uri.getQueryParameter("roomid") != null) {
                                    uri.getQueryParameter("roomid")
                                } else {
                                    ""
                                }
                                val userId = if (uri.getQueryParameter("userid") != null) {
                                    uri.getQueryParameter("userid")
                                } else {
                                    ""
                                }
                                // The token is read from the shared App instance on each reply, so
                                // a token set after login is picked up; when it is unset, an empty
                                // string is passed.
                                val token = if (App.instance.ccToken != null) {
                                    App.instance.ccToken
                                } else {
                                    ""
                                }
                                var teacherId = ""
                                if (resp.data!!.teacherId != null) {
                                    teacherId = resp.data!!.teacherId!!
                                }
                                // The final false marks types "1" and "5"; types "4" and "6" with
                                // a role other than "1" pass true to the same method.
                                activity.loginToCcLive(
                                        roomId!!, userId!!, token!!,
                                        teacherId, resp.data!!.id!!, skuId, false
                                )
                            } else if (resp.data!!.type == "4" || resp.data!!.type == "6") {
                                // Role "1" goes to loginToCcRoom, which takes no token or skuId
                                // but does take the lesson name, so name must be non-null here.
                                if (resp.data!!.role == "1") {
                                    val roomId = if (uri.getQueryParameter("roomid") != null) {
                                        uri.getQueryParameter("roomid")
                                    } else {
                                        ""
                                    }
                                    val userId = if (uri.getQueryParameter("userid") != null) {
                                        uri.getQueryParameter("userid")
                                    } else {
                                        ""
                                    }
                                    var teacherId = ""
                                    if (resp.data!!.teacherId != null) {
                                        teacherId = resp.data!!.teacherId!!
                                    }

                                    // Arguments run room, user, teacher, lesson id, name; there is
                                    // no flag or token, unlike the two loginToCcLive calls.
                                    activity.loginToCcRoom(
                                            roomId!!, userId!!, teacherId,
                                            resp.data!!.id!!, resp.data!!.name!!
                                    )
                                } else {
                                    val roomId = if (uri.getQueryParameter("roomid") != null) {
                                        uri.getQueryParameter("roomid")
                                    } else {
                                        ""
                                    }
                                    val userId = if (uri.getQueryParameter("userid") != null) {
                                        uri.getQueryParameter("userid")
                                    } else {
                                        ""
                                    }
                                    val token = if (App.instance.ccToken != null) {
                                        App.instance.ccToken
                                    } else {
                                        ""
                                    }
                                    var teacherId = ""
                                    if (resp.data!!.teacherId != null) {
                                        teacherId = resp.data!!.teacherId!!
                                    }
                                    // Same call as the type "1"/"5" case but with true as the last
                                    // argument.
                                    activity.loginToCcLive(
                                            roomId!!, userId!!, token!!,
                                            teacherId, resp.data!!.id!!, skuId, true
                                    )
                                }
                            }
                        }
                        "30" -> ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                        "40" -> {
                            // A null or empty playback URL falls to the same "playback being
                            // generated" message as status "30".
                            if (resp.data!!.urlLivePlayback != null && resp.data!!.urlLivePlayback!!.length > 0) {
                                // With no user_2 the replay is not opened: loginType is set to 1
                                // and the SMS login screen starts, and this reply is not acted on
                                // again here.
                                if (App.instance.user_2 == null) {
                                    App.instance.loginType = 1
                                    activity.startActivity(Intent(activity, SmsLoginActivity::class.java))
                                } else {
                                    // The replay URL carries four query keys instead of two, each
                                    // falling back to an empty string when absent.
                                    val backuri = Uri.parse(resp.data!!.urlLivePlayback)
                                    val userId = if (backuri.getQueryParameter("userid") != null) {
                                        backuri.getQueryParameter("userid")
                                    } else {
                                        ""
                                    }
                                    val roomId = if (backuri.getQueryParameter("roomid") != null) {
                                        backuri.getQueryParameter("roomid")
                                    } else {
                                        ""
                                    }
                                    val liveId = if (backuri.getQueryParameter("liveid") != null) {
                                        backuri.getQueryParameter("liveid")
                                    } else {
                                        ""
                                    }
                                    val recordId = if (backuri.getQueryParameter("recordid") != null) {
                                        backuri.getQueryParameter("recordid")
                                    } else {
                                        ""
                                    }
                                    val token = if (App.instance.ccToken != null) {
                                        App.instance.ccToken
                                    } else {
                                        ""
                                    }
                                    var teacherId = ""
                                    if (resp.data!!.teacherId != null) {
                                        teacherId = resp.data!!.teacherId!!
                                    }
                                    // Argument order is user before room, the reverse of
                                    // loginToCcLive; the last argument is "1" for types "1" and
                                    // "5" and "2" otherwise, which here can only be "4" or "6".
                                    activity.loginToCcReplay(
                                            userId!!, roomId!!, liveId!!,
                                            recordId!!, token!!, teacherId,
                                            resp.data!!.id!!, skuId, resp.data!!.name!!,
                                            if ((resp.data!!.type == "1" || resp.data!!.type == "5")) ("1") else ("2")
                                    )
                                }
                            } else {
                                ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                            }
                        }
                        else -> {
                            // Reached for any status other than "20", "30" or "40", including
                            // null; both times are read with this one pattern.
                            val simpleDateFormat =
                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            // Formatting and parsing back drops the milliseconds, so the time
                            // App.instance.getTime() returns is compared in whole seconds.
                            val currentTime =
                                    simpleDateFormat.parse(simpleDateFormat.format(Date(App.instance.getTime())))
                            // beginDate must match the pattern exactly; text that does not parse
                            // makes SimpleDateFormat.parse throw ParseException.
                            val beginDate = simpleDateFormat.parse(resp.data!!.beginDate)
                            // Entry opens ten minutes before the lesson begins
                            if (currentTime.time + 10 * 60 * 1000 < beginDate.time) {
                                // With a start of 10:00:00, a current time of 09:49:59 gives
                                // 09:59:59, which is earlier, so this message shows; at 09:50:00
                                // the sum equals the start and entry goes ahead.
                                ToastUtil.showShort(activity, "老师还未开课，请等待")
                            } else {
                                // From here the routing repeats the status "20" branch: same
                                // types, same role test and same flags.
                                val uri =
                                        Uri.parse(resp.data!!.urlLiveStudent)
                                // Types "1" and "5" join the live room with false, whatever the
                                // role.
                                if (resp.data!!.type == "1" || resp.data!!.type == "5") {
                                    val roomId = if (uri.getQueryParameter("roomid") != null) {
                                        uri.getQueryParameter("roomid")
                                    } else {
                                        ""
                                    }
                                    val userId = if (uri.getQueryParameter("userid") != null) {
                                        uri.getQueryParameter("userid")
                                    } else {
                                        ""
                                    }
                                    val token = if (App.instance.ccToken != null) {
                                        App.instance.ccToken
                                    } else {
                                        ""
                                    }
                                    var teacherId = ""
                                    if (resp.data!!.teacherId != null) {
                                        teacherId = resp.data!!.teacherId!!
                                    }
                                    activity.loginToCcLive(
                                            roomId!!, userId!!, token!!,
                                            teacherId, resp.data!!.id!!, skuId, false
                                    )
                                } else if (resp.data!!.type == "4" || resp.data!!.type == "6") {
                                    // As in the status "20" branch, role "1" opens the room
                                    // without a token, and any other role joins live with true.
                                    if (resp.data!!.role == "1") {
                                        val roomId = if (uri.getQueryParameter("roomid") != null) {
                                            uri.getQueryParameter("roomid")
                                        } else {
                                            ""
                                        }
                                        val userId = if (uri.getQueryParameter("userid") != null) {
                                            uri.getQueryParameter("userid")
                                        } else {
                                            ""
                                        }
                                        var teacherId = ""
                                        if (resp.data!!.teacherId != null) {
                                            teacherId = resp.data!!.teacherId!!
                                        }
                                        // Needs name and id to be non-null, like the matching call
                                        // under status "20".
                                        activity.loginToCcRoom(
                                                roomId!!, userId!!, teacherId,
                                                resp.data!!.id!!, resp.data!!.name!!
                                        )
                                    } else {
                                        val roomId = if (uri.getQueryParameter("roomid") != null) {
                                            uri.getQueryParameter("roomid")
                                        } else {
                                            ""
                                        }
                                        val userId = if (uri.getQueryParameter("userid") != null) {
                                            uri.getQueryParameter("userid")
                                        } else {
                                            ""
                                        }
                                        val token = if (App.instance.ccToken != null) {
                                            App.instance.ccToken
                                        } else {
                                            ""
                                        }
                                        var teacherId = ""
                                        if (resp.data!!.teacherId != null) {
                                            teacherId = resp.data!!.teacherId!!
                                        }
                                        // The true flag tells loginToCcLive this lesson is type
                                        // "4" or "6" with a role other than "1".
                                        activity.loginToCcLive(
                                                roomId!!, userId!!, token!!,
                                                teacherId, resp.data!!.id!!, skuId, true
                                        )
                                    }
                                }
                            }
                        }
                    }
                } else if (resp.data!!.type == "2") {
                    // Options are added in the order standard, high, then original quality, and
                    // each is added only when its URL is non-null and non-empty, so the list holds
                    // zero to three entries.
                    val list = arrayListOf<QualityBean>()
                    if (resp.data!!.urlVideoBd != null && resp.data!!.urlVideoBd!!.length > 0) {
                        val bean = QualityBean()
                        bean.url = resp.data!!.urlVideoBd
                        bean.title = "标清"
                        list.add(bean)
                    }
                    if (resp.data!!.urlVideoHd != null && resp.data!!.urlVideoHd!!.length > 0) {
                        val bean = QualityBean()
                        bean.url = resp.data!!.urlVideoHd
                        bean.title = "高清"
                        list.add(bean)
                    }
                    if (resp.data!!.urlVideoSource != null && resp.data!!.urlVideoSource!!.length > 0) {
                        val bean = QualityBean()
                        bean.url = resp.data!!.urlVideoSource
                        bean.title = "原画"
                        list.add(bean)
                    }
                    // When all three URLs are empty, no screen opens and no message is shown.
                    if (list.isNotEmpty()) {
                        // The ArrayList goes into the intent as Serializable under "url"; examType
                        // is always "1" here, and relationId carries the lesson id.
                        activity.startActivity(
                                Intent(activity, RePlayRecordingActivity::class.java)
                                        .putExtra("url", list as Serializable)
                                        .putExtra("relationId", resp.data!!.id)
                                        .putExtra("title", resp.data!!.name)
                                        .putExtra("examType", "1")
                                        .putExtra("skuId", skuId)
                        )
                    }
                }
            }
        }
    }

    /**
     * Nothing is done on failure here, so a failed request leaves the detail screen as it is, with
     * no message from this observer.
     */
    override fun onFail(e: ApiException?) {

    }
}
