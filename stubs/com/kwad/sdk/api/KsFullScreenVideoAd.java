// Stand-in for the Kuaishou (KsAdSDK) ad SDK, which is not served here: only the members the ad SDK
// adapters call. Loads answer asynchronously on the main looper (standin.ads.AdNetworkStandIn);
// shows are a plain coloured view in the given container or a plain full-screen dialog.
package com.kwad.sdk.api;

import android.app.Activity;
import android.graphics.Color;

import standin.ads.AdNetworkStandIn;

public class KsFullScreenVideoAd extends KsStandInAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd(long posId) {
        super(posId);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The play config is ignored in this stub, where the real SDK applies its settings, such as
     * landscape display.
     */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (!isAdEnable()) {
            if (listener != null) listener.onVideoPlayError(-1, 0);
            return;
        }
        shown = true;
        if (AdNetworkStandIn.showFullScreen(activity, "ks full", Color.rgb(250, 120, 60), true, new AdNetworkStandIn.ScreenCallback() {
            public void onShow() {
                if (listener != null) listener.onVideoPlayStart();
            }

            public void onClick() {
                if (listener != null) listener.onAdClicked();
            }

            public void onSkip() {
                if (listener != null) listener.onSkippedVideo();
            }

            public void onComplete() {
                if (listener != null) listener.onVideoPlayEnd();
            }

            public void onClose() {
                if (listener != null) listener.onPageDismiss();
            }
        }) == null && listener != null) {
            listener.onVideoPlayError(-2, 0);
        }
    }
}
