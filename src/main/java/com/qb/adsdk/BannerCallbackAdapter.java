/*
 * Relays banner click, show and dismiss events from an AdBannerResponse to the caller's
 * BannerAdListener, each tagged with the placement id of the load request.
 */
package com.qb.adsdk;

import com.qb.adsdk.callback.AdBannerResponse;

class BannerCallbackAdapter implements AdBannerResponse.AdBannerInteractionListener {
    /**
     * Source of both the target listener and the placement id, read again on each event.
     */
    final BannerLoadListener loader;

    BannerCallbackAdapter(BannerLoadListener loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClick() {
        loader.listener.onAdClick(loader.placementId);
    }

    @Override
    public void onAdShowError(int code, String msg) {

    }

    @Override
    public void onAdDismiss() {
        loader.listener.onAdDismiss(loader.placementId);
    }

    @Override
    public void onAdShow() {
        loader.listener.onAdShow(loader.placementId);
    }
}
