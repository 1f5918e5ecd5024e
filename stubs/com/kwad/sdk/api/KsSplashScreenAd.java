// Stand-in for the Kuaishou (KsAdSDK) ad SDK, which is not served here: only the members the ad SDK
// adapters call. Loads answer asynchronously on the main looper (standin.ads.AdNetworkStandIn);
// shows are a plain coloured view in the given container or a plain full-screen dialog.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import standin.ads.AdNetworkStandIn;

public class KsSplashScreenAd extends KsStandInAd {

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    KsSplashScreenAd(long posId) {
        super(posId);
    }

    /**
     * The splash view: a coloured ad with a skip button. It reports the show once attached and
     * ends by itself after the display time.
     */
    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        shown = true;
        final boolean[] done = {false};
        final FrameLayout root = new FrameLayout(context) {
            private boolean started;

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (started) return;
                started = true;
                listener.onAdShowStart();
                AdNetworkStandIn.postDelayed(() -> {
                    if (done[0]) return;
                    done[0] = true;
                    listener.onAdShowEnd();
                }, AdNetworkStandIn.videoMs());
            }
        };
        root.addView(AdNetworkStandIn.adView(context, "ks splash", Color.rgb(250, 90, 40), () -> {
            if (!done[0]) listener.onAdClicked();
        }), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Button skip = new Button(context);
        skip.setText("跳过");
        skip.setOnClickListener(v -> {
            if (done[0]) return;
            done[0] = true;
            listener.onSkippedAd();
        });
        root.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }
}
