package com.qb.adsdk.internal.bd;

import android.app.Activity;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qb.adsdk.util.ActivityUtils;

/**
 * 百度 插屏 (模板插屏)
 */
public class BdInterstitialAdapter extends BaseAdapter<AdInterstitialResponse.AdInterstitialInteractionListener, AdInterstitialResponse>
        implements AdInterstitialResponse {

    private ExpressInterstitialAd interstitialAd;
    private boolean loaded;
    private AdInterstitialInteractionListener interactionListener;

    @Override
    public void load() {
        QBAdLog.d("BdInterstitialAdapter load unitId {}", getAdUnitId());
        if (!isActivity()) {
            notifyError(-400, "不支持非Activity请求广告");
            return;
        }
        notifyRequest();
        interstitialAd = new ExpressInterstitialAd(context, getAdUnitId());
        interstitialAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onADLoaded() {
                loaded = true;
                notifyLoaded(BdInterstitialAdapter.this);
            }

            @Override
            public void onAdFailed(int code, String message) {
                if (!loaded) {
                    notifyError(code, message);
                } else if (interactionListener != null) {
                    interactionListener.onAdShowError(code, "bd-" + message);
                }
            }

            @Override
            public void onNoAd(int code, String message) {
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
        interstitialAd.load();
    }

    @Override
    public int getECPM() {
        return loaded ? BdAdHelper.ecpm(interstitialAd) : 0;
    }

    @Override
    public void sendLossNotification(int winPrice, int lossReason, String adnId) {
        super.sendLossNotification(winPrice, lossReason, adnId);
        BdAdHelper.loss(interstitialAd, lossReason);
    }

    @Override
    public void sendWinNotification(int winPrice, int secondPrice) {
        super.sendWinNotification(winPrice, secondPrice);
        BdAdHelper.win(interstitialAd, secondPrice);
    }

    @Override
    public void show(Activity activity, AdInterstitialInteractionListener listener) {
        notifyStartShow();
        if (interstitialAd == null || !loaded) {
            listener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "bd-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
            return;
        }
        if (!interstitialAd.isReady()) {
            listener.onAdShowError(Err.AD_SHOW_NOT_VALID.code, "bd-" + Err.AD_SHOW_NOT_VALID.msg);
            return;
        }
        if (!ActivityUtils.isAvailable(activity)) {
            listener.onAdShowError(Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.code, "bd-" + Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.msg);
            return;
        }
        this.interactionListener = listener;
        interstitialAd.show(activity);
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
