/*
 * Carries one member's stream together with that member's identity, role and permissions as plain
 * settable fields, and detach only clears the stream's surface.
 */
package com.bokecc.sskt.base.bean;

import com.bokecc.stream.bean.CCStream;

/**
 * Stand-in for the CC classroom SDK's stream of a room member as the app shows it: the member,
 * role and permissions, and the media stream to subscribe.
 */
public class SubscribeRemoteStream {

    private CCStream remoteStream;
    private String userId;
    private String userName;
    private int userRole;
    private boolean allowAudio;
    private boolean allowVideo;
    private boolean allowDraw;
    private boolean setupTeacher;
    private boolean lock;
    private boolean allLock;
    private boolean cameraType;

    public SubscribeRemoteStream() {
    }

    public SubscribeRemoteStream(CCStream remoteStream, String userId, String userName, int userRole) {
        this.remoteStream = remoteStream;
        this.userId = userId;
        this.userName = userName;
        this.userRole = userRole;
    }

    public CCStream getRemoteStream() {
        return remoteStream;
    }

    public boolean isScreenStream() {
        return remoteStream != null && remoteStream.isScreenStream();
    }

    /** Lets go of the surface the stream was shown on. */
    public void detach() {
        if (remoteStream != null) {
            remoteStream.setSurfaceView(null);
        }
    }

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

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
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

    public void setAllowDraw(boolean allowDraw) {
        this.allowDraw = allowDraw;
    }

    public boolean isSetupTeacher() {
        return setupTeacher;
    }

    public void setSetupTeacher(boolean setupTeacher) {
        this.setupTeacher = setupTeacher;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isAllLock() {
        return allLock;
    }

    public void setAllLock(boolean allLock) {
        this.allLock = allLock;
    }

    /** true: the front camera. */
    public boolean getCameraType() {
        return cameraType;
    }

    public void setCameraType(boolean cameraType) {
        this.cameraType = cameraType;
    }
}
