/*
 * Adds a chat message from a silenced user straight to the chat fragment, without any group
 * filter.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.pojo.ChatMessage

internal class SilenceUserChatRunnable(private val listener: LiveActivityDwLiveListener, private val message: ChatMessage?) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) {
            return
        }
        if (message != null) {
            listener.activity.liveFragment!!.addChat(message)
        }
    }
}
