/*
 * Applies one progress bundle to the UI: it stores the played position and total duration on the
 * activity, shows both as formatted time, and sets the seek bar as a percentage.
 */
package com.ralteria.slkbapp.activity

import android.os.Bundle
import android.widget.SeekBar
import android.widget.TextView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.TimeUtil

internal class RePlayLocalRecordingActivityVodListenerPlayEventRunnable(
        private val activity: RePlayLocalRecordingActivity,
        private val param: Bundle
) : Runnable {

    override fun run() {
        if (activity.scrollFlag) return
        val playedSecond = param.getInt("EVT_PLAY_PROGRESS_MS")
        activity.allDuration = param.getInt("EVT_PLAY_DURATION_MS")
        activity.actionProgress = playedSecond.toString()
        activity.fastSeekProgress = playedSecond.toString()
        val timeTv = activity.findViewById(R.id.timeTv) as TextView
        timeTv.text = TimeUtil.getFormatTime(playedSecond) + "/" + TimeUtil.getFormatTime(activity.allDuration)
        // Progress runs from 0 to 100: 30000 ms played of 120000 ms gives 30000 * 100 / 120000 =
        // 25; the check avoids dividing by zero.
        if (activity.allDuration > 0){
            (activity.findViewById(R.id.replaySeekBar) as SeekBar).progress = playedSecond * 100 / activity.allDuration
        }
    }

}
