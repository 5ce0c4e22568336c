/*
 * Reads the active network from ConnectivityManager. A null context, a missing service, no active
 * network or a network not yet connected all give -1. Mobile types give 0, and any other connected
 * type gives 1.
 */
package com.ralteria.slkbapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：-1 无网络，0 移动网络，1 WiFi（及其它不计流量的网络）。
 */
public class NetUtil {

    private static final int NETWORK_NONE = -1;
    private static final int NETWORK_MOBILE = 0;
    private static final int NETWORK_WIFI = 1;

    private NetUtil() {
    }

    /**
     * 当前网络状态：-1 无网络，0 移动网络，1 WiFi
     */
    @SuppressWarnings("deprecation")
    public static int getNetWorkState(Context context) {
        if (context == null) {
            return NETWORK_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as no network.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // TYPE_MOBILE_DUN is counted as mobile along with TYPE_MOBILE. Any other type, such as
        // Ethernet or Bluetooth, falls to the default.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
                return NETWORK_MOBILE;
            default:
                return NETWORK_WIFI;
        }
    }
}
