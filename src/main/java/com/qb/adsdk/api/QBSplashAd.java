/*
 * Splash ad unit. show takes a ViewGroup container, a scenario name and a splash interaction
 * listener.
 */
package com.qb.adsdk.api;

import android.view.ViewGroup;

import com.qb.adsdk.callback.AdSplashResponse;

public interface QBSplashAd extends QBBaseAd {
    QBAdResponse show(ViewGroup container, String scenario, AdSplashResponse.AdSplashInteractionListener listener);
}
