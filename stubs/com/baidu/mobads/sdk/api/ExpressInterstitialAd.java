// Stand-in for the Baidu union ad SDK (com.baidu.mobads), which is not served here: only the
// members the ad SDK adapters call. Loads answer asynchronously on the main looper
// (standin.ads.AdNetworkStandIn); shows are a plain coloured view or a plain full-screen dialog.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import standin.ads.AdNetworkStandIn;

public class ExpressInterstitialAd extends BdStandInAd {
    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        super(adPlaceId);
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdNetworkStandIn.post(() -> {
            if (listener == null) return;
            int code = BDAdConfig.isInited() ? AdNetworkStandIn.noFillCode(adPlaceId) : 100000;
            if (code != 0) {
                listener.onNoAd(code, "no fill");
                return;
            }
            loaded = true;
            listener.onADLoaded();
        });
    }

    public void show(Activity activity) {
        if (!isReady()) {
            return;
        }
        shown = true;
        AdNetworkStandIn.showFullScreen(activity, "bd interstitial", Color.rgb(80, 130, 250), false, new AdNetworkStandIn.ScreenCallback() {
            public void onShow() {
                if (listener != null) listener.onADExposed();
            }

            public void onClick() {
                if (listener != null) listener.onAdClick();
            }

            public void onSkip() {
            }

            public void onComplete() {
            }

            public void onClose() {
                if (listener != null) listener.onAdClose();
            }
        });
    }
}
