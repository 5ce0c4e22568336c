package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's player interface: the listener types through which the CC players
 * report completion, errors, info and buffering.
 */
public interface IMediaPlayer {

    /** onInfo: the first frame is shown. */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }
}
