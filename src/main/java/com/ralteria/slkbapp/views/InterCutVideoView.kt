/*
 * Plays a teacher's inserted media in one VideoView and keeps it near the teacher's position.
 * startInterludeMedia dispatches each JSON command. initStatus loads a new src; the prepared
 * listener then seeks to the time the VideoEventListener reports, and starts only if playing is
 * set. All methods share playing and src: playing decides whether prepare or resume starts
 * playback, and src decides whether a command reloads the media.
 */
package com.ralteria.slkbapp.views

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import org.json.JSONObject

/**
 * 小班课老师插播的音频或视频：按老师端的状态（地址、播放或暂停、当前进度）播放，并跟随
 * 房间的进度同步。插播的消息是 JSON：handler（init/play/pause/seek/close）、type（video 或 audio）、
 * src、status（"1" 为播放中）、current_time（秒）。视频画面铺满本控件，音频只显示一行说明。
 */
class InterCutVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {

    /** 全屏切换和老师端当前进度（毫秒）的来源。 */
    interface VideoEventListener {
        fun fullScreen()
        fun exitFullScreen()
        fun getVideoCurrentTime(): Int
        fun getAudioCurrentTime(): Int
    }

    private val videoView = VideoView(context)
    private val audioTv = TextView(context)
    /**
     * Without a listener, position lookups return 0 and full-screen calls do nothing.
     */
    private var listener: VideoEventListener? = null
    private var isVideo = true
    private var playing = false
    private var src = ""

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        audioTv.text = "老师正在插播音频"
        audioTv.setTextColor(Color.WHITE)
        audioTv.gravity = Gravity.CENTER
        audioTv.visibility = View.GONE
        addView(audioTv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        videoView.setOnPreparedListener {
            videoView.seekTo(currentTime())
            if (playing) {
                videoView.start()
            }
        }
    }

    fun setVideoEventListener(listener: VideoEventListener) {
        this.listener = listener
    }

    fun setOnSurfaceClickListener(listener: View.OnClickListener) {
        videoView.setOnClickListener(listener)
        audioTv.setOnClickListener(listener)
    }

    /** 进入教室时按房间里已在插播的媒体初始化。 */
    fun initStatus(isVideo: Boolean, isPlaying: Boolean, src: String) {
        this.isVideo = isVideo
        playing = isPlaying
        audioTv.visibility = if (isVideo) View.GONE else View.VISIBLE
        // A src that is the same or empty does not reload; it only starts or pauses the current
        // media. After onStop clears src, the same address loads again.
        if (src.isNotEmpty() && src != this.src) {
            this.src = src
            videoView.setVideoURI(Uri.parse(src))
        } else if (playing) {
            videoView.start()
        } else {
            videoView.pause()
        }
    }

    /** 插播内容（画面和说明）的显示与隐藏。 */
    fun setICVVVisibility(visibility: Int) {
        videoView.visibility = visibility
        // videoView always follows the new visibility. audioTv follows only when hiding or for
        // audio, so showing a video leaves the caption hidden.
        if (visibility != View.VISIBLE || !isVideo) {
            audioTv.visibility = visibility
        }
    }

    /** 老师端的插播操作。 */
    fun startInterludeMedia(json: JSONObject) {
        // Any handler other than close, pause, play and seek, "init" included, re-initialises. A
        // missing type counts as video and a missing status as paused.
        when (json.optString("handler")) {
            "close" -> onStop()
            "pause" -> {
                playing = false
                videoView.pause()
            }
            "play" -> {
                playing = true
                videoView.start()
            }
            "seek" -> syncMediaTime(json)
            else -> initStatus(json.optString("type") != "audio", json.optString("status") == "1", json.optString("src"))
        }
    }

    /** 与老师端进度相差超过 2 秒时跳到老师端的进度。 */
    fun syncMediaTime(json: JSONObject) {
        if (!json.has("current_time")) {
            return
        }
        // Converts seconds to milliseconds: 12.5 gives 12500. At position 10000 the gap is 2500,
        // so it seeks; a gap of exactly 2000 does not.
        val time = (json.optDouble("current_time") * 1000).toInt()
        if (Math.abs(videoView.currentPosition - time) > 2000) {
            videoView.seekTo(time)
        }
    }

    fun setFullScreen(isFull: Boolean) {
        if (isFull) listener?.fullScreen() else listener?.exitFullScreen()
    }

    fun onResume() {
        if (playing && src.isNotEmpty()) {
            // Resyncs to the listener's current time before starting.
            videoView.seekTo(currentTime())
            videoView.start()
        }
    }

    fun onPause() {
        videoView.pause()
    }

    fun onStop() {
        playing = false
        src = ""
        videoView.stopPlayback()
    }

    private fun currentTime(): Int {
        val l = listener ?: return 0
        return if (isVideo) l.getVideoCurrentTime() else l.getAudioCurrentTime()
    }
}
