/*
 * Static readers of host-app details that return an empty string instead of failing, so request
 * parameters never get null.
 */
package com.qb.adsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * The host app's first install date as yyyy-MM-dd, or "" when the package can't be read.
     */
    public static String getFirstInstallDate(Context context) {
        // A null context or an unreadable package both give "".
        PackageInfo info = context == null ? null : ApplicationUtils.getPackageInfo(context);
        if (info == null) {
            return "";
        }
        // firstInstallTime is in milliseconds and is formatted in the device's default time zone;
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(info.firstInstallTime));
    }

    /**
     * The host app's label, or "" when it can't be read.
     */
    public static String getAppName(Context context) {
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(ai);
            // A null label gives "".
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            // Any failure, including a null context, gives "".
            return "";
        }
    }
}
