package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK. No push service: setAlias records the alias the app gives this
 * device (shared preferences "jpush", key "alias", with its sequence number under "sequence").
 */
public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
                .putString("alias", alias)
                .putInt("sequence", sequence)
                .apply();
    }
}
