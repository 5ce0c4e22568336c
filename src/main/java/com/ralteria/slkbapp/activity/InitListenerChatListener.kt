/*
 * Turns each incoming chat message into a ChatMessage row on the UI thread. Sender fields come
 * from CCUser and the text comes from ChatMsg. Texts that start with one of five fixed tag
 * prefixes also put a SendGiftBean into the reward layout. The row is then appended to the
 * activity's chatList, the adapter is refreshed with the whole list, and the chat RecyclerView
 * scrolls to the end. Any exception along this path is printed and swallowed.
 */
package com.ralteria.slkbapp.activity

import androidx.recyclerview.widget.RecyclerView
import com.bokecc.sdk.mobile.live.pojo.ChatMessage
import com.bokecc.sskt.base.bean.CCUser
import com.bokecc.sskt.base.bean.ChatMsg
import com.example.ccchatlibrary.CCChatManager
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.SendGiftBean
import com.zhangyf.gift.RewardLayout

class InitListenerChatListener(private val activity: ClassRoomActivity) :
    CCChatManager.OnChatListener {

    override fun onReceived(user: CCUser?, info: ChatMsg?, unread: Boolean) {
        // The callback may arrive off the main thread, and every view and list change here needs
        // the UI thread, so all the work is posted there.
        activity.runOnUiThread {

            try {
                //播放动画
                val message = ChatMessage()

                // With a null user, the avatar, name, id and role are all left unset. A null
                // avatar or name is skipped rather than copied.
                user?.run {
                    if (user.userAvatar != null) {
                        message.avatar = user.userAvatar
                    }
                    if (user.userName != null) {
                        message.userName = user.userName
                    }
                    // A missing userId falls back to the current time in milliseconds as text, so
                    // a gift bean built below gets a non-null id whenever a user is present.
                    message.userId = user.userId ?: System.currentTimeMillis().toString()
                    message.userRole = user.userRole.toString()
                }
                // With a null info, or a null msg, the message text stays unset and no gift check
                // runs.
                info?.run {
                    if (info.msg != null) {
                        message.message = info.msg
                        // The prefixes are checked in order and only the first match fires. Text
                        // matching none is shown only as chat. Each branch passes the tag's number
                        // (11, 12, 13, 14 or 21) as the gift id, plus a name, an icon, 2000 and
                        // the sender's avatar. The tag stays in the chat text.
                        if (message.message.startsWith("[*aa#_11]")) {
                            activity.findViewById<RewardLayout>(R.id.rewardLayout).put(
                                SendGiftBean(
                                    message.userId,
                                    11,
                                    message.userName,
                                    "小星星",
                                    R.drawable.icon_gift_star,
                                    2000,
                                    message.avatar
                                )
                            )
                        } else if (message.message.startsWith("[*aa#_12]")) {
                            activity.findViewById<RewardLayout>(R.id.rewardLayout).put(
                                SendGiftBean(
                                    message.userId,
                                    12,
                                    message.userName,
                                    "康乃馨",
                                    R.drawable.icon_gift_flows,
                                    2000,
                                    message.avatar
                                )
                            )
                        } else if (message.message.startsWith("[*aa#_13]")) {
                            activity.findViewById<RewardLayout>(R.id.rewardLayout).put(
                                SendGiftBean(
                                    message.userId,
                                    13,
                                    message.userName,
                                    "鼓掌",
                                    R.drawable.icon_gift_hand,
                                    2000,
                                    message.avatar
                                )
                            )
                        } else if (message.message.startsWith("[*aa#_14]")) {
                            activity.findViewById<RewardLayout>(R.id.rewardLayout).put(
                                SendGiftBean(
                                    message.userId,
                                    14,
                                    message.userName,
                                    "爱心",
                                    R.drawable.icon_gift_heart,
                                    2000,
                                    message.avatar
                                )
                            )
                        } else if (message.message.startsWith("[*aa#_21]")) {
                            activity.findViewById<RewardLayout>(R.id.rewardLayout).put(
                                SendGiftBean(
                                    message.userId,
                                    21,
                                    message.userName,
                                    "棒棒糖",
                                    R.drawable.icon_gift_sugar,
                                    2000,
                                    message.avatar
                                )
                            )
                        }
                    }
                }
                // The row is appended for every message, gifts included, and even when user and
                // info were both null.
                activity.chatList.add(message)
                // If the adapter is not created yet, the row only waits in chatList until a later
                // refresh shows it.
                if (activity.chatAdapter != null) {
                    activity.chatAdapter!!.refresh(activity.chatList)
                }

                // Scrolls only when there are at least two rows. With one row, that row is already
                // in view.
                if (activity.chatList != null && activity.chatList.size > 1) {
                    activity.findViewById<RecyclerView>(R.id.chatRv).scrollToPosition(activity.chatList.size - 1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Chat errors are ignored.
     */
    override fun onError(msg: String?) {
    }
}
