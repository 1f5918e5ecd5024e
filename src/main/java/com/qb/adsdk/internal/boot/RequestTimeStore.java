/*
 * Stores the last request time per ad id in private "qb_ad_request_router" preferences under
 * "c-"+adId. Unknown ids read as 0, and writes use apply, so they are asynchronous.
 */
package com.qb.adsdk.internal.boot;

import android.content.Context;
import android.content.SharedPreferences;

import com.qb.adsdk.AdSdk;

public class RequestTimeStore {
    // adId: cTime
    public static long getLastRequestTime(String adId) {
        SharedPreferences sp = AdSdk.getInstance().getContext().getSharedPreferences("qb_ad_request_router", Context.MODE_PRIVATE);
        return sp.getLong("c-" + adId, 0);
    }

    public static void recordRequestTime(String adId) {
        SharedPreferences sp = AdSdk.getInstance().getContext().getSharedPreferences("qb_ad_request_router", Context.MODE_PRIVATE);
        sp.edit().putLong("c-" + adId, System.currentTimeMillis()).apply();
    }
}
