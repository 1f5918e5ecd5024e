/*
 * Wraps the vendor reward video as an AdRewarResponse on top of the shared FullScreenAdapter,
 * which runs loading, bidding and the validity check through the method references passed up by
 * the constructor. show returns early when canShow reports false. Otherwise it maps the vendor's
 * video events onto the SDK's reward listener and plays the ad in portrait.
 */
package com.qb.adsdk.internal.splash;

import android.app.Activity;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qb.adsdk.callback.AdRewarResponse;

/**
 * 快手 激励视频
 */
public class KsRewardVideoAdapter extends KsAdHelper.FullScreenAdapter<AdRewarResponse.AdRewardInteractionListener, AdRewarResponse, KsRewardVideoAd>
        implements AdRewarResponse {

    public KsRewardVideoAdapter() {
        // Method references let the parent read the price, set the win price, report losses and
        // check validity on a KsRewardVideoAd.
        super(KsRewardVideoAd::getECPM, KsRewardVideoAd::setBidEcpm, KsRewardVideoAd::reportAdExposureFailed, KsRewardVideoAd::isAdEnable);
    }

    @Override
    void loadAd(KsLoadManager loadManager, KsScene scene, LoadListener listener) {
        // The parent's LoadListener receives the vendor load result directly.
        loadManager.loadRewardVideoAd(scene, listener);
    }

    @Override
    public void show(Activity activity, AdRewardInteractionListener listener) {
        if (!canShow(activity, listener)) {
            return;
        }
        // Video start is reported as onAdShow, page dismiss as onAdDismiss, play end as
        // onVideoComplete and reward verification as onReward; each call null-checks
        // interactionListener.
        ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (interactionListener != null) interactionListener.onAdClick();
            }

            @Override
            public void onPageDismiss() {
                if (interactionListener != null) interactionListener.onAdDismiss();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                playError(code);
            }

            @Override
            public void onVideoPlayEnd() {
                if (interactionListener != null) interactionListener.onVideoComplete();
            }

            @Override
            public void onVideoPlayStart() {
                if (interactionListener != null) interactionListener.onAdShow();
            }

            @Override
            public void onRewardVerify() {
                if (interactionListener != null) interactionListener.onReward();
            }
        });
        // showLandscape(false) plays the video in portrait.
        ad.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().showLandscape(false).build());
    }

    @Override
    public void show(Activity activity, String extra, AdRewardInteractionListener listener) {
        // extra is stored in adExtras before delegating, so it is in place when the video is
        // shown.
        adExtras.extra = extra;
        show(activity, listener);
    }

    @Override
    public void destroy() {
        // Only clears the reference to the loaded ad.
        ad = null;
    }
}
