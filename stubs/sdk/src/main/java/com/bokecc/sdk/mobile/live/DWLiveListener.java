package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.LiveQualityInfo;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CC live SDK's live-room event listener (set with DWLive.setDWLivePlayParams):
 * play status, chat, Q&A, bans, announcements, broadcasts, playback lines. Events arrive on the
 * main thread; every method has an empty body, so an implementation overrides what it shows.
 */
public interface DWLiveListener {

    /** The live's play state: PLAYING while the teacher streams, PREPARING before the class. */
    default void onLiveStatus(DWLive.PlayStatus status) {
    }

    /** The teacher stopped the stream. */
    default void onStreamEnd(boolean isNormal) {
    }

    /** Chat sent in the room before the viewer entered. */
    default void onHistoryChatMessage(ArrayList<ChatMessage> chatMessages) {
    }

    default void onPublicChatMessage(ChatMessage message) {
    }

    /** A chat message of the viewer that only the viewer sees (the viewer is banned). */
    default void onSilenceUserChatMessage(ChatMessage message) {
    }

    default void onPrivateChat(PrivateChatInfo info) {
    }

    /** Questions and answers asked in the room before the viewer entered. */
    default void onHistoryQuestionAnswer(List<Question> questions, List<Answer> answers) {
    }

    default void onQuestion(Question question) {
    }

    /** The teacher published the question with this id to every viewer. */
    default void onPublishQuestion(String questionId) {
    }

    default void onAnswer(Answer answer) {
    }

    /** type 1: the viewer is banned from chat; other values: the whole room. */
    default void onBanChat(int type) {
    }

    default void onUnBanChat(int type) {
    }

    /** The viewer was put out of the room (10, 20: signed in elsewhere). */
    default void onKickOut(int type) {
    }

    default void onAnnouncement(boolean isRemove, String announcement) {
    }

    default void onBroadcastMsg(String msg) {
    }

    /** The playback lines of the room, best first. */
    default void onHDVideoQuality(List<LiveQualityInfo> qualityInfos) {
    }

    /** Whether the teacher lets viewers apply to connect by microphone and camera. */
    default void onAllowSpeakStatus(boolean isAllowSpeak) {
    }
}
