/*
 * Works through RePlayActivity's shared fields. mProgress holds the dragged percent and
 * seekProgress the last seek target in milliseconds. The timer task is stopped when a drag starts
 * and restarted on release. Each drag start also sends an analytics event carrying the sku and
 * period ids.
 */
package com.ralteria.slkbapp.activity

import android.widget.SeekBar

import com.umeng.analytics.MobclickAgent

import java.util.HashMap

/**
 * 回放页的进度条。进度条是百分比：拖动时停掉每秒刷新，免得拖动中的位置被盖掉；松手时按百分比
 * 算出毫秒位置跳过去（50% / 2 700 000 ms 跳到 1 350 000 ms），记进 seekProgress，再恢复刷新。
 */
class ReplaySeekBarListener(private val activity: RePlayActivity) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags change mProgress, so progress set by the timer is ignored here.
        if (fromUser) {
            activity.mProgress = progress
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        val map = HashMap<String, String>()
        map["skuid"] = activity.skuId
        map["lesperiodId"] = activity.relationId
        MobclickAgent.onEvent(activity, "event226", map)
        // Seeds mProgress from the bar, so a touch without movement seeks back to the current
        // position.
        activity.mProgress = seekBar?.progress ?: 0
        activity.stopTimerTask()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val player = activity.player ?: return
        // With a duration of zero or less no seek happens and seekProgress is left unchanged, but
        // the timer still restarts.
        if (player.duration > 0) {
            val position = activity.mProgress * player.duration / 100
            player.seekTo(position)
            activity.seekProgress = position.toString()
        }
        activity.startTimerTask()
    }
}
