// Stand-in for the Baidu union ad SDK (com.baidu.mobads), which is not served here: only the
// members the ad SDK adapters call. Loads answer asynchronously on the main looper
// (standin.ads.AdNetworkStandIn); shows are a plain coloured view or a plain full-screen dialog.
package com.baidu.mobads.sdk.api;

public class AdSettings {
    public static String getSDKVersion() {
        return "9.29-standin";
    }
}
