package com.bokecc.sdk.mobile.live.replay.pojo;

/**
 * Stand-in for the CC SDK's recorded question of a replay; isPublish is 1 when the teacher
 * published it to every viewer.
 */
public class ReplayQuestionMsg {

    private String questionId;
    private String content;
    private String questionUserName;
    private String questionUserAvatar;
    private int time;
    private int isPublish;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuestionUserName() {
        return questionUserName;
    }

    public void setQuestionUserName(String questionUserName) {
        this.questionUserName = questionUserName;
    }

    public String getQuestionUserAvatar() {
        return questionUserAvatar;
    }

    public void setQuestionUserAvatar(String questionUserAvatar) {
        this.questionUserAvatar = questionUserAvatar;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(int isPublish) {
        this.isPublish = isPublish;
    }
}
