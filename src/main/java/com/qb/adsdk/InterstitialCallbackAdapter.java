package com.qb.adsdk;

import com.qb.adsdk.callback.AdInterstitialResponse;

/**
 * Forwards interstitial click, show, dismiss and show errors (as onError) to the caller, tagged
 * with the placement id from the load request.
 */
class InterstitialCallbackAdapter implements AdInterstitialResponse.AdInterstitialInteractionListener {
    final InterstitialLoadListener loader;

    InterstitialCallbackAdapter(InterstitialLoadListener loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClick() {
        loader.listener.onAdClick(loader.placementId);
    }

    @Override
    public void onAdShowError(int code, String msg) {
        loader.listener.onError(loader.placementId, code, msg);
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
