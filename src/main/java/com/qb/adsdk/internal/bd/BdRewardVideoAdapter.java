/*
 * Wraps the SDK's RewardVideoAd as an AdRewarResponse. load() builds the ad with a listener that
 * turns its callbacks into the adapter's loaded() or failed() result and into events on
 * interactionListener. show() only calls ad.show once canShow accepts the listener and the
 * activity state. Events are forwarded only while interactionListener is non-null. Skip and
 * download callbacks are ignored.
 */
package com.qb.adsdk.internal.bd;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.util.ActivityUtils;

/**
 * 百度 激励视频
 */
public class BdRewardVideoAdapter extends BdAdHelper.BidAdapter<AdRewarResponse.AdRewardInteractionListener, AdRewarResponse, RewardVideoAd>
        implements AdRewarResponse {

    @Override
    public void load() {
        // When requestFromActivity() says no, the load stops before any ad is created or
        // requested.
        if (!requestFromActivity()) {
            return;
        }
        ad = new RewardVideoAd(context, getAdUnitId(), new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                loaded();
            }

            @Override
            public void onAdFailed(String reason) {
                failed(-1, Err.AD_SHOW_ERROR.code, reason);
            }

            @Override
            public void onAdShow() {
                if (interactionListener != null) interactionListener.onAdShow();
            }

            @Override
            public void onAdClick() {
                if (interactionListener != null) interactionListener.onAdClick();
            }

            @Override
            public void onAdClose(float playScale) {
                if (interactionListener != null) interactionListener.onAdDismiss();
            }

            @Override
            public void onAdSkip(float playScale) {
            }

            @Override
            public void playCompletion() {
                if (interactionListener != null) interactionListener.onVideoComplete();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                // The reward is forwarded only when the SDK verified it; a false verify produces
                // no event at all.
                if (rewardVerify && interactionListener != null) interactionListener.onReward();
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }
        });
        // The listener is passed in the constructor before load() runs, because loaded() and
        // failed() arrive through it.
        ad.load();
    }

    @Override
    public void show(Activity activity, AdRewardInteractionListener listener) {
        if (canShow(listener, ActivityUtils.isAvailable(activity))) {
            ad.show(activity);
        }
    }

    @Override
    public void show(Activity activity, String extra, AdRewardInteractionListener listener) {
        // The extra is stored in adExtras before the show, so it is already set when the
        // two-argument show runs.
        adExtras.extra = extra;
        show(activity, listener);
    }

    @Override
    public void destroy() {
        // Only drops the reference to the ad; no SDK release call is made here.
        ad = null;
    }
}
