/*
 * Each callback passes its work through runOnUiThread before touching the page's views or timer.
 * The selected state of startIv marks the button as showing pause.
 */
package com.ralteria.slkbapp.activity

import android.widget.ImageView
import android.widget.SeekBar

import com.bokecc.sdk.mobile.live.player.PlayerEvent
import com.ralteria.slkbapp.R

/**
 * 回放播放器的状态：播放中开始每秒刷新进度（ReplayTimerTask）并把播放键显示为暂停；暂停时播放键
 * 复原；播完停止刷新，进度条拉满（再点播放会从头开始）。
 */
class ReplayPlayerEventListener(private val activity: RePlayActivity) : PlayerEvent {

    override fun onPlaying() {
        activity.runOnUiThread {
            activity.findViewById<ImageView>(R.id.startIv).isSelected = true
            // Restarts the per-second progress refresh each time the player reports playing.
            activity.startTimerTask()
        }
    }

    override fun onPaused() {
        activity.runOnUiThread {
            activity.findViewById<ImageView>(R.id.startIv).isSelected = false
        }
    }

    override fun onCompletion() {
        activity.runOnUiThread {
            activity.stopTimerTask()
            val seekBar = activity.findViewById<SeekBar>(R.id.replaySeekBar)
            // The bar is set to max rather than left at the last timer tick, which can trail the
            // end by up to a second.
            seekBar.progress = seekBar.max
            activity.findViewById<ImageView>(R.id.startIv).isSelected = false
        }
    }
}
