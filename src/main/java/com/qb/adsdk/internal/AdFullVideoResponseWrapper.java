/*
 * Presents an adapter's full-screen video to the media with its callbacks reported to the
 * controller first. Both show overloads swap in the reporting listener and return whatever the raw
 * response's show returns. Completion is reported as well as forwarded. A null media listener is
 * allowed.
 */
package com.qb.adsdk.internal;

import android.app.Activity;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdFullVideoResponse;

/**
 * Full-screen video response as the media sees it; show events are reported to the controller.
 */
public class AdFullVideoResponseWrapper extends BaseResponseWrapper<AdFullVideoResponse> implements AdFullVideoResponse {

    public AdFullVideoResponseWrapper(AdFullVideoResponse response, AdInfo adInfo, IAdShowController controller) {
        super(response, adInfo, controller);
    }

    @Override
    public boolean show(Activity activity, AdFullVideoInteractionListener listener) {
        return response.show(activity, report(listener));
    }

    @Override
    public boolean show(Activity activity, String scenario, AdFullVideoInteractionListener listener) {
        return response.show(activity, scenario, report(listener));
    }

    /**
     * Built anew for each show, bound to that call's media listener; every report comes before the
     * forward, so it is made even if the media listener throws.
     */
    private AdFullVideoInteractionListener report(final AdFullVideoInteractionListener l) {
        return new AdFullVideoInteractionListener() {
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

            @Override
            public void onVideoComplete() {
                reportVideoComplete();
                if (l != null) l.onVideoComplete();
            }

            // A skip is only forwarded; the controller is never told of it.
            @Override
            public void onSkip() {
                if (l != null) l.onSkip();
            }
        };
    }
}
