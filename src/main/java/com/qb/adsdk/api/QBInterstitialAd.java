/*
 * Interstitial ad unit. show needs an Activity, a scenario name and an interstitial interaction
 * listener.
 */
package com.qb.adsdk.api;

import android.app.Activity;

import com.qb.adsdk.callback.AdInterstitialResponse;

public interface QBInterstitialAd extends QBBaseAd {
    QBAdResponse show(Activity activity, String scenario, AdInterstitialResponse.AdInterstitialInteractionListener listener);
}
