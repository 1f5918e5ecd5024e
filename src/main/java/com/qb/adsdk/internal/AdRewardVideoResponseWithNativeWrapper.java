/*
 * Adapts a native express ad to the reward listener contract by opening MixActivity with the raw
 * response and the reporting listener. Every event that activity raises on the listener reaches
 * the controller before the media. The one-argument show passes an empty scenario rather than
 * null.
 */
package com.qb.adsdk.internal;

import android.app.Activity;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.activity.MixActivity;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.callback.AdRewarResponse;

/**
 * A native ad served to a reward placement: shown full screen in MixActivity, which runs the
 * reward countdown and reports through the reward listener.
 */
public class AdRewardVideoResponseWithNativeWrapper extends BaseResponseWrapper<AdNativeExpressResponse> implements AdRewarResponse {

    public AdRewardVideoResponseWithNativeWrapper(AdNativeExpressResponse response, AdInfo adInfo, IAdShowController controller) {
        super(response, adInfo, controller);
    }

    @Override
    public void show(Activity activity, AdRewardInteractionListener listener) {
        show(activity, "", listener);
    }

    @Override
    public void show(Activity activity, String scenario, AdRewardInteractionListener listener) {
        MixActivity.open(activity, scenario, response, report(listener));
    }

    @Override
    public void destroy() {
        response.destroy();
    }
}
