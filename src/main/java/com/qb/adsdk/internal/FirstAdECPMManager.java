/*
 * Both recorders funnel into saveFirst, which writes a key only once and ignores every later price
 * for it. get copies every stored entry into a new map as strings. Each call looks up the
 * preferences through the SDK context, so with no context nothing is saved and get returns an
 * empty map.
 */
package com.qb.adsdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.qb.adsdk.AdSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the price of the first fill and the first show of each ad type (kept across starts in
 * the preference file "qb_ad_first_ecpm"). Keys are "&lt;type&gt;_fill" and "&lt;type&gt;_show".
 */
public final class FirstAdECPMManager {

    private static final String SP_NAME = "qb_ad_first_ecpm";

    private FirstAdECPMManager() {
    }

    public static void show(String adType, String price) {
        saveFirst(adType + "_show", price);
    }

    public static void fill(String adType, String price) {
        saveFirst(adType + "_fill", price);
    }

    public static Map<String, String> get() {
        Map<String, String> ret = new HashMap<>();
        SharedPreferences sp = prefs();
        if (sp == null) {
            return ret;
        }
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            // Values go through String.valueOf, so a non-string entry in the file comes back as
            // its text form.
            ret.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return ret;
    }

    private static synchronized void saveFirst(String key, String price) {
        SharedPreferences sp = prefs();
        // First write wins: fill("banner", "300") then fill("banner", "500") keeps "300". apply
        // updates the in-memory preferences at once and the method is synchronized, so a racing
        // second call sees the first key.
        if (sp == null || sp.contains(key)) {
            return;
        }
        sp.edit().putString(key, price).apply();
    }

    private static SharedPreferences prefs() {
        Context context = AdSdk.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
