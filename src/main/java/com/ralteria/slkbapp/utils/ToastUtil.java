/*
 * Shows a toast from any thread. When called off the main thread it posts to the main looper. A
 * null context or an empty message shows nothing.
 */
package com.ralteria.slkbapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 工具：context 为空或内容为空时不显示；可在任意线程调用，总在主线程弹出。
 */
public class ToastUtil {

    /**
     * This handler is bound to the main looper when the class loads, so posted toasts run on the
     * UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    /** 短时间显示 */
    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /** 长时间显示 */
    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String msg, final int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is preferred, so the toast keeps no reference to the calling
        // activity. The passed context is used only when there is no application context.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(app, msg, duration).show());
        }
    }
}
