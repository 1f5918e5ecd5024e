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

    private AdRewardInteractionListener report(final AdRewardInteractionListener l) {
        return new AdRewardInteractionListener() {
            @Override
            public void onAdShow() {
                reportShown();
                if (l != null) l.onAdShow();
            }

            @Override
            public void onAdClick() {
                reportClick();
                if (l != null) l.onAdClick();
            }

            @Override
            public void onAdShowError(int code, String msg) {
                reportShowError(code, msg);
                if (l != null) l.onAdShowError(code, msg);
            }

            @Override
            public void onAdDismiss() {
                reportClose();
                if (l != null) l.onAdDismiss();
            }

            @Override
            public void onVideoComplete() {
                reportVideoComplete();
                if (l != null) l.onVideoComplete();
            }

            @Override
            public void onReward() {
                reportReward();
                if (l != null) l.onReward();
            }

            @Override
            public void onReward(boolean rewardVerify, int rewardAmount, String rewardName) {
                reportReward(rewardVerify, rewardAmount, rewardName);
                if (l != null) l.onReward(rewardVerify, rewardAmount, rewardName);
            }
        };
    }
}
