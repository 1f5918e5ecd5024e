/*
 * Read-only view of one placement load that loaders consult: identifiers, context, loaded and
 * timeout flags and request status. It also collects ad events with a code and a duration.
 */
package com.qb.adsdk.internal;

import android.content.Context;

import com.qb.adsdk.AdInfo;

/**
 * State of one placement load that the loaders read: ids, context, status and event reporting.
 * Status codes follow LoadState (0 idle, 1 requesting, 2 loaded, 3 error, 4 timeout).
 */
public interface IAdControlData {
    String adType();

    String physicalId();

    String reqId();

    boolean isLoaded();

    boolean physicalTimeout();

    void reportAdEvent(AdInfo adInfo, int type, int code, String msg, long duration);

    Context getContext();

    int getAdReqStatus();
}
