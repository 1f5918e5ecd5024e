// Stand-in for the Kuaishou (KsAdSDK) ad SDK, which is not served here: only the members the ad SDK
// adapters call. Loads answer asynchronously on the main looper (standin.ads.AdNetworkStandIn);
// shows are a plain coloured view in the given container or a plain full-screen dialog.
package com.kwad.sdk.api;

import android.app.Activity;
import android.graphics.Color;

import standin.ads.AdNetworkStandIn;

public class KsInterstitialAd extends KsStandInAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    private AdInteractionListener listener;

    KsInterstitialAd(long posId) {
        super(posId);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The play config is ignored in this stub, where the real SDK applies its settings, such as
     * landscape display.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        if (!isAdEnable()) {
            if (listener != null) listener.onVideoPlayError(-1, 0);
            return;
        }
        shown = true;
        if (AdNetworkStandIn.showFullScreen(activity, "ks interstitial", Color.rgb(240, 100, 100), false, new AdNetworkStandIn.ScreenCallback() {
            public void onShow() {
                if (listener != null) listener.onAdShow();
            }

            public void onClick() {
                if (listener != null) listener.onAdClicked();
            }

            public void onSkip() {
                if (listener != null) listener.onSkippedAd();
            }

            public void onComplete() {
                if (listener != null) listener.onVideoPlayEnd();
            }

            public void onClose() {
                if (listener != null) {
                    listener.onAdClosed();
                    listener.onPageDismiss();
                }
            }
        }) == null && listener != null) {
            listener.onVideoPlayError(-2, 0);
        }
    }
}
