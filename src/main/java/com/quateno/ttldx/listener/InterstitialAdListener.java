/*
 * Default interstitial callbacks for AdSdk: load, show, dismiss and error are logged with the unit
 * id, and a subclass overrides only the ones it reacts to.
 */
package com.quateno.ttldx.listener;

import com.common.android.library_common.log.LogUtil;
import com.qb.adsdk.AdSdk;

/**
 * AdSdk interstitial listener whose hooks only log; callers override the ones they need.
 */
public class InterstitialAdListener implements AdSdk.InterstitialAdListener {

    @Override
    public void onAdLoad(String codeId) {
        LogUtil.debug("InterstitialAdListener", "onAdLoad " + codeId);
    }

    /**
     * Clicks are neither logged nor handled.
     */
    @Override
    public void onAdClick(String codeId) {
    }

    @Override
    public void onAdShow(String codeId) {
        LogUtil.debug("InterstitialAdListener", "onAdShow " + codeId);
    }

    @Override
    public void onAdDismiss(String codeId) {
        LogUtil.debug("InterstitialAdListener", "onAdDismiss " + codeId);
    }

    @Override
    public void onError(String codeId, int code, String message) {
        LogUtil.debug("InterstitialAdListener", "onError " + codeId + " " + code + " " + message);
    }
}
