package com.qb.adsdk.internal.splash;

import android.app.Activity;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qb.adsdk.util.ActivityUtils;

import java.util.List;

/**
 * 快手 全屏视频
 */
public class KsFullVideoAdapter extends BaseAdapter<AdFullVideoResponse.AdFullVideoInteractionListener, AdFullVideoResponse>
        implements AdFullVideoResponse {

    private KsFullScreenVideoAd fullVideoAd;
    private AdFullVideoInteractionListener interactionListener;

    @Override
    public void load() {
        QBAdLog.d("KsFullVideoAdapter load unitId {}", getAdUnitId());
        KsLoadManager loadManager = KsAdHelper.loadManager();
        long unitId = KsAdHelper.parseUnitId(getAdUnitId());
        if (loadManager == null || unitId == 0) {
            notifyError(KsAdHelper.ERR_CONFIG, KsAdHelper.ERR_CONFIG_MSG);
            return;
        }
        notifyRequest();
        loadManager.loadFullScreenVideoAd(KsAdHelper.scene(unitId, 1), new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                notifyError(code, msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
                if (adList == null || adList.isEmpty()) {
                    notifyError(KsAdHelper.ERR_NO_AD, KsAdHelper.ERR_NO_AD_MSG);
                    return;
                }
                fullVideoAd = adList.get(0);
                notifyLoaded(KsFullVideoAdapter.this);
            }
        });
    }

    @Override
    public int getECPM() {
        return fullVideoAd == null ? 0 : fullVideoAd.getECPM();
    }

    @Override
    public void sendLossNotification(int price, int reason, String winBidder) {
        super.sendLossNotification(price, reason, winBidder);
        if (fullVideoAd != null) {
            fullVideoAd.reportAdExposureFailed(KsAdHelper.lossCode(reason), KsAdHelper.lossReason(price));
        }
    }

    @Override
    public void sendWinNotification(int price, int secondPrice) {
        super.sendWinNotification(price, secondPrice);
        if (fullVideoAd != null) {
            fullVideoAd.setBidEcpm(price);
        }
    }

    @Override
    public boolean show(Activity activity, AdFullVideoInteractionListener listener) {
        notifyStartShow();
        if (fullVideoAd == null) {
            listener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "ks-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
            return false;
        }
        if (!fullVideoAd.isAdEnable()) {
            listener.onAdShowError(Err.AD_SHOW_NOT_VALID.code, "ks-" + Err.AD_SHOW_NOT_VALID.msg);
            return false;
        }
        if (!ActivityUtils.isAvailable(activity)) {
            listener.onAdShowError(Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.code, "ks-" + Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.msg);
            return false;
        }
        this.interactionListener = listener;
        fullVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (interactionListener != null) interactionListener.onAdClick();
            }

            @Override
            public void onPageDismiss() {
                if (interactionListener != null) interactionListener.onAdDismiss();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                if (interactionListener != null) interactionListener.onAdShowError(code, "ks-" + Err.AD_SHOW_ERROR.msg);
            }

            @Override
            public void onVideoPlayEnd() {
                if (interactionListener != null) interactionListener.onVideoComplete();
            }

            @Override
            public void onVideoPlayStart() {
                if (interactionListener != null) interactionListener.onAdShow();
            }

            @Override
            public void onSkippedVideo() {
                if (interactionListener != null) interactionListener.onSkip();
            }
        });
        fullVideoAd.showFullScreenVideoAd(activity, new KsVideoPlayConfig.Builder().showLandscape(false).build());
        return true;
    }

    @Override
    public boolean show(Activity activity, String customData, AdFullVideoInteractionListener listener) {
        adExtras.customData = customData;
        return show(activity, listener);
    }
}
