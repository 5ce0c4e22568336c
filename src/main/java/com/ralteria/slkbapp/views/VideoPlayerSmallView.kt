/*
 * Wraps a VideoView with a centred label on top; tapping anywhere toggles playback, and the label
 * shows what the next tap will do. The stored url gates playback: startPlay does nothing until
 * initVodPlayer sets one, and releasePlayer clears it so the same address loads again next time.
 */
package com.ralteria.slkbapp.views

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView

/**
 * 打卡题目视频解析的小播放器：initVodPlayer 设置地址（autoPlay 时立即播放），
 * 点击画面播放/暂停；pausePlay 暂停，releasePlayer 释放。
 */
class VideoPlayerSmallView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val videoView = VideoView(context)
    private val playTv = TextView(context)
    private var url: String? = null

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        playTv.text = "播放"
        playTv.setTextColor(Color.WHITE)
        playTv.setBackgroundColor(Color.parseColor("#66000000"))
        playTv.setPadding(30, 12, 30, 12)
        addView(playTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setOnClickListener {
            // isPlaying decides which way the toggle goes.
            if (videoView.isPlaying) pausePlay() else startPlay()
        }
    }

    /** 设置视频地址；同一地址重复设置时保持当前播放状态 */
    fun initVodPlayer(context: Context, url: String, autoPlay: Boolean) {
        // The source is reset only for a new address, so repeated calls with the same url keep the
        // current position and state.
        if (url != this.url) {
            this.url = url
            videoView.setVideoURI(Uri.parse(url))
            playTv.text = "播放"
        }
        if (autoPlay) {
            startPlay()
        }
    }

    private fun startPlay() {
        // Without an address there is nothing to start, so the label stays as it is.
        if (url.isNullOrEmpty()) {
            return
        }
        videoView.start()
        playTv.text = "暂停"
    }

    fun pausePlay() {
        if (videoView.isPlaying) {
            videoView.pause()
        }
        playTv.text = "播放"
    }

    fun releasePlayer() {
        videoView.stopPlayback()
        url = null
        playTv.text = "播放"
    }
}
