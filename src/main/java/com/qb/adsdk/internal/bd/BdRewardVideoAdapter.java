package com.qb.adsdk.internal.bd;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qb.adsdk.util.ActivityUtils;

/**
 * 百度 激励视频
 */
public class BdRewardVideoAdapter extends BaseAdapter<AdRewarResponse.AdRewardInteractionListener, AdRewarResponse>
        implements AdRewarResponse {

    private RewardVideoAd rewardVideoAd;
    private boolean loaded;
    private AdRewardInteractionListener interactionListener;

    @Override
    public void load() {
        QBAdLog.d("BdRewardVideoAdapter load unitId {}", getAdUnitId());
        if (!isActivity()) {
            notifyError(-400, "不支持非Activity请求广告");
            return;
        }
        notifyRequest();
        rewardVideoAd = new RewardVideoAd(context, getAdUnitId(), new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                loaded = true;
                notifyLoaded(BdRewardVideoAdapter.this);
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
            public void onAdShow() {
                if (interactionListener != null) interactionListener.onAdShow();
            }

            @Override
            public void onAdClick() {
                if (interactionListener != null) interactionListener.onAdClick();
            }

            @Override
            public void onAdClose(float playScale) {
                if (interactionListener != null) interactionListener.onAdDismiss();
            }

            @Override
            public void onAdSkip(float playScale) {
            }

            @Override
            public void playCompletion() {
                if (interactionListener != null) interactionListener.onVideoComplete();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                if (rewardVerify && interactionListener != null) interactionListener.onReward();
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }
        });
        rewardVideoAd.load();
    }

    @Override
    public int getECPM() {
        return loaded ? BdAdHelper.ecpm(rewardVideoAd) : 0;
    }

    @Override
    public void sendLossNotification(int winPrice, int lossReason, String adnId) {
        super.sendLossNotification(winPrice, lossReason, adnId);
        BdAdHelper.loss(rewardVideoAd, lossReason);
    }

    @Override
    public void sendWinNotification(int winPrice, int secondPrice) {
        super.sendWinNotification(winPrice, secondPrice);
        BdAdHelper.win(rewardVideoAd, secondPrice);
    }

    @Override
    public void show(Activity activity, AdRewardInteractionListener listener) {
        notifyStartShow();
        if (rewardVideoAd == null || !loaded) {
            listener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "bd-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
            return;
        }
        if (!rewardVideoAd.isReady()) {
            listener.onAdShowError(Err.AD_SHOW_NOT_VALID.code, "bd-" + Err.AD_SHOW_NOT_VALID.msg);
            return;
        }
        if (!ActivityUtils.isAvailable(activity)) {
            listener.onAdShowError(Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.code, "bd-" + Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.msg);
            return;
        }
        this.interactionListener = listener;
        rewardVideoAd.show(activity);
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
