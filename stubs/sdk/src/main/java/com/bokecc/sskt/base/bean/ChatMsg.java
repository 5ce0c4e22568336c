package com.bokecc.sskt.base.bean;

/**
 * Stand-in for the CC classroom SDK's chat message text and the time it was sent.
 */
public class ChatMsg {

    private final String msg;
    private final String time;

    public ChatMsg(String msg, String time) {
        this.msg = msg;
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public String getTime() {
        return time;
    }
}
