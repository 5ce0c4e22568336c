/*
 * Binds one day row of InterviewClassActivity's schedule: a title, a divider shown only on the
 * final row, and a nested RecyclerView of that day's lessons. Each bind builds a new
 * LinearLayoutManager and InterviewLessonAdapter from the row's listLes.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.InterviewClassBean

class DayListAdapter(
    private val activity: InterviewClassActivity,
    data: MutableCollection<out Any?>?,
    itemResourceId: Int,
    listener: AdapterView.OnItemClickListener?
) : BaseRecyclerAdapter<InterviewClassBean.DataBean>(data, itemResourceId, listener) {

    override fun onBindViewHolder(holder: SmartViewHolder?, model: InterviewClassBean.DataBean?, position: Int) {
        // only the last day shows the line view
        if (position == activity.courseList!!.size - 1) {
            holder?.findViewById<View>(R.id.lineView)!!.visibility = View.VISIBLE
        } else {
            holder?.findViewById<View>(R.id.lineView)!!.visibility = View.GONE
        }

        holder?.text(R.id.tvDayTitle, model?.timeTitle?:"")
        // model is asserted non-null here, and a null or empty listLes takes the else branch.
        if (model!!.listLes != null && !model.listLes.isEmpty()) {
            holder?.findViewById<RecyclerView>(R.id.calendarItemRv)!!.layoutManager = LinearLayoutManager(activity)
            val  lesList = InterviewLessonAdapter(activity, model, model.listLes, R.layout.item_interview_class, null)
 holder?.findViewById<RecyclerView>(R.id.calendarItemRv)!!.adapter =lesList

        } else {
            // Clearing the adapter keeps a recycled row from still showing another day's lessons.
            holder?.findViewById<RecyclerView>(R.id.calendarItemRv)!!.adapter = null
        }


    }
}
