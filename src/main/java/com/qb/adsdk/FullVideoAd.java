/*
 * Full-screen video ad object. Loading comes from BaseAd with a boot loader tagged full_video.
 * show takes the cached response for the unit id through a BaseAdShowController. If nothing is
 * cached it reports an error to the listener and returns null. Otherwise it reports exposure,
 * which happens once per load, shows the ad, and returns a BootAdResponse around it.
 */
package com.qb.adsdk;

import android.app.Activity;

import com.qb.adsdk.api.QBAdResponse;
import com.qb.adsdk.api.QBFullVideoAd;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.internal.AdFullVideoResponseWrapper;
import com.qb.adsdk.internal.boot.AdBootController;
import com.qb.adsdk.internal.boot.BootAdResponse;
import com.qb.adsdk.internal.show.BaseAdShowController;

public class FullVideoAd extends BaseAd<AdFullVideoResponse> implements QBFullVideoAd {
    /**
     * Built once per ad object for this unit id; it supplies cached responses already wrapped by
     * buildResponse.
     */
    private final BaseAdShowController<AdFullVideoResponse> responseCache;
    public FullVideoAd(String unitId, AdParam adParam) {
        super(unitId, adParam);
        responseCache = new BaseAdShowController<AdFullVideoResponse>(unitId) {
            @Override
            protected AdFullVideoResponse buildResponse(Object response, AdInfo info) {
                // Inside the anonymous class, this is the show controller, so the wrapper reports
                // show state to it rather than to the ad object.
                return new AdFullVideoResponseWrapper((AdFullVideoResponse) response, info, this);
            }
        };
    }

    @Override
    public AdBootController createLoader() {
        return new AdBootController() {
            @Override
            public String adType() {
                return "full_video";
            }
        };
    }

    @Override
    public QBAdResponse show(Activity activity, String sceneId, AdFullVideoResponse.AdFullVideoInteractionListener listener) {
        // Null when the cache holds nothing for this unit id; that case is handled just below.
        AdFullVideoResponse response = responseCache.loadCachedAd();
        if (response == null) {
            Err err = Err.AD_SHOW_ERROR_NO_CACHE;
            // The listener gets the no-cache error code and message, and the caller gets null
            // instead of a response handle.
            listener.onAdShowError(err.code, err.msg);
            return null;
        }
        // Exposure is reported before show is called, and only the first show since the last load
        // sends it.
        reportExposure(response.getAdInfo());
        response.show(activity, sceneId, listener);
        return new BootAdResponse(response);
    }

}
