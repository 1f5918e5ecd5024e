package com.qb.adsdk;

import com.qb.adsdk.callback.AdSplashResponse;

/**
 * Forwards splash click, show, dismiss and show errors (as onError) to the caller's listener,
 * tagged with the placement id from the load request.
 */
class SplashCallbackAdapter implements AdSplashResponse.AdSplashInteractionListener {
    final SplashLoadListener loader;

    SplashCallbackAdapter(SplashLoadListener loader) {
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
