/*
 * Turns a chat history into ChatMessage rows on the activity held by mActivity, then refreshes the
 * chat adapter and scrolls to the newest row. It reads sender details and text from each
 * ChatPublic and appends the result to activity.chatList. Because it touches the adapter and calls
 * findViewById, it is a Runnable meant to be posted to the UI thread.
 */
package com.ralteria.slkbapp.activity

import androidx.recyclerview.widget.RecyclerView

import com.bokecc.sdk.mobile.live.pojo.ChatMessage
import com.bokecc.sskt.base.bean.ChatMsgHistory
import com.bokecc.sskt.base.bean.ChatPublic
import com.ralteria.slkbapp.R

internal class ChatHistoryUpdateRunnable(private val mActivity: InitListenerChatHistoryCallback, private val mChatHistory: ChatMsgHistory?) : Runnable {
    override fun run() {
        val activity = mActivity.activity
        // A null or empty history leaves the list, the adapter and the scroll position untouched.
        if (mChatHistory != null && mChatHistory.chatHistoryData != null && !mChatHistory.chatHistoryData.isEmpty()) {
            for (chatPublic in mChatHistory.chatHistoryData) {
                val chatMessage = ChatMessage()
                // Sender fields are copied only when present, so a missing avatar, name or id
                // keeps ChatMessage's default value.
                if (chatPublic != null && chatPublic.from != null) {
                    val from = chatPublic.from
                    if (from.userAvatar != null) {
                        chatMessage.avatar = from.userAvatar
                    }
                    if (from.userName != null) {
                        chatMessage.userName = from.userName
                    }
                    if (from.userId != null) {
                        chatMessage.userId = from.userId
                    }
                    from.userRole
                    // The role is stored as text, for example role 2 becomes "2".
                    chatMessage.userRole = "" + from.userRole
                }

                // A missing body becomes an empty string, so each history entry still adds one
                // row.
                val message = if (chatPublic.msg != null && chatPublic.msg.msg != null) chatPublic.msg.msg else ""

                chatMessage.message = message
                activity.chatList.add(chatMessage)
            }

            activity.chatAdapter?.refresh(activity.chatList)

            // Scrolls to the last index, so 5 rows go to position 4; a list with a single row is
            // not scrolled.
            if (activity.chatList != null && activity.chatList!!.size > 1) {
                activity.findViewById<RecyclerView>(R.id.chatRv).scrollToPosition(activity.chatList!!.size - 1)
            }
        }
    }
}
