// Stand-in for the Sigmob (WindAds) ad SDK, which is not served here: only the members the ad SDK
// adapters call. Loads answer asynchronously on the main looper (standin.ads.AdNetworkStandIn);
// full-screen ads show a plain dialog over the foreground activity, the splash a plain view.
package com.sigmob.windad;

import java.util.Map;

import standin.ads.AdNetworkStandIn;

/** What the Sigmob ad objects share: load state, price and bidding notices. */
public abstract class WindBaseAd {
    protected final String placementId;
    protected boolean loaded;
    protected boolean shown;
    protected boolean destroyed;
    protected int bidEcpm;
    protected Map<String, Object> lastWin;
    protected Map<String, Object> lastLoss;

    protected WindBaseAd(String placementId) {
        this.placementId = placementId;
    }

    /** The price as text, null until loaded. */
    public String getEcpm() {
        return loaded ? String.valueOf(AdNetworkStandIn.ecpmOf(placementId)) : null;
    }

    public boolean isReady() {
        return loaded && !shown && !destroyed;
    }

    public void setBidEcpm(int ecpm) {
        this.bidEcpm = ecpm;
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        this.lastWin = info;
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        this.lastLoss = info;
    }

    public void destroy() {
        destroyed = true;
    }
}
