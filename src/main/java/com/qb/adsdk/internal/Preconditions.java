/*
 * Fail-fast null check that returns the reference unchanged, so it can be used inline in an
 * assignment.
 */
package com.qb.adsdk.internal;

/**
 * Argument checks.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
