package com.bokecc.sskt.base.bean;

import java.util.List;

/**
 * Stand-in for the CC classroom SDK's chat history of a room, oldest first.
 */
public class ChatMsgHistory {

    private final List<ChatPublic> chatHistoryData;

    public ChatMsgHistory(List<ChatPublic> chatHistoryData) {
        this.chatHistoryData = chatHistoryData;
    }

    public List<ChatPublic> getChatHistoryData() {
        return chatHistoryData;
    }
}
