/*
 * Counts down from millisInFuture with one tick per 1000 ms. Each tick splits the remaining whole
 * seconds into days, hours, minutes and seconds and writes them two-digit into four optional
 * TextViews; a null view is skipped.
 */
package com.ralteria.slkbapp.utils

import android.os.CountDownTimer
import android.widget.TextView

/**
 * 活动倒计时：每秒把剩余时间按 天、时、分、秒 写进四个文字控件（两位数），结束时都显示 00。
 */
class ActicitvCountDownTimer(
    millisInFuture: Long,
    private val dayTv: TextView?,
    private val hourTv: TextView?,
    private val minuteTv: TextView?,
    private val secondTv: TextView?
) : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        show(millisUntilFinished / 1000)
    }

    override fun onFinish() {
        show(0)
    }

    private fun show(seconds: Long) {
        // For example, 90061 seconds gives 01 day, 01 hour, 01 minute and 01 second.
        dayTv?.text = two(seconds / 86400)
        hourTv?.text = two(seconds % 86400 / 3600)
        minuteTv?.text = two(seconds % 3600 / 60)
        secondTv?.text = two(seconds % 60)
    }

    /**
     * Only values below 10 are padded, so a 123-day countdown shows 123.
     */
    private fun two(value: Long): String = if (value < 10) "0$value" else value.toString()
}
