/*
 * Static collection helpers that treat null the same as empty, so callers can skip null checks.
 */
package com.qb.adsdk.util;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe collection helpers.
 */
public final class Objects {
    private Objects() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    public static int len(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    /**
     * The first element, or null for a null or empty list.
     */
    public static <T> T first(List<T> list) {
        // list.get(0) is reached only for a non-empty list; a null first element is also returned
        // as null.
        return isEmpty(list) ? null : list.get(0);
    }
}
