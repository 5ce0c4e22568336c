/*
 * Runs on the Timer's own thread. It only reads the player and hands the position on, leaving all
 * view changes to setCurrentTime.
 */
package com.ralteria.slkbapp.activity

import java.util.TimerTask

/**
 * 回放页每秒一次的进度刷新：播放中把当前位置交给 setCurrentTime（它再切回主线程改进度条和时间）。
 * 刚开播或刚切课时（isFirst）即使还没在播也刷新一次，让续播的位置先显示出来。
 */
class ReplayTimerTask(private val activity: RePlayActivity) : TimerTask() {

    override fun run() {
        // With no player yet, this tick does nothing.
        val player = activity.player ?: return
        if (player.isPlaying || activity.isFirst) {
            activity.setCurrentTime(player.currentPosition)
        }
    }
}
