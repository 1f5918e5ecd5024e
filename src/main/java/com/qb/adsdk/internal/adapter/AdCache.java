package com.qb.adsdk.internal.adapter;

import com.qb.adsdk.AdInfo;

/**
 * Where an adapter puts a filled ad that is not shown now (slotIndex = its index in the tier).
 */
public interface AdCache {
    <T> void putCache(AdInfo adInfo, int slotIndex, T ad);
}
