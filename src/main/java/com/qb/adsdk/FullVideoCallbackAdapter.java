package com.qb.adsdk;

import com.qb.adsdk.callback.AdFullVideoResponse;

/**
 * Forwards full-screen video click, show, dismiss, completion, skip and show errors (as onError)
 * to the caller, tagged with the placement id.
 */
class FullVideoCallbackAdapter implements AdFullVideoResponse.AdFullVideoInteractionListener {
    final FullVideoLoadListener loader;

    FullVideoCallbackAdapter(FullVideoLoadListener loader) {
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

    @Override
    public void onVideoComplete() {
        loader.listener.onVideoComplete(loader.placementId);
    }

    @Override
    public void onSkip() {
        loader.listener.onSkip(loader.placementId);
    }

}
