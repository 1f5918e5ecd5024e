/*
 * Forwards the show and click events of a draw video ad to the loader's DrawVideoAdListener,
 * reached through the wrapper and tagged with the placement id of the original load.
 */
package com.qb.adsdk;

import com.qb.adsdk.callback.AdDrawVideoResponse;

class DrawVideoCallbackAdapter implements AdDrawVideoResponse.AdDrawVideoInteractionListener {
    final DrawVideoAdWrapper wrapper;

    DrawVideoCallbackAdapter(DrawVideoAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAdShow() {
        wrapper.loader.listener.onAdShow(wrapper.loader.placementId);
    }

    @Override
    public void onAdDismiss() {
    }

    @Override
    public void onAdClick() {
        wrapper.loader.listener.onAdClick(wrapper.loader.placementId);
    }

    @Override
    public void onAdShowError(int code, String msg) {

    }
}
