/*
 * Turns per-activity start and stop callbacks into app-wide foreground and background events. init
 * registers one instance with the Application and must run before getInstance. Listeners added
 * later are called on the main thread for each switch.
 */
package app.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用前后台切换监听：按已启动（started）的 Activity 计数，计数归零即进入后台，
 * 从后台回到大于零即回到前台。
 */
public class AppLifecycle implements Application.ActivityLifecycleCallbacks {

    public interface LifecycleListener {
        void onBecameBackground();

        void onBecameForeground();
    }

    private static AppLifecycle instance;

    /**
     * Compared by identity in init to tell a new Application from the current one.
     */
    private Application application;
    /**
     * Copy-on-write, so a listener may add or remove listeners, itself included, while it is being
     * notified.
     */
    private final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private int startedCount = 0;
    /**
     * Starts false, so the first activity start after launch sends no onBecameForeground; only a
     * return after a background event does.
     */
    private boolean background = false;

    /**
     * One listener list per application object: a new Application in the same process gets a
     * fresh, registered instance.
     */
    public static synchronized AppLifecycle init(Application application) {
        if (instance == null || instance.application != application) {
            instance = new AppLifecycle();
            instance.application = application;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * init must have been called before.
     */
    public static AppLifecycle getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppLifecycle is not initialised, call init(Application) first");
        }
        return instance;
    }

    public void addListener(LifecycleListener listener) {
        // Adding the same listener twice keeps one entry, so it is notified once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Example: activity A stops, the count goes from 1 to 0 and background becomes true. When
        // B then starts, the count goes from 0 to 1 and listeners hear onBecameForeground.
        if (startedCount == 1 && background) {
            background = false;
            for (LifecycleListener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Guards against a stop without a matching start, which would otherwise push the count
        // below zero.
        if (startedCount > 0) {
            startedCount--;
        }
        // A configuration change stops and restarts the same activity: it is not a trip to the
        // background.
        if (startedCount == 0 && !activity.isChangingConfigurations()) {
            background = true;
            for (LifecycleListener listener : listeners) {
                listener.onBecameBackground();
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
