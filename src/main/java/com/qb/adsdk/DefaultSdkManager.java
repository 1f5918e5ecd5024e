/*
 * Implements the SDKManager factory by constructing the matching ad class for each ad type from
 * the unit id and the AdParam. Nothing is cached here, so two calls with the same unit id return
 * two independent objects. The arguments are passed on unchanged, with no checks at this level.
 */
package com.qb.adsdk;

import com.qb.adsdk.api.QBFullVideoAd;
import com.qb.adsdk.api.QBInterstitialAd;
import com.qb.adsdk.api.QBNativeAd;
import com.qb.adsdk.api.QBRewardAd;
import com.qb.adsdk.api.QBSplashAd;
import com.qb.adsdk.api.SDKManager;

/**
 * Builds a new ad-unit object per call; each keeps its own loader and shows from the SDK cache.
 */
public class DefaultSdkManager implements SDKManager {

    @Override
    public QBSplashAd createSplashAd(String unitId, AdParam adParam) {
        return new SplashAdImpl(unitId, adParam);
    }

    @Override
    public QBRewardAd createRewardAd(String unitId, AdParam adParam) {
        return new RewardAdImpl(unitId, adParam);
    }

    @Override
    public QBFullVideoAd createFullVideoAd(String unitId, AdParam adParam) {
        return new FullVideoAd(unitId, adParam);
    }

    @Override
    public QBInterstitialAd createInterstitialAd(String unitId, AdParam adParam) {
        return new InterstitialAd(unitId, adParam);
    }

    @Override
    public QBNativeAd createNativeAd(String unitId, AdParam adParam) {
        return new NativeAdImpl(unitId, adParam);
    }
}
