// Stand-in for the Tencent GDT (Youlianghui) ad SDK, which is not served here: only the members
// the ad SDK adapters call. Loads answer asynchronously on the main looper (see
// standin.ads.AdNetworkStandIn); shows are a plain coloured view.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

import standin.ads.AdNetworkStandIn;

/**
 * One native (video) ad. Exposure is reported when its container is attached, clicks when one of
 * the bound clickable views or the media view is clicked; the stand-in video starts when bound and
 * completes after the stand-in video time.
 */
public class NativeUnifiedADData {
    private final String posId;
    private final int index;
    private NativeADEventListener eventListener;
    private boolean exposed;
    private boolean destroyed;

    NativeUnifiedADData(String posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public String getTitle() {
        return "AD " + posId + "#" + index;
    }

    public String getDesc() {
        return "stand-in native ad";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImgUrl() {
        return "";
    }

    /** 2 = video. */
    public int getAdPatternType() {
        return 2;
    }

    public boolean isAppAd() {
        return false;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public int getECPM() {
        return AdNetworkStandIn.ecpmOf(posId);
    }

    /**
     * Win and loss notices do nothing in this stub, unlike GDT, which reports the bidding result
     * to its server.
     */
    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickableViews) {
        if (clickableViews != null) {
            for (View v : clickableViews) {
                if (v != null) v.setOnClickListener(x -> click());
            }
        }
        // Exposure is reported a moment after the views are on screen (as GDT does), so a listener
        // set right after binding hears it.
        container.setOnAttachedListener(() -> AdNetworkStandIn.postDelayed(() -> {
            if (exposed || destroyed) return;
            exposed = true;
            if (eventListener != null) eventListener.onADExposed();
        }, 0));
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, final NativeADMediaListener mediaListener) {
        mediaView.removeAllViews();
        mediaView.addView(AdNetworkStandIn.adView(mediaView.getContext(), "video", Color.rgb(120, 60, 160), () -> {
            if (mediaListener != null) mediaListener.onVideoClicked();
            click();
        }), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (mediaListener == null) return;
        mediaListener.onVideoInit();
        mediaListener.onVideoLoading();
        mediaListener.onVideoReady();
        mediaListener.onVideoLoaded((int) (AdNetworkStandIn.videoMs() / 1000));
        AdNetworkStandIn.post(() -> {
            if (destroyed) return;
            mediaListener.onVideoStart();
            AdNetworkStandIn.postDelayed(() -> {
                if (!destroyed) mediaListener.onVideoCompleted();
            }, AdNetworkStandIn.videoMs());
        });
    }

    private void click() {
        if (!destroyed && eventListener != null) eventListener.onADClicked();
    }

    public void destroy() {
        destroyed = true;
    }
}
