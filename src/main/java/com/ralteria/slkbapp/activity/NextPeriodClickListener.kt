/*
 * Moves the card list to the following period: it logs an analytics event, copies nextId and
 * nextName from the record into the activity, clears day, and reloads records.
 */
package com.ralteria.slkbapp.activity

import android.view.View

import com.ralteria.slkbapp.entitys.CheckInRecordBean
import com.umeng.analytics.MobclickAgent

class NextPeriodClickListener(private val outer: CardListAdapter, private val model: CheckInRecordBean.DataBean) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        MobclickAgent.onEvent(
            outer.activity, "event324");
        outer.activity.periodId = model.nextId
        outer.activity.periodName = model.nextName
        outer.activity.day = ""
        outer.activity.getCheckinRecordByPid()
    }

}
