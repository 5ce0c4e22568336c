/*
 * Applies one player progress event to the replay screen by updating the time label, storing the
 * current position and total duration on the activity, and moving the seek bar. Nothing happens
 * while the activity's scrollFlag is set.
 */
package com.ralteria.slkbapp.activity

import android.os.Bundle
import android.widget.SeekBar
import android.widget.TextView

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.TimeUtil

class PlayProgressRunnable(private val listener: VodListener, private val param: Bundle) : Runnable {

    override fun run() {

        //滚动不影响进度
        if (listener.activity.scrollFlag) return

        val progress = param.getInt("EVT_PLAY_PROGRESS_MS")

        listener.activity.allDuration = param.getInt("EVT_PLAY_DURATION_MS")

        listener.activity.findViewById<TextView>(R.id.timeTv).text = "${TimeUtil.getFormatTime(progress)}/${TimeUtil.getFormatTime(listener.activity.allDuration)}"

        listener.activity.actionProgress = progress.toString()

        listener.activity.fastSeekProgress = progress.toString()

        if (listener.activity.allDuration > 0)

            // The bar works in percent, so 30000 ms of 120000 ms gives 25; the check above avoids
            // dividing by zero.
            listener.activity.findViewById<SeekBar>(R.id.replaySeekBar).progress = progress * 100 / listener.activity.allDuration
    }
}
