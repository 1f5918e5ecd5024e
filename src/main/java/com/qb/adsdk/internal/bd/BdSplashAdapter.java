/*
 * Wraps the SDK's SplashAd as an AdSplashResponse. load() logs the unit and timeout, records the
 * request, and builds the ad with default RequestParameters. Its listener maps load results to
 * loaded() or failed(), and maps present, dismiss and click to interactionListener. show() draws
 * the ad into the caller's container once canShow passes.
 */
package com.qb.adsdk.internal.bd;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.util.ActivityUtils;

/**
 * 百度 开屏
 */
public class BdSplashAdapter extends BdAdHelper.BidAdapter<AdSplashResponse.AdSplashInteractionListener, AdSplashResponse, SplashAd>
        implements AdSplashResponse {

    @Override
    public void load() {
        QBAdLog.d("BdSplashAdapter load unitId {} timeout {}", getAdUnitId(), getTimeout());
        // notifyRequest runs before the ad is built, so the request is recorded even if loading
        // fails at once.
        notifyRequest();
        ad = new SplashAd(context, getAdUnitId(), new RequestParameters.Builder().build(), new SplashInteractionListener() {
            @Override
            public void onADLoaded() {
                loaded();
            }

            @Override
            public void onAdFailed(String reason) {
                failed(-1, Err.AD_SHOW_ERROR.code, reason);
            }

            @Override
            public void onAdPresent() {
                if (interactionListener != null) interactionListener.onAdShow();
            }

            @Override
            public void onAdDismissed() {
                if (interactionListener != null) interactionListener.onAdDismiss();
            }

            @Override
            public void onAdClick() {
                if (interactionListener != null) interactionListener.onAdClick();
            }
        });
        ad.load();
    }

    @Override
    public void show(ViewGroup container, AdSplashInteractionListener listener) {
        Context ctx = container.getContext();
        // A container whose context is not an Activity counts as available; only an Activity
        // context is checked with ActivityUtils.isAvailable.
        if (canShow(listener, !(ctx instanceof Activity) || ActivityUtils.isAvailable((Activity) ctx))) {
            ad.show(container);
        }
    }

    @Override
    public boolean show(ViewGroup container, String extra, AdSplashInteractionListener listener) {
        adExtras.extra = extra;
        show(container, listener);
        // Always returns true, whether or not canShow let the show happen, so the result says
        // nothing about whether the ad was shown.
        return true;
    }
}
