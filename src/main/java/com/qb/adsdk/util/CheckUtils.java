/*
 * Argument checks that fail fast, throwing an unchecked exception at the point where a wrong state
 * or a null value is found.
 */
package com.qb.adsdk.util;

public final class CheckUtils {
    private CheckUtils() {
    }

    /**
     * Throws IllegalStateException with the message when the condition is false.
     */
    public static void asserts(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Returns the value; throws NullPointerException naming it when it is null.
     */
    public static <T> T notNull(T value, String name) {
        if (value == null) {
            // The message carries the caller's name, e.g. "context must not be null".
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }
}
