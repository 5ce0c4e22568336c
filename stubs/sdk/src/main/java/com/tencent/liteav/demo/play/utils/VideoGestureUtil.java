package com.tencent.liteav.demo.play.utils;

import android.content.Context;

/**
 * Stand-in for the Tencent SuperPlayer demo module's helper for brightness, volume and seek
 * gestures on the video. The app only creates it; its screens handle the gestures themselves.
 */
public class VideoGestureUtil {

    private final Context context;

    public VideoGestureUtil(Context context) {
        this.context = context;
    }
}
