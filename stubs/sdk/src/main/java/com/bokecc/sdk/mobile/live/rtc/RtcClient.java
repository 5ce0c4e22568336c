package com.bokecc.sdk.mobile.live.rtc;

/**
 * Stand-in for the CC live SDK's video-call (connect by microphone) client; only its listener
 * type is used, handed to DWLive.setRtcClientParameters.
 */
public class RtcClient {

    /**
     * Video-call events, on the main thread. Every method has an empty body, so an implementation
     * overrides what it shows.
     */
    public interface RtcClientListener {

        /** The call is connected; isVideoRtc tells a video call from a voice call. */
        default void onEnterSpeak(boolean isVideoRtc) {
        }

        /** The call ended. */
        default void onDisconnectSpeak() {
        }

        default void onSpeakError(Exception e) {
        }
    }
}
