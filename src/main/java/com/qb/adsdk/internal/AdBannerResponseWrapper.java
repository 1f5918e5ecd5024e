/*
 * Presents an adapter's banner to the media while routing its callbacks through the reporting
 * helpers in BaseResponseWrapper. show replaces the media's listener with one that tells the
 * controller first and then forwards the event. Refresh interval and destroy go straight to the
 * raw response. A null media listener is allowed: events are still reported, just not forwarded.
 */
package com.qb.adsdk.internal;

import android.view.ViewGroup;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdBannerResponse;

/**
 * Banner response as the media sees it; show events are reported to the controller.
 */
public class AdBannerResponseWrapper extends BaseResponseWrapper<AdBannerResponse> implements AdBannerResponse {

    public AdBannerResponseWrapper(AdBannerResponse response, AdInfo adInfo, IAdShowController controller) {
        super(response, adInfo, controller);
    }

    @Override
    public void show(ViewGroup container, AdBannerInteractionListener listener) {
        response.show(container, report(listener));
    }

    @Override
    public void setRefreshInterval(int seconds) {
        response.setRefreshInterval(seconds);
    }

    @Override
    public void destroy() {
        response.destroy();
    }

    /**
     * A new reporting listener is built for every show call, each bound to that call's media
     * listener; the controller is told before the media, so the report is made even if the media
     * listener throws.
     */
    private AdBannerInteractionListener report(final AdBannerInteractionListener l) {
        return new AdBannerInteractionListener() {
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
