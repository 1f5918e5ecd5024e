/*
 * Bridges AdLoadCallback to the public AdLoadListener. Errors are forwarded with an empty
 * platform. On success, the placement's AdResponse is taken from the SDK ad cache, wrapped,
 * reported with the elapsed time and delivered.
 */
package com.qb.adsdk.internal.boot;

import com.qb.adsdk.AdEventTracker;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdResponse;

public class ReportingLoadListener implements AdLoadCallback {
    private final String unitId;
    private final AdLoadListener listener;
    private final long startTime;

    private ReportingLoadListener(String unitId, AdLoadListener listener) {
        this.unitId = unitId;
        this.listener = listener;
        // Timing starts at create, so elapsed time counts from when the listener was made.
        this.startTime = System.currentTimeMillis();
    }

    public static ReportingLoadListener create(String unitId, AdLoadListener listener) {
        return new ReportingLoadListener(unitId, listener);
    }

    @Override
    public void onError(int code, String message) {
        if (listener != null) {
            listener.onError("", code, message);
        }
    }

    @Override
    public void onLoaded() {
        if (listener != null) {
            // Reads the response chosen for this unit from the ad cache.
            AdResponse resp = AdSdk.getInstance().getAdCache().get(this.unitId);
            // The cache must hold a response for unitId; a null one fails inside the
            // BootAdResponse constructor.
            BootAdResponse wrapper = new BootAdResponse(resp);
            AdInfo adInfo = wrapper.getAdInfo();
            // extraInfo carries the request id, so this success report pairs with the request's
            // start event.
            AdEventTracker.getInstance().reportAdEvent(adInfo.extraInfo, adInfo, 2, 0, "", System.currentTimeMillis() - startTime);
            listener.onLoaded(wrapper);
        }
    }
}
