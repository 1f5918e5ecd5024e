/*
 * Bridges a banner load to the deprecated BannerAdListener API. On success the caller receives a
 * BannerAd handle whose destroy and setRefreshInterval delegate to the response, and the banner is
 * then shown in the stored container, with BannerCallbackAdapter relaying its events. Load errors
 * are passed on with the placement id; the platform name is dropped.
 */
package com.qb.adsdk;

import android.view.ViewGroup;

import com.qb.adsdk.callback.AdBannerResponse;
import com.qb.adsdk.callback.AdLoadListener;

class BannerLoadListener implements AdLoadListener<AdBannerResponse> {
    final AdSdk.BannerAdListener listener;
    final String placementId;
    final ViewGroup container;

    BannerLoadListener(AdSdk outer, AdSdk.BannerAdListener listener, String placementId, ViewGroup container) {
        this.listener = listener;
        this.placementId = placementId;
        this.container = container;
    }

    @Override
    public void onLoaded(AdBannerResponse response) {
        AdSdk.BannerAd ad = new AdSdk.BannerAd() {
            @Override
            public void destroy() {
                response.destroy();
            }

            @Override
            public void setRefreshInterval(int interval) {
                response.setRefreshInterval(interval);
            }
        };
        // The handle reaches the caller before show is called, so destroy or setRefreshInterval
        // can be used from the start.
        listener.onBannerAdLoad(placementId, ad);
        response.show(container, new BannerCallbackAdapter(this));
    }

    @Override
    public void onError(String adPlatform, int code, String message) {
        listener.onError(placementId, code, message);
    }
}
