package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Stand-in for the CC SDK's replay event listener (DWLiveReplay.setReplayParams): the recording's
 * chat, Q&A and document pages, and when it is ready. Events arrive on the main thread; every
 * method has an empty body, so an implementation overrides what it shows.
 */
public interface DWLiveReplayListener {

    default void onQuestionAnswer(TreeSet<ReplayQAMsg> qaMsgs) {
    }

    default void onChatMessage(TreeSet<ReplayChatMsg> chatMsgs) {
    }

    default void onPageInfoList(ArrayList<ReplayPageInfo> pageInfos) {
    }

    /** The recording is loaded and playing. */
    default void onInitFinished() {
    }

    default void onException(DWLiveException exception) {
    }
}
