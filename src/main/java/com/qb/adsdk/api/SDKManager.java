/*
 * Factory with one method per ad type. Each method creates an ad object from an app-side unit id
 * and an AdParam, and that object is then loaded and shown through its own interface.
 */
package com.qb.adsdk.api;

import com.qb.adsdk.AdParam;

/**
 * Creates the ad-unit objects of the SDKManager API (AdFacade.getSdkManager()).
 */
public interface SDKManager {
    QBSplashAd createSplashAd(String unitId, AdParam adParam);

    QBRewardAd createRewardAd(String unitId, AdParam adParam);

    QBFullVideoAd createFullVideoAd(String unitId, AdParam adParam);

    QBInterstitialAd createInterstitialAd(String unitId, AdParam adParam);

    QBNativeAd createNativeAd(String unitId, AdParam adParam);
}
