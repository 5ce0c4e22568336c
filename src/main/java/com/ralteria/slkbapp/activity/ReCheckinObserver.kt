/*
 * Handles the server reply to a re-check-in request for one exam card shown in CardListActivity.
 * On success it marks the card at the given position as answered and checked in, inserts an
 * answered copy right after it, refreshes the adapter, shows the streak popup, posts ReCardEvent
 * and schedules delayed scroll and title updates on examRv. On failure it only dismisses the
 * loading dialog.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.CheckInRecordBean
import com.ralteria.slkbapp.entitys.DoCardBean
import com.ralteria.slkbapp.events.ReCardEvent
import com.ralteria.slkbapp.fragments.dialog.DoCardPopFragment
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.yarolegovich.discretescrollview.DiscreteScrollView
import org.greenrobot.eventbus.EventBus

/**
 * position indexes activity.examList; optionName and isRight are written into that entry when the
 * reply succeeds.
 */
class ReCheckinObserver(
    val activity: CardListActivity,
    private val optionName: String,
    val position: Int,
    private val isRight: Int,
    context: Context,
) : BaseObserver<DoCardBean>(context) {



    /**
     * The loading dialog is dismissed before the reply code is checked, so it closes even when the
     * code is not 0.
     */
    override fun onSuccess(baseBean: DoCardBean?) {
        if (activity.customeDialog != null)
            activity.customeDialog!!.dismiss()

        // Only code 0 changes the list; any other code leaves the cards untouched.
        if (baseBean != null && baseBean.code == 0) {
            // The original entry is updated first so the copy built below inherits the new answer
            // state.
            activity.examList!![position].userOption = optionName
            activity.examList!![position].isAnswer = 1
            activity.examList!![position].isCheckin = 1
            activity.examList!![position].isRight = isRight
            // Answered card inserted right after the re-checked one
            val dataBean = CheckInRecordBean.DataBean()
            dataBean.cardType = 1
            dataBean.gettExamData = activity.examList!![position].gettExamData
            dataBean.dayName = activity.examList!![position].dayName
            dataBean.isCheckin = activity.examList!![position].isCheckin
            dataBean.isRight = activity.examList!![position].isRight
            // Null strings become empty strings in the copy.
            dataBean.answer = if (activity.examList!![position].answer != null) activity.examList!![position].answer else ""
            dataBean.checkinId = if (activity.examList!![position].checkinId != null) activity.examList!![position].checkinId else ""
            dataBean.day = if (activity.examList!![position].day != null) activity.examList!![position].day else ""
            dataBean.important = activity.examList!![position].important
            dataBean.isAnswer = activity.examList!![position].isAnswer
            dataBean.isFuture = activity.examList!![position].isFuture
            dataBean.isToday = activity.examList!![position].isToday
            dataBean.parsing = if (activity.examList!![position].parsing != null) activity.examList!![position].parsing else ""
            dataBean.title = if (activity.examList!![position].title != null) activity.examList!![position].title else ""
            dataBean.topicId = activity.examList!![position].topicId
            // topicOptions is copied only when non-null, so otherwise the new bean keeps its own
            // default.
            if (activity.examList!![position].topicOptions != null)
            dataBean.topicOptions = activity.examList!![position].topicOptions
            dataBean.topicTitle = if (activity.examList!![position].topicTitle != null) activity.examList!![position].topicTitle else ""
            dataBean.userOption = if (activity.examList!![position].userOption != null) activity.examList!![position].userOption else ""
            dataBean.videoImg = if (activity.examList!![position].videoImg != null) activity.examList!![position].videoImg else ""
            dataBean.videoParsingNew = if (activity.examList!![position].videoParsingNew != null) activity.examList!![position].videoParsingNew else ""

            // The copy goes in after the source card, shifting later cards: with position 3 the
            // copy lands at index 4 and the former index 4 moves to 5.
            activity.examList!!.add(position+1,dataBean)
            activity.examAdapter!!.refresh(activity.examList)
            val fragment = DoCardPopFragment()
            fragment.newInstance(baseBean.data.continuousDay,baseBean.data.cumulativeDay).show(activity.supportFragmentManager,"DoCardPopFragment")
            EventBus.getDefault()
                .post(ReCardEvent())

            // Both runnables get this observer; the title update fires 500 ms after the scroll.
            activity.findViewById<DiscreteScrollView>(R.id.examRv).postDelayed(ScrollRunnable(this), 1000)
            activity.findViewById<DiscreteScrollView>(R.id.examRv).postDelayed(TitleRunnable(this), 1500)
        }
    }

    override fun onFail(es: ApiException) {
        if (activity.customeDialog != null)
            activity.customeDialog!!.dismiss()
    }

}
