package com.ralteria.slkbapp.activity

class SeekRunnable(private val listener: SeekBarListener) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) return

        // progress is a percentage and the duration is in ms; seek takes seconds
        if (listener.activity.mVodPlayer != null && listener.activity.allDuration > 0)
            // e.g. 50% of 600000 ms gives 50 * 600000 / 100000 = 300 s.
            listener.activity.mVodPlayer!!.seek(listener.activity.mProgress * listener.activity.allDuration / (100 * 1000))
    }
}
