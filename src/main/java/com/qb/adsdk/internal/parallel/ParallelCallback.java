/*
 * Receives a parallel load's outcome: the winning config and response, or an error.
 */
package com.qb.adsdk.internal.parallel;

import com.qb.adsdk.AdInfo;

public interface ParallelCallback<T> {

    void onLoaded(AdInfo adConfig, T response);

    void onError(String unitId, int code, String msg);
}
