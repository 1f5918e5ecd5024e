/*
 * Callback through which a loader delivers either the filled unit's AdInfo with its ad, or an
 * error for an ad id.
 */
package com.qb.adsdk.internal;

/**
 * Inner load result: the AdInfo of the unit that filled plus its ad.
 */
public interface AdLoadListener<T> {
    void onLoaded(com.qb.adsdk.AdInfo adInfo, T ad);

    void onError(String adId, int code, String message);
}
