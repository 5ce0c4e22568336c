/*
 * Binds each string of its data list into the tvDayTitle view of an item row, and a null entry
 * shows as empty text.
 */
package com.ralteria.slkbapp.activity

import android.widget.AdapterView

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.InterviewClassBean

class LessonItemAdapter(private val bean: InterviewClassBean.DataBean.ListLesBean, data: MutableCollection<out Any?>?, itemResourceId: Int, listener: AdapterView.OnItemClickListener?) :
    BaseRecyclerAdapter<String>(data, itemResourceId, listener){
    override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
       holder?.text(R.id.tvDayTitle,model?:"")
    }


}
