/*
 * Filters incoming public chat by group before adding it to the chat fragment.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.pojo.ChatMessage

internal class PublicChatRunnable(private val listener: LiveActivityDwLiveListener, private val message: ChatMessage?) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) {
            return
        }
        if (message != null) {
            // A message with a non-empty groupId is shown only when it equals the activity's
            // groupId, so group A is dropped in group B.
            if (message.groupId != null && message.groupId.isNotEmpty()) {
                if (message.groupId == listener.activity.groupId) {
                    listener.activity.liveFragment!!.addChat(message)
                }
            } else {
                // A null or empty groupId counts as addressed to everyone and is always added.
                listener.activity.liveFragment!!.addChat(message)
            }
        }
    }
}
