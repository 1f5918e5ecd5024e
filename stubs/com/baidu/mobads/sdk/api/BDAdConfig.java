// Stand-in for the Baidu union ad SDK (com.baidu.mobads), which is not served here: only the
// members the ad SDK adapters call. Loads answer asynchronously on the main looper
// (standin.ads.AdNetworkStandIn); shows are a plain coloured view or a plain full-screen dialog.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    private static String initedAppsid;
    private final String appName;
    private final String appsid;

    private BDAdConfig(Builder b) {
        appName = b.appName;
        appsid = b.appsid;
    }

    public void init() {
        if (appsid == null || appsid.isEmpty()) {
            throw new IllegalArgumentException("baidu appsid is empty");
        }
        initedAppsid = appsid;
    }

    public static boolean isInited() {
        return initedAppsid != null;
    }

    public static class Builder {
        private String appName;
        private String appsid;

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(this);
        }
    }
}
