/*
 * Static check run before an ad is shown in an activity; isDestroyed needs API level 17 or later.
 */
package com.qb.adsdk.util;

import android.app.Activity;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * True for an activity that can still show an ad: not null, not finishing, not destroyed.
     */
    public static boolean isAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
