/*
 * Lets the load controller treat any loader result as an AdResponse. Every AdResponse call first
 * resolves its target, either the held object itself or a list's first element, and forwards to
 * it. Anything that does not resolve to an AdResponse makes that call throw IllegalStateException,
 * so the held value is checked on use, not at construction.
 */
package com.qb.adsdk.internal;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdParam;
import com.qb.adsdk.callback.AdResponse;

import java.util.List;

/**
 * AdResponse view of a loader result T, which is either one AdResponse or a list of them (native,
 * draw): a list is read through its first element.
 */
public class AdResponseEx<T> implements AdResponse {

    public final T response;

    public AdResponseEx(T response) {
        this.response = response;
    }

    public T getAdResponse() {
        return response;
    }

    private AdResponse target() {
        Object r = response;
        if (r instanceof List) {
            List<?> list = (List<?>) r;
            // An empty list yields null, which fails the instanceof check and throws, so every
            // getter and notice on an empty list throws.
            r = list.isEmpty() ? null : list.get(0);
        }
        if (r instanceof AdResponse) {
            return (AdResponse) r;
        }
        throw new IllegalStateException("not an ad response: " + response);
    }

    /**
     * The price the ad competes with: live ECPM for bidding units, the floor price otherwise.
     */
    public int getPriceFromBiddingOrWaterfalls() {
        AdInfo info = getAdInfo();
        // E.g. a bidding unit with ECPM 500 and floor 300 gives 500; a waterfall unit, or a null
        // AdInfo, gives the floor, 300.
        return info != null && info.isBidding ? getECPM() : getAdFloorPrice();
    }

    @Override
    public int getAdFloorPrice() {
        return target().getAdFloorPrice();
    }

    @Override
    public AdInfo getAdInfo() {
        return target().getAdInfo();
    }

    @Override
    public AdParam getAdParam() {
        return target().getAdParam();
    }

    @Override
    public String getAdPlatform() {
        return target().getAdPlatform();
    }

    @Override
    public String getAdUnitId() {
        return target().getAdUnitId();
    }

    @Override
    public int getECPM() {
        return target().getECPM();
    }

    @Override
    public boolean isExpired() {
        return target().isExpired();
    }

    @Override
    public void sendLossNotification(int winPrice, int lossReason, String adnId) {
        // A list comes from one adapter, so one notice goes to it.
        target().sendLossNotification(winPrice, lossReason, adnId);
    }

    @Override
    public void sendWinNotification(int winPrice, int secondPrice) {
        target().sendWinNotification(winPrice, secondPrice);
    }

    @Override
    public void storeToCache() {
        // A list came from one adapter load, so it goes back to the cache as that adapter's fill.
        target().storeToCache();
    }
}
