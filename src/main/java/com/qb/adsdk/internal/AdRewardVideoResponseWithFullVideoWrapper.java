/*
 * Adapts a full-screen video to the reward listener contract. The media's listener is first
 * wrapped by the base class's report, so each event reaches the controller before the media. A
 * full-video listener then maps the video's callbacks onto it. Completion becomes onVideoComplete
 * followed by onReward, which is the only way a reward is granted.
 */
package com.qb.adsdk.internal;

import android.app.Activity;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdRewarResponse;

/**
 * A full-screen video served to a reward placement: the reward is granted when the video plays to
 * its end (a skip grants nothing).
 */
public class AdRewardVideoResponseWithFullVideoWrapper extends BaseResponseWrapper<AdFullVideoResponse> implements AdRewarResponse {

    public AdRewardVideoResponseWithFullVideoWrapper(AdFullVideoResponse response, AdInfo adInfo, IAdShowController controller) {
        super(response, adInfo, controller);
    }

    @Override
    public void show(Activity activity, AdRewardInteractionListener listener) {
        // A null scenario makes the show below pick the raw response's overload without one.
        show(activity, null, listener);
    }

    @Override
    public void show(Activity activity, String scenario, AdRewardInteractionListener listener) {
        final AdRewardInteractionListener l = report(listener);
        AdFullVideoResponse.AdFullVideoInteractionListener fl = new AdFullVideoResponse.AdFullVideoInteractionListener() {
            @Override
            public void onAdShow() {
                l.onAdShow();
            }

            @Override
            public void onAdClick() {
                l.onAdClick();
            }

            @Override
            public void onAdDismiss() {
                l.onAdDismiss();
            }

            @Override
            public void onVideoComplete() {
                l.onVideoComplete();
                // Completion is reported and forwarded before the reward. The argument-less
                // onReward reaches the controller's adReward(AdInfo).
                l.onReward();
            }

            // A skip produces no reward and no callback, to either the controller or the media.
            @Override
            public void onSkip() {
            }

            @Override
            public void onAdShowError(int code, String msg) {
                l.onAdShowError(code, msg);
            }
        };
        if (scenario == null) {
            response.show(activity, fl);
        } else {
            response.show(activity, scenario, fl);
        }
    }

    @Override
    public void destroy() {
    }
}
