package com.bokecc.sskt.base.bean;

import org.json.JSONObject;

/**
 * Stand-in for the CC classroom SDK's room state handed to a joined user: the room's media mode
 * (0 audio, 1 audio and video), the room-wide permissions, the user's own permissions, and the
 * interlude audio/video playing in the room (none here, so audio and video are null).
 */
public class CCInteractBean {

    private final String userName;
    private final int mediaMode;
    private final UserSetting userSetting;
    private boolean allAllowAudio = true;
    private boolean allAllowVideo = true;
    private boolean allAllowDraw;
    private boolean allLock;
    private boolean cameraType = true;
    private boolean lock;
    private int talkerOpenAudio = 1;
    private JSONObject audio;
    private JSONObject video;

    public CCInteractBean(String userName, int mediaMode, UserSetting userSetting) {
        this.userName = userName;
        this.mediaMode = mediaMode;
        this.userSetting = userSetting;
    }

    public String getUserName() {
        return userName;
    }

    public int getMediaMode() {
        return mediaMode;
    }

    public UserSetting getUserSetting() {
        return userSetting;
    }

    public boolean isAllAllowAudio() {
        return allAllowAudio;
    }

    public boolean isAllAllowVideo() {
        return allAllowVideo;
    }

    public boolean isAllAllowDraw() {
        return allAllowDraw;
    }

    public boolean isAllLock() {
        return allLock;
    }

    /** true: the front camera. */
    public boolean isCameraType() {
        return cameraType;
    }

    public boolean isLock() {
        return lock;
    }

    public int getTalkerOpenAudio() {
        return talkerOpenAudio;
    }

    /** Whether an interlude audio or video is playing in the room. */
    public boolean hasMedia() {
        return audio != null || video != null;
    }

    public JSONObject getAudio() {
        return audio;
    }

    public JSONObject getVideo() {
        return video;
    }
}
