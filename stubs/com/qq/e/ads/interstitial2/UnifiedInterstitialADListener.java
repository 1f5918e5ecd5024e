// Stand-in for the Tencent GDT (Youlianghui) ad SDK, which is not served here: only the members
// the ad SDK adapters call. Loads answer asynchronously on the main looper (see
// standin.ads.AdNetworkStandIn); shows are a plain coloured view.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError error);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();

    void onRenderSuccess();

    void onRenderFail();
}
