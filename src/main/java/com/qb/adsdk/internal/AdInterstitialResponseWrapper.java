/*
 * Presents an adapter's interstitial to the media with its show, click, error and dismiss
 * callbacks reported to the controller before they are forwarded. Both show overloads swap in the
 * reporting listener; destroy goes straight to the raw response. A null media listener still has
 * its events reported, only not forwarded.
 */
package com.qb.adsdk.internal;

import android.app.Activity;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdInterstitialResponse;

/**
 * Interstitial response as the media sees it; show events are reported to the controller.
 */
public class AdInterstitialResponseWrapper extends BaseResponseWrapper<AdInterstitialResponse> implements AdInterstitialResponse {

    public AdInterstitialResponseWrapper(AdInterstitialResponse response, AdInfo adInfo, IAdShowController controller) {
        super(response, adInfo, controller);
    }

    @Override
    public void show(Activity activity, AdInterstitialInteractionListener listener) {
        response.show(activity, report(listener));
    }

    @Override
    public void show(Activity activity, String scenario, AdInterstitialInteractionListener listener) {
        response.show(activity, scenario, report(listener));
    }

    @Override
    public void destroy() {
        response.destroy();
    }

    /**
     * One reporting listener per show call, bound to that call's media listener; controller first,
     * then media.
     */
    private AdInterstitialInteractionListener report(final AdInterstitialInteractionListener l) {
        return new AdInterstitialInteractionListener() {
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
