/*
 * Baidu full-screen video adapter. load builds a FullScreenVideoAd whose listener feeds load
 * results into the BidAdapter helpers. It also forwards show events to whichever listener canShow
 * registered. show calls the SDK only after canShow passes and returns whether it did.
 */
package com.qb.adsdk.internal.bd;

import android.app.Activity;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.util.ActivityUtils;

/**
 * 百度 全屏视频
 */
public class BdFullVideoAdapter extends BdAdHelper.BidAdapter<AdFullVideoResponse.AdFullVideoInteractionListener, AdFullVideoResponse, FullScreenVideoAd>
        implements AdFullVideoResponse {

    @Override
    public void load() {
        if (!requestFromActivity()) {
            return;
        }
        // ad is assigned before ad.load(), so callbacks that read ad, such as getECPM or canShow,
        // find it set.
        ad = new FullScreenVideoAd(context, getAdUnitId(), new FullScreenVideoAd.FullScreenVideoAdListener() {
            @Override
            public void onAdLoaded() {
                loaded();
            }

            @Override
            public void onAdFailed(String reason) {
                // A failure before the load reports code -1. After the load, it goes to the show
                // listener as AD_SHOW_ERROR.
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
                // A close is reported as a dismiss, and the play scale is not passed on.
                if (interactionListener != null) interactionListener.onAdDismiss();
            }

            @Override
            public void onAdSkip(float playScale) {
                if (interactionListener != null) interactionListener.onSkip();
            }

            @Override
            public void playCompletion() {
                if (interactionListener != null) interactionListener.onVideoComplete();
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }
        });
        ad.load();
    }

    @Override
    public boolean show(Activity activity, AdFullVideoInteractionListener listener) {
        if (!canShow(listener, ActivityUtils.isAvailable(activity))) {
            return false;
        }
        ad.show(activity);
        return true;
    }

    @Override
    public boolean show(Activity activity, String customData, AdFullVideoInteractionListener listener) {
        // customData is stored on the adapter extras before the plain show runs, so it stays set
        // even if the show fails.
        adExtras.customData = customData;
        return show(activity, listener);
    }
}
