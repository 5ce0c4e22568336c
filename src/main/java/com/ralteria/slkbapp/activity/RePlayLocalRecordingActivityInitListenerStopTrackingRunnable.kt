/*
 * Seeks the player to the SeekBar position: progress 50 with allDuration 120000 ms gives 50 *
 * 120000 / 100000 = 60 seconds.
 */
package com.ralteria.slkbapp.activity

internal class RePlayLocalRecordingActivityInitListenerStopTrackingRunnable(private val activity: RePlayLocalRecordingActivity) : Runnable{

    override fun run() {
        if (activity.isFinishing) return
        if (null != activity.mVodPlayer && activity.allDuration > 0) activity.mVodPlayer!!.seek((activity.mProgress * activity.allDuration / 100000))
    }

}
