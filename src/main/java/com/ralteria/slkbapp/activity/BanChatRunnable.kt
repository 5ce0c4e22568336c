/*
 * Turns a chat ban into a flag on the activity: type 1 sets banChat and any other type sets
 * banAllChat.
 */
package com.ralteria.slkbapp.activity

internal class BanChatRunnable(private val listener: LiveActivityDwLiveListener, private val type: Int) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) {
            // UnBanChatRunnable clears the same two flags with the same type rule.
            return
        }
        if (type == 1) {
            listener.activity.banChat = true
        } else {
            listener.activity.banAllChat = true
        }
    }
}
