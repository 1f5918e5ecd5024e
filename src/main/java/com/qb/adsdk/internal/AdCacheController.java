/*
 * Serves a ready ad from the cache and tracks what happens while it is shown. load asks
 * AdCacheManager for the best entry among the placement ids, matching the subclass's adType and
 * the highPrice flag. The subclass's wrap then builds a response wrapper with this object as its
 * controller, so that wrapper's show callbacks come back to adShown, adClick and the other methods
 * here. Those send tracking events, mostly with the unit id, platform and floor price read from
 * the raw response the wrapper passes.
 */
package com.qb.adsdk.internal;

import android.content.Context;

import com.qb.adsdk.AdEventTracker;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.internal.adapter.AdCacheManager;
import com.qb.adsdk.internal.report.AdReportManager;

/**
 * Synchronous "show from cache": takes the best cached ad of the given placements (see
 * AdCacheManager) and wraps it so its show events are reported through this controller.
 */
public abstract class AdCacheController<T> implements IAdShowController {

    /**
     * Forwarded unchanged to every cache lookup; false until setHighPrice is called, so set it
     * before load.
     */
    private boolean highPrice;

    public abstract T wrap(IAdShowController showStateListener, AdInfo adInfo, T adResponse);

    public abstract String adType();

    public void setHighPrice(boolean highPrice) {
        this.highPrice = highPrice;
    }

    /**
     * Null when no placement has a usable cached ad of this type.
     */
    public T load(Context context, String[] physicalIds) {
        AdCacheManager.AdCacheResult<T> result = AdCacheManager.getInstance().getByPhysicalIds(physicalIds, adType(), highPrice);
        if (result == null || result.ad == null) {
            return null;
        }
        // Passing this as the controller is what routes the wrapper's show events back to the
        // methods below.
        return wrap(this, result.info, result.ad);
    }

    @Override
    public void adClick(AdInfo adInfo, AdResponse response) {
        AdEventTracker.getInstance().reportShowEvent(adInfo.extraInfo, adInfo, 5, 0, null, 0L,
                response.getAdUnitId(), response.getAdPlatform(), String.valueOf(response.getAdFloorPrice()));
    }

    @Override
    public void adClose(AdInfo adInfo, AdResponse response) {
        AdEventTracker.getInstance().reportShowEvent(adInfo.extraInfo, adInfo, 8, 0, null, 0L,
                response.getAdUnitId(), response.getAdPlatform(), String.valueOf(response.getAdFloorPrice()));
    }

    @Override
    public void adShown(AdInfo adInfo, AdResponse response) {
        AdSdk.getInstance().onEvent("qilw_sdk_show", null);
        // The floor price is read once, so the tracked event, the first-show record and the show
        // report all carry the same value.
        int price = response.getAdFloorPrice();
        AdSdk.getInstance().saveImpressionTime(adInfo.adId, adInfo);
        AdEventTracker.getInstance().reportShowEvent(adInfo.extraInfo, adInfo, 3, 0, null, 0L,
                response.getAdUnitId(), response.getAdPlatform(), String.valueOf(price));
        FirstAdECPMManager.show(adInfo.adType, String.valueOf(price));
        AdReportManager.getInstance().reportShow(AdSdk.getInstance().getContext(), adInfo, response.getAdUnitId(), price);
    }

    @Override
    public void adReward(AdInfo adInfo) {
    }

    @Override
    public void adReward(AdInfo adInfo, boolean rewardVerify, int rewardAmount, String rewardName) {
        // A verified reward sends event 13 with amount 0 and an empty name; an unverified one
        // sends 14 with the values given, e.g. (false, 10, "coins") sends 14, 10, "coins". Unit,
        // vendor and price come from adInfo, since no response is passed here.
        AdEventTracker.getInstance().reportShowEvent(adInfo.extraInfo, adInfo, rewardVerify ? 13 : 14,
                rewardVerify ? 0 : rewardAmount, rewardVerify ? "" : rewardName, 0L,
                adInfo.unitId, adInfo.vendor, String.valueOf(adInfo.adFloorPrice));
    }

    @Override
    public void adShowError(AdInfo adInfo, int errCode, String errMsg) {
        // No response is at hand here, so unit, platform and price go out as empty strings.
        AdEventTracker.getInstance().reportShowEvent(adInfo.extraInfo, adInfo, 9, errCode, errMsg, 0L, "", "", "");
    }

    @Override
    public void adVideoComplete(AdInfo adInfo) {
        AdEventTracker.getInstance().reportAdEvent(adInfo.extraInfo, adInfo, 12, 0, null, 0L);
    }
}
