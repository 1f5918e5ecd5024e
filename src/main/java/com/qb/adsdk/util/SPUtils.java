/*
 * Every method opens the named file in MODE_PRIVATE on each call. read picks the typed getter from
 * the runtime type of the default, and put picks the typed putter from the value's type. Reading
 * back works only when the default has the same type as the stored value.
 */
package com.qb.adsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helpers. Values are typed by the default passed in (Boolean, Integer, Long,
 * Float, String). getString/setString use the SDK's default file.
 */
public final class SPUtils {
    private static final String DEFAULT_FILE = "qb_ad_sdk";

    private SPUtils() {
    }

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * The unchecked cast trusts the caller: asking for a type other than that of defValue fails
     * only where the result is used.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String file, String key, T defValue) {
        return (T) read(sp(context, file), key, defValue);
    }

    public static Object get(String file, Context context, String key, Object defValue) {
        return read(sp(context, file), key, defValue);
    }

    private static Object read(SharedPreferences sp, String key, Object defValue) {
        // A missing key returns defValue as it is, even null, without touching any typed getter.
        if (!sp.contains(key)) {
            return defValue;
        }
        if (defValue instanceof Boolean) {
            // If the stored value has another type, SharedPreferences throws ClassCastException
            // from the typed getter.
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        // Any other default type, or a null default, reads the value as a String.
        return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
    }

    public static void put(String file, Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context, file).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            // A null value removes the key, so a later read returns the default.
            editor.remove(key);
        } else {
            // Any other type, such as Double, is stored as its String.valueOf and reads back only
            // as a String.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static void setLong(String file, Context context, String key, long value) {
        sp(context, file).edit().putLong(key, value).apply();
    }

    /**
     * getString and setString always use DEFAULT_FILE, never a caller's file.
     */
    public static String getString(Context context, String key, String defValue) {
        return sp(context, DEFAULT_FILE).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        sp(context, DEFAULT_FILE).edit().putString(key, value).apply();
    }
}
