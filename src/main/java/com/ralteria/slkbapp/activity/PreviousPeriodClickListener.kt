/*
 * Moves the card list to the preceding period: it logs an analytics event, copies previousId and
 * previousName into the activity, clears day, and reloads the check-in records.
 */
package com.ralteria.slkbapp.activity

import android.view.View

import com.ralteria.slkbapp.entitys.CheckInRecordBean
import com.umeng.analytics.MobclickAgent

class PreviousPeriodClickListener(private val outer: CardListAdapter, private val model: CheckInRecordBean.DataBean) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        MobclickAgent.onEvent(
            outer.activity, "event321");
        outer.activity.periodId = model.previousId
        outer.activity.periodName = model.previousName
        outer.activity.day = ""
        outer.activity.getCheckinRecordByPid()
    }

}
