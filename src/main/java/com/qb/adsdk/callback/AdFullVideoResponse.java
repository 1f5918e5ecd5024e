/*
 * Contract for a full-screen video shown from an Activity, with or without a scenario. Unlike most
 * responses it declares no destroy, and its listener adds video completion and skip to the usual
 * show, click and dismiss.
 */
package com.qb.adsdk.callback;

import android.app.Activity;

public interface AdFullVideoResponse extends AdResponse {

    /**
     * @return false when the ad could not be shown (the listener gets onAdShowError)
     */
    boolean show(Activity activity, AdFullVideoInteractionListener listener);

    boolean show(Activity activity, String scenario, AdFullVideoInteractionListener listener);

    interface AdFullVideoInteractionListener extends AdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismiss();

        void onVideoComplete();

        void onSkip();
    }
}
