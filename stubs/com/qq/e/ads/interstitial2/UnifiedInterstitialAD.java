// Stand-in for the Tencent GDT (Youlianghui) ad SDK, which is not served here: only the members
// the ad SDK adapters call. Loads answer asynchronously on the main looper (see
// standin.ads.AdNetworkStandIn); shows are a plain coloured view.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import standin.ads.AdNetworkStandIn;

/** Full-screen (video) interstitial shown in a plain full-screen dialog. */
public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private VideoOption videoOption;
    private boolean loaded;
    private boolean shown;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The option is stored but never applied here, unlike GDT, which uses it for the video's
     * playback.
     */
    public void setVideoOption(VideoOption option) {
        this.videoOption = option;
    }

    public void loadFullScreenAD() {
        AdNetworkStandIn.post(() -> {
            int code = GDTAdSdk.isInitSuccess() ? AdNetworkStandIn.noFillCode(posId) : 2001;
            if (code != 0) {
                listener.onNoAD(new AdError(code, "no fill"));
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    public void showFullScreenAD(Activity act) {
        if (!isValid()) {
            return;
        }
        shown = true;
        Dialog d = AdNetworkStandIn.showFullScreen(act, "ylh", Color.rgb(40, 140, 90), true, new AdNetworkStandIn.ScreenCallback() {
            @Override
            public void onShow() {
                listener.onRenderSuccess();
                listener.onADOpened();
                listener.onADExposure();
            }

            @Override
            public void onClick() {
                listener.onADClicked();
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onClose() {
                listener.onADClosed();
            }
        });
        if (d == null) {
            listener.onRenderFail();
        }
    }

    public int getECPM() {
        return loaded ? AdNetworkStandIn.ecpmOf(posId) : -1;
    }

    /**
     * Does nothing here, unlike GDT, which reports the bidding result.
     */
    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }
}
