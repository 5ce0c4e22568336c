/*
 * Sets the replay page's start position from the saved progress, then starts playback. Success and
 * failure both end in play, so playback starts whatever the request returns.
 */
package com.ralteria.slkbapp.activity

import com.ralteria.slkbapp.entitys.StudyProgressBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

/**
 * 回放页取到本课时上次看到的位置后开播。videoCoordinate 是秒，记成毫秒字符串放进 seekProgress
 * （75 记为 "75000"），没有记录或请求失败都从 "0" 开始。type 0 是进页面时：回放已由打开本页的
 * 一方登录好，直接 initPlayer；type 1 是切换到下一节：先用下一节的回放参数重新登录。
 */
class UserCourseProgressObserver(private val activity: RePlayActivity, private val type: Int,
                                 private val userId: String, private val roomId: String,
                                 private val liveId: String, private val recordId: String,
                                 private val viewerToken: String) : BaseObserver<StudyProgressBean>(activity) {

    override fun onSuccess(t: StudyProgressBean?) {
        val coordinate = t?.data?.videoCoordinate
        activity.seekProgress = if (t != null && t.code == 0 && !coordinate.isNullOrEmpty()) {
            (coordinate.toLong() * 1000).toString()
        } else {
            "0"
        }
        play()
    }

    override fun onFail(e: ApiException?) {
        // Set before play, so initPlayer or the re-login reads a defined position.
        activity.seekProgress = "0"
        play()
    }

    private fun play() {
        // A page that is already closing starts nothing. Any type other than 0 takes the re-login
        // path.
        if (activity.isFinishing) return
        if (type == 0) {
            activity.initPlayer()
        } else {
            activity.loginToCcLive(userId, roomId, liveId, recordId, viewerToken, false)
        }
    }
}
