package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.TreeSet;

/**
 * Stand-in for the CC SDK's offline-replay listener: the downloaded recording's chat and Q&A, when
 * it is ready, and failures.
 */
public interface DWLiveLocalReplayListener {

    void onQuestionAnswer(TreeSet<ReplayQAMsg> qaMsgs);

    void onChatMessage(TreeSet<ReplayChatMsg> chatMsgs);

    void onInitFinished();

    void onException(DWLiveException exception);
}
