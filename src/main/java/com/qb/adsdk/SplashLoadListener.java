/*
 * Adapts a splash load to SplashAdListener. On success it reports onAdLoad and then shows the
 * splash in the stored container at once, with SplashCallbackAdapter relaying its events. Errors
 * carry the placement id and drop the platform name.
 */
package com.qb.adsdk;

import android.view.ViewGroup;

import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdSplashResponse;

class SplashLoadListener implements AdLoadListener<AdSplashResponse> {
    final AdSdk.SplashAdListener listener;
    final String placementId;
    final ViewGroup container;

    SplashLoadListener(AdSdk outer, AdSdk.SplashAdListener listener, String placementId, ViewGroup container) {
        this.listener = listener;
        this.placementId = placementId;
        this.container = container;
    }

    @Override
    public void onLoaded(AdSplashResponse response) {
        listener.onAdLoad(placementId);
        response.show(container, new SplashCallbackAdapter(this));
    }

    @Override
    public void onError(String adPlatform, int code, String message) {
        listener.onError(placementId, code, message);
    }
}
