/*
 * Tells whether the device's manufacturer needs the current wallpaper cleared before a live
 * wallpaper is set.
 */
package com.quateno.utils;

import android.os.Build;

/**
 * Device quirks of the wallpaper flow.
 */
public class DeviceUtil {
    /**
     * Phones whose live-wallpaper chooser keeps showing the old wallpaper unless the current one
     * is cleared first.
     */
    public static boolean needClearWallpaper() {
        // Lower-casing makes the match case-insensitive, so "VIVO" and "vivo" both match. A null
        // manufacturer becomes "" and never matches.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return manufacturer.contains("vivo") || manufacturer.contains("oppo");
    }
}
