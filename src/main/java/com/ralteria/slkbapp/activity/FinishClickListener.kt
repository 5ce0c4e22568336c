/*
 * Closes the card list screen: it logs an analytics event, posts a refresh event and then a finish
 * event on the default EventBus, and finishes the adapter's activity.
 */
package com.ralteria.slkbapp.activity

import android.view.View

import com.ralteria.slkbapp.events.CardCenterFinishEvent
import com.ralteria.slkbapp.events.CardCenterRefreshEvent
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.EventBus

class FinishClickListener(private val outer: CardListAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        MobclickAgent.onEvent(
            outer.activity, "event323");
        EventBus.getDefault().post(CardCenterRefreshEvent())
        EventBus.getDefault().post(CardCenterFinishEvent())
        outer.activity.finish()
    }

}
