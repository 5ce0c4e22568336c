package com.bokecc.sdk.mobile.live.pojo;

/**
 * Stand-in for the CC live SDK's live-room login parameters (room, account, viewer name and token).
 */
public class LoginInfo {

    /** How the room lets viewers in. */
    public enum LoginMode {
        NONE, TOKEN
    }

    private String roomId;
    private String userId;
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
