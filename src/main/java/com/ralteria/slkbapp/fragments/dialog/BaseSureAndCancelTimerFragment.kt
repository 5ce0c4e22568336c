/*
 * Confirm dialog that counts down on one button and presses that button when the count runs out.
 * initData runs after initView has set the labels. It saves the chosen button's label and posts
 * tick every second on the main looper. onLeft, onRight and onDestroyView all remove tick, so no
 * tick fires after a press or after the view is gone.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.os.Handler
import android.os.Looper
import android.widget.TextView

/**
 * 带倒计时的确认弹框：在 timerButton 指定的按钮（0 左、1 右）文字后显示剩余秒数，
 * 倒计时结束时按点击了该按钮处理。点击任一按钮即停止倒计时。
 */
class BaseSureAndCancelTimerFragment : BaseSureAndCancelFragment() {

    private val handler = Handler(Looper.getMainLooper())
    private var remaining = 0L
    private var buttonText = ""

    private val tick = object : Runnable {
        override fun run() {
            // With seconds 3 the button first reads "OK(3s)", then "OK(2s)" and "OK(1s)". On the
            // third tick remaining reaches 0 and that button's action runs.
            remaining--
            if (remaining <= 0) {
                if (timerButton() == 1) onRight() else onLeft()
            } else {
                showRemaining()
                handler.postDelayed(this, 1000)
            }
        }
    }

    fun newInstance(
        title: String, content: String, tips: String, left: String, right: String,
        leftColor: Int, rightColor: Int, onlyLeft: Boolean, seconds: Long, timerButton: Int
    ): BaseSureAndCancelTimerFragment {
        val fragment = BaseSureAndCancelTimerFragment()
        val bundle = buildArguments(title, content, tips, left, right, leftColor, rightColor, onlyLeft)
        bundle.putLong("seconds", seconds)
        bundle.putInt("timerButton", timerButton)
        fragment.arguments = bundle
        return fragment
    }

    override fun initData() {
        remaining = arguments?.getLong("seconds") ?: 0L
        buttonText = timerTv().text.toString()
        // Zero or negative seconds show no count and start no timer.
        if (remaining > 0) {
            showRemaining()
            handler.postDelayed(tick, 1000)
        }
    }

    override fun onLeft() {
        handler.removeCallbacks(tick)
        super.onLeft()
    }

    override fun onRight() {
        handler.removeCallbacks(tick)
        super.onRight()
    }

    override fun onDestroyView() {
        handler.removeCallbacks(tick)
        super.onDestroyView()
    }

    private fun timerButton(): Int = arguments?.getInt("timerButton") ?: 0

    private fun timerTv(): TextView = if (timerButton() == 1) rightTv else leftTv

    private fun showRemaining() {
        timerTv().text = "$buttonText(${remaining}s)"
    }
}
