/*
 * Contract for a template-rendered native ad placed in a container. The three show overloads
 * successively add a scenario and then a template key. Unlike the other listeners here, its
 * dismiss callback takes an argument.
 */
package com.qb.adsdk.callback;

import android.view.ViewGroup;

public interface AdNativeExpressResponse extends AdResponse {

    void show(ViewGroup container, AdNativeExpressInteractionListener listener);

    void show(ViewGroup container, String scenario, AdNativeExpressInteractionListener listener);

    /**
     * @param templateKey the native template (AdTemplateRegistry) to render with
     */
    void show(ViewGroup container, String scenario, int templateKey, AdNativeExpressInteractionListener listener);

    void destroy();

    interface AdNativeExpressInteractionListener extends AdInteractionListener {
        void onAdShow();

        void onAdClick();

        /**
         * The user closed the ad; the response is passed so a list can remove its cell.
         */
        void onAdDismiss(AdNativeExpressResponse response);
    }
}
