/*
 * Predicate that filterAds applies to each cached ad's AdInfo.
 */
package com.qb.adsdk.internal.cache;

public interface AdFilter<T> {
    boolean test(T info);
}
