/*
 * Adapts an interstitial to the reward listener contract. The media's listener is wrapped for
 * reporting, then RewardOnDismiss turns a dismiss that follows a show into onReward followed by
 * onAdDismiss. A null scenario picks the raw show overload without one; destroy goes to the raw
 * response.
 */
package com.qb.adsdk.internal;

import android.app.Activity;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdRewarResponse;

/**
 * An interstitial served to a reward placement: the reward is granted when the shown ad is closed.
 */
public class AdRewardVideoResponseWithInterWrapper extends BaseResponseWrapper<AdInterstitialResponse> implements AdRewarResponse {

    public AdRewardVideoResponseWithInterWrapper(AdInterstitialResponse response, AdInfo adInfo, IAdShowController controller) {
        super(response, adInfo, controller);
    }

    @Override
    public void show(Activity activity, AdRewardInteractionListener listener) {
        show(activity, null, listener);
    }

    @Override
    public void show(Activity activity, String scenario, AdRewardInteractionListener listener) {
        AdInterstitialResponse.AdInterstitialInteractionListener il = new RewardOnDismiss(report(listener));
        if (scenario == null) {
            response.show(activity, il);
        } else {
            response.show(activity, scenario, il);
        }
    }

    @Override
    public void destroy() {
        response.destroy();
    }
}
