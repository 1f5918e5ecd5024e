// Stand-in for the Kuaishou (KsAdSDK) ad SDK, which is not served here: only the members the ad SDK
// adapters call. Loads answer asynchronously on the main looper (standin.ads.AdNetworkStandIn);
// shows are a plain coloured view in the given container or a plain full-screen dialog.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import standin.ads.AdNetworkStandIn;

/** Stand-in base of the Kuaishou ad objects: price, bid price, exposure-failed report, validity. */
public abstract class KsStandInAd {
    protected final String posId;
    protected int bidEcpm;
    protected boolean shown;
    protected AdExposureFailedReason failedReason;
    protected int failedCode = -1;

    protected KsStandInAd(long posId) {
        this.posId = String.valueOf(posId);
    }

    public int getECPM() {
        return AdNetworkStandIn.ecpmOf(posId);
    }

    /**
     * This stub only stores the bid price, whereas the real ad SDK reports it to its ad server.
     */
    public void setBidEcpm(int ecpm) {
        this.bidEcpm = ecpm;
    }

    public void reportAdExposureFailed(int code, AdExposureFailedReason reason) {
        this.failedCode = code;
        this.failedReason = reason;
    }

    public boolean isAdEnable() {
        return !shown && failedCode < 0;
    }
}
