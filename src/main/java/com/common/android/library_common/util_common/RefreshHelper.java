package com.common.android.library_common.util_common;

/**
 * 下拉刷新的节流记录：记下上次刷新时间，reset() 清除后下一次刷新不再受间隔限制
 */
public class RefreshHelper {

    /** 两次刷新的最小间隔（毫秒） */
    public static final long MIN_INTERVAL = 1000;

    private static long lastRefreshTime;

    /**
     * 距上次刷新超过间隔时返回 true 并记下本次
     */
    public static synchronized boolean canRefresh() {
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime < MIN_INTERVAL) {
            return false;
        }
        lastRefreshTime = now;
        return true;
    }

    public static synchronized void reset() {
        lastRefreshTime = 0;
    }
}
