/*
 * Shows a private chat message in the activity's private chat window.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo

internal class PrivateChatRunnable(private val listener: LiveActivityDwLiveListener, private val info: PrivateChatInfo?) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) {
            return
        }
        if (info != null) {
            // The text is the sender's name, a fixed phrase and the message body; a null info
            // shows nothing.
            listener.activity.showPrivateChatWindow(info.fromUserName + "对你说：" + info.msg)
        }
    }
}
