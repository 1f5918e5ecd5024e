/*
 * Reads a system dimension and tells which wallpaper service path the platform version selects.
 */
package com.quateno.utils;

import android.content.res.Resources;
import android.os.Build;

public class SystemUtils {
    /** Status bar height in px (0 when the system does not define it). */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // The identifier is 0 when the platform has no such dimen, and the check below turns that
        // into 0 px. The value is in pixels for the device's density.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * 3D wallpapers run in LdxWallpaperService's 3D engine from Android 7 on, and in the separate
     * ThreeDimensionsWallpaperService before that.
     */
    public static boolean useLdxWallpaper() {
        // N is Android 7, API 24.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
