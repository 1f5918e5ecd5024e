/*
 * getDeviceId reads the id from its own preferences file first and builds a new one only when none
 * is stored.
 */
package com.qb.adsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The SDK's own device id: made once (from the Android ID, else a random UUID) and kept in
 * SharedPreferences, so it stays the same across starts.
 */
public final class DeviceUtil {
    private static final String SP_FILE = "qb_ad_device";
    private static final String KEY = "device_id";

    private DeviceUtil() {
    }

    /**
     * synchronized so that two first calls on different threads do not build and store different
     * ids.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, null);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (!TextUtils.isEmpty(androidId)) {
            // A name-based UUID of the same Android ID always gives the same 32 hex characters, so
            // clearing the stored value still brings back the same id.
            id = UUID.nameUUIDFromBytes(androidId.getBytes()).toString().replace("-", "");
        } else {
            // With no Android ID, a random id is used; it lasts only as long as the stored value.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        // apply updates the in-memory preferences at once and writes to disk later, so the next
        // call already finds the id.
        sp.edit().putString(KEY, id).apply();
        return id;
    }
}
