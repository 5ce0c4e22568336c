/*
 * Shows or hides the waiting header according to the reported play status.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bokecc.sdk.mobile.live.DWLive
import com.ralteria.slkbapp.R

internal class LiveStatusRunnable(private val listener: LiveActivityDwLiveListener, private val status: DWLive.PlayStatus?) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) {
            return
        }
        // A null status leaves the header as it is.
        if (status != null) {
            when (status) {
                // PLAYING hides the whole header row.
                DWLive.PlayStatus.PLAYING -> {
                    listener.activity.findViewById<LinearLayout>(R.id.headerLl).visibility = View.GONE
                }
                // PREPARING shows the header with a waiting message for a lesson that has not
                // started yet.
                DWLive.PlayStatus.PREPARING -> {
                    listener.activity.findViewById<LinearLayout>(R.id.headerLl).visibility = View.VISIBLE
                    listener.activity.findViewById<TextView>(R.id.headerHintTv).text = "老师还未开课，请等待~"
                }
                else -> {
                }
            }
        }
    }
}
