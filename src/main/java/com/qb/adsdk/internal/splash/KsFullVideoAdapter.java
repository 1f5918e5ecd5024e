/*
 * Full-screen video built on FullScreenAdapter. The constructor hands over the type's price, bid,
 * loss-report and validity calls, and loadAd issues the full-screen load. show wires the ad's
 * events to interactionListener once canShow passes, then plays the ad. The customData variant
 * stores its value in adExtras first and returns the same result.
 */
package com.qb.adsdk.internal.splash;

import android.app.Activity;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qb.adsdk.callback.AdFullVideoResponse;

/**
 * 快手 全屏视频
 */
public class KsFullVideoAdapter extends KsAdHelper.FullScreenAdapter<AdFullVideoResponse.AdFullVideoInteractionListener, AdFullVideoResponse, KsFullScreenVideoAd>
        implements AdFullVideoResponse {

    public KsFullVideoAdapter() {
        // Method references supply the per-type calls; the base applies them only to a non-null
        // ad.
        super(KsFullScreenVideoAd::getECPM, KsFullScreenVideoAd::setBidEcpm, KsFullScreenVideoAd::reportAdExposureFailed, KsFullScreenVideoAd::isAdEnable);
    }

    @Override
    void loadAd(KsLoadManager loadManager, KsScene scene, LoadListener listener) {
        loadManager.loadFullScreenVideoAd(scene, listener);
    }

    @Override
    public boolean show(Activity activity, AdFullVideoInteractionListener listener) {
        // When canShow returns false it has already told the listener why through onAdShowError.
        if (!canShow(activity, listener)) {
            return false;
        }
        ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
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
                // Playback errors go through playError, which keeps the SDK code but uses the
                // generic message; extra is dropped.
                playError(code);
            }

            @Override
            public void onVideoPlayEnd() {
                if (interactionListener != null) interactionListener.onVideoComplete();
            }

            @Override
            public void onVideoPlayStart() {
                // onAdShow is reported when video playback starts, not when the page opens.
                if (interactionListener != null) interactionListener.onAdShow();
            }

            @Override
            public void onSkippedVideo() {
                if (interactionListener != null) interactionListener.onSkip();
            }
        });
        // Plays in portrait, since showLandscape is false.
        ad.showFullScreenVideoAd(activity, new KsVideoPlayConfig.Builder().showLandscape(false).build());
        return true;
    }

    @Override
    public boolean show(Activity activity, String customData, AdFullVideoInteractionListener listener) {
        adExtras.customData = customData;
        return show(activity, listener);
    }
}
