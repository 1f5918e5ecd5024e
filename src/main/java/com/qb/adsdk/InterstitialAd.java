/*
 * Interstitial ad object that loads through BaseAd with a boot loader tagged interstitial. Showing
 * pulls the cached response for the unit id from a BaseAdShowController. If the cache is empty it
 * reports a no-cache error to the listener and returns null. Otherwise it reports exposure once
 * per load, shows the ad, and returns the response wrapped in a BootAdResponse.
 */
package com.qb.adsdk;

import android.app.Activity;

import com.qb.adsdk.api.QBAdResponse;
import com.qb.adsdk.api.QBInterstitialAd;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.internal.AdInterstitialResponseWrapper;
import com.qb.adsdk.internal.boot.AdBootController;
import com.qb.adsdk.internal.boot.BootAdResponse;
import com.qb.adsdk.internal.show.BaseAdShowController;

/**
 * 插屏广告对外的接口
 */
public class InterstitialAd extends BaseAd<AdInterstitialResponse> implements QBInterstitialAd {
    /**
     * Per-object show controller keyed by this unit id; buildResponse turns raw cached objects
     * into interstitial wrappers.
     */
    private final BaseAdShowController<AdInterstitialResponse> responseCache;
    public InterstitialAd(String unitId, AdParam adParam) {
        super(unitId, adParam);
        responseCache = new BaseAdShowController<AdInterstitialResponse>(unitId) {
            @Override
            protected AdInterstitialResponse buildResponse(Object response, AdInfo info) {
                // The raw cached object is cast to AdInterstitialResponse, and the show controller
                // itself becomes the wrapper's show-state callback.
                return new AdInterstitialResponseWrapper((AdInterstitialResponse) response, info, this);
            }
        };
    }

    @Override
    public AdBootController createLoader() {
        return new AdBootController() {
            @Override
            public String adType() {
                return "interstitial";
            }
        };
    }

    @Override
    public QBAdResponse show(Activity activity, String sceneId, AdInterstitialResponse.AdInterstitialInteractionListener listener) {
        // Null when no interstitial is cached for this unit id.
        AdInterstitialResponse response = responseCache.loadCachedAd();
        // In the empty case the listener gets the error, nothing is reported, and the caller
        // receives null.
        if (response == null) {
            Err err = Err.AD_SHOW_ERROR_NO_CACHE;
            listener.onAdShowError(err.code, err.msg);
            return null;
        }
        // Reported before the ad is shown; the reported flag in BaseAd suppresses repeats until
        // the next load.
        reportExposure(response.getAdInfo());
        response.show(activity, sceneId, listener);
        return new BootAdResponse(response);
    }




}
