/*
 * Callbacks a wrapped response uses to pass show events upward. Clicks, closes and impressions
 * carry the response. Rewards come in a plain form and in a form with verification, amount and
 * name.
 */
package com.qb.adsdk.internal;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdResponse;

/**
 * Show-side events of a loaded ad, reported by the response wrappers.
 */
public interface IAdShowController {
    void adClick(AdInfo adInfo, AdResponse response);

    void adClose(AdInfo adInfo, AdResponse response);

    void adShown(AdInfo adInfo, AdResponse response);

    void adReward(AdInfo adInfo);

    void adReward(AdInfo adInfo, boolean rewardVerify, int rewardAmount, String rewardName);

    void adShowError(AdInfo adInfo, int errCode, String errMsg);

    void adVideoComplete(AdInfo adInfo);
}
