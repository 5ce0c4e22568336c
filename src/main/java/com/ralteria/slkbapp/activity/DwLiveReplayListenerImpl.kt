/*
 * Takes the replay SDK's callbacks and pushes their data into RePlayActivity's fields and
 * fragments. Init completion and exceptions are moved to the UI thread, where they reset or count
 * activity.retryTime, so each successful init restores a budget of three retries. Chat, Q&A and
 * page callbacks write straight into the activity. Chat and page info are also kept in activity
 * fields, but Q&A reaches only a fragment that already exists.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg

import com.ralteria.slkbapp.utils.ToastUtil

import java.util.TreeSet

/**
 * 回放的事件：回放准备好后载入公告和历史聊天（setChat）；录下的聊天、问答和课件页分别交给
 * 互动、问答、知识点三个页签，课件页也留给全屏时的课件页面板；出错时从当前位置重试，最多 3 次，
 * 之后提示播放失败。
 */
class DwLiveReplayListenerImpl(private val activity: RePlayActivity) : DWLiveReplayListener {

    override fun onInitFinished() {
        activity.runOnUiThread {
            // Resetting here gives each successful (re)initialisation a fresh set of three
            // retries.
            activity.retryTime = 0
            activity.setChat()
        }
    }

    override fun onChatMessage(chatMsgs: TreeSet<ReplayChatMsg>?) {
        if (chatMsgs == null || chatMsgs.isEmpty()) return
        // chatList keeps growing across callbacks. Each time, the whole list is sorted by
        // timeStamp and copied, so the fragment receives every message so far in time order.
        activity.chatList.addAll(chatMsgs)
        activity.liveFragment?.addChat(ArrayList(activity.chatList.sortedBy { it.timeStamp }))
    }

    override fun onQuestionAnswer(qaMsgs: TreeSet<ReplayQAMsg>?) {
        if (qaMsgs != null) {
            activity.liveQaFragment?.onQuestion(qaMsgs)
        }
    }

    override fun onPageInfoList(pageInfos: ArrayList<ReplayPageInfo>?) {
        // A null list becomes an empty one, so neither the stored field nor the fragment ever
        // receives null.
        activity.pageInfoList = pageInfos ?: ArrayList()
        activity.livePageInfoFragment?.onDataRequst(activity.pageInfoList)
    }

    override fun onException(exception: DWLiveException?) {
        activity.runOnUiThread {
            // Nothing is retried or shown once the activity is closing.
            if (activity.isFinishing) return@runOnUiThread
            // retryTime values 0 to 2 allow a retry and it is then incremented, so the fourth
            // exception after an init (retryTime 3) falls through to the toast. A null player also
            // goes straight to the toast.
            if (activity.retryTime < 3 && activity.player != null) {
                activity.retryTime++
                activity.doRetry(false)
            } else {
                activity.customeDialog?.dismiss()
                // Falls back to "播放失败" when the exception or its message is null or empty.
                ToastUtil.showShort(activity, if (exception?.message.isNullOrEmpty()) "播放失败" else exception!!.message)
            }
        }
    }
}
