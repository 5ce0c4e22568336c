package com.bokecc.sskt.base.bean;

/**
 * Stand-in for the CC classroom SDK's public chat entry: the sender and the message.
 */
public class ChatPublic {

    private final CCUser from;
    private final ChatMsg msg;

    public ChatPublic(CCUser from, ChatMsg msg) {
        this.from = from;
        this.msg = msg;
    }

    public CCUser getFrom() {
        return from;
    }

    public ChatMsg getMsg() {
        return msg;
    }
}
