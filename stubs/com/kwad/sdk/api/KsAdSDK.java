// Stand-in for the Kuaishou (KsAdSDK) ad SDK, which is not served here: only the members the ad SDK
// adapters call. Loads answer asynchronously on the main looper (standin.ads.AdNetworkStandIn);
// shows are a plain coloured view in the given container or a plain full-screen dialog.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static SdkConfig config;
    private static KsLoadManager loadManager;

    public static boolean init(Context context, SdkConfig sdkConfig) {
        if (context == null || sdkConfig == null || sdkConfig.appId == null || sdkConfig.appId.isEmpty()) {
            throw new IllegalArgumentException("ks appId is empty");
        }
        config = sdkConfig;
        loadManager = new KsLoadManager(context.getApplicationContext());
        return true;
    }

    /** Null until init has succeeded. */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    public static String getAppId() {
        return config == null ? null : config.appId;
    }

    public static String getSDKVersion() {
        // A fixed string in this stub, where the real SDK reports its own build version.
        return "3.3.40-standin";
    }
}
