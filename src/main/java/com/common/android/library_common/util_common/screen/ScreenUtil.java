/*
 * Reads screen size and density from the given context's display metrics, and the status and
 * navigation bar heights from platform dimen resources looked up by name.
 */
package com.common.android.library_common.util_common.screen;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸、密度、状态栏与导航栏高度（像素）
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        // Taken from the passed context's resources, so the value follows that context's current
        // configuration, such as orientation.
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    /** 状态栏高度 */
    public static int getSystemBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so a missing resource gives a
        // height of 0 rather than an exception.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
