/*
 * One cached ad together with the values comparators sort by: price (eCPM or floor), show time and
 * platform rank. toString reads adResponse, so adResponse must be set.
 */
package com.qb.adsdk.internal.cache;

import com.qb.adsdk.callback.AdResponse;

public class CacheData<T extends AdResponse> {

    public T adResponse;

    public int price;

    public long showTime;

    public int platform;

    @Override
    public String toString() {
        return "CacheData{" +
                "adUnitId=" + adResponse.getAdUnitId() +
                ", price=" + price +
                ", showTime=" + showTime +
                ", platform=" + platform +
                '}';
    }
}
