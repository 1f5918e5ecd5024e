/*
 * Singleton store shared by the loaders and the show path. put files an ad under its placement
 * key. get and getByPhysicalIds scan the entries, drop expired ones, pick the highest-priced match
 * and remove it. Every public method is synchronized on the instance, so the map and its lists are
 * changed by one thread at a time. Price and expiry are read live through AdResponseEx on every
 * comparison, so an entry's rank can change between calls.
 */
package com.qb.adsdk.internal.adapter;

import android.content.Context;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.AdResponseEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ad cache of the controller path: filled ads that were not shown, kept per placement (physical
 * id) until they expire or are taken. Taking an ad removes it, so each cached ad is served once.
 * Entries match a requested unit by vendor and unit id; among several the highest price wins
 * (live ECPM for bidding units, floor price otherwise).
 */
public class AdCacheManager {

    private static final AdCacheManager INSTANCE = new AdCacheManager();

    /**
     * Maps each placement key to its entries and keeps keys in insertion order. A key's list can
     * stay in the map empty after its ads are taken or purged.
     */
    private final Map<String, List<Entry>> cache = new LinkedHashMap<>();
    private Context context;

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Pairs the unit's info with the ad, which is cast unchecked to the caller's type.
     */
    public static class AdCacheResult<T> {
        public AdInfo info;
        public T ad;

        AdCacheResult(AdInfo info, T ad) {
            this.info = info;
            this.ad = ad;
        }
    }

    private static class Entry {
        String reqId;
        String physicalId;
        AdInfo info;
        int index;
        Object ad;
        boolean highPrice;

        /**
         * Builds a new AdResponseEx on each call, so every comparison sees the ad's current price.
         */
        int price() {
            return new AdResponseEx<>(ad).getPriceFromBiddingOrWaterfalls();
        }

        /**
         * Any runtime failure while reading expiry counts as expired. purge then drops the entry
         * instead of letting the exception escape a synchronized scan.
         */
        boolean expired() {
            try {
                return new AdResponseEx<>(ad).isExpired();
            } catch (RuntimeException e) {
                return true;
            }
        }
    }

    /**
     * Stores one filled ad (an AdResponse or a list of them). The same ad object is stored once.
     */
    public synchronized void put(String reqId, String physicalId, AdInfo info, int index, Object ad, boolean highPrice) {
        if (ad == null || info == null) {
            return;
        }
        // Without a physical id, the unit's adId becomes the key, so getByPhysicalIds finds such
        // ads only under that adId.
        String key = physicalId == null ? info.adId : physicalId;
        List<Entry> list = cache.get(key);
        if (list == null) {
            list = new ArrayList<>();
            cache.put(key, list);
        }
        // The check uses identity, not equals. The same object put twice is ignored, but two
        // distinct objects with equal contents are both kept.
        for (Entry e : list) {
            if (e.ad == ad) {
                return;
            }
        }
        Entry entry = new Entry();
        entry.reqId = reqId;
        entry.physicalId = key;
        entry.info = info;
        entry.index = index;
        entry.ad = ad;
        entry.highPrice = highPrice;
        list.add(entry);
        QBAdLog.d("AdCacheManager#put {} {} {}", key, info.vendor, info.unitId);
    }

    /**
     * Takes the best unexpired cached ad of any of the given units; null when there is none.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> AdCacheResult<T> get(List<AdInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        Entry best = null;
        List<Entry> bestList = null;
        // Scans and purges every placement's list, not only the placements of the requested units.
        for (List<Entry> list : cache.values()) {
            purge(list);
            for (Entry e : list) {
                if (!matches(e, infos)) {
                    continue;
                }
                // The comparison is strict, so on equal prices the first entry found wins, in key
                // insertion order and then list order. Example: prices 50, 80, 80 give the first
                // 80.
                if (best == null || e.price() > best.price()) {
                    best = e;
                    bestList = list;
                }
            }
        }
        if (best == null) {
            return null;
        }
        // Removing the entry means the next call for the same units returns the next-best entry or
        // null.
        bestList.remove(best);
        return new AdCacheResult<>(best.info, (T) best.ad);
    }

    /**
     * Takes the best unexpired cached ad of the given placements whose ad type is adType. With
     * onlyHighPrice, an ad must reach the placement's show-policy price (when one is set).
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> AdCacheResult<T> getByPhysicalIds(String[] physicalIds, String adType, boolean onlyHighPrice) {
        Entry best = null;
        List<Entry> bestList = null;
        // physicalIds must not be null, because the for-each would throw. Ids that have no list
        // are skipped.
        for (String id : physicalIds) {
            List<Entry> list = cache.get(id);
            if (list == null) {
                continue;
            }
            purge(list);
            // minPrice stays 0 unless onlyHighPrice is set and a show policy exists for this id.
            // Without a policy, any non-negative price passes.
            int minPrice = 0;
            if (onlyHighPrice && AdSdk.getInstance().getPolicyManager() != null
                    && AdSdk.getInstance().getPolicyManager().isShowPolicy(id)) {
                minPrice = AdSdk.getInstance().getPolicyManager().getShowPolicyPrice(id);
            }
            for (Entry e : list) {
                // An entry whose ad type is null or empty matches any requested type. A null
                // adType accepts every entry.
                if (adType != null && e.info.adType != null && !e.info.adType.isEmpty() && !adType.equals(e.info.adType)) {
                    continue;
                }
                // Entries stored with highPrice skip the floor. Example: with minPrice 100, an
                // entry priced 80 is dropped unless it was put with highPrice.
                if (onlyHighPrice && !e.highPrice && e.price() < minPrice) {
                    continue;
                }
                if (best == null || e.price() > best.price()) {
                    best = e;
                    bestList = list;
                }
            }
        }
        if (best == null) {
            return null;
        }
        bestList.remove(best);
        return new AdCacheResult<>(best.info, (T) best.ad);
    }

    /**
     * Purges first, so the count covers only unexpired ads. Returns 0 for an unknown id.
     */
    public synchronized int size(String physicalId) {
        List<Entry> list = cache.get(physicalId);
        if (list == null) {
            return 0;
        }
        purge(list);
        return list.size();
    }

    /**
     * The same AdInfo object matches directly. Otherwise vendor, unit id and adId must all be
     * equal, with null equal only to null. Null items in infos are ignored.
     */
    private boolean matches(Entry e, List<AdInfo> infos) {
        for (AdInfo info : infos) {
            if (info == null) {
                continue;
            }
            if (info == e.info) {
                return true;
            }
            if (eq(info.vendor, e.info.vendor) && eq(info.unitId, e.info.unitId)
                    && eq(info.adId, e.info.adId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Removes through the iterator, so deleting during the walk does not throw
     * ConcurrentModificationException.
     */
    private void purge(List<Entry> list) {
        Iterator<Entry> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().expired()) {
                it.remove();
            }
        }
    }
}
