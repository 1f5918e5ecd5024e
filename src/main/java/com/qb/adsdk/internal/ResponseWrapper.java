/*
 * Hook that can replace or decorate an adapter response before it is delivered.
 */
package com.qb.adsdk.internal;

import com.qb.adsdk.AdInfo;

/**
 * Wraps a raw adapter response (or list of them) before the media listener receives it.
 */
public interface ResponseWrapper<T> {
    T wrap(AdInfo adInfo, T response);
}
