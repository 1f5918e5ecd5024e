/*
 * Process-wide registry of live activities. Adding and removing are synchronized. exitApp
 * snapshots and clears the list under the lock, then finishes the pages outside it.
 */
package com.common.android.library_common.util_common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 Activity（AC_Base 创建时加入、销毁时移除），用于整体退出
 */
public class ActivityMgr {

    private static final ActivityMgr INSTANCE = new ActivityMgr();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityMgr() {
    }

    public static ActivityMgr getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Duplicates are skipped, so a page registered twice is finished once and removed by a
        // single call.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有页面；killProcess 为 true 时再结束本进程
     */
    public void exitApp(boolean killProcess) {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(activities);
            // Clearing before finishing means later removeActivity calls for these pages find
            // nothing to remove, and finish never runs while the lock is held.
            activities.clear();
        }
        // Walks from the newest page to the oldest, so the top page finishes before the pages
        // beneath it.
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        if (killProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
