/*
 * Native express ads are handled here. The constructor sets up a cache controller that wraps each
 * raw response in AdNativeExpressResponseWrapper, and createLoader supplies a loader tagged with
 * the type string native. Both show overloads take one cached response and show it in the caller's
 * ViewGroup, and they differ only in whether a templateKey is passed on.
 */
package com.qb.adsdk;

import android.view.ViewGroup;

import com.qb.adsdk.api.QBAdResponse;
import com.qb.adsdk.api.QBNativeAd;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.internal.AdNativeExpressResponseWrapper;
import com.qb.adsdk.internal.boot.AdBootController;
import com.qb.adsdk.internal.boot.BootAdResponse;
import com.qb.adsdk.internal.show.BaseAdShowController;

import java.util.List;

public class NativeAdImpl extends BaseAd<List<AdNativeExpressResponse>> implements QBNativeAd {

    /**
     * Holds single responses, even though the base type is parameterised with a List; both show
     * methods read from it.
     */
    private final BaseAdShowController<AdNativeExpressResponse> adCache;

    public NativeAdImpl(String adId, AdParam adParam) {
        super(adId, adParam);
        adCache = new BaseAdShowController<AdNativeExpressResponse>(adId) {
            @Override
            protected AdNativeExpressResponse buildResponse(Object adResponse, AdInfo adInfo) {
                // Inside the anonymous class, this is the controller itself, so each wrapper gets
                // the ad's info and the controller that built it.
                return new AdNativeExpressResponseWrapper((AdNativeExpressResponse) adResponse, adInfo, this);
            }
        };
    }

    @Override
    public AdBootController createLoader() {
        return new AdBootController() {
            @Override
            public String adType() {
                return "native";
            }
        };
    }

    @Override
    public QBAdResponse show(ViewGroup viewGroup, String scenario, AdNativeExpressResponse.AdNativeExpressInteractionListener listener) {
        AdNativeExpressResponse response = adCache.loadCachedAd();
        // Null means no cached ad is available, so the error goes to the listener and the caller
        // gets no response handle.
        if (response == null) {
            Err err = Err.AD_SHOW_ERROR_NO_CACHE;
            listener.onAdShowError(err.code, err.msg);
            return null;
        }

        response.show(viewGroup, scenario, listener);
        // The returned handle wraps the same response that was just shown.
        return new BootAdResponse(response);
    }

    @Override
    public QBAdResponse show(ViewGroup viewGroup, String scenario, int templateKey, AdNativeExpressResponse.AdNativeExpressInteractionListener listener) {
        AdNativeExpressResponse response = adCache.loadCachedAd();
        if (response == null) {
            Err err = Err.AD_SHOW_ERROR_NO_CACHE;
            listener.onAdShowError(err.code, err.msg);
            return null;
        }

        // templateKey is passed through to the response unchanged.
        response.show(viewGroup, scenario, templateKey, listener);
        return new BootAdResponse(response);
    }
}
