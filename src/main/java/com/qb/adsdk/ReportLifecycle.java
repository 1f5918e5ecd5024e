/*
 * Counts started activities across the app to detect moves between foreground and background, and
 * notifies every registered listener on each change. with creates the one instance and registers
 * it with the Application only on the first call; later calls return that instance whatever
 * Application they pass. Only the start and stop callbacks do any work.
 */
package com.qb.adsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app goes to the background (no activity started any more) and comes
 * back to the foreground. One instance per process, registered on the Application once.
 */
public class ReportLifecycle implements Application.ActivityLifecycleCallbacks {

    public interface BackgroundListener {
        void onBecameBackground();

        void onBecameForeground();
    }

    private static ReportLifecycle instance;

    /**
     * Copy-on-write, so a listener may add or remove listeners while a notification loop runs; the
     * loop walks a snapshot of the list.
     */
    private final List<BackgroundListener> listeners = new CopyOnWriteArrayList<>();
    private int startedCount = 0;
    private boolean foreground = false;

    private ReportLifecycle() {
    }

    public static synchronized ReportLifecycle with(Application application) {
        if (instance == null) {
            instance = new ReportLifecycle();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public ReportLifecycle addListener(BackgroundListener listener) {
        // A listener already in the list is not added again, so it is called once per change
        // however often it is added.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }

    public void removeListener(BackgroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the first start after a background move notifies listeners. A second activity
        // starting while in the foreground only raises the count.
        if (!foreground) {
            foreground = true;
            for (BackgroundListener l : listeners) {
                l.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count from going negative when a stop arrives for an activity that started
        // before registration.
        if (startedCount > 0) {
            startedCount--;
        }
        // A configuration change stops and restarts the activity: not a trip to the background.
        if (startedCount == 0 && foreground && !activity.isChangingConfigurations()) {
            // Reached only at a count of zero outside a configuration change. During such a
            // change, foreground stays true, so the restarted activity's start raises the count
            // without a second foreground call.
            foreground = false;
            for (BackgroundListener l : listeners) {
                l.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
