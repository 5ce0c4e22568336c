/*
 * Binds each message record into a row of the message list: its content and send time, a divider
 * under the last row only, and the first listMsgSkip entry, when there is one, as a title with a
 * possible course marker. A long press on the message bubble goes through
 * MessageActivityInitViewLongClickListener back to the activity.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.AdapterView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespMessageBean

class MessageActivityInitViewAdapter(val activity: MessageActivity, collection: Collection<RespMessageBean.DataBean.RecordsBean>, i: Int, mOnItemClickListener: AdapterView.OnItemClickListener) : BaseRecyclerAdapter<RespMessageBean.DataBean.RecordsBean>(collection, i, mOnItemClickListener) {

    override fun onBindViewHolder(holder: SmartViewHolder?, model: RespMessageBean.DataBean.RecordsBean?, position: Int) {
        // A null content or send time is written as an empty string, so every bind sets both
        // texts.
        holder?.text(R.id.tv_message, model?.content?:"")
        holder?.text(R.id.tv_time, model?.sendTime?:"")
        holder?.findViewById<View>(R.id.tv_message)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_ffffff_3dp)
        // The last-row test uses the size of activity.list, not the adapter's collection; with 5
        // rows, only position 4 shows view_line.
        if (position == activity.list.size - 1) {
            holder?.findViewById<View>(R.id.view_line)!!.visibility = View.VISIBLE
        } else {
            holder?.findViewById<View>(R.id.view_line)!!.visibility = View.GONE
        }


        // Both course views are hidden first and shown below only for a record with a non-null
        // first skip entry, so a reused row keeps no marker from its last record.
        holder?.findViewById<View>(R.id.courseTv)!!.visibility = View.GONE
        holder?.findViewById<View>(R.id.courseTitleTv)!!.visibility = View.GONE
        if (model?.listMsgSkip != null && model.listMsgSkip.size > 0 ) {
            if (model.listMsgSkip[0] != null)
            { holder?.findViewById<View>(R.id.courseTitleTv)!!.visibility = View.VISIBLE
                holder?.text(R.id.courseTitleTv, model.listMsgSkip[0].title)

                // Only types "1" and "2" show courseTv; any other type leaves it hidden while the
                // title still shows.
                when (model.listMsgSkip[0].type) {
                    "1" -> { holder?.findViewById<View>(R.id.courseTv)!!.visibility = View.VISIBLE }
                    "2" -> { holder?.findViewById<View>(R.id.courseTv)!!.visibility = View.VISIBLE }

                }
            }

        }

        // A new listener is set on each bind, so it carries this row's holder and model.
        holder?.findViewById<View>(R.id.tv_message)?.setOnLongClickListener(MessageActivityInitViewLongClickListener(this, holder, model))
    }
}
