/*
 * Gets an announcement into the live activity's chat fragment, skipping the call once the activity
 * is finishing.
 */
package com.ralteria.slkbapp.activity

internal class AnnouncementRunnable(private val listener: LiveActivityDwLiveListener, private val emphasis: Boolean, private val msg: String) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) {
            return
        }
        listener.activity.liveFragment!!.onAnnouncement(emphasis,msg)
    }
}
