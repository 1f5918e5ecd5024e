/*
 * Common contract that every typed ad response extends. It narrows QBAdResponse's getters to the
 * SDK's own AdInfo and AdParam types. getAdFloorPrice and getECPM give the prices a bid is
 * compared on, and the two notifications report a bid's outcome back.
 */
package com.qb.adsdk.callback;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdParam;
import com.qb.adsdk.api.QBAdResponse;

/**
 * One loaded ad: what it is (unit, platform, prices) and the bidding notices. The typed
 * responses below add show() and their own interaction listener.
 */
public interface AdResponse extends QBAdResponse {

    @Override
    AdInfo getAdInfo();

    @Override
    AdParam getAdParam();

    /**
     * True once the ad is too old to be shown.
     */
    boolean isExpired();

    @Override
    int getAdFloorPrice();

    @Override
    String getAdUnitId();

    @Override
    String getAdPlatform();

    /**
     * The price the platform bid (bidding units), in cents per thousand.
     */
    int getECPM();

    void sendWinNotification(int winPrice, int secondPrice);

    void sendLossNotification(int winPrice, int lossReason, String winAdn);

    /**
     * Puts this response into the SDK cache so a later show can use it.
     */
    void storeToCache();

    /**
     * Base of every interaction listener.
     */
    interface AdInteractionListener {
        /**
         * Every typed listener inherits this, so a show failure arrives the same way for all ad
         * kinds.
         */
        void onAdShowError(int code, String msg);
    }
}
