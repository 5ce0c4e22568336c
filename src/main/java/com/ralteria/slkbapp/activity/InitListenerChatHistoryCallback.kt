/*
 * Hands a chat-history result to ChatHistoryUpdateRunnable on the activity's UI thread, passing
 * this callback rather than the activity; failures are ignored.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sskt.base.bean.ChatMsgHistory
import com.example.ccchatlibrary.CCChatCallBack

class InitListenerChatHistoryCallback(val activity: ClassRoomActivity) :
    CCChatCallBack<ChatMsgHistory> {
    override fun onSuccess(history: ChatMsgHistory?) {
        activity.runOnUiThread(ChatHistoryUpdateRunnable(this, history))
    }

    override fun onFailure(msg: String?) {

    }

}
