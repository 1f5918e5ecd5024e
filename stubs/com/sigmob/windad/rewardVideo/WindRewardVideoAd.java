// Stand-in for the Sigmob (WindAds) ad SDK, which is not served here: only the members the ad SDK
// adapters call. Loads answer asynchronously on the main looper (standin.ads.AdNetworkStandIn);
// full-screen ads show a plain dialog over the foreground activity, the splash a plain view.
package com.sigmob.windad.rewardVideo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindBaseAd;

import java.util.HashMap;

import standin.ads.AdNetworkStandIn;

/** Reward video: the reward is granted when the stand-in video has played to its end. */
public class WindRewardVideoAd extends WindBaseAd {
    private WindRewardVideoAdListener listener;
    private String currency = "CNY";

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request.getPlacementId());
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void loadAd() {
        AdNetworkStandIn.post(() -> {
            if (destroyed || listener == null) return;
            int code = WindAds.sharedAds().isInit() ? AdNetworkStandIn.noFillCode(placementId) : 600000;
            if (code != 0) {
                listener.onRewardAdLoadError(new WindAdError(code, "no fill"), placementId);
                return;
            }
            loaded = true;
            listener.onRewardAdPreLoadSuccess(placementId);
            listener.onRewardAdLoadSuccess(placementId);
        });
    }

    public void show(HashMap<String, String> options) {
        Activity activity = WindAds.sharedAds().getActivity();
        if (!isReady() || activity == null) {
            if (listener != null) listener.onRewardAdPlayError(new WindAdError(600100, "ad not ready or no activity"), placementId);
            return;
        }
        shown = true;
        final boolean[] completed = {false};
        Dialog d = AdNetworkStandIn.showFullScreen(activity, "sigmob reward", Color.rgb(210, 60, 60), true, new AdNetworkStandIn.ScreenCallback() {
            public void onShow() {
                if (listener != null) listener.onRewardAdPlayStart(placementId);
            }

            public void onClick() {
                if (listener != null) listener.onRewardAdClicked(placementId);
            }

            public void onSkip() {
            }

            public void onComplete() {
                completed[0] = true;
                if (listener != null) {
                    listener.onRewardAdPlayEnd(placementId);
                    listener.onRewardAdRewarded(new WindRewardInfo(true), placementId);
                }
            }

            public void onClose() {
                if (listener != null) listener.onRewardAdClosed(placementId);
            }
        });
        if (d == null && listener != null) {
            listener.onRewardAdPlayError(new WindAdError(600101, "activity not available"), placementId);
        }
    }
}
