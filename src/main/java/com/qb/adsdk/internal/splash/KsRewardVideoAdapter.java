package com.qb.adsdk.internal.splash;

import android.app.Activity;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qb.adsdk.util.ActivityUtils;

import java.util.List;

/**
 * 快手 激励视频
 */
public class KsRewardVideoAdapter extends BaseAdapter<AdRewarResponse.AdRewardInteractionListener, AdRewarResponse>
        implements AdRewarResponse {

    private KsRewardVideoAd rewardVideoAd;
    private AdRewardInteractionListener interactionListener;

    @Override
    public void load() {
        QBAdLog.d("KsRewardVideoAdapter load unitId {}", getAdUnitId());
        KsLoadManager loadManager = KsAdHelper.loadManager();
        long unitId = KsAdHelper.parseUnitId(getAdUnitId());
        if (loadManager == null || unitId == 0) {
            notifyError(KsAdHelper.ERR_CONFIG, KsAdHelper.ERR_CONFIG_MSG);
            return;
        }
        notifyRequest();
        loadManager.loadRewardVideoAd(KsAdHelper.scene(unitId, 1), new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                notifyError(code, msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                if (adList == null || adList.isEmpty()) {
                    notifyError(KsAdHelper.ERR_NO_AD, KsAdHelper.ERR_NO_AD_MSG);
                    return;
                }
                rewardVideoAd = adList.get(0);
                notifyLoaded(KsRewardVideoAdapter.this);
            }
        });
    }

    @Override
    public int getECPM() {
        return rewardVideoAd == null ? 0 : rewardVideoAd.getECPM();
    }

    @Override
    public void sendLossNotification(int price, int reason, String winBidder) {
        super.sendLossNotification(price, reason, winBidder);
        if (rewardVideoAd != null) {
            rewardVideoAd.reportAdExposureFailed(KsAdHelper.lossCode(reason), KsAdHelper.lossReason(price));
        }
    }

    @Override
    public void sendWinNotification(int price, int secondPrice) {
        super.sendWinNotification(price, secondPrice);
        if (rewardVideoAd != null) {
            rewardVideoAd.setBidEcpm(price);
        }
    }

    @Override
    public void show(Activity activity, AdRewardInteractionListener listener) {
        notifyStartShow();
        if (rewardVideoAd == null) {
            listener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "ks-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
            return;
        }
        if (!rewardVideoAd.isAdEnable()) {
            listener.onAdShowError(Err.AD_SHOW_NOT_VALID.code, "ks-" + Err.AD_SHOW_NOT_VALID.msg);
            return;
        }
        if (!ActivityUtils.isAvailable(activity)) {
            listener.onAdShowError(Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.code, "ks-" + Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.msg);
            return;
        }
        this.interactionListener = listener;
        rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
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
            public void onRewardVerify() {
                if (interactionListener != null) interactionListener.onReward();
            }
        });
        rewardVideoAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().showLandscape(false).build());
    }

    @Override
    public void show(Activity activity, String extra, AdRewardInteractionListener listener) {
        adExtras.extra = extra;
        show(activity, listener);
    }

    @Override
    public void destroy() {
        rewardVideoAd = null;
    }
}
