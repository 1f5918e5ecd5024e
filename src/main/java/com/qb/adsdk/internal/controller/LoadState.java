/*
 * Rules for the status codes 0 idle, 1 requesting, 2 loaded, 3 error and 4 timeout, shared by the
 * controller and the fill helper.
 */
package com.qb.adsdk.internal.controller;

public final class LoadState {

    public static boolean isFinalState(int status) {
        return status == 2 || status == 3 || status == 4;
    }

    /**
     * Loaded and error are terminal, while timeout can still move on; e.g. (4,2) is true and (2,4)
     * is false.
     */
    public static boolean canTransition(int current, int next) {
        if (next == 0) return false;
        if (current == 2 || current == 3) return false;
        return next != current;
    }

    public static boolean isLoaded(int status) {
        return status == 2;
    }

    public static boolean isRequesting(int status) {
        return status == 1;
    }

    public static boolean isTimeout(int status) {
        return status == 4;
    }
}
