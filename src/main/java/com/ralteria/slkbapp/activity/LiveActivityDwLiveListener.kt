/*
 * Receives live-room callbacks and forwards each one through activity.runOnUiThread, so
 * LiveActivity's views are updated on the main thread whichever thread delivers the callback. Each
 * callback wraps its arguments in a new Runnable together with this listener, and the Runnable
 * reaches the screen through the listener's activity property. The shared state written here is
 * the activity's isAllowRtc flag.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveListener
import com.bokecc.sdk.mobile.live.pojo.Answer
import com.bokecc.sdk.mobile.live.pojo.ChatMessage
import com.bokecc.sdk.mobile.live.pojo.LiveQualityInfo
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo
import com.bokecc.sdk.mobile.live.pojo.Question

/**
 * LiveActivity 的直播间事件监听：每个事件交给对应的 Runnable 在主线程更新界面
 * （聊天、问答、禁言、公告、广播、线路、踢出、直播状态），是否允许连麦记在 isAllowRtc。
 */
class LiveActivityDwLiveListener(val activity: LiveActivity) : DWLiveListener {

    override fun onLiveStatus(status: DWLive.PlayStatus?) {
        // runOnUiThread runs the task at once when already on the main thread and otherwise queues
        // it. Queued updates therefore run in the order the callbacks arrived.
        activity.runOnUiThread(LiveStatusRunnable(this, status))
    }

    override fun onStreamEnd(isNormal: Boolean) {
        activity.runOnUiThread(StreamEndRunnable(this))
    }

    override fun onHistoryChatMessage(chatMessages: ArrayList<ChatMessage>?) {
        activity.runOnUiThread(HistoryChatRunnable(this, chatMessages))
    }

    override fun onPublicChatMessage(message: ChatMessage?) {
        activity.runOnUiThread(PublicChatRunnable(this, message))
    }

    override fun onSilenceUserChatMessage(message: ChatMessage?) {
        activity.runOnUiThread(SilenceUserChatRunnable(this, message))
    }

    override fun onPrivateChat(info: PrivateChatInfo?) {
        activity.runOnUiThread(PrivateChatRunnable(this, info))
    }

    override fun onHistoryQuestionAnswer(questions: List<Question>?, answers: List<Answer>?) {
        activity.runOnUiThread(HistoryQuestionAnswerRunnable(this, questions, answers))
    }

    override fun onQuestion(question: Question) {
        activity.runOnUiThread(QuestionRunnable(this, question))
    }

    override fun onPublishQuestion(questionId: String) {
        activity.runOnUiThread(PublishQuestionRunnable(this, questionId))
    }

    override fun onAnswer(answer: Answer) {
        activity.runOnUiThread(AnswerRunnable(this, answer))
    }

    override fun onBanChat(type: Int) {
        activity.runOnUiThread(BanChatRunnable(this, type))
    }

    override fun onUnBanChat(type: Int) {
        activity.runOnUiThread(UnBanChatRunnable(this, type))
    }

    override fun onKickOut(type: Int) {
        activity.runOnUiThread(KickOutRunnable(this, type))
    }

    override fun onAnnouncement(isRemove: Boolean, announcement: String) {
        activity.runOnUiThread(AnnouncementRunnable(this, isRemove, announcement))
    }

    override fun onBroadcastMsg(msg: String?) {
        activity.runOnUiThread(BroadcastMsgRunnable(this, msg))
    }

    override fun onHDVideoQuality(qualityInfos: List<LiveQualityInfo>?) {
        activity.runOnUiThread(HdVideoQualityRunnable(this, qualityInfos))
    }

    override fun onAllowSpeakStatus(isAllowSpeak: Boolean) {
        // Unlike the other callbacks, this one uses an inline block because it only stores the
        // flag. It still runs on the main thread like every other update.
        activity.runOnUiThread { activity.isAllowRtc = isAllowSpeak }
    }
}
