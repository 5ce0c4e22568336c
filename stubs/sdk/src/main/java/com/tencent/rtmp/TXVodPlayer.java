package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

/**
 * Stand-in for the Tencent LiteAV on-demand player. It decodes nothing: startPlay() opens a video
 * of VIDEO_DURATION_MS (a local path must exist as a file) and reports it prepared, then, playing,
 * the first frame and begin; while playing the position advances with the (uptime) clock times
 * the rate, a progress event carries position and duration every second, and the end is
 * reported. pause/resume/seek act on that position. Events come on the main thread.
 */
public class TXVodPlayer {

    /** The length every stand-in video has: 45 minutes. */
    static final int VIDEO_DURATION_MS = 45 * 60 * 1000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private int renderMode;
    private boolean hardwareDecode;
    private boolean autoPlay = true;
    private float rate = 1f;
    private boolean prepared;
    private boolean playing;
    private long basePosition;
    private long startedAt;
    private final Runnable tick = this::tick;

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Opens url and, with auto play on, plays it. Returns 0, or -1 for an empty url. */
    public int startPlay(String url) {
        stopPlay(false);
        if (TextUtils.isEmpty(url)) {
            MAIN.post(() -> event(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, "播放地址为空"));
            return -1;
        }
        if (!url.contains("://") && !new File(url).isFile()) {
            MAIN.post(() -> event(TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND, "视频文件不存在"));
            return 0;
        }
        prepared = true;
        basePosition = 0;
        MAIN.post(() -> {
            if (!prepared) {
                return;
            }
            event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, "");
            if (autoPlay) {
                play();
                event(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, "");
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        prepared = false;
        basePosition = 0;
        MAIN.removeCallbacks(tick);
        return 0;
    }

    public void pause() {
        if (!playing) {
            return;
        }
        basePosition = position();
        playing = false;
        MAIN.removeCallbacks(tick);
    }

    public void resume() {
        if (prepared && !playing) {
            if (basePosition >= VIDEO_DURATION_MS) {
                basePosition = 0;
            }
            play();
        }
    }

    /** Moves to second sec. */
    public void seek(int sec) {
        if (!prepared) {
            return;
        }
        basePosition = Math.max(0, Math.min(VIDEO_DURATION_MS, sec * 1000L));
        startedAt = SystemClock.uptimeMillis();
    }

    public void setRate(float rate) {
        if (rate <= 0) {
            return;
        }
        basePosition = position();
        startedAt = SystemClock.uptimeMillis();
        this.rate = rate;
    }

    public boolean isPlaying() {
        return playing;
    }

    private void play() {
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "");
        MAIN.removeCallbacks(tick);
        MAIN.post(tick);
    }

    private long position() {
        if (!playing) {
            return basePosition;
        }
        long position = basePosition + (long) ((SystemClock.uptimeMillis() - startedAt) * rate);
        return Math.min(position, VIDEO_DURATION_MS);
    }

    private void tick() {
        if (!playing) {
            return;
        }
        long position = position();
        Bundle progress = new Bundle();
        progress.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) position);
        progress.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, VIDEO_DURATION_MS);
        notify(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress);
        if (position >= VIDEO_DURATION_MS) {
            basePosition = VIDEO_DURATION_MS;
            playing = false;
            event(TXLiveConstants.PLAY_EVT_PLAY_END, "");
            return;
        }
        MAIN.postDelayed(tick, PROGRESS_INTERVAL_MS);
    }

    private void event(int code, String msg) {
        Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_MSG, msg);
        notify(code, param);
    }

    private void notify(int code, Bundle param) {
        if (listener != null) {
            listener.onPlayEvent(this, code, param);
        }
    }
}
