/*
 * Static state shared by every caller records only the last accepted click: its time and button
 * id. A call counts as a repeat only when it has the same id as that click and falls within diff
 * milliseconds of it. All calls without an id share NO_ID.
 */
package com.ralteria.slkbapp.utils;

import android.os.SystemClock;

/**
 * 防止按钮连续点击：同一个按钮在间隔时间内的第二次点击算作重复点击。
 */
public class ButtonUtils {

    /** 默认间隔（毫秒） */
    private static final long DEFAULT_DIFF = 1000;
    /** 不带 id 的调用共用的 id */
    private static final int NO_ID = -1;

    private static long lastClickTime;
    private static int lastButtonId = NO_ID;
    /**
     * Stays false until the first accepted click, so the first click is never rejected even when
     * elapsedRealtime is still below diff just after boot.
     */
    private static boolean clicked;

    private ButtonUtils() {
    }

    /**
     * 是否重复点击（默认间隔 1 秒）
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(NO_ID, DEFAULT_DIFF);
    }

    /**
     * 同一个 view 是否重复点击（默认间隔 1 秒）
     */
    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, DEFAULT_DIFF);
    }

    /**
     * 同一个 view 在 diff 毫秒内再次点击时返回 true；否则记下这次点击并返回 false
     */
    public static synchronized boolean isFastDoubleClick(int buttonId, long diff) {
        long time = SystemClock.elapsedRealtime();
        long delta = time - lastClickTime;
        // For example, id 5 at 1000 ms is accepted. Id 5 at 1500 ms is rejected, because the delta
        // is 500. A rejected click does not update the time, so id 5 at 2100 ms (delta 1100) is
        // accepted again.
        if (clicked && lastButtonId == buttonId && delta >= 0 && delta < diff) {
            return true;
        }
        // Only accepted clicks update the record. A click on a different id replaces the record,
        // so a repeat check is only against the most recent button.
        clicked = true;
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
