// Stand-in for the Baidu union ad SDK (com.baidu.mobads), which is not served here: only the
// members the ad SDK adapters call. Loads answer asynchronously on the main looper
// (standin.ads.AdNetworkStandIn); shows are a plain coloured view or a plain full-screen dialog.
package com.baidu.mobads.sdk.api;

import standin.ads.AdNetworkStandIn;

/** Stand-in base of the Baidu ad objects: price level and bidding results. */
public abstract class BdStandInAd {
    protected final String adPlaceId;
    protected boolean loaded;
    protected boolean shown;
    protected String biddingResult;

    protected BdStandInAd(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    /** The price (fen) as text; empty until loaded. */
    public String getECPMLevel() {
        return loaded ? String.valueOf(AdNetworkStandIn.ecpmOf(adPlaceId)) : "";
    }

    /**
     * Records the outcome in a field only, where the real SDK passes the bidding result on to the
     * ad network.
     */
    public void biddingSuccess(String secondPrice) {
        biddingResult = "win:" + secondPrice;
    }

    public void biddingFail(String reason) {
        biddingResult = "loss:" + reason;
    }

    public boolean isReady() {
        return loaded && !shown;
    }
}
