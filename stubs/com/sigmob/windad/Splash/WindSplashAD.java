// Stand-in for the Sigmob (WindAds) ad SDK, which is not served here: only the members the ad SDK
// adapters call. Loads answer asynchronously on the main looper (standin.ads.AdNetworkStandIn);
// full-screen ads show a plain dialog over the foreground activity, the splash a plain view.
package com.sigmob.windad.Splash;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindBaseAd;

import standin.ads.AdNetworkStandIn;

/** Splash: a coloured view with a skip button in the container; it closes after the display time. */
public class WindSplashAD extends WindBaseAd {
    private final WindSplashADListener listener;
    private final WindSplashAdRequest request;
    private boolean finished;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        super(request.getPlacementId());
        this.request = request;
        this.listener = listener;
    }

    public void loadAd() {
        AdNetworkStandIn.post(() -> {
            if (destroyed) return;
            int code = WindAds.sharedAds().isInit() ? AdNetworkStandIn.noFillCode(placementId) : 600000;
            if (code != 0) {
                listener.onSplashAdLoadFail(new WindAdError(code, "no fill"), placementId);
                return;
            }
            loaded = true;
            listener.onSplashAdLoadSuccess(placementId);
        });
    }

    public void show(ViewGroup container) {
        if (!isReady() || container == null) {
            listener.onSplashAdShowError(new WindAdError(600100, "ad not ready"), placementId);
            return;
        }
        shown = true;
        AdNetworkStandIn.showInContainer(container, "sigmob splash", Color.rgb(230, 150, 40),
                () -> {
                    if (!finished) listener.onSplashAdClick(placementId);
                },
                () -> listener.onSplashAdShow(placementId));
        final Runnable close = () -> {
            if (finished) return;
            finished = true;
            container.removeAllViews();
            listener.onSplashAdClose(placementId);
        };
        Button skip = new Button(container.getContext());
        skip.setText("跳过");
        skip.setOnClickListener(v -> {
            if (finished) return;
            finished = true;
            AdNetworkStandIn.cancel(close);
            container.removeAllViews();
            listener.onSplashAdSkip(placementId);
        });
        container.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        AdNetworkStandIn.postDelayed(close, AdNetworkStandIn.videoMs());
    }
}
