/*
 * Splash ads are handled here. The cache controller wraps each raw response in
 * AdSplashResponseWrapper, and createLoader supplies a loader tagged splash. show takes one cached
 * response, reports its exposure and shows it in the caller's ViewGroup. Without a cached
 * response, the listener gets AD_SHOW_ERROR_NO_CACHE and show returns null.
 */
package com.qb.adsdk;

import android.view.ViewGroup;

import com.qb.adsdk.api.QBAdResponse;
import com.qb.adsdk.api.QBSplashAd;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.internal.AdSplashResponseWrapper;
import com.qb.adsdk.internal.boot.AdBootController;
import com.qb.adsdk.internal.boot.BootAdResponse;
import com.qb.adsdk.internal.show.BaseAdShowController;

public class SplashAdImpl extends BaseAd<AdSplashResponse> implements QBSplashAd {

    private final BaseAdShowController<AdSplashResponse> adCache;

    public SplashAdImpl(String adId, AdParam adParam) {
        super(adId, adParam);
        adCache = new BaseAdShowController<AdSplashResponse>(adId) {
            @Override
            protected AdSplashResponse buildResponse(Object adResponse, AdInfo adInfo) {
                // The cast has no type check, so this controller must only be fed splash
                // responses; anything else throws ClassCastException.
                return new AdSplashResponseWrapper((AdSplashResponse) adResponse, adInfo, this);
            }
        };
    }

    @Override
    public AdBootController createLoader() {
        return new AdBootController() {
            @Override
            public String adType() {
                return "splash";
            }
        };
    }

    @Override
    public QBAdResponse show(ViewGroup viewGroup, String scenario, AdSplashResponse.AdSplashInteractionListener listener) {
        AdSplashResponse response = adCache.loadCachedAd();
        if (response == null) {
            Err err = Err.AD_SHOW_ERROR_NO_CACHE;
            listener.onAdShowError(err.code, err.msg);
            return null;
        }

        reportExposure(response.getAdInfo());
        response.show(viewGroup, scenario, listener);
        return new BootAdResponse(response);
    }
}
