/*
 * Presents an adapter's splash to the media with its show, click, error and dismiss callbacks
 * reported to the controller before they are forwarded. The scenario overload returns whatever the
 * raw response's show returns. A null media listener still has its events reported, only not
 * forwarded.
 */
package com.qb.adsdk.internal;

import android.view.ViewGroup;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdSplashResponse;

/**
 * Splash response as the media sees it; show events are reported to the controller.
 */
public class AdSplashResponseWrapper extends BaseResponseWrapper<AdSplashResponse> implements AdSplashResponse {

    public AdSplashResponseWrapper(AdSplashResponse response, AdInfo adInfo, IAdShowController controller) {
        super(response, adInfo, controller);
    }

    @Override
    public void show(ViewGroup container, AdSplashInteractionListener listener) {
        response.show(container, report(listener));
    }

    @Override
    public boolean show(ViewGroup container, String scenario, AdSplashInteractionListener listener) {
        return response.show(container, scenario, report(listener));
    }

    /**
     * One reporting listener per show call, bound to that call's media listener; controller first,
     * then media.
     */
    private AdSplashInteractionListener report(final AdSplashInteractionListener l) {
        return new AdSplashInteractionListener() {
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
            public void onAdDismiss() {
                reportClose();
                if (l != null) l.onAdDismiss();
            }
        };
    }
}
