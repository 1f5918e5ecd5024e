/*
 * Generic over the response type, so each ad kind gets its own typed result.
 */
package com.qb.adsdk.callback;

/**
 * Result of a load: exactly one of the two is called.
 */
public interface AdLoadListener<T> {
    void onLoaded(T response);

    void onError(String unitId, int code, String msg);
}
