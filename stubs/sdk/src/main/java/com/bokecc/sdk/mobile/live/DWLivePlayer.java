package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.player.PlayerEvent;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;

/**
 * Stand-in for the CC live SDK's live-stream player. It shows nothing: DWLive.start() makes it
 * "play" the room's stream, and it reports prepared/playing/paused to its PlayerEvent listener.
 * playModel is the mode the app sets (1 while a surface is shown, 2 when it goes away).
 */
public class DWLivePlayer extends AbstractMediaPlayer {

    private PlayerEvent playerEvent;
    private int playModel = 1;
    private Surface surface;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    public DWLivePlayer(Context context) {
        if (DWLiveEngine.getInstance().getContext() == null) {
            DWLiveEngine.init(context);
        }
    }

    public void setPlayerEventListener(PlayerEvent playerEvent) {
        this.playerEvent = playerEvent;
    }

    public int getPlayModel() {
        return playModel;
    }

    public void setPlayModel(int playModel) {
        this.playModel = playModel;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    /** Opens the live stream (no duration) and plays it. */
    void playLive(Surface surface) {
        if (surface != null) {
            this.surface = surface;
        }
        if (!isPrepared()) {
            prepare(0);
        }
        start();
    }

    @Override
    protected void onPrepared() {
        if (playerEvent != null) {
            playerEvent.onPrepared();
        }
    }

    @Override
    protected void onPlaying() {
        if (playerEvent != null) {
            playerEvent.onPlaying();
        }
    }

    @Override
    protected void onPaused() {
        if (playerEvent != null) {
            playerEvent.onPaused();
        }
    }
}
