/*
 * Orderings for cached entries: comparePrice puts higher prices first, and compareShowTime puts
 * earlier show times first.
 */
package com.qb.adsdk.internal.cache;

public final class CacheComparators {

    public static int comparePrice(CacheData o1, CacheData o2) {
        return (o2.price - o1.price);
    }


    public static int compareShowTime(CacheData o1, CacheData o2) {

        long d = o1.showTime - o2.showTime;

        return (d > 0 ? 1 : (d < 0 ? -1 : 0));
    }


}
