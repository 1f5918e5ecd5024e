/*
 * Adapts a reward video load to RewardVideoAdListener. On success it reports onAdLoad and then
 * shows the ad in the stored activity at once, with RewardVideoCallbackAdapter relaying the
 * reward, completion and interaction events. Errors carry the placement id and drop the platform
 * name.
 */
package com.qb.adsdk;

import android.app.Activity;

import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdRewarResponse;

class RewardVideoLoadListener implements AdLoadListener<AdRewarResponse> {
    final AdSdk.RewardVideoAdListener listener;
    final String placementId;
    final Activity activity;

    RewardVideoLoadListener(AdSdk outer, AdSdk.RewardVideoAdListener listener, String placementId, Activity activity) {
        this.listener = listener;
        this.placementId = placementId;
        this.activity = activity;
    }

    @Override
    public void onLoaded(AdRewarResponse response) {
        listener.onAdLoad(placementId);
        response.show(activity, new RewardVideoCallbackAdapter(this));
    }

    @Override
    public void onError(String adPlatform, int code, String message) {
        listener.onError(placementId, code, message);
    }
}
