/*
 * Passes a long press on a message row to the activity's showPopWindow, anchored on that row's
 * tv_message with the row's record.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespMessageBean

internal class MessageActivityInitViewLongClickListener(private val adapter: MessageActivityInitViewAdapter, private val holder: SmartViewHolder?, private val model: RespMessageBean.DataBean.RecordsBean?) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        adapter.activity.
                showPopWindow(holder?.findViewById<View>(R.id.tv_message)!!, model)
        // Returning true consumes the long press, so no click is delivered after it.
        return true
    }
}
