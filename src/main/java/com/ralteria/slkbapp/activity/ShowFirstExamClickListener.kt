/*
 * Returns the exam carousel to its first card: it logs an analytics event, sets the title from the
 * first exam entry, then scrolls the DiscreteScrollView to position 0 one second later.
 */
package com.ralteria.slkbapp.activity

import android.view.View

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.CheckInRecordBean
import com.umeng.analytics.MobclickAgent
import com.yarolegovich.discretescrollview.DiscreteScrollView

class ShowFirstExamClickListener(private val outer: CardListAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        MobclickAgent.onEvent(
            outer.activity, "event322");
        // examList!! and index 0 throw if the list is null or empty.
        outer.activity.setTitleInfo(outer.activity.examList!![0] as CheckInRecordBean.DataBean)
        outer.activity.findViewById<DiscreteScrollView>(R.id.examRv).postDelayed(object :
            Runnable {
            override fun run() {
                // View.postDelayed already runs this on the main thread, so runOnUiThread executes
                // the scroll at once.
                outer.activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        outer.activity.findViewById<DiscreteScrollView>(R.id.examRv).scrollToPosition(0)
                    }

                })
            }

        }, 1000)
    }

}
