/*
 * Holds an AdResponse's unit id, platform, floor price, parameters and AdInfo, read once at
 * construction; the getters return those stored values.
 */
package com.qb.adsdk.internal.boot;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdParam;
import com.qb.adsdk.api.QBAdResponse;
import com.qb.adsdk.callback.AdResponse;

public class BootAdResponse implements QBAdResponse {

    //广告位id
    private String unitId;
    //广告位平台
    private String platform;
    //底价
    private int floorPrice;
    //广告参数
    private AdParam adParam;
    private AdInfo adInfo;

    /**
     * resp must be non-null, since each field is read from it here.
     */
    public BootAdResponse(AdResponse resp) {
        unitId = resp.getAdUnitId();
        platform = resp.getAdPlatform();
        floorPrice = resp.getAdFloorPrice();
        adParam = resp.getAdParam();
        adInfo = resp.getAdInfo();
    }

    @Override
    public int getAdFloorPrice() {
        return floorPrice;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public AdParam getAdParam() {
        return adParam;
    }

    @Override
    public String getAdPlatform() {
        return platform;
    }

    @Override
    public String getAdUnitId() {
        return unitId;
    }

    @Override
    public String toString() {
        // The unit id is printed under the label mAdCodeId.
        return "AdResponse{" +
                "mAdCodeId='" + unitId + '\'' +
                ", mAdPlatform='" + platform + '\'' +
                ", mAdFloorPrice=" + floorPrice +
                ", mAdParam=" + adParam +
                ", mAdInfo=" + adInfo +
                '}';
    }
}
