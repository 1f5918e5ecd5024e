/*
 * Each instance wraps one SharedPreferences file; the constructor can open any file by name.
 * getInstance lazily opens the default file with the application context, using double-checked
 * locking. Reads pass their defaults straight through. Every write, whether typed or through put,
 * is committed synchronously.
 */
package com.common.android.library_common.util_common;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.android.library_common.application.BaseApplication;

/**
 * SharedPreferences 工具：按文件名打开普通的 SharedPreferences，按值的运行时类型存取，写入用 commit。
 * getInstance() 对应默认文件 "sugarBean"。
 */
public class SpUtil {

    public static final String DEFAULT_FILE = "sugarBean";

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SpUtil instance;

    private final SharedPreferences sp;

    public SpUtil(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static SpUtil getInstance() {
        if (instance == null) {
            synchronized (SpUtil.class) {
                if (instance == null) {
                    instance = new SpUtil(BaseApplication.getContext(), DEFAULT_FILE);
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public String getString(String key) {
        // A missing key returns an empty string, not null.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * 按 value 的类型写入；null 删除该键
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // A null value removes the key, so a later read returns the caller's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // SharedPreferences has no double type, so the value is narrowed to float and keeps
            // only about 7 significant digits.
            editor.putFloat(key, ((Double) value).floatValue());
        } else {
            // Any other type is stored as its toString text, so reading it back needs getString
            // and the caller's own parsing.
            editor.putString(key, value.toString());
        }
        // commit writes to disk on the calling thread and returns once the write has finished.
        editor.commit();
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    /**
     * Removes every key in this instance's file only; other preference files are untouched.
     */
    public void clear() {
        sp.edit().clear().commit();
    }
}
