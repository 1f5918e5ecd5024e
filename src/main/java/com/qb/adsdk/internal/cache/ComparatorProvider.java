/*
 * Gives AdCacheImpl the ordering for a unit id's list on every insert.
 */
package com.qb.adsdk.internal.cache;

import java.util.Comparator;

public interface ComparatorProvider {

    Comparator<CacheData> get(String unitId);

}
