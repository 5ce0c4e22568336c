/*
 * Writes error-level logcat entries. A null tag becomes "CLog", and a null message is printed as
 * "null" through String.valueOf.
 */
package com.ralteria.slkbapp.utils;

import android.util.Log;

/**
 * 日志输出（内容可为 null）。
 */
public class CLog {

    private CLog() {
    }

    /** 错误日志 */
    public static void e(String tag, Object msg) {
        Log.e(tag == null ? "CLog" : tag, String.valueOf(msg));
    }
}
