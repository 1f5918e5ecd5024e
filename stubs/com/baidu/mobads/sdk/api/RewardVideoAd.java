// Stand-in for the Baidu union ad SDK (com.baidu.mobads), which is not served here: only the
// members the ad SDK adapters call. Loads answer asynchronously on the main looper
// (standin.ads.AdNetworkStandIn); shows are a plain coloured view or a plain full-screen dialog.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import standin.ads.AdNetworkStandIn;

/** Reward video: the reward is verified when the stand-in video has played to its end. */
public class RewardVideoAd extends BdStandInAd {

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String reason);

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdSkip(float playScale);

        void playCompletion();

        void onRewardVerify(boolean rewardVerify);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    private final Context context;
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        super(adPlaceId);
        this.context = context;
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
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public void show() {
        show(context instanceof Activity ? (Activity) context : null);
    }

    /** Shows over the given activity (stand-in overload). */
    public void show(Activity activity) {
        if (!isReady()) {
            return;
        }
        shown = true;
        final boolean[] completed = {false};
        AdNetworkStandIn.showFullScreen(activity, "bd reward", Color.rgb(90, 60, 220), true, new AdNetworkStandIn.ScreenCallback() {
            public void onShow() {
                listener.onAdShow();
            }

            public void onClick() {
                listener.onAdClick();
            }

            public void onSkip() {
                listener.onAdSkip(0.5f);
            }

            public void onComplete() {
                completed[0] = true;
                listener.playCompletion();
                listener.onRewardVerify(true);
            }

            public void onClose() {
                listener.onAdClose(completed[0] ? 1f : 0.5f);
            }
        });
    }
}
