/*
 * Keeps a static map from platform name to one `AdPlatform` instance. A platform is added either
 * directly or by class name through reflection, keyed by its own `platformName()`. `createAdapter`
 * looks up the platform and delegates to it, returning null if either lookup misses.
 */
package com.qb.adsdk.internal.adapter;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AdPlatformRegistry {

    /**
     * A later registration under the same name replaces the earlier platform.
     */
    private static Map<String, AdPlatform> platforms = new HashMap<>();

    public static BaseAdapter createAdapter(String platformName, String adType) {
        AdPlatform platform = getPlatform(platformName);
        if (null == platform) {
            return null;
        }
        return platform.createAdapter(adType);
    }

    public static AdPlatform getPlatform(String platform) {
        return platforms.get(platform);
    }

    @SuppressWarnings("unchecked")
    private static AdPlatform loadPlatform(String qualifiedName) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        // `Class.forName` throws `ClassNotFoundException` when the class is absent, and
        // `newInstance` needs an accessible no-arg constructor. Both exceptions propagate to the
        // caller of `registerPlatformClass`.
        Class platformClass = Class.forName(qualifiedName);
        return (AdPlatform) platformClass.newInstance();
    }

    public static void registerPlatformClass(String qualifiedName) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        AdPlatform platform = loadPlatform(qualifiedName);
        registerPlatform(platform.platformName(), platform);
    }


    public static void registerPlatform(String name, AdPlatform platform) {
        platforms.put(name, platform);
    }

    /**
     * @return 是否为广告返回页面
     */
    public boolean isAdActivity(String className) {
        // The result is true if any registered platform's `hasAdActivity` matches by substring.
        // For example, a class name inside `com.kwad.sdk` matches the ks platform.
        if (TextUtils.isEmpty(className) || null == platforms || platforms.isEmpty()) {
            return false;
        }

        boolean valid = false;

        for (String platformName : platforms.keySet()) {
            AdPlatform adPlatform = platforms.get(platformName);
            if (null == adPlatform) {
                continue;
            }

            if (valid ||
                    adPlatform.hasAdActivity(className)) {
                valid = true;
            }
        }
        return valid;
    }
}
