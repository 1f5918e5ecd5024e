/*
 * Wraps the vendor interstitial ad as an AdInterstitialResponse. The parent FullScreenAdapter runs
 * loading and bidding through the four method references passed up by the constructor, and it
 * holds the loaded ad in `ad`. This class only supplies the load call and the show step. show
 * returns early when canShow reports false. Otherwise it attaches a vendor listener that forwards
 * click, show and close events to interactionListener and play errors to playError, then starts
 * the ad in portrait.
 */
package com.qb.adsdk.internal.splash;

import android.app.Activity;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qb.adsdk.callback.AdInterstitialResponse;

/**
 * 快手 插屏
 */
public class KsInterstitialAdapter extends KsAdHelper.FullScreenAdapter<AdInterstitialResponse.AdInterstitialInteractionListener, AdInterstitialResponse, KsInterstitialAd>
        implements AdInterstitialResponse {

    public KsInterstitialAdapter() {
        // The price getter, win-price setter, loss reporter and validity check are passed as
        // method references, so the shared parent can bid on and check a KsInterstitialAd without
        // knowing its type.
        super(KsInterstitialAd::getECPM, KsInterstitialAd::setBidEcpm, KsInterstitialAd::reportAdExposureFailed, KsInterstitialAd::isAdEnable);
    }

    @Override
    void loadAd(KsLoadManager loadManager, KsScene scene, LoadListener listener) {
        // The parent's listener goes straight to the vendor loader, so load results arrive in the
        // parent's LoadListener.
        loadManager.loadInterstitialAd(scene, listener);
    }

    @Override
    public void show(Activity activity, AdInterstitialInteractionListener listener) {
        if (!canShow(activity, listener)) {
            return;
        }
        ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                // interactionListener is an inherited field, so each callback null-checks it
                // before forwarding.
                if (interactionListener != null) interactionListener.onAdClick();
            }

            @Override
            public void onAdShow() {
                if (interactionListener != null) interactionListener.onAdShow();
            }

            @Override
            public void onAdClosed() {
                if (interactionListener != null) interactionListener.onAdDismiss();
            }

            // Page dismiss, play end, play start and skip are not forwarded; only onAdClosed
            // reports a dismissal.
            @Override
            public void onPageDismiss() {
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                playError(code);
            }

            @Override
            public void onVideoPlayEnd() {
            }

            @Override
            public void onVideoPlayStart() {
            }

            @Override
            public void onSkippedAd() {
            }
        });
        // showLandscape(false) plays the ad in portrait.
        ad.showInterstitialAd(activity, new KsVideoPlayConfig.Builder().showLandscape(false).build());
    }

    @Override
    public void show(Activity activity, String customData, AdInterstitialInteractionListener listener) {
        // customData is stored in the shared adExtras before delegating, so it is in place when
        // the ad is shown.
        adExtras.customData = customData;
        show(activity, listener);
    }

    @Override
    public void destroy() {
        // Only drops the reference; no vendor release call is made.
        ad = null;
    }
}
