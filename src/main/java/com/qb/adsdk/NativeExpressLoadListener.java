/*
 * Wraps each loaded native express response in a NativeExpressAdWrapper, keeping list order, and
 * delivers the list through onNativeExpressAdLoad, which takes no placement id. The caller then
 * shows each ad in its own container. Load errors are passed on with the placement id.
 */
package com.qb.adsdk;

import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdNativeExpressResponse;

import java.util.ArrayList;
import java.util.List;

class NativeExpressLoadListener implements AdLoadListener<List<AdNativeExpressResponse>> {
    final AdSdk.NativeExpressAdListener listener;
    final String placementId;

    NativeExpressLoadListener(AdSdk outer, AdSdk.NativeExpressAdListener listener, String placementId) {
        this.listener = listener;
        this.placementId = placementId;
    }

    @Override
    public void onLoaded(List<AdNativeExpressResponse> response) {
        List<AdSdk.NativeExpressAd> ads = new ArrayList<>(response.size());
        for (AdNativeExpressResponse ad : response) {
            ads.add(new NativeExpressAdWrapper(this, ad));
        }
        listener.onNativeExpressAdLoad(ads);
    }

    @Override
    public void onError(String adPlatform, int code, String message) {
        listener.onError(placementId, code, message);
    }
}
