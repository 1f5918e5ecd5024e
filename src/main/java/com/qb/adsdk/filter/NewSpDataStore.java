/*
 * Thin typed wrapper over one private SharedPreferences file, holding FilterMgr's counters and
 * timestamps.
 */
package com.qb.adsdk.filter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The request/impression filter's store (SharedPreferences file "qb_ad_filter").
 */
public class NewSpDataStore {
    private final SharedPreferences sp;

    public NewSpDataStore(Context context) {
        sp = context.getSharedPreferences("qb_ad_filter", Context.MODE_PRIVATE);
    }

    /**
     * Reading a key that was stored under another type throws ClassCastException, so each key must
     * keep one type.
     */
    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void putLong(String key, long value) {
        // Each put is its own edit, applied asynchronously: the in-memory value changes at once,
        // so a following get sees it, while the disk write happens later.
        sp.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
