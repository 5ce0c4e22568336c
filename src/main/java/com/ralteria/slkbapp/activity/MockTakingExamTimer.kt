/*
 * Drives the countdown for MockTakingExamActivity. On each tick it writes the remaining whole
 * seconds into timerTv and posts a MockTimerEvent with the remaining milliseconds, so other
 * screens can follow the clock. When time runs out it stops answering on the current
 * MockExamFragment, sets the activity's cursor to the current position, posts a zero event and
 * submits through putAnswer.
 */
package com.ralteria.slkbapp.activity

import android.os.CountDownTimer
import android.widget.TextView

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.events.MockTimerEvent
import com.ralteria.slkbapp.fragments.MockExamFragment
import com.ralteria.slkbapp.utils.TimeUtil

import org.greenrobot.eventbus.EventBus

class MockTakingExamTimer : CountDownTimer {

    private val activity: MockTakingExamActivity
    private val time: Long

    constructor(
            activity: MockTakingExamActivity,
            time: Long,
            millisInFuture: Long,
            countDownInterval: Long)
            : super(millisInFuture, countDownInterval) {
        this.activity = activity
        this.time = time
    }

    override fun onTick(millisUntilFinished: Long) {
        val timerTv = activity.findViewById<TextView>(R.id.timerTv)
        // Integer division drops the remainder, so 125,900 ms left gives 125 seconds to
        // TimeUtil.strForTime.
        timerTv.text = TimeUtil.strForTime(millisUntilFinished / 1000)
        EventBus.getDefault().post(MockTimerEvent(millisUntilFinished))
    }

    override fun onFinish() {
        // With no fragments the finish does nothing at all: the label is not reset and no answers
        // are submitted.
        if (activity.fragmentList == null || activity.fragmentList.isEmpty()) {
            return
        }
        val timerTv = activity.findViewById<TextView>(R.id.timerTv)
        timerTv.text = "00:00"
        // The fragment at positionIndex must be a MockExamFragment, or this cast throws
        // ClassCastException.
        val fragment = activity.fragmentList[activity.positionIndex] as MockExamFragment
        fragment.stopAnswer(false)
        activity.cursor = activity.positionIndex
        EventBus.getDefault().post(MockTimerEvent(0))
        activity.putAnswer()
    }

}
