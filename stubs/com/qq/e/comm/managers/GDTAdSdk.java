// Stand-in for the Tencent GDT (Youlianghui) ad SDK, which is not served here: only the members
// the ad SDK adapters call. Loads answer asynchronously on the main looper (see
// standin.ads.AdNetworkStandIn); shows are a plain coloured view.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String appId;

    public static void init(Context context, String appId) {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("GDT appId is empty");
        }
        GDTAdSdk.appId = appId;
    }

    public static boolean isInitSuccess() {
        return appId != null;
    }
}
