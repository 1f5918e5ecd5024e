package com.qb.adsdk.internal.splash;

import android.app.Activity;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qb.adsdk.util.ActivityUtils;

import java.util.List;

/**
 * 快手 插屏
 */
public class KsInterstitialAdapter extends BaseAdapter<AdInterstitialResponse.AdInterstitialInteractionListener, AdInterstitialResponse>
        implements AdInterstitialResponse {

    private KsInterstitialAd interstitialAd;
    private AdInterstitialInteractionListener interactionListener;

    @Override
    public void load() {
        QBAdLog.d("KsInterstitialAdapter load unitId {}", getAdUnitId());
        KsLoadManager loadManager = KsAdHelper.loadManager();
        long unitId = KsAdHelper.parseUnitId(getAdUnitId());
        if (loadManager == null || unitId == 0) {
            notifyError(KsAdHelper.ERR_CONFIG, KsAdHelper.ERR_CONFIG_MSG);
            return;
        }
        notifyRequest();
        loadManager.loadInterstitialAd(KsAdHelper.scene(unitId, 1), new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                notifyError(code, msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> adList) {
                if (adList == null || adList.isEmpty()) {
                    notifyError(KsAdHelper.ERR_NO_AD, KsAdHelper.ERR_NO_AD_MSG);
                    return;
                }
                interstitialAd = adList.get(0);
                notifyLoaded(KsInterstitialAdapter.this);
            }
        });
    }

    @Override
    public int getECPM() {
        return interstitialAd == null ? 0 : interstitialAd.getECPM();
    }

    @Override
    public void sendLossNotification(int price, int reason, String winBidder) {
        super.sendLossNotification(price, reason, winBidder);
        if (interstitialAd != null) {
            interstitialAd.reportAdExposureFailed(KsAdHelper.lossCode(reason), KsAdHelper.lossReason(price));
        }
    }

    @Override
    public void sendWinNotification(int price, int secondPrice) {
        super.sendWinNotification(price, secondPrice);
        if (interstitialAd != null) {
            interstitialAd.setBidEcpm(price);
        }
    }

    @Override
    public void show(Activity activity, AdInterstitialInteractionListener listener) {
        notifyStartShow();
        if (interstitialAd == null) {
            listener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "ks-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
            return;
        }
        if (!interstitialAd.isAdEnable()) {
            listener.onAdShowError(Err.AD_SHOW_NOT_VALID.code, "ks-" + Err.AD_SHOW_NOT_VALID.msg);
            return;
        }
        if (!ActivityUtils.isAvailable(activity)) {
            listener.onAdShowError(Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.code, "ks-" + Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.msg);
            return;
        }
        this.interactionListener = listener;
        interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (interactionListener != null) interactionListener.onAdClick();
            }

            @Override
            public void onAdShow() {
                if (interactionListener != null) interactionListener.onAdShow();
            }

            @Override
            public void onAdClosed() {
                if (interactionListener != null) interactionListener.onAdDismiss();
            }

            @Override
            public void onPageDismiss() {
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                if (interactionListener != null) interactionListener.onAdShowError(code, "ks-" + Err.AD_SHOW_ERROR.msg);
            }

            @Override
            public void onVideoPlayEnd() {
            }

            @Override
            public void onVideoPlayStart() {
            }

            @Override
            public void onSkippedAd() {
            }
        });
        interstitialAd.showInterstitialAd(activity, new KsVideoPlayConfig.Builder().showLandscape(false).build());
    }

    @Override
    public void show(Activity activity, String customData, AdInterstitialInteractionListener listener) {
        adExtras.customData = customData;
        show(activity, listener);
    }

    @Override
    public void destroy() {
        interstitialAd = null;
    }
}
