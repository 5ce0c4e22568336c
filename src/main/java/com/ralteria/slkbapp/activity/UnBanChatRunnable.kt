/*
 * Reverses BanChatRunnable: type 1 clears banChat and any other type clears banAllChat.
 */
package com.ralteria.slkbapp.activity

internal class UnBanChatRunnable(private val listener: LiveActivityDwLiveListener, private val type: Int) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) {
            return
        }
        if (type == 1) {
            listener.activity.banChat = false
        } else {
            listener.activity.banAllChat = false
        }
    }
}
