package com.bokecc.sdk.mobile.live.replay.pojo;

/**
 * Stand-in for the CC SDK's recorded chat message of a replay; timeStamp is the second of the
 * recording it was sent at, which orders the messages.
 */
public class ReplayChatMsg implements Comparable<ReplayChatMsg> {

    private String userId;
    private String userName;
    private String userRole;
    private String userCustomMark;
    private String avatar;
    private String content;
    private int timeStamp;
    private String status = "0";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getUserCustomMark() {
        return userCustomMark;
    }

    public void setUserCustomMark(String userCustomMark) {
        this.userCustomMark = userCustomMark;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    /** "0": shown to viewers; "1": hidden by the teacher. */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int compareTo(ReplayChatMsg other) {
        return Integer.compare(timeStamp, other.timeStamp);
    }
}
