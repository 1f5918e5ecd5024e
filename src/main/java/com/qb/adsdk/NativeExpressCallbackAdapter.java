/*
 * Forwards click, show and dismiss of a native express ad to the loader's listener. Unlike the
 * other adapters, it passes the ad id, the response's hashCode string as returned by
 * NativeExpressAdWrapper.getId, as codeId instead of the placement id, so callers holding several
 * ads can tell them apart.
 */
package com.qb.adsdk;

import com.qb.adsdk.callback.AdNativeExpressResponse;

class NativeExpressCallbackAdapter implements AdNativeExpressResponse.AdNativeExpressInteractionListener {
    final NativeExpressAdWrapper wrapper;

    NativeExpressCallbackAdapter(NativeExpressAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAdClick() {
        wrapper.loader.listener.onAdClick(String.valueOf(wrapper.response.hashCode()));
    }

    @Override
    public void onAdShowError(int code, String msg) {

    }

    @Override
    public void onAdDismiss(AdNativeExpressResponse agent) {
        wrapper.loader.listener.onAdDismiss(String.valueOf(wrapper.response.hashCode()));
    }

    @Override
    public void onAdShow() {
        wrapper.loader.listener.onAdShow(String.valueOf(wrapper.response.hashCode()));
    }
}
