/*
 * Adapts an interstitial load to InterstitialAdListener. On success it reports onAdLoad and then
 * shows the ad in the stored activity at once, routing interaction events through
 * InterstitialCallbackAdapter. Errors carry the placement id; the platform name is dropped.
 */
package com.qb.adsdk;

import android.app.Activity;

import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdLoadListener;

class InterstitialLoadListener implements AdLoadListener<AdInterstitialResponse> {
    final AdSdk.InterstitialAdListener listener;
    final String placementId;
    final Activity activity;

    InterstitialLoadListener(AdSdk outer, AdSdk.InterstitialAdListener listener, String placementId, Activity activity) {
        this.listener = listener;
        this.placementId = placementId;
        this.activity = activity;
    }

    @Override
    public void onLoaded(AdInterstitialResponse response) {
        listener.onAdLoad(placementId);
        response.show(activity, new InterstitialCallbackAdapter(this));
    }

    @Override
    public void onError(String adPlatform, int code, String message) {
        listener.onError(placementId, code, message);
    }
}
