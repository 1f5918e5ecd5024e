/*
 * Receives per-unit load results tagged with the unit's position in the request list.
 */
package com.qb.adsdk.internal.parallel;

public interface IndexListener<T> {
    void onAdLoaded(int index, T response);

    void onAdFailed(int index, String unitId, int code, String msg);
}
