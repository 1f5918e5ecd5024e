package com.qb.adsdk.internal.splash;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;

/**
 * Shared steps of the Kuaishou adapters: the numeric unit id, the scene and the bidding notices.
 */
final class KsAdHelper {

    static final int ERR_CONFIG = -98;
    static final String ERR_CONFIG_MSG = "\u5e7f\u544a\u914d\u7f6e\u4ee3\u7801\u4f4did\u5f02\u5e38";
    static final int ERR_NO_AD = -99;
    static final String ERR_NO_AD_MSG = "\u6ca1\u6709\u5e7f\u544a";

    private KsAdHelper() {
    }

    /** 0 when the unit id is not a number (KS unit ids are numeric). */
    static long parseUnitId(String unitId) {
        try {
            return Long.parseLong(unitId);
        } catch (Exception e) {
            return 0;
        }
    }

    static KsLoadManager loadManager() {
        return KsAdSDK.getLoadManager();
    }

    static KsScene scene(long unitId, int count) {
        return new KsScene.Builder(unitId).adNum(Math.max(1, count)).build();
    }

    /** Loss reason 1 (lower price) maps to the SDK's 2; others to 0. */
    static AdExposureFailedReason lossReason(int winPrice) {
        AdExposureFailedReason r = new AdExposureFailedReason();
        r.winEcpm = winPrice;
        return r;
    }

    static int lossCode(int reason) {
        return reason == 1 ? 2 : 0;
    }
}
