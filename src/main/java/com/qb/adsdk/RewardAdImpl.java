/*
 * Rewarded ads can be filled here by several ad formats. The cache controller turns a reward,
 * full-screen video, interstitial, splash or native express response into an AdRewarResponse
 * through a matching wrapper, so show only deals with one interface. createLoader supplies a
 * loader tagged reward_video. show takes a cached response, reports its exposure from the
 * response's AdInfo and then shows it on the given Activity. With nothing cached, it reports
 * AD_SHOW_ERROR_NO_CACHE to the listener and returns null.
 */
package com.qb.adsdk;

import android.app.Activity;

import com.qb.adsdk.api.QBAdResponse;
import com.qb.adsdk.api.QBRewardAd;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.internal.AdRewardVideoResponseWithFullVideoWrapper;
import com.qb.adsdk.internal.AdRewardVideoResponseWithInterWrapper;
import com.qb.adsdk.internal.AdRewardVideoResponseWithNativeWrapper;
import com.qb.adsdk.internal.AdRewardVideoResponseWithSplashWrapper;
import com.qb.adsdk.internal.AdRewardVideoResponseWrapper;
import com.qb.adsdk.internal.boot.AdBootController;
import com.qb.adsdk.internal.boot.BootAdResponse;
import com.qb.adsdk.internal.show.BaseAdShowController;

public class RewardAdImpl extends BaseAd<AdRewarResponse> implements QBRewardAd {

    private final BaseAdShowController<AdRewarResponse> adCache;

    public RewardAdImpl(String adId, AdParam adParam) {
        super(adId, adParam);
        adCache = new BaseAdShowController<AdRewarResponse>(adId) {
            @Override
            protected AdRewarResponse buildResponse(Object adResponse, AdInfo adInfo) {
                // The instanceof checks run in this order, so an object matching more than one
                // type gets the first wrapper that fits, with a native reward response checked
                // before every other format.
                if (adResponse instanceof AdRewarResponse) {
                    return new AdRewardVideoResponseWrapper((AdRewarResponse) adResponse, adInfo, this);
                } else if (adResponse instanceof AdFullVideoResponse) {
                    return new AdRewardVideoResponseWithFullVideoWrapper((AdFullVideoResponse) adResponse, adInfo, this);
                } else if (adResponse instanceof AdInterstitialResponse) {
                    return new AdRewardVideoResponseWithInterWrapper((AdInterstitialResponse) adResponse, adInfo, this);
                } else if (adResponse instanceof AdSplashResponse) {
                    return new AdRewardVideoResponseWithSplashWrapper((AdSplashResponse) adResponse, adInfo, this);
                } else if (adResponse instanceof AdNativeExpressResponse) {
                    return new AdRewardVideoResponseWithNativeWrapper((AdNativeExpressResponse) adResponse, adInfo, this);
                }
                // Any other response type yields null rather than an exception.
                return null;
            }
        };
    }

    @Override
    public AdBootController createLoader() {
        return new AdBootController() {
            @Override
            public String adType() {
                return "reward_video";
            }
        };
    }

    @Override
    public QBAdResponse show(Activity activity, String scenario, AdRewarResponse.AdRewardInteractionListener listener) {
        AdRewarResponse response = adCache.loadCachedAd();
        if (response == null) {
            Err err = Err.AD_SHOW_ERROR_NO_CACHE;
            listener.onAdShowError(err.code, err.msg);
            return null;
        }

        // Exposure is reported before show is called, using the cached response's own AdInfo.
        reportExposure(response.getAdInfo());
        response.show(activity, scenario, listener);
        return new BootAdResponse(response);
    }
}
