/*
 * Presents an adapter's reward video to the media. Every event, including completion and both
 * reward forms, passes through the base class's report listener, so the controller hears each one
 * before the media. Both show overloads and destroy otherwise go straight to the raw response.
 */
package com.qb.adsdk.internal;

import android.app.Activity;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdRewarResponse;

/**
 * Reward video response as the media sees it; show and reward events are reported to the controller.
 */
public class AdRewardVideoResponseWrapper extends BaseResponseWrapper<AdRewarResponse> implements AdRewarResponse {

    public AdRewardVideoResponseWrapper(AdRewarResponse response, AdInfo adInfo, IAdShowController controller) {
        super(response, adInfo, controller);
    }

    @Override
    public void show(Activity activity, AdRewardInteractionListener listener) {
        response.show(activity, report(listener));
    }

    @Override
    public void show(Activity activity, String scenario, AdRewardInteractionListener listener) {
        response.show(activity, scenario, report(listener));
    }

    @Override
    public void destroy() {
        response.destroy();
    }
}
