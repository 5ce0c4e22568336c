/*
 * Handles the server's reply to an answered question. On code 0 it marks the question at the given
 * position as answered, inserts a copy of it as an answer card right after it, and refreshes the
 * adapter. It then scrolls to the new card and sets the title from it, each after a delay. Success
 * and failure both close the activity's progress dialog first. The activity's examList and
 * examAdapter must already be set when the reply arrives.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.CardExamBean
import com.ralteria.slkbapp.entitys.CheckInRecordBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.yarolegovich.discretescrollview.DiscreteScrollView

class CardListActivityAnswerObserver(
    private val activity: CardListActivity,
    private val optionName: String,
    private val position: Int,
    private val isRight: Int,
    context: Context?
) : BaseObserver<CardExamBean>(context)
{
    override fun onSuccess(t: CardExamBean?)
    {
        // The dialog is dismissed before the code is checked, so a non-zero code still closes it.
        if (activity.customeDialog != null)
        {
            activity.customeDialog!!.dismiss()
        }

        t?.run {
            if (code == 0)
            {
                // These three writes must come before the copy below, because the card takes
                // userOption, isAnswer and isRight from the question.
                activity.examList!![position].userOption = optionName
                activity.examList!![position].isAnswer = 1
                activity.examList!![position].isRight = isRight

                // Insert an answer card right after the answered question
                val item = CheckInRecordBean.DataBean()
                item.cardType = 1
                item.gettExamData = activity.examList!![position].gettExamData

                item.dayName = activity.examList!![position].dayName

                item.isCheckin = activity.examList!![position].isCheckin
                item.isRight = activity.examList!![position].isRight
                // Null strings become empty strings on the card, so a question with a null answer
                // gives a card whose answer is empty.
                item.answer = activity.examList!![position].answer ?: ""
                item.checkinId = activity.examList!![position].checkinId ?: ""
                item.day = activity.examList!![position].day ?: ""
                item.important = activity.examList!![position].important
                item.isAnswer = activity.examList!![position].isAnswer
                item.isFuture = activity.examList!![position].isFuture
                item.isToday = activity.examList!![position].isToday
                item.parsing = activity.examList!![position].parsing ?: ""
                item.title = activity.examList!![position].title ?: ""
                item.topicId = activity.examList!![position].topicId

                // Options are copied only when present; otherwise the new bean keeps its own
                // default.
                if (activity.examList!![position].topicOptions != null) {
                    item.topicOptions = activity.examList!![position].topicOptions
                }
                item.topicTitle = activity.examList!![position].topicTitle ?: ""
                item.userOption = activity.examList!![position].userOption ?: ""
                item.videoImg = activity.examList!![position].videoImg ?: ""
                item.videoParsingNew = activity.examList!![position].videoParsingNew ?: ""
                // The question stays at position and the card takes position + 1, so later items
                // shift down one. For example, answering index 3 of 10 items puts the card at 4
                // and moves the old item 4 to 5, leaving 11 items.
                activity.examList!!.add(position + 1, item)

                activity.examAdapter!!.refresh(activity.examList!!)

                // The scroll runs after 1000 ms and the title is set at 1500 ms. Both read
                // position + 1 when they run, not when they are posted.
                activity.findViewById<DiscreteScrollView>(R.id.examRv).postDelayed({
                    activity.runOnUiThread {
                        activity.findViewById<DiscreteScrollView>(R.id.examRv).scrollToPosition(position + 1)
                    }
                }, 1000)
                activity.findViewById<DiscreteScrollView>(R.id.examRv).postDelayed({
                    activity.runOnUiThread {
                        activity.setTitleInfo(activity.examList!![position + 1])
                    }
                }, 1500)
            }
        }
    }

    /**
     * On failure only the dialog is closed; the question is left unanswered in the list.
     */
    override fun onFail(e: ApiException?)
    {
        if (activity.customeDialog != null)
        {
            activity.customeDialog!!.dismiss()
        }
    }
}
