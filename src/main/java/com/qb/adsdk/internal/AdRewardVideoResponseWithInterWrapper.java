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
        final AdRewardInteractionListener l = report(listener);
        AdInterstitialResponse.AdInterstitialInteractionListener il = new AdInterstitialResponse.AdInterstitialInteractionListener() {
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
        };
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
