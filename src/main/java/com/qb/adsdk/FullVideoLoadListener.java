/*
 * Adapts a full-screen video load to FullVideoAdListener. On success it reports onAdLoad and then
 * shows the ad in the stored activity at once, routing playback events through
 * FullVideoCallbackAdapter. Errors carry the placement id and drop the platform name.
 */
package com.qb.adsdk;

import android.app.Activity;

import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdLoadListener;

class FullVideoLoadListener implements AdLoadListener<AdFullVideoResponse> {
    final AdSdk.FullVideoAdListener listener;
    final String placementId;
    final Activity activity;

    FullVideoLoadListener(AdSdk outer, AdSdk.FullVideoAdListener listener, String placementId, Activity activity) {
        this.listener = listener;
        this.placementId = placementId;
        this.activity = activity;
    }

    @Override
    public void onLoaded(AdFullVideoResponse response) {
        listener.onAdLoad(placementId);
        response.show(activity, new FullVideoCallbackAdapter(this));
    }

    @Override
    public void onError(String adPlatform, int code, String message) {
        listener.onError(placementId, code, message);
    }
}
