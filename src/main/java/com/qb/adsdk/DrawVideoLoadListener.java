/*
 * Turns a list of draw video responses into DrawVideoAdWrapper objects in the same order and hands
 * them to onDrawAdLoad; an empty list yields an empty list. Nothing is shown here, since the
 * caller shows each ad. Load errors are passed on with the placement id.
 */
package com.qb.adsdk;

import com.qb.adsdk.callback.AdDrawVideoResponse;
import com.qb.adsdk.callback.AdLoadListener;

import java.util.ArrayList;
import java.util.List;

class DrawVideoLoadListener implements AdLoadListener<List<AdDrawVideoResponse>>  {
    final AdSdk.DrawVideoAdListener listener;
    final String placementId;

    DrawVideoLoadListener(AdSdk outer, AdSdk.DrawVideoAdListener listener, String placementId) {
        this.listener = listener;
        this.placementId = placementId;
    }

    @Override
    public void onLoaded(List<AdDrawVideoResponse> response) {
        List<AdSdk.DrawVideoAd> ads = new ArrayList<>(response.size());
        for (AdDrawVideoResponse ad : response) {
            ads.add(new DrawVideoAdWrapper(this, ad));
        }
        listener.onDrawAdLoad(ads);
    }

    @Override
    public void onError(String adPlatform, int code, String message) {
        listener.onError(placementId, code, message);
    }
}
