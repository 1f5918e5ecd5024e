// Stand-in for the Tencent GDT (Youlianghui) ad SDK, which is not served here: only the members
// the ad SDK adapters call. Loads answer asynchronously on the main looper (see
// standin.ads.AdNetworkStandIn); shows are a plain coloured view.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import standin.ads.AdNetworkStandIn;

/** A banner: a coloured "AD" strip with a small close mark; reports exposure when attached. */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean loaded;
    private boolean destroyed;
    private boolean exposed;
    private int refreshSeconds;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The interval is stored but never read, so this stub keeps each banner until it is closed,
     * unlike GDT, which reloads the banner on that interval.
     */
    public void setRefresh(int seconds) {
        this.refreshSeconds = seconds;
    }

    public void loadAD() {
        AdNetworkStandIn.post(() -> {
            if (destroyed) return;
            int code = GDTAdSdk.isInitSuccess() ? AdNetworkStandIn.noFillCode(posId) : 2001;
            if (code != 0) {
                listener.onNoAD(new AdError(code, "no fill"));
                return;
            }
            loaded = true;
            removeAllViews();
            addView(AdNetworkStandIn.adView(getContext(), "banner", Color.rgb(30, 110, 200), listener::onADClicked),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            TextView close = new TextView(getContext());
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setOnClickListener(v -> {
                removeAllViews();
                listener.onADClosed();
            });
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.END));
            listener.onADReceive();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !exposed && !destroyed) {
            exposed = true;
            listener.onADExposure();
        }
    }

    public int getECPM() {
        return loaded ? AdNetworkStandIn.ecpmOf(posId) : -1;
    }

    /**
     * Does nothing here; GDT reports the winning price back to its server.
     */
    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
