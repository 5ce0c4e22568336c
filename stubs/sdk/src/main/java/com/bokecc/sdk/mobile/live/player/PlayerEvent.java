package com.bokecc.sdk.mobile.live.player;

/**
 * Stand-in for the CC SDK players' state listener (DWLivePlayer.setPlayerEventListener,
 * DWReplayPlayer.setPlayerEvent). Events arrive on the main thread; every method has an empty body.
 */
public interface PlayerEvent {

    /** The media is ready; a replay's duration is known from here on. */
    default void onPrepared() {
    }

    default void onPlaying() {
    }

    default void onPaused() {
    }

    /** A replay reached its end. */
    default void onCompletion() {
    }
}
