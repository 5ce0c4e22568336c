package com.bokecc.sskt.base.callback;

/**
 * Stand-in for the CC classroom SDK's listener of members' microphone and camera changes; isSelf
 * is true when the member changed it himself.
 */
public interface OnMediaListener {

    void onAudio(String userId, boolean isEnable, boolean isSelf);

    void onVideo(String userId, boolean isEnable, boolean isSelf);

    void onScreenShare(String userId, boolean isScreen);

    void onCameraAngle(String userId, String angle);
}
