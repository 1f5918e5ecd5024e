/*
 * Cache contract keyed by string: peek, take or filter the ads stored under a key, and add one
 * with a show time. The two comparator constants order entries by price or by show time.
 */
package com.qb.adsdk.internal.cache;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdResponse;

import java.util.Comparator;
import java.util.List;

public interface AdCache<T extends AdResponse> {

    Comparator<CacheData> priceComparator = CacheComparators::comparePrice;
    Comparator<CacheData> timeComparator = CacheComparators::compareShowTime;

    T get(String key);

    T pollAd(String key);

    List<T> filterAds(String key, AdFilter<AdInfo> filter);

    boolean put(String key, T item, long showTime);

    boolean hasAd(String key);

}
