/*
 * Presents an adapter's draw video ad to the media with its show, click, error and dismiss
 * callbacks reported to the controller before they are forwarded. show swaps in the reporting
 * listener; destroy goes straight to the raw response. A null media listener still has its events
 * reported, only not forwarded.
 */
package com.qb.adsdk.internal;

import android.view.ViewGroup;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdDrawVideoResponse;

/**
 * Draw video response as the media sees it; show events are reported to the controller.
 */
public class AdDrawVideoResponseWrapper extends BaseResponseWrapper<AdDrawVideoResponse> implements AdDrawVideoResponse {

    public AdDrawVideoResponseWrapper(AdDrawVideoResponse response, AdInfo adInfo, IAdShowController controller) {
        super(response, adInfo, controller);
    }

    @Override
    public void show(ViewGroup container, AdDrawVideoInteractionListener listener) {
        response.show(container, report(listener));
    }

    @Override
    public void destroy() {
        response.destroy();
    }

    /**
     * Each show gets its own reporting listener bound to that call's media listener; controller
     * first, then media.
     */
    private AdDrawVideoInteractionListener report(final AdDrawVideoInteractionListener l) {
        return new AdDrawVideoInteractionListener() {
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
