package com.bokecc.sdk.mobile.live.pojo;

/**
 * Stand-in for the CC live SDK's room template: which panels (chat, Q&A, document) the room shows.
 */
public class TemplateInfo {

    private final String roomId;
    private final boolean chat;
    private final boolean qa;
    private final boolean doc;

    public TemplateInfo(String roomId, boolean chat, boolean qa, boolean doc) {
        this.roomId = roomId;
        this.chat = chat;
        this.qa = qa;
        this.doc = doc;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean hasChat() {
        return chat;
    }

    public boolean hasQa() {
        return qa;
    }

    public boolean hasDoc() {
        return doc;
    }
}
