// Stand-in for the Baidu union ad SDK (com.baidu.mobads), which is not served here: only the
// members the ad SDK adapters call. Loads answer asynchronously on the main looper
// (standin.ads.AdNetworkStandIn); shows are a plain coloured view or a plain full-screen dialog.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import standin.ads.AdNetworkStandIn;

/** Splash: a coloured view with a skip button; it is dismissed after the display time or on skip. */
public class SplashAd extends BdStandInAd {
    private final SplashInteractionListener listener;
    private boolean finished;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        super(adPlaceId);
        this.listener = listener;
    }

    public void load() {
        AdNetworkStandIn.post(() -> {
            int code = BDAdConfig.isInited() ? AdNetworkStandIn.noFillCode(adPlaceId) : 100000;
            if (code != 0) {
                listener.onAdFailed("no fill " + code);
                return;
            }
            loaded = true;
            listener.onADLoaded();
        });
    }

    public void show(final ViewGroup container) {
        if (!isReady() || container == null) {
            listener.onAdFailed("ad not ready");
            return;
        }
        shown = true;
        final Runnable dismiss = () -> {
            if (finished) return;
            finished = true;
            container.removeAllViews();
            listener.onAdDismissed();
        };
        AdNetworkStandIn.showInContainer(container, "bd splash", Color.rgb(50, 90, 230), () -> {
            if (!finished) listener.onAdClick();
        }, listener::onAdPresent);
        Button skip = new Button(container.getContext());
        skip.setText("跳过");
        skip.setOnClickListener(v -> {
            AdNetworkStandIn.cancel(dismiss);
            dismiss.run();
        });
        container.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        AdNetworkStandIn.postDelayed(dismiss, AdNetworkStandIn.videoMs());
    }
}
