/*
 * Static helper that reads the host app's PackageInfo and turns any failure into null.
 */
package com.qb.adsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class ApplicationUtils {
    private ApplicationUtils() {
    }

    /**
     * The host app's own package info, or null when it can't be read.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags of 0 means only the basic package fields are filled.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // NameNotFoundException or any other failure returns null, so callers must handle
            // null.
            return null;
        }
    }
}
