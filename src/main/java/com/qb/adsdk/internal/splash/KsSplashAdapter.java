/*
 * Adapts a Kwad SDK splash-screen ad to the SDK's AdSplashResponse contract. load() checks the
 * load manager and the numeric unit id, then asks the SDK for a splash ad and keeps it when the
 * callback delivers one. Bidding reads the ad's own eCPM, reports a loss as an exposure failure
 * and sets the bid price on a win. show validates the ad and Activity, builds the SDK view with a
 * listener that forwards events to the caller, and puts that view into the given container at full
 * size.
 */
package com.qb.adsdk.internal.splash;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qb.adsdk.util.ActivityUtils;

/**
 * 快手
 */
public class KsSplashAdapter extends BaseAdapter<AdSplashResponse.AdSplashInteractionListener, AdSplashResponse>
        implements AdSplashResponse {

    /**
     * Set only when the load callback delivers a non-null ad; while null, getECPM returns 0, bid
     * notifications are skipped and show reports AD_SHOW_FAIL_NO_OBJECT.
     */
    private KsSplashScreenAd splashAd;

    @Override
    public void load() {
        QBAdLog.d("ksSplashAdapter load unitId {} timeout {}", getAdUnitId(), getTimeout());
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // With no load manager available, the load fails with -98 before any request is recorded.
        if (loadManager == null) {
            notifyError(-98, "\u5e7f\u544a\u914d\u7f6e\u4ee3\u7801\u4f4did\u5f02\u5e38");
            return;
        }
        // A non-numeric id throws and leaves 0, so "abc" and "0" are both rejected below with -98,
        // while "123" loads with unit 123.
        long unitId = 0;
        try {
            unitId = Long.parseLong(getAdUnitId());
        } catch (Exception ignored) {
        }
        if (unitId == 0) {
            notifyError(-98, "\u5e7f\u544a\u914d\u7f6e\u4ee3\u7801\u4f4did\u5f02\u5e38");
            return;
        }
        // Recorded only after both checks pass, so invalid configuration never counts as a
        // request.
        notifyRequest();
        loadManager.loadSplashScreenAd(new KsScene.Builder(unitId).build(), new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String message) {
                QBAdLog.d("ksSplashAdapter onError code({}) message({}) = ", code, message);
                notifyError(code, message);
            }

            @Override
            public void onRequestResult(int adNumber) {
                QBAdLog.d("ksSplashAdapter onRequestResult {}", adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd splashScreenAd) {
                QBAdLog.d("ksSplashAdapter onSplashScreenAdLoad {}", splashScreenAd);
                // A successful callback with no ad is reported as -99 directly on the listener
                // with a null first argument, and splashAd keeps its old value.
                if (splashScreenAd == null) {
                    listener.onError(null, -99, "\u6ca1\u6709\u5e7f\u544a");
                    return;
                }
                splashAd = splashScreenAd;
                notifyLoaded(KsSplashAdapter.this);
            }
        });
    }

    @Override
    public int getECPM() {
        if (splashAd != null) {
            return splashAd.getECPM();
        }
        return 0;
    }

    @Override
    public void sendLossNotification(int price, int reason, String winBidder) {
        super.sendLossNotification(price, reason, winBidder);
        if (splashAd != null) {
            AdExposureFailedReason failedReason = new AdExposureFailedReason();
            failedReason.winEcpm = price;
            int outReason = 0;
            // Maps the caller's reason code onto the SDK's: 1 becomes 2, and any other value, for
            // example 3, becomes 0. The winner's price travels in failedReason.winEcpm.
            if (reason == 1) {
                outReason = 2;
            }
            splashAd.reportAdExposureFailed(outReason, failedReason);
        }
    }

    @Override
    public void sendWinNotification(int price, int secondPrice) {
        super.sendWinNotification(price, secondPrice);
        if (splashAd != null) {
            splashAd.setBidEcpm(price);
        }
    }

    @Override
    public void show(final ViewGroup container, final AdSplashResponse.AdSplashInteractionListener interactionListener) {
        notifyStartShow();
        if (null == splashAd) {
            interactionListener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, Err.AD_SHOW_FAIL_NO_OBJECT.msg);
            return;
        }
        if (!splashAd.isAdEnable()) {
            interactionListener.onAdShowError(Err.AD_SHOW_NOT_VALID.code, Err.AD_SHOW_NOT_VALID.msg);
            return;
        }
        Context context = container.getContext();
        if (context instanceof Activity) {
            if (!ActivityUtils.isAvailable((Activity) context)) {
                return;
            }
        }

        // The SDK listener maps start to onAdShow, click to onAdClick, and both a normal end and a
        // skip to onAdDismiss; the download-dialog events are only logged.
        View splashView = splashAd.getView(context, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                QBAdLog.d("ksSplashAdapter onAdClicked");
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }

            @Override
            public void onAdShowError(int code, String extra) {
                QBAdLog.d("ksSplashAdapter onAdShowError {} {}", code, extra);
                if (interactionListener != null) {
                    interactionListener.onAdShowError(code, extra);
                }
            }

            @Override
            public void onAdShowStart() {
                QBAdLog.d("ksSplashAdapter onAdShowStart");
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
            }

            @Override
            public void onAdShowEnd() {
                QBAdLog.d("ksSplashAdapter onAdShowEnd");
                if (interactionListener != null) {
                    interactionListener.onAdDismiss();
                }
            }

            @Override
            public void onSkippedAd() {
                QBAdLog.d("ksSplashAdapter onSkippedAd");
                if (interactionListener != null) {
                    interactionListener.onAdDismiss();
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {
                QBAdLog.d("ksSplashAdapter onDownloadTipsDialogShow");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                QBAdLog.d("ksSplashAdapter onDownloadTipsDialogDismiss");
            }

            @Override
            public void onDownloadTipsDialogCancel() {
                QBAdLog.d("ksSplashAdapter onDownloadTipsDialogCancel");
            }
        });
        // The container is emptied first so the splash view is its only child, and it fills the
        // container in both directions.
        container.removeAllViews();
        splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(splashView);
    }

    @Override
    public boolean show(ViewGroup container, String customData, AdSplashResponse.AdSplashInteractionListener interactionListener) {
        adExtras.customData = customData;
        show(container, interactionListener);
        return true;
    }
}
