/*
 * Base for controllers that serve one ad slot. loadCachedAd takes that slot's ad from the SDK
 * cache, and a subclass wraps it as a typed response. The lifecycle callbacks turn click, close,
 * show, reward, show-error and video-complete events into tracker reports with fixed event codes.
 * Those reports carry the unit id, platform and floor price. adShown also records the impression
 * time, the first-ad ECPM, a show report and the request time for the unit.
 */
package com.qb.adsdk.internal.show;

import com.qb.adsdk.AdEventTracker;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.internal.FirstAdECPMManager;
import com.qb.adsdk.internal.IAdShowController;
import com.qb.adsdk.internal.report.AdReportManager;
import com.qb.adsdk.internal.boot.RequestTimeStore;

public abstract class BaseAdShowController<T extends AdResponse> implements IAdShowController {

    private final String adSlotId;

    public BaseAdShowController(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public T loadCachedAd() {
        // When the cache returns nothing for this slot, the result is null and buildResponse is
        // not called.
        AdResponse bestAdResponse = AdSdk.getInstance().getAdCache().pollAd(adSlotId);
        if (bestAdResponse == null) {
            return null;
        }
        return buildResponse(bestAdResponse, bestAdResponse.getAdInfo());
    }

    /**
     * Subclasses wrap the cached response together with its AdInfo as the response type T.
     */
    protected abstract T buildResponse(Object adResponse, AdInfo adInfo);

    @Override
    public void adClick(AdInfo adInfo, AdResponse adResponse) {

        // Click reports use event code 5, with the unit id, platform and floor price (as a string)
        // from the response.
        String adUnitId = adResponse.getAdUnitId();
        int adFloorPrice = adResponse.getAdFloorPrice();

        String adPlatform = adResponse.getAdPlatform();
        AdEventTracker.getInstance()
                .reportShowEvent(adInfo.extraInfo, adInfo, 5
                        , 0, null, 0, adUnitId, adPlatform, String.valueOf(adFloorPrice));
    }

    @Override
    public void adClose(AdInfo adInfo, AdResponse adResponse) {
        String adUnitId = adResponse.getAdUnitId();
        int adFloorPrice = adResponse.getAdFloorPrice();
        String adPlatform = adResponse.getAdPlatform();
        // Close reports use event code 8, with the same fields as clicks.
        AdEventTracker.getInstance().reportShowEvent(adInfo.extraInfo, adInfo, 8, 0, null, 0
                , adUnitId, adPlatform, String.valueOf(adFloorPrice));
    }

    @Override
    public void adShown(AdInfo adInfo, AdResponse adResponse) {
        AdSdk.getInstance().onEvent("qilw_sdk_show", null);

        String adUnitId = adResponse.getAdUnitId();
        int adFloorPrice = adResponse.getAdFloorPrice();
        String adPlatform = adResponse.getAdPlatform();

        // The impression time is saved under this controller's slot id before the show event (code
        // 3) is reported.
        AdSdk.getInstance().saveImpressionTime(adSlotId, adInfo);

        AdEventTracker.getInstance().reportShowEvent(adInfo.extraInfo, adInfo, 3, 0, null, 0, adUnitId, adPlatform, String.valueOf(adFloorPrice));

        // After the tracker report, the floor price also goes to the first-ad ECPM record and to
        // the report manager, and the unit's request time is recorded.
        FirstAdECPMManager.show(adInfo.adType, String.valueOf(adFloorPrice));
        AdReportManager.getInstance().reportShow(AdSdk.getInstance().getContext(), adInfo, adUnitId, adFloorPrice);
        RequestTimeStore.recordRequestTime(adUnitId);
    }

    @Override
    public void adReward(AdInfo adinfo) {
        // do nothing
    }

    @Override
    public void adReward(AdInfo adinfo, boolean verify, int rewardAmount, String rewardName) {
        // The reward reports take the unit, floor price and platform from adinfo, because this
        // callback has no AdResponse.
        String adUnitId = adinfo.unitId;
        int adFloorPrice = adinfo.adFloorPrice;
        String adPlatform = adinfo.vendor;
        // A verified reward reports code 13 with an amount of 0 and an empty name. An unverified
        // one reports code 14 with the given amount and name.
        if (verify) {
            AdEventTracker.getInstance()
                    .reportShowEvent(adinfo.extraInfo, adinfo, 13
                            , 0, "", 0
                            , adUnitId, adPlatform, String.valueOf(adFloorPrice));
        } else {
            AdEventTracker.getInstance()
                    .reportShowEvent(adinfo.extraInfo, adinfo, 14
                            , rewardAmount, rewardName, 0
                            , adUnitId, adPlatform, String.valueOf(adFloorPrice));
        }
    }

    @Override
    public void adShowError(AdInfo adinfo, int errCode, String errMsg) {
        // Show errors report code 9 with the error code and message. The unit id, platform and
        // price are left empty.
        AdEventTracker.getInstance()
                .reportShowEvent(adinfo.extraInfo, adinfo, 9
                        , errCode, errMsg, 0
                        , "", "", "");
    }

    @Override
    public void adVideoComplete(AdInfo adInfo) {
        // Video completion uses reportAdEvent with code 12 rather than reportShowEvent, so it
        // carries no unit, platform or price.
        AdEventTracker.getInstance()
                .reportAdEvent(adInfo.extraInfo, adInfo, 12
                        , 0, null, 0);
    }
}
