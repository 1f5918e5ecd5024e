/*
 * Full-screen video ad unit. show takes an Activity, a scenario name and a full-video interaction
 * listener.
 */
package com.qb.adsdk.api;

import android.app.Activity;

import com.qb.adsdk.callback.AdFullVideoResponse;

public interface QBFullVideoAd extends QBBaseAd {
    /**
     * @return the shown ad, or null when nothing is cached (the listener gets onAdShowError)
     */
    QBAdResponse show(Activity activity, String scenario, AdFullVideoResponse.AdFullVideoInteractionListener listener);
}
