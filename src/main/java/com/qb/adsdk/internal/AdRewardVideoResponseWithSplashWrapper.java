/*
 * Adapts a splash ad to the reward listener contract by opening MixActivity with the raw response
 * and a RewardOnDismiss around the reporting listener. A dismiss that follows a show yields
 * onReward, then onAdDismiss. The one-argument show passes an empty scenario, not null.
 */
package com.qb.adsdk.internal;

import android.app.Activity;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.activity.MixActivity;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.callback.AdSplashResponse;

/**
 * A splash ad served to a reward placement: shown full screen in MixActivity; the reward is
 * granted when the shown splash ends.
 */
public class AdRewardVideoResponseWithSplashWrapper extends BaseResponseWrapper<AdSplashResponse> implements AdRewarResponse {

    public AdRewardVideoResponseWithSplashWrapper(AdSplashResponse response, AdInfo adInfo, IAdShowController controller) {
        super(response, adInfo, controller);
    }

    @Override
    public void show(Activity activity, AdRewardInteractionListener listener) {
        show(activity, "", listener);
    }

    @Override
    public void show(Activity activity, String scenario, AdRewardInteractionListener listener) {
        MixActivity.open(activity, scenario, response, new RewardOnDismiss(report(listener)));
    }

    @Override
    public void destroy() {
    }
}
