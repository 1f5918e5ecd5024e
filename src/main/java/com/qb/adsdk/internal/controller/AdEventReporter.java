/*
 * Single hook that forwards one ad event with its error details and elapsed time.
 */
package com.qb.adsdk.internal.controller;

import com.qb.adsdk.AdInfo;

public interface AdEventReporter {
    void reportAdEvent(AdInfo adInfo, int event, int errCode, String errMsg, long duration);
}
