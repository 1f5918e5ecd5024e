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
        final AdRewardInteractionListener l = report(listener);
        MixActivity.open(activity, scenario, response, new AdSplashResponse.AdSplashInteractionListener() {
            private boolean shown;

            @Override
            public void onAdShow() {
                shown = true;
                l.onAdShow();
            }

            @Override
            public void onAdClick() {
                l.onAdClick();
            }

            @Override
            public void onAdDismiss() {
                if (shown) {
                    l.onReward();
                }
                l.onAdDismiss();
            }

            @Override
            public void onAdShowError(int code, String msg) {
                l.onAdShowError(code, msg);
            }
        });
    }

    @Override
    public void destroy() {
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
            public void onAdDismiss() {
                reportClose();
                if (l != null) l.onAdDismiss();
            }

            @Override
            public void onAdShowError(int code, String msg) {
                reportShowError(code, msg);
                if (l != null) l.onAdShowError(code, msg);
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
