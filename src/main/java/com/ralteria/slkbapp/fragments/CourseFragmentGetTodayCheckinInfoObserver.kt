/*
 * Applies today's check-in status to the fragment's views and stores hasExamTag, periodName and
 * todayCheckinTime for the fragment to read later. Without code 0 and data, only the
 * not-checked-in icon is shown. When isDoCard is set, sendDoCard runs after the views are updated,
 * whatever the response was.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespTodayCardBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class CourseFragmentGetTodayCheckinInfoObserver(private val courseFragment: CourseFragment,private val isDoCard:Boolean,context: Context?) : BaseObserver<RespTodayCardBean?>(context) {
    override fun onSuccess(t: RespTodayCardBean?) {
        if (t?.code == 0 && t.data != null) {
            // The streak text is set even when it is about to be hidden, so it is ready once a
            // check-in time appears.
            courseFragment.requireView().findViewById<TextView>(R.id.punchClockTv).text =
                "连续打卡${t.data.continuousDay}天"
            // A non-empty check-in time means today is already checked in, so the streak text
            // replaces the not-checked-in icon.
            if (t.data.todayCheckinTime!=null&&t.data.todayCheckinTime.isNotEmpty()) {
                courseFragment.todayCheckinTime = t.data.todayCheckinTime
                courseFragment.requireView().findViewById<ImageView>(R.id.unClockIv).visibility =
                    View.GONE
                courseFragment.requireView().findViewById<TextView>(R.id.punchClockTv).visibility =
                    View.VISIBLE
            } else {
                courseFragment.requireView().findViewById<ImageView>(R.id.unClockIv).visibility =
                    View.VISIBLE
                courseFragment.requireView().findViewById<TextView>(R.id.punchClockTv).visibility =
                    View.GONE
            }
            // The exam tag is on only when periodId parses to a number above zero: "12" gives
            // true, while "0" or an empty or null periodId gives false.
            courseFragment.hasExamTag = !(t.data.periodId==null || t.data.periodId.isEmpty() ||t.data.periodId.toLong()<=0)
            // A null periodName is stored as an empty string.
            courseFragment.periodName = if (t.data.periodName!=null)t.data.periodName else ""
        } else {
            courseFragment.requireView().findViewById<ImageView>(R.id.unClockIv).visibility =
                View.VISIBLE
            courseFragment.requireView().findViewById<TextView>(R.id.punchClockTv).visibility =
                View.GONE
        }
        if (isDoCard) {
            courseFragment.sendDoCard()
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
