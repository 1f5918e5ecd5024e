/*
 * Rewarded ad unit. show takes an Activity, a scenario name and a reward interaction listener.
 */
package com.qb.adsdk.api;

import android.app.Activity;

import com.qb.adsdk.callback.AdRewarResponse;

public interface QBRewardAd extends QBBaseAd {
    QBAdResponse show(Activity activity, String scenario, AdRewarResponse.AdRewardInteractionListener listener);
}
