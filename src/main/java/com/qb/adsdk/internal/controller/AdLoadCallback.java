/*
 * Callbacks the load pipeline invokes on its owning controller for errors, loads and fills, plus
 * the show callbacks and a placement-timeout query.
 */
package com.qb.adsdk.internal.controller;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.internal.IAdShowController;

public interface AdLoadCallback extends IAdShowController {

    void onAdLoadError(String physicalId, int errCode, String errMsg);
    void onLoaded(AdInfo ad);

    void onFilled(AdInfo ad, AdResponse adResponse);

    boolean physicalTimeout();
}
