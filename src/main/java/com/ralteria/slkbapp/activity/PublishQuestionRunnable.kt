/*
 * Passes a published-question message to the question-and-answer fragment if that fragment exists.
 */
package com.ralteria.slkbapp.activity

internal class PublishQuestionRunnable(private val listener: LiveActivityDwLiveListener, private val msg: String) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) {
            return
        }
        if (listener.activity.liveQaFragment != null) {
            listener.activity.liveQaFragment!!.onPublishQuestion(msg)
        }
    }
}
