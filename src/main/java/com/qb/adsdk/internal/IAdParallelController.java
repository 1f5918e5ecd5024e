/*
 * Joins event reporting and ad caching with the tier's loaded and timeout flags. A per-unit
 * listener can check both through one object.
 */
package com.qb.adsdk.internal;

import com.qb.adsdk.internal.adapter.AdCache;
import com.qb.adsdk.internal.controller.AdEventReporter;

/**
 * What a per-unit listener needs from the tier controller that started it.
 */
public interface IAdParallelController extends AdEventReporter, AdCache {
    boolean isLoaded();

    boolean physicalTimeout();
}
