/*
 * Common contract of every ad type: load with a listener, replace the AdParam, check isReady and
 * report scenes. The typed subinterfaces add show, whose container and listener differ by ad type.
 */
package com.qb.adsdk.api;

import android.content.Context;

import com.qb.adsdk.AdParam;
import com.qb.adsdk.callback.AdLoadListener;

/**
 * One ad unit of the SDKManager API: load() fills the SDK cache, show() of the typed interfaces
 * takes the best cached ad. The scenario calls report the app's ad scenes.
 */
public interface QBBaseAd {
    void load(Context context, AdLoadListener listener);

    void setAdParam(AdParam adParam);

    boolean isReady();

    /**
     * The user entered a scene where this ad could be shown.
     */
    void entryAdScenario(String scene);

    void triggerAdScenario(String scene);

    /**
     * The scene is about to show this ad.
     */
    void showAdScenario(String scene);
}
