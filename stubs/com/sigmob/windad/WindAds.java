// Stand-in for the Sigmob (WindAds) ad SDK, which is not served here: only the members the ad SDK
// adapters call. Loads answer asynchronously on the main looper (standin.ads.AdNetworkStandIn);
// full-screen ads show a plain dialog over the foreground activity, the splash a plain view.
package com.sigmob.windad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** SDK entry: remembers the options and follows the foreground activity the ads show over. */
public class WindAds {
    private static final WindAds INSTANCE = new WindAds();
    private WindAdOptions options;
    private WeakReference<Activity> top = new WeakReference<>(null);

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "4.9.0-standin";
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        if (options == null || options.getAppId() == null || options.getAppId().isEmpty()) {
            return false;
        }
        this.options = options;
        if (context instanceof Activity) {
            top = new WeakReference<>((Activity) context);
        }
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, Bundle b) {
                    top = new WeakReference<>(a);
                }

                public void onActivityStarted(Activity a) {
                }

                public void onActivityResumed(Activity a) {
                    top = new WeakReference<>(a);
                }

                public void onActivityPaused(Activity a) {
                }

                public void onActivityStopped(Activity a) {
                }

                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }

                public void onActivityDestroyed(Activity a) {
                    if (top.get() == a) top = new WeakReference<>(null);
                }
            });
        }
        return true;
    }

    public boolean isInit() {
        return options != null;
    }

    /** The activity a full-screen ad shows over (the last created / resumed one). */
    public Activity getActivity() {
        return top.get();
    }

    public void setActivity(Activity activity) {
        top = new WeakReference<>(activity);
    }
}
