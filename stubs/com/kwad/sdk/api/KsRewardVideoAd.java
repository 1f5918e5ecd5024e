// Stand-in for the Kuaishou (KsAdSDK) ad SDK, which is not served here: only the members the ad SDK
// adapters call. Loads answer asynchronously on the main looper (standin.ads.AdNetworkStandIn);
// shows are a plain coloured view in the given container or a plain full-screen dialog.
package com.kwad.sdk.api;

import android.app.Activity;
import android.graphics.Color;

import standin.ads.AdNetworkStandIn;

/** Reward video: the reward is verified when the stand-in video has played to its end. */
public class KsRewardVideoAd extends KsStandInAd {

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    private RewardAdInteractionListener listener;

    KsRewardVideoAd(long posId) {
        super(posId);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub ignores the config argument, so showLandscape(true) changes nothing here; the real
     * ad SDK plays the video in landscape when it is set.
     */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (!isAdEnable()) {
            if (listener != null) listener.onVideoPlayError(-1, 0);
            return;
        }
        shown = true;
        if (AdNetworkStandIn.showFullScreen(activity, "ks reward", Color.rgb(220, 70, 70), true, new AdNetworkStandIn.ScreenCallback() {
            public void onShow() {
                if (listener != null) listener.onVideoPlayStart();
            }

            public void onClick() {
                if (listener != null) listener.onAdClicked();
            }

            public void onSkip() {
            }

            public void onComplete() {
                if (listener != null) {
                    listener.onVideoPlayEnd();
                    listener.onRewardVerify();
                }
            }

            public void onClose() {
                if (listener != null) listener.onPageDismiss();
            }
        }) == null && listener != null) {
            listener.onVideoPlayError(-2, 0);
        }
    }
}
