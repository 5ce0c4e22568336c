/*
 * A play clock made of basePosition plus startedAt: pause, seek and setSpeed fold elapsed time
 * into basePosition and restart startedAt, and scheduleEnd reposts endReached on the main Handler
 * so complete() runs when the scaled remaining time ends.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for ijkplayer's player base, the base of the CC players. It decodes nothing: it keeps
 * a play clock instead. Once prepared with a duration, the position advances with the (uptime)
 * clock times the speed while playing, and completion is reported when it reaches the end. A
 * duration of 0 is a live stream, which never ends. Listeners are called on the main thread.
 */
public abstract class AbstractMediaPlayer implements IMediaPlayer {

    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;

    private boolean prepared;
    private boolean playing;
    private boolean rendered;
    private long duration;
    private long basePosition;
    private long startedAt;
    private float speed = 1f;
    private final Runnable endReached = this::complete;

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    /** Loads the media: from here on duration is known and start() plays from position 0. */
    protected void prepare(long durationMs) {
        MAIN.removeCallbacks(endReached);
        prepared = true;
        playing = false;
        rendered = false;
        duration = Math.max(0, durationMs);
        basePosition = 0;
        onPrepared();
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(this, 100);
        }
    }

    protected boolean isPrepared() {
        return prepared;
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (duration > 0 && basePosition >= duration) {
            basePosition = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        onPlaying();
        if (!rendered) {
            rendered = true;
            if (onInfoListener != null) {
                onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    public void pause() {
        if (!playing) {
            return;
        }
        basePosition = getCurrentPosition();
        playing = false;
        MAIN.removeCallbacks(endReached);
        onPaused();
    }

    public void stop() {
        pause();
        MAIN.removeCallbacks(endReached);
        prepared = false;
        basePosition = 0;
    }

    public void release() {
        stop();
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onBufferingUpdateListener = null;
    }

    public void seekTo(long msec) {
        long position = Math.max(0, msec);
        if (duration > 0) {
            position = Math.min(position, duration);
        }
        basePosition = position;
        startedAt = SystemClock.uptimeMillis();
        if (playing) {
            scheduleEnd();
        }
    }

    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        basePosition = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
        if (playing) {
            scheduleEnd();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        // Unlike ijkplayer, which takes position from its native decoder, this uses the clock:
        // base 1000 ms, 500 ms elapsed at speed 2 gives 2000 ms, capped at a nonzero duration.
        long position = basePosition + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return duration > 0 ? Math.min(position, duration) : position;
    }

    public long getDuration() {
        return prepared ? duration : 0;
    }

    protected void onPrepared() {
    }

    protected void onPlaying() {
    }

    protected void onPaused() {
    }

    protected void onCompleted() {
    }

    private void scheduleEnd() {
        MAIN.removeCallbacks(endReached);
        if (duration > 0) {
            long left = (long) Math.ceil((duration - basePosition) / speed);
            MAIN.postDelayed(endReached, Math.max(0, left));
        }
    }

    private void complete() {
        if (!playing) {
            return;
        }
        basePosition = duration;
        playing = false;
        onCompleted();
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }
}
