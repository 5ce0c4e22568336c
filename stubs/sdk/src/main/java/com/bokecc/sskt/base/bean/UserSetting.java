package com.bokecc.sskt.base.bean;

/**
 * Stand-in for the CC classroom SDK's per-user permissions in a room: microphone, camera,
 * drawing, and whether the user stands in for the teacher.
 */
public class UserSetting {

    private boolean allowAudio;
    private boolean allowVideo;
    private boolean allowDraw;
    private boolean setupTeacher;

    public UserSetting(boolean allowAudio, boolean allowVideo, boolean allowDraw, boolean setupTeacher) {
        this.allowAudio = allowAudio;
        this.allowVideo = allowVideo;
        this.allowDraw = allowDraw;
        this.setupTeacher = setupTeacher;
    }

    public boolean isAllowAudio() {
        return allowAudio;
    }

    public void setAllowAudio(boolean allowAudio) {
        this.allowAudio = allowAudio;
    }

    public boolean isAllowVideo() {
        return allowVideo;
    }

    public void setAllowVideo(boolean allowVideo) {
        this.allowVideo = allowVideo;
    }

    public boolean isAllowDraw() {
        return allowDraw;
    }

    public boolean isSetupTeacher() {
        return setupTeacher;
    }
}
