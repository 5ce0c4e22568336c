/*
 * Holds sender id, sender name and text as plain strings.
 */
package com.bokecc.sdk.mobile.live.pojo;

/**
 * Stand-in for the CC live SDK's private chat message to the viewer.
 */
public class PrivateChatInfo {

    private String fromUserId;
    private String fromUserName;
    private String msg;

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
