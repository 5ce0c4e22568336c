/*
 * Thin static wrappers over SharedPreferences; each call opens the named file and reads or writes
 * one key.
 */
package vellador.zhixing.com.vellador.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具：每个方法都指定文件名（应用里是 "jswApp"）和键。
 */
public class SPUtils {

    private static SharedPreferences sp(Context context, String file) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getStringPreference(Context context, String file, String key, String defValue) {
        // Returns defValue when the key is absent; a key stored with another type makes getString
        // throw.
        return sp(context, file).getString(key, defValue);
    }

    public static void setStringPreferences(Context context, String file, String key, String value) {
        // apply updates memory immediately, so a following get sees the value, while the disk
        // write happens in the background.
        sp(context, file).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPreference(Context context, String file, String key, boolean defValue) {
        return sp(context, file).getBoolean(key, defValue);
    }

    public static void setBooleanPreferences(Context context, String file, String key, boolean value) {
        sp(context, file).edit().putBoolean(key, value).apply();
    }
}
