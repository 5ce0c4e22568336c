/*
 * Gets one answer into the activity's question-and-answer fragment, doing nothing if the activity
 * is finishing or that fragment is null.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.pojo.Answer

internal class AnswerRunnable(private val listener: LiveActivityDwLiveListener, private val answer: Answer) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) {
            return
        }
        if (listener.activity.liveQaFragment != null) {
            listener.activity.liveQaFragment!!.onAnswer(answer)
        }
    }
}
