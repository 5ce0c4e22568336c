/*
 * Applies mute notices on the UI thread. A room-wide ban sets banAllChat. A per-user ban sets
 * banChat only when the id matches the local client's userId.
 */
package com.ralteria.slkbapp.activity

import com.example.ccchatlibrary.CCChatManager

class InitListenerGagListener(private val activity: ClassRoomActivity) :
    CCChatManager.OnGagListener {
    override fun onChatGagAll(ban: Boolean) {
        activity.runOnUiThread {
            //处理禁言
            activity.banAllChat = ban
        }
    }

    override fun onChatGagOne(userId: String?, ban: Boolean) {
        activity.runOnUiThread {
            //处理禁言
            if (activity.mCCAtlasClient?.userId == userId) {
                activity.banChat = ban
            }
        }
    }

}
