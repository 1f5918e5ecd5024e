/*
 * Creates fragments by reflection from a class name. The resolved Class is cached per name under a
 * lock, so repeated lookups skip Class.forName, and init empties that cache.
 */
package com.common.android.library_common.fragment.utils;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment 工具：按类名创建 Fragment，init() 在应用启动时清空类缓存
 */
public class FragmentUtils {

    private static final Map<String, Class<?>> CLASS_CACHE = new HashMap<>();

    public static void init() {
        synchronized (CLASS_CACHE) {
            CLASS_CACHE.clear();
        }
    }

    /**
     * 按全类名创建 Fragment（需有公开无参构造）
     */
    public static Fragment newInstance(String className) throws Exception {
        Class<?> clazz;
        synchronized (CLASS_CACHE) {
            clazz = CLASS_CACHE.get(className);
            if (clazz == null) {
                // If Class.forName throws, the exception reaches the caller and nothing is cached,
                // so a later call retries the lookup.
                clazz = Class.forName(className);
                CLASS_CACHE.put(className, clazz);
            }
        }
        // Instantiation runs outside the lock. A class without a public no-arg constructor throws
        // here, and a class that is not a Fragment throws ClassCastException.
        return (Fragment) clazz.newInstance();
    }
}
