/*
 * Sends one live question to the question-and-answer fragment, doing nothing if the activity is
 * finishing or that fragment is null.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.pojo.Question

internal class QuestionRunnable(private val listener: LiveActivityDwLiveListener, private val question: Question) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) {
            return
        }
        if (listener.activity.liveQaFragment != null) {
            listener.activity.liveQaFragment!!.onQuestion(question)
        }
    }
}
