/*
 * Presents an adapter's native express ad to the media with its callbacks reported to the
 * controller first. All three show overloads swap in the reporting listener, carrying scenario and
 * template key through unchanged; destroy goes to the raw response. A null media listener still
 * has its events reported, only not forwarded.
 */
package com.qb.adsdk.internal;

import android.view.ViewGroup;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdNativeExpressResponse;

/**
 * Native express response as the media sees it; show events are reported to the controller. Dismiss hands the media this wrapper.
 */
public class AdNativeExpressResponseWrapper extends BaseResponseWrapper<AdNativeExpressResponse> implements AdNativeExpressResponse {

    public AdNativeExpressResponseWrapper(AdNativeExpressResponse response, AdInfo adInfo, IAdShowController controller) {
        super(response, adInfo, controller);
    }

    @Override
    public void show(ViewGroup container, AdNativeExpressInteractionListener listener) {
        response.show(container, report(listener));
    }

    @Override
    public void show(ViewGroup container, String scenario, AdNativeExpressInteractionListener listener) {
        response.show(container, scenario, report(listener));
    }

    @Override
    public void show(ViewGroup container, String scenario, int templateKey, AdNativeExpressInteractionListener listener) {
        response.show(container, scenario, templateKey, report(listener));
    }

    @Override
    public void destroy() {
        response.destroy();
    }

    /**
     * Built anew for each show and bound to that call's media listener; every report precedes the
     * forward.
     */
    private AdNativeExpressInteractionListener report(final AdNativeExpressInteractionListener l) {
        return new AdNativeExpressInteractionListener() {
            @Override
            public void onAdShow() {
                reportShown();
                if (l != null) l.onAdShow();
            }

            @Override
            public void onAdClick() {
                reportClick();
                if (l != null) l.onAdClick();
            }

            @Override
            public void onAdShowError(int code, String msg) {
                reportShowError(code, msg);
                if (l != null) l.onAdShowError(code, msg);
            }

            @Override
            public void onAdDismiss(AdNativeExpressResponse r) {
                reportClose();
                // The media gets this wrapper instead of the adapter's raw r, so the object it
                // receives on dismiss is the same reporting wrapper, and later calls on it keep
                // going through the wrapper.
                if (l != null) l.onAdDismiss(AdNativeExpressResponseWrapper.this);
            }
        };
    }
}
