/*
 * Replays history chat messages into the chat fragment, passing the activity's groupId along.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.pojo.ChatMessage

internal class HistoryChatRunnable(private val listener: LiveActivityDwLiveListener, private val chatMessages: ArrayList<ChatMessage>?) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) {
            return
        }
        // Null or empty history skips the refresh.
        if (chatMessages != null && !chatMessages.isEmpty()) {
            listener.activity.liveFragment!!.refreshChatList(chatMessages, listener.activity.groupId)
        }
    }
}
