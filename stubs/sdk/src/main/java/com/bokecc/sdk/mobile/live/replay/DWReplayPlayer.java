package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.DWLiveEngine;
import com.bokecc.sdk.mobile.live.player.PlayerEvent;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;

/**
 * Stand-in for the CC SDK's replay player. It decodes nothing: DWLiveReplay/DWLiveLocalReplay
 * open a recording of REPLAY_DURATION_MS on it, and from then on the position advances with the
 * clock while playing (times the speed), seekTo/pause/start act on that position, and
 * prepared/playing/paused/completion go to the PlayerEvent and ijk listeners.
 */
public class DWReplayPlayer extends AbstractMediaPlayer {

    /** The length every stand-in recording has: 45 minutes. */
    static final long REPLAY_DURATION_MS = 45 * 60 * 1000L;

    private PlayerEvent playerEvent;
    private Surface surface;

    public DWReplayPlayer(Context context) {
        if (DWLiveEngine.getInstance().getContext() == null) {
            DWLiveEngine.init(context);
        }
    }

    public void setPlayerEvent(PlayerEvent playerEvent) {
        this.playerEvent = playerEvent;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Plays the recording; when it is not open yet it is opened first at lastPosition. Returns
     * whether it was opened now.
     */
    boolean play(long lastPosition) {
        boolean opening = !isPrepared();
        if (opening) {
            prepare(REPLAY_DURATION_MS);
            seekTo(lastPosition);
        }
        start();
        return opening;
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

    @Override
    protected void onCompleted() {
        if (playerEvent != null) {
            playerEvent.onCompletion();
        }
    }
}
