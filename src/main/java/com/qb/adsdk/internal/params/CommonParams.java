/*
 * Adds no members of its own: a named HttpParams type whose constructor only calls the parent's.
 */
package com.qb.adsdk.internal.params;

import base.core.lib.http.HttpParams;

/**
 * The SDK's common request parameters (app, device, channel ...), filled by
 * HttpUtils.genCommonParams; getParams() (from HttpParams) hands them over as a map.
 */
public class CommonParams extends HttpParams {

    public CommonParams() {
        super();
    }
}
