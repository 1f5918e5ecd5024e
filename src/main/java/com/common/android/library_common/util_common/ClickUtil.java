/*
 * Debounces clicks with two independent timestamps on the elapsed-realtime clock. canClick and
 * isValidClick each return true only if at least MIN_CLICK_INTERVAL has passed since that same
 * method last returned true. isClickAllowed shares isValidClick's timestamp.
 */
package com.common.android.library_common.util_common;

import android.os.SystemClock;

/**
 * 防重复点击：间隔内的第二次点击无效
 */
public class ClickUtil {

    /** 两次有效点击的最小间隔（毫秒） */
    public static final long MIN_CLICK_INTERVAL = 500;

    private static long lastCanClickTime;
    private static long lastValidClickTime;

    /**
     * 距上次有效点击超过间隔时返回 true 并记下本次
     */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click has been accepted yet. For example, with a click accepted at 1000
        // ms, a call at 1400 ms is refused and the stamp stays at 1000, so a call at 1500 ms
        // passes.
        if (lastCanClickTime != 0 && now - lastCanClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastCanClickTime = now;
        return true;
    }

    public static synchronized boolean isValidClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastValidClickTime != 0 && now - lastValidClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastValidClickTime = now;
        return true;
    }

    public static boolean isClickAllowed() {
        return isValidClick();
    }
}
