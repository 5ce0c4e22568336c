package com.bokecc.sdk.mobile.live.replay.pojo;

/**
 * Stand-in for the CC SDK's recorded answer to a replay question.
 */
public class ReplayAnswerMsg {

    private String content;
    private String userName;
    private String userAvatar;
    private String userRole;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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
}
