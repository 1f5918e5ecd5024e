/*
 * Holds ads per key in lists that are re-sorted on every insert by the comparator the
 * ComparatorProvider gives for that key, so index 0 is the ad served next. Every read first purges
 * expired ads, reporting each one to EventReporter when a context is set. put takes the sort price
 * from eCPM for bidding ads and from the floor price for others.
 */
package com.qb.adsdk.internal.cache;

import android.content.Context;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.util.Objects;
import com.qb.report.base.EventReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AdCacheImpl<T extends AdResponse> implements AdCache<T> {

    /**
     * Key to entries; a list stays in the map once created, even after pollAd empties it.
     */
    private final HashMap<String, List<CacheData<T>>> cacheMap = new HashMap<>();

    private ComparatorProvider comparatorProvider;

    /**
     * Ranks the platform string: ylh 4, ks 3, csj 2, anything else (null included) 1; the result
     * is stored in CacheData.platform.
     */
    private int getPlatformRank(String platform) {

        if ("ylh".equals(platform))
            return 4;
        if ("ks".equals(platform))
            return 3;
        if ("csj".equals(platform))
            return 2;

        return 1;

    }

    /**
     * Used only to report expiries; while it is null, expired ads are dropped without a report.
     */
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean hasAd(String key) {
        // Purging first means true implies at least one unexpired ad.
        removeExpired(key);

        return Objects.isNotEmpty(cacheMap.get(key));
    }

    @Override
    public T get(String key) {

        removeExpired(key);

        List<CacheData<T>> cacheDataList = cacheMap.get(key);

        if (Objects.isEmpty(cacheDataList)) {
            return null;
        }

        // Peeks without removing, so repeated get calls return the same front entry.
        return cacheDataList.get(0).adResponse;
    }

    private boolean removeExpired(String unitId) {

        List<CacheData<T>> ads = cacheMap.get(unitId);
        if (ads == null) {
            return false;
        }

        // Removal through the iterator avoids ConcurrentModificationException while scanning; e.g.
        // [A expired, B, C expired] becomes [B] with two reports.
        Iterator<CacheData<T>> iterator = ads.iterator();

        CacheData<T> cacheData = null;
        while (iterator.hasNext()) {
            cacheData = iterator.next();
            if (cacheData.adResponse.isExpired()) {
                iterator.remove();

                reportExpired(cacheData.adResponse.getAdInfo());

            }
        }

        return false;
    }

    public void setComparatorProvider(ComparatorProvider provider) {
        this.comparatorProvider = provider;
    }


    @Override
    public boolean put(String key, T value, long showTime) {

        CacheData<T> cacheData = new CacheData<>();
        cacheData.adResponse = value;

        // Bidding ads sort by their own eCPM, others by floor price; e.g. a bidding ad with eCPM
        // 350 and floor 200 gets price 350.
        int price = 0;
        if (value.getAdInfo().isBidding) {
            price = value.getECPM();
        } else {
            price = value.getAdFloorPrice();
        }
        cacheData.price = price;

        cacheData.platform = getPlatformRank(value.getAdPlatform());
        cacheData.showTime = showTime;

        if (QBAdLog.isDebug()) {
            QBAdLog.d("存入缓存：{}", cacheData);
        }
        addEntry(key, cacheData);

        if (QBAdLog.isDebug()) {
            QBAdLog.d("存入完成：{}", cacheMap);
        }
        return false;
    }


    @Override
    public T pollAd(String key) {


        removeExpired(key);

        List<CacheData<T>> ads = cacheMap.get(key);


        if (Objects.isEmpty(ads)) {
            return null;
        }

        // 这里只有获取一个
        CacheData<T> cacheData = ads.remove(0);

        return cacheData.adResponse;
    }


    @Override
    public List<T> filterAds(String key, AdFilter<AdInfo> filter) {

        removeExpired(key);

        List<CacheData<T>> ads = cacheMap.get(key);

        if (Objects.isEmpty(ads)) {
            // Returns null, not an empty list, when the key has no ads, so callers must check.
            return null;
        }

        List<T> list = new ArrayList<>();

        // Matching ads are copied out and stay in the cache; entries without a response or AdInfo
        // are skipped.
        for (CacheData<T> cacheData : ads) {

            AdInfo adInfo = cacheData.adResponse == null ? null : cacheData.adResponse.getAdInfo();

            if (adInfo != null && filter.test(adInfo)) {
                list.add(cacheData.adResponse);
            }
        }


        return list;
    }


    protected void addEntry(String key, CacheData<T> data) {
        List<CacheData<T>> cacheDataList = cacheMap.get(key);
        if (null == cacheDataList) {
            cacheDataList = new ArrayList<>();
            cacheMap.put(key, cacheDataList);
        }
        cacheDataList.add(data);

        ComparatorProvider comparatorProvider = this.comparatorProvider;

        if (null != comparatorProvider) {
            Comparator<CacheData> dataComparator = comparatorProvider.get(key);
            // The whole list is re-sorted after each append; Collections.sort is stable, so equal
            // entries keep their insertion order.
            Collections.sort(cacheDataList, dataComparator);
        }
    }


    private void reportExpired(AdInfo adInfo) {

        Context lContext = context;
        if (lContext == null) {
            return;
        }

        // Reporter failures are swallowed so one bad report cannot stop the purge loop.
        try {
            EventReporter.onEvent(lContext, "ad_expired", String.valueOf(adInfo.adId), String.valueOf(adInfo.unitId));
        } catch (Throwable ignored) {

        }
    }
}
