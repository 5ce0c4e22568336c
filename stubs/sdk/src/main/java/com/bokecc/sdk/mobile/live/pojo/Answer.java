/*
 * Holds one answer's fields as plain strings set through setters; toString shows only the question
 * id, the answerer's name and the content.
 */
package com.bokecc.sdk.mobile.live.pojo;

/**
 * Stand-in for the CC live SDK's answer to a Q&A question.
 */
public class Answer {

    private String questionId;
    private String content;
    private String receiveTime;
    private String answerUserName;
    private String userAvatar;
    private String userRole;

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

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getAnswerUserName() {
        return answerUserName;
    }

    public void setAnswerUserName(String answerUserName) {
        this.answerUserName = answerUserName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    @Override
    public String toString() {
        return "Answer{questionId=" + questionId + ", answerUserName=" + answerUserName + ", content=" + content + "}";
    }
}
