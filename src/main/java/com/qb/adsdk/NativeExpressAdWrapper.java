/*
 * Wraps one AdNativeExpressResponse as the public NativeExpressAd. getId is the decimal string of
 * the response's hashCode, the same value NativeExpressCallbackAdapter passes as codeId, so
 * callers can match events to the ad that raised them.
 */
package com.qb.adsdk;

import android.view.ViewGroup;

import com.qb.adsdk.callback.AdNativeExpressResponse;

class NativeExpressAdWrapper implements AdSdk.NativeExpressAd {
    final NativeExpressLoadListener loader;
    final AdNativeExpressResponse response;

    NativeExpressAdWrapper(NativeExpressLoadListener loader, AdNativeExpressResponse response) {
        this.loader = loader;
        this.response = response;
    }

    @Override
    public void show(ViewGroup container) {
        response.show(container, new NativeExpressCallbackAdapter(this));
    }

    @Override
    public void destroy() {
        response.destroy();
    }

    @Override
    public String getId() {
        return String.valueOf(response.hashCode());
    }
}
