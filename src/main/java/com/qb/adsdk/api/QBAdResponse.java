/*
 * Read-only view of one ad response: its AdInfo and AdParam, the floor price, and the unit id and
 * platform it reports.
 */
package com.qb.adsdk.api;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdParam;

/**
 * What a caller of the SDKManager API can read about a loaded or shown ad.
 */
public interface QBAdResponse {
    AdInfo getAdInfo();

    AdParam getAdParam();

    int getAdFloorPrice();

    String getAdUnitId();

    String getAdPlatform();
}
