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
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qb.adsdk.util.ActivityUtils;

/**
 * 百度 开屏
 */
public class BdSplashAdapter extends BaseAdapter<AdSplashResponse.AdSplashInteractionListener, AdSplashResponse>
        implements AdSplashResponse {

    private SplashAd splashAd;
    private boolean loaded;
    private AdSplashInteractionListener interactionListener;

    @Override
    public void load() {
        QBAdLog.d("BdSplashAdapter load unitId {} timeout {}", getAdUnitId(), getTimeout());
        notifyRequest();
        final SplashAd ad = new SplashAd(context, getAdUnitId(), new RequestParameters.Builder().build(), new SplashInteractionListener() {
            @Override
            public void onADLoaded() {
                loaded = true;
                notifyLoaded(BdSplashAdapter.this);
            }

            @Override
            public void onAdFailed(String reason) {
                if (!loaded) {
                    notifyError(-1, reason);
                } else if (interactionListener != null) {
                    interactionListener.onAdShowError(Err.AD_SHOW_ERROR.code, "bd-" + reason);
                }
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
        splashAd = ad;
        ad.load();
    }

    @Override
    public int getECPM() {
        return loaded ? BdAdHelper.ecpm(splashAd) : 0;
    }

    @Override
    public void sendLossNotification(int winPrice, int lossReason, String adnId) {
        super.sendLossNotification(winPrice, lossReason, adnId);
        BdAdHelper.loss(splashAd, lossReason);
    }

    @Override
    public void sendWinNotification(int winPrice, int secondPrice) {
        super.sendWinNotification(winPrice, secondPrice);
        BdAdHelper.win(splashAd, secondPrice);
    }

    @Override
    public void show(ViewGroup container, AdSplashInteractionListener listener) {
        notifyStartShow();
        if (splashAd == null || !loaded) {
            listener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "bd-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
            return;
        }
        if (!splashAd.isReady()) {
            listener.onAdShowError(Err.AD_SHOW_NOT_VALID.code, "bd-" + Err.AD_SHOW_NOT_VALID.msg);
            return;
        }
        Context ctx = container.getContext();
        if (ctx instanceof Activity && !ActivityUtils.isAvailable((Activity) ctx)) {
            listener.onAdShowError(Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.code, "bd-" + Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.msg);
            return;
        }
        this.interactionListener = listener;
        splashAd.show(container);
    }

    @Override
    public boolean show(ViewGroup container, String extra, AdSplashInteractionListener listener) {
        adExtras.extra = extra;
        show(container, listener);
        return true;
    }
}
