/*
 * Keeps one process-wide network type so request building can read it without a Context.
 */
package com.qb.adsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Works out the current network type; calc refreshes the cached value, getNetType reads it.
 */
public final class NetUtils {
    public static final String NONE = "none";
    public static final String WIFI = "wifi";
    public static final String MOBILE = "mobile";

    /**
     * volatile so a value written by calc on one thread is seen by getNetType on another; it stays
     * NONE until calc first runs.
     */
    private static volatile String netType = NONE;

    private NetUtils() {
    }

    public static String calc(Context context) {
        String type = NONE;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // Any connected network that is not Wi-Fi, such as mobile data or Ethernet, counts
                // as MOBILE.
                type = info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
            }
        } catch (Exception ignored) {
        }
        // The cache is overwritten even when the result is NONE or an exception occurred, so a
        // failed check is stored as "none".
        netType = type;
        return type;
    }

    public static String getNetType() {
        return netType;
    }
}
