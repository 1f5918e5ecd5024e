package com.qb.adsdk.internal.bd;

import com.baidu.mobads.sdk.api.BdStandInAd;
import com.qb.adsdk.filter.QBAdLog;

/**
 * Shared steps of the Baidu adapters: the price (Baidu gives it as text) and bidding results.
 */
final class BdAdHelper {

    private BdAdHelper() {
    }

    /** 0 when the ad is null or its price text is not a whole number. */
    static int ecpm(BdStandInAd ad) {
        if (ad == null) {
            return 0;
        }
        try {
            return Integer.parseInt(ad.getECPMLevel());
        } catch (Exception e) {
            QBAdLog.d("BdAdHelper ecpm not a number: {}", ad.getECPMLevel());
            return 0;
        }
    }

    static void win(BdStandInAd ad, int secondPrice) {
        if (ad != null) {
            ad.biddingSuccess(String.valueOf(secondPrice));
        }
    }

    /**
     * Loss reason 1 (lower price) is sent as Baidu's "203" (出价低于其他), anything else as "900".
     */
    static void loss(BdStandInAd ad, int reason) {
        if (ad != null) {
            ad.biddingFail(reason == 1 ? "203" : "900");
        }
    }
}
