/*
 * Two process-wide flags, volatile so a write on one thread is seen on the others.
 */
package com.quateno.utils;

import com.common.android.library_common.log.LogUtil;

/**
 * Switch for the wallpaper-set notification: set on while a wallpaper is being set, cleared when
 * it is done.
 */
public class NotificationHelper {
    private static volatile boolean enabled;
    private static volatile boolean triggered;

    public static void setEnabled(boolean on) {
        enabled = on;
        LogUtil.debug("NotificationHelper", "enabled = " + on);
    }

    public static void trigger(boolean on) {
        // trigger can only turn on while enabled: trigger(true) with enabled false leaves
        // triggered false.
        triggered = on && enabled;
    }

    /**
     * Resets both flags, so a later trigger needs setEnabled(true) first.
     */
    public static void clear() {
        enabled = false;
        triggered = false;
    }
}
