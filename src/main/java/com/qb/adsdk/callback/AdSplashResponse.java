/*
 * Contract for a splash ad shown in a container. The two-argument show returns nothing; only the
 * scenario form reports through its boolean whether the ad could be shown.
 */
package com.qb.adsdk.callback;

import android.view.ViewGroup;

public interface AdSplashResponse extends AdResponse {

    void show(ViewGroup container, AdSplashInteractionListener listener);

    /**
     * @param scenario scene / custom data passed to the platform
     * @return false when the ad could not be shown (the listener gets onAdShowError)
     */
    boolean show(ViewGroup container, String scenario, AdSplashInteractionListener listener);

    interface AdSplashInteractionListener extends AdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismiss();
    }
}
