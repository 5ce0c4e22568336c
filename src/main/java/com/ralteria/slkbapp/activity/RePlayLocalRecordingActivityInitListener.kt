/*
 * Tracks a SeekBar: each progress change is stored in activity.mProgress, and releasing the thumb
 * queues a seek on the UI thread that uses the stored value.
 */
package com.ralteria.slkbapp.activity

import android.widget.SeekBar

class RePlayLocalRecordingActivityInitListener(private val activity: RePlayLocalRecordingActivity) : SeekBar.OnSeekBarChangeListener {


    override fun onStartTrackingTouch(p0: SeekBar?) {

    }

    override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
        activity.mProgress = p1
    }

    override fun onStopTrackingTouch(p0: SeekBar?) {
        activity.runOnUiThread(RePlayLocalRecordingActivityInitListenerStopTrackingRunnable(activity))
    }





}
