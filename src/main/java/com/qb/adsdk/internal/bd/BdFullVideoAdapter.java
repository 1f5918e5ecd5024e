package com.qb.adsdk.internal.bd;

import android.app.Activity;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qb.adsdk.util.ActivityUtils;

/**
 * 百度 全屏视频
 */
public class BdFullVideoAdapter extends BaseAdapter<AdFullVideoResponse.AdFullVideoInteractionListener, AdFullVideoResponse>
        implements AdFullVideoResponse {

    private FullScreenVideoAd fullVideoAd;
    private boolean loaded;
    private AdFullVideoInteractionListener interactionListener;

    @Override
    public void load() {
        QBAdLog.d("BdFullVideoAdapter load unitId {}", getAdUnitId());
        if (!isActivity()) {
            notifyError(-400, "不支持非Activity请求广告");
            return;
        }
        notifyRequest();
        fullVideoAd = new FullScreenVideoAd(context, getAdUnitId(), new FullScreenVideoAd.FullScreenVideoAdListener() {
            @Override
            public void onAdLoaded() {
                loaded = true;
                notifyLoaded(BdFullVideoAdapter.this);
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
                if (interactionListener != null) interactionListener.onSkip();
            }

            @Override
            public void playCompletion() {
                if (interactionListener != null) interactionListener.onVideoComplete();
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }
        });
        fullVideoAd.load();
    }

    @Override
    public int getECPM() {
        return loaded ? BdAdHelper.ecpm(fullVideoAd) : 0;
    }

    @Override
    public void sendLossNotification(int winPrice, int lossReason, String adnId) {
        super.sendLossNotification(winPrice, lossReason, adnId);
        BdAdHelper.loss(fullVideoAd, lossReason);
    }

    @Override
    public void sendWinNotification(int winPrice, int secondPrice) {
        super.sendWinNotification(winPrice, secondPrice);
        BdAdHelper.win(fullVideoAd, secondPrice);
    }

    @Override
    public boolean show(Activity activity, AdFullVideoInteractionListener listener) {
        notifyStartShow();
        if (fullVideoAd == null || !loaded) {
            listener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "bd-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
            return false;
        }
        if (!fullVideoAd.isReady()) {
            listener.onAdShowError(Err.AD_SHOW_NOT_VALID.code, "bd-" + Err.AD_SHOW_NOT_VALID.msg);
            return false;
        }
        if (!ActivityUtils.isAvailable(activity)) {
            listener.onAdShowError(Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.code, "bd-" + Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.msg);
            return false;
        }
        this.interactionListener = listener;
        fullVideoAd.show(activity);
        return true;
    }

    @Override
    public boolean show(Activity activity, String customData, AdFullVideoInteractionListener listener) {
        adExtras.customData = customData;
        return show(activity, listener);
    }
}
