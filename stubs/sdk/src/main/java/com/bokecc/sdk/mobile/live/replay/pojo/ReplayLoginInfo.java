package com.bokecc.sdk.mobile.live.replay.pojo;

/**
 * Stand-in for the CC SDK's replay login parameters (room, account, live, recording, viewer).
 */
public class ReplayLoginInfo {

    /** How the room lets viewers in. */
    public enum LoginMode {
        NONE, TOKEN
    }

    private String roomId;
    private String userId;
    private String liveId;
    private String recordId;
    private String viewerName;
    private String viewerToken;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getViewerName() {
        return viewerName;
    }

    public void setViewerName(String viewerName) {
        this.viewerName = viewerName;
    }

    public String getViewerToken() {
        return viewerToken;
    }

    public void setViewerToken(String viewerToken) {
        this.viewerToken = viewerToken;
    }
}
