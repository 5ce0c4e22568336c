/*
 * Replays history questions and then history answers through the same onQuestion and onAnswer
 * calls used for live events.
 */
package com.ralteria.slkbapp.activity

import android.util.Log
import com.bokecc.sdk.mobile.live.pojo.Answer
import com.bokecc.sdk.mobile.live.pojo.Question

internal class HistoryQuestionAnswerRunnable(private val listener: LiveActivityDwLiveListener, private val questionsList: List<Question>?, private val answerList: List<Answer>?) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) {
            return
        }
        // Each list is handled alone, so a null or empty question list still lets answers be
        // replayed, and the other way round.
        if (questionsList != null && !questionsList.isEmpty()) {
            if (listener.activity.liveQaFragment != null) {
                // Questions are sent one at a time in list order.
                for (questions in questionsList) {
                    listener.activity.liveQaFragment!!.onQuestion(questions)
                }
            }
        }
        if (answerList != null && !answerList.isEmpty()) {
            if (listener.activity.liveQaFragment != null) {
                for (answer in answerList) {
                    // Each answer is written to the error log under tag AA before it is delivered.
                    Log.e("AA", answer.toString())
                    listener.activity.liveQaFragment!!.onAnswer(answer)
                }
            }
        }
    }
}
