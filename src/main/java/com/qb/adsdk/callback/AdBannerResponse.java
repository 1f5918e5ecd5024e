/*
 * Contract for a loaded banner: it is shown in a container, can refresh itself on a timer and is
 * destroyed when done. All of its events arrive on the listener passed to show.
 */
package com.qb.adsdk.callback;

import android.view.ViewGroup;

public interface AdBannerResponse extends AdResponse {

    void show(ViewGroup container, AdBannerInteractionListener listener);

    /**
     * Seconds between automatic banner refreshes (0 = none).
     */
    void setRefreshInterval(int seconds);

    void destroy();

    interface AdBannerInteractionListener extends AdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismiss();
    }
}
