package com.bokecc.sdk.mobile.live.replay.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CC SDK's recorded question of a replay with its answers, ordered by the time
 * the question was asked.
 */
public class ReplayQAMsg implements Comparable<ReplayQAMsg> {

    private ReplayQuestionMsg replayQuestionMsg;
    private List<ReplayAnswerMsg> replayAnswerMsgs = new ArrayList<>();

    public ReplayQuestionMsg getReplayQuestionMsg() {
        return replayQuestionMsg;
    }

    public void setReplayQuestionMsg(ReplayQuestionMsg replayQuestionMsg) {
        this.replayQuestionMsg = replayQuestionMsg;
    }

    public List<ReplayAnswerMsg> getReplayAnswerMsgs() {
        return replayAnswerMsgs;
    }

    public void setReplayAnswerMsgs(List<ReplayAnswerMsg> replayAnswerMsgs) {
        this.replayAnswerMsgs = replayAnswerMsgs;
    }

    @Override
    public int compareTo(ReplayQAMsg other) {
        int mine = replayQuestionMsg == null ? 0 : replayQuestionMsg.getTime();
        int theirs = other.replayQuestionMsg == null ? 0 : other.replayQuestionMsg.getTime();
        return Integer.compare(mine, theirs);
    }
}
