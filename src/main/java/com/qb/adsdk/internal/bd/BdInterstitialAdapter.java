/*
 * Baidu express interstitial adapter built on BidAdapter. load creates the ExpressInterstitialAd,
 * attaches one listener for both load and show events, and starts the request. show passes the
 * call to the SDK only after canShow succeeds.
 */
package com.qb.adsdk.internal.bd;

import android.app.Activity;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.util.ActivityUtils;

/**
 * 百度 插屏 (模板插屏)
 */
public class BdInterstitialAdapter extends BdAdHelper.BidAdapter<AdInterstitialResponse.AdInterstitialInteractionListener, AdInterstitialResponse, ExpressInterstitialAd>
        implements AdInterstitialResponse {

    @Override
    public void load() {
        if (!requestFromActivity()) {
            return;
        }
        ad = new ExpressInterstitialAd(context, getAdUnitId());
        ad.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onADLoaded() {
                loaded();
            }

            @Override
            public void onAdFailed(int code, String message) {
                // The SDK's code serves as both the load code and the show code. Which one applies
                // depends on whether the ad had loaded.
                failed(code, code, message);
            }

            @Override
            public void onNoAd(int code, String message) {
                // No-fill always goes to notifyError, whether or not an ad had loaded before.
                notifyError(code, message);
            }

            @Override
            public void onADExposed() {
                if (interactionListener != null) interactionListener.onAdShow();
            }

            @Override
            public void onAdClick() {
                if (interactionListener != null) interactionListener.onAdClick();
            }

            @Override
            public void onAdClose() {
                if (interactionListener != null) interactionListener.onAdDismiss();
            }
        });
        ad.load();
    }

    @Override
    public void show(Activity activity, AdInterstitialInteractionListener listener) {
        // show returns nothing, so a failed check reaches the caller only through onAdShowError.
        if (canShow(listener, ActivityUtils.isAvailable(activity))) {
            ad.show(activity);
        }
    }

    @Override
    public void show(Activity activity, String customData, AdInterstitialInteractionListener listener) {
        adExtras.customData = customData;
        show(activity, listener);
    }

    @Override
    public void destroy() {
        // Once ad is cleared, getECPM returns 0 and canShow fails with AD_SHOW_FAIL_NO_OBJECT.
        ad = null;
    }
}
