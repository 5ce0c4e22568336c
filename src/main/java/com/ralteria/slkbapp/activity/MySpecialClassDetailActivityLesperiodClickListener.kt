/*
 * Handles a tap on a lesson row by branching on the lesson's type code. Types "1" and "5" are live
 * lessons, and their status picks between a toast, a CC replay login or a CC live login. Type "2"
 * builds a list of quality options for recorded playback. The host activity, reached through the
 * adapter, supplies toasts, skuId and both login calls, while the App singleton supplies the CC
 * token and current time.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.entitys.QualityBean
import com.ralteria.slkbapp.entitys.RespSpecialClassBean
import com.ralteria.slkbapp.utils.ToastUtil
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds the adapter only to reach its activity. model is the row's lesson data and may be null, in
 * which case type is null and no branch runs.
 */
internal class MySpecialClassDetailActivityLesperiodClickListener (
    private val outer: MySpecialClassDetailActivityLesperiodAdapter,
    private val model: RespSpecialClassBean.DataBean?
) : View.OnClickListener {
    override fun onClick(v: View) {
        val type = model?.type

        if (type == "1" || type == "5") {


            val status = model?.status
            // Status "30" and "40" are the only values that act. Any other status for a live type
            // falls through to the final waiting toast.
            if (status == "30") {
                ToastUtil.showShort(
                    outer.activity,
                    "回放生成中,请稍后重试"
                )
            } else if (status == "40") {

                val activity = outer.activity
                // A non-empty playback URL means a replay exists. Its query parameters userid,
                // roomid, liveid and recordid feed the replay login, each defaulting to an empty
                // string when absent.
                if (!model?.urlLivePlayback.isNullOrEmpty()) {

                    val uri =
                        Uri.parse(model?.urlLivePlayback)
                    val userId =
                        uri.getQueryParameter("userid") ?: ""
                    val roomId =
                        uri.getQueryParameter("roomid") ?: ""
                    val liveId =
                        uri.getQueryParameter("liveid") ?: ""
                    val recordId = uri.getQueryParameter("recordid")
                        ?: ""

                    val CCToken = App.instance.ccToken ?: ""

                    val teacherId = model?.teacherId ?: ""

                    activity.loginToCcReplay(
                        userId,
                        roomId,
                        liveId,
                        recordId,
                        CCToken,
                        teacherId,
                        model?.id,
                        activity.skuId,
                        model!!.name
                    )
                } else {
                    //这个直播未生成回放

                    val ms = App.instance.time
                    val simpleDateFormat = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss"
                    ) //设置日期格式
                    // Formatting and then parsing the App time drops the milliseconds, matching
                    // the second-level precision of beginDate.
                    val realDate = simpleDateFormat.parse(
                        simpleDateFormat.format(
                            Date(ms)
                        )
                    )
                    val beforeDate =
                        simpleDateFormat.parse(model?.beginDate)
                    // Live entry opens ten minutes (600000 ms) before beginDate. For example, with
                    // beginDate 10:00:00, a tap at 09:50:00 joins the live, while 09:49:59 shows
                    // the waiting toast.
                    if (realDate.time + 1000 * 60 * 10 >= beforeDate.time) {
                        //可以直播了


                        val uri =
                            Uri.parse(model?.urlLiveStudent)
                        // The live login takes roomid and userid from the student live URL and
                        // passes roomId first, an argument order that differs from the replay
                        // call.
                        val roomId =
                            uri.getQueryParameter("roomid") ?: ""

                        val userId =
                            uri.getQueryParameter("userid") ?: ""

                        val CCToken = App.instance.ccToken ?: ""

                        val teacherId = model?.teacherId ?: ""

                        activity.loginToCcLive(
                            roomId,
                            userId,
                            CCToken,
                            teacherId,
                            model?.id,
                            activity.skuId
                        )
                    } else {
                        ToastUtil.showShort(
                            outer.activity,
                            "老师还未开课，请等待"
                        )
                    }
                }

            } else {
                ToastUtil.showShort(
                    outer.activity,
                    "老师还未开课，请等待"
                )
            }

        } else if (type == "2") {

            //点播回放
            val urlPlay = java.util.ArrayList<QualityBean>()
            // Qualities are added in a fixed order (standard, high, source), skipping any empty
            // URL, so the list holds zero to three entries.
            if (!model?.urlVideoBd.isNullOrEmpty()) {
                val bean = QualityBean()
                bean.url = model?.urlVideoBd
                bean.title = "标清"
                urlPlay.add(bean)
            }

            if (!model?.urlVideoHd.isNullOrEmpty()) {
                val bean = QualityBean()
                bean.url = model?.urlVideoHd
                bean.title = "高清"
                urlPlay.add(bean)
            }

            if (!model?.urlVideoSource.isNullOrEmpty()) {
                val bean = QualityBean()
                bean.url = model?.urlVideoSource
                bean.title = "原画"
                urlPlay.add(bean)
            }

            // If no URL is playable, nothing opens and no message is shown.
            if (urlPlay.isNotEmpty()) {

                outer.activity.startActivity(
                    Intent(outer.activity , RePlayRecordingActivity::class.java)
                        .putParcelableArrayListExtra("url", urlPlay)
                        .putExtra("relationId", model?.id)
                        .putExtra("title", model?.name)
                        .putExtra("skuId", outer.activity.skuId)
                )

            }

        }
    }
}
