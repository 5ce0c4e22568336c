/*
 * Starts the live player once it reports prepared, reaching the player through the runnable's
 * activity.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.player.PlayerEvent

/**
 * 直播播放器的状态监听（InitPlayerRunnable 创建播放器时设置）：准备好后开始播放。
 */
internal class PlayerEventListener(private val runnable: InitPlayerRunnable) : PlayerEvent {

    override fun onPrepared() {
        // Does not start playback if the page is already closing.
        if (runnable.activity.isFinishing) {
            return
        }
        runnable.activity.player?.start()
    }
}
