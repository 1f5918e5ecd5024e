// Stand-in for the Sigmob (WindAds) ad SDK, which is not served here: only the members the ad SDK
// adapters call. Loads answer asynchronously on the main looper (standin.ads.AdNetworkStandIn);
// full-screen ads show a plain dialog over the foreground activity, the splash a plain view.
package com.sigmob.windad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindBaseAd;

import java.util.HashMap;

import standin.ads.AdNetworkStandIn;

public class WindInterstitialAd extends WindBaseAd {
    private WindInterstitialAdListener listener;

    public WindInterstitialAd(WindInterstitialAdRequest request) {
        super(request.getPlacementId());
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdNetworkStandIn.post(placementId, () -> {
            if (destroyed || listener == null) return;
            int code = WindAds.sharedAds().isInit() ? AdNetworkStandIn.noFillCode(placementId) : 600000;
            if (code != 0) {
                listener.onInterstitialAdLoadError(new WindAdError(code, "no fill"), placementId);
                return;
            }
            loaded = true;
            listener.onInterstitialAdPreLoadSuccess(placementId);
            listener.onInterstitialAdLoadSuccess(placementId);
        });
    }

    /**
     * This stub ignores options, unlike the Sigmob SDK, which takes them as extra parameters of
     * the show.
     */
    public void show(HashMap<String, String> options) {
        Activity activity = WindAds.sharedAds().getActivity();
        if (!isReady() || activity == null) {
            if (listener != null) listener.onInterstitialAdPlayError(new WindAdError(600100, "ad not ready or no activity"), placementId);
            return;
        }
        shown = true;
        Dialog d = AdNetworkStandIn.showFullScreen(activity, "sigmob", Color.rgb(200, 120, 30), true, new AdNetworkStandIn.ScreenCallback() {
            public void onShow() {
                if (listener != null) listener.onInterstitialAdPlayStart(placementId);
            }

            public void onClick() {
                if (listener != null) listener.onInterstitialAdClicked(placementId);
            }

            public void onSkip() {
            }

            public void onComplete() {
                if (listener != null) listener.onInterstitialAdPlayEnd(placementId);
            }

            public void onClose() {
                if (listener != null) listener.onInterstitialAdClosed(placementId);
            }
        });
        if (d == null && listener != null) {
            listener.onInterstitialAdPlayError(new WindAdError(600101, "activity not available"), placementId);
        }
    }
}
