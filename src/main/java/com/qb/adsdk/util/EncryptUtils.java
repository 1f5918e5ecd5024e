/*
 * Makes request ids from a random UUID with its dashes removed: 36 characters minus 4 dashes
 * leaves 32.
 */
package com.qb.adsdk.util;

import java.util.UUID;

public final class EncryptUtils {
    private EncryptUtils() {
    }

    /**
     * A new request id: 32 lowercase hex characters, unique per call.
     */
    public static String nextId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
