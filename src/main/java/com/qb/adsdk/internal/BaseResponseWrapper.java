/*
 * Holds the raw adapter response, the AdInfo and the controller shared by every response wrapper.
 * The AdResponse getters, win and loss notices and storeToCache go straight to the raw response.
 * The one exception is getAdInfo, which prefers the AdInfo given at construction. The report
 * helpers tell the controller about show events and do nothing when it is null; subclasses call
 * them from listeners that then forward the event to the media. RewardOnDismiss lets ads with no
 * reward callback of their own drive a reward listener.
 */
package com.qb.adsdk.internal;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdParam;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.callback.AdSplashResponse;

/**
 * Base of the response wrappers handed to the media: forwards the AdResponse calls to the raw
 * adapter response and keeps the AdInfo and show controller that show events are reported to.
 */
public abstract class BaseResponseWrapper<R extends AdResponse> implements AdResponse {

    protected final R response;
    protected final AdInfo adInfo;
    protected final IAdShowController controller;

    protected BaseResponseWrapper(R response, AdInfo adInfo, IAdShowController controller) {
        this.response = response;
        this.adInfo = adInfo;
        this.controller = controller;
    }

    public R getResponse() {
        return response;
    }

    @Override
    public AdInfo getAdInfo() {
        // A null adInfo falls back to the response's own, so reports still carry one when the
        // constructor got null.
        return adInfo != null ? adInfo : response.getAdInfo();
    }

    @Override
    public AdParam getAdParam() {
        return response.getAdParam();
    }

    @Override
    public boolean isExpired() {
        return response.isExpired();
    }

    @Override
    public int getAdFloorPrice() {
        return response.getAdFloorPrice();
    }

    @Override
    public String getAdUnitId() {
        return response.getAdUnitId();
    }

    @Override
    public String getAdPlatform() {
        return response.getAdPlatform();
    }

    @Override
    public int getECPM() {
        return response.getECPM();
    }

    @Override
    public void sendWinNotification(int winPrice, int secondPrice) {
        response.sendWinNotification(winPrice, secondPrice);
    }

    @Override
    public void sendLossNotification(int winPrice, int lossReason, String winAdn) {
        response.sendLossNotification(winPrice, lossReason, winAdn);
    }

    @Override
    public void storeToCache() {
        response.storeToCache();
    }

    protected void reportShown() {
        // The raw response, not this wrapper, goes to the controller, so it reads unit id,
        // platform and price from the adapter's object.
        if (controller != null) controller.adShown(getAdInfo(), response);
    }

    protected void reportClick() {
        if (controller != null) controller.adClick(getAdInfo(), response);
    }

    protected void reportClose() {
        if (controller != null) controller.adClose(getAdInfo(), response);
    }

    protected void reportShowError(int code, String msg) {
        if (controller != null) controller.adShowError(getAdInfo(), code, msg);
    }

    protected void reportVideoComplete() {
        if (controller != null) controller.adVideoComplete(getAdInfo());
    }

    protected void reportReward() {
        if (controller != null) controller.adReward(getAdInfo());
    }

    protected void reportReward(boolean verify, int amount, String name) {
        if (controller != null) controller.adReward(getAdInfo(), verify, amount, name);
    }

    /** Reward listener that reports each event to the controller before handing it to the media's listener. */
    protected AdRewarResponse.AdRewardInteractionListener report(final AdRewarResponse.AdRewardInteractionListener l) {
        // The controller is told first, then the media, so the report is made even if the media
        // listener throws. A null l is allowed, and the returned listener is never null.
        return new AdRewarResponse.AdRewardInteractionListener() {
            @Override
            public void onAdShow() {
                reportShown();
                if (l != null) l.onAdShow();
            }

            @Override
            public void onAdClick() {
                reportClick();
                if (l != null) l.onAdClick();
            }

            @Override
            public void onAdDismiss() {
                reportClose();
                if (l != null) l.onAdDismiss();
            }

            @Override
            public void onAdShowError(int code, String msg) {
                reportShowError(code, msg);
                if (l != null) l.onAdShowError(code, msg);
            }

            @Override
            public void onVideoComplete() {
                reportVideoComplete();
                if (l != null) l.onVideoComplete();
            }

            @Override
            public void onReward() {
                // The argument-less reward goes to the controller's one-argument adReward.
                reportReward();
                if (l != null) l.onReward();
            }

            @Override
            public void onReward(boolean rewardVerify, int rewardAmount, String rewardName) {
                // Verify flag, amount and name reach the controller's four-argument adReward
                // unchanged.
                reportReward(rewardVerify, rewardAmount, rewardName);
                if (l != null) l.onReward(rewardVerify, rewardAmount, rewardName);
            }
        };
    }

    /**
     * An interstitial's or a splash's events for a reward listener: the reward is granted when the
     * shown ad is closed.
     */
    static final class RewardOnDismiss implements AdInterstitialResponse.AdInterstitialInteractionListener,
            AdSplashResponse.AdSplashInteractionListener {
        /**
         * Every caller in these wrappers passes report(listener), which is never null, so l is
         * used without a null check.
         */
        private final AdRewarResponse.AdRewardInteractionListener l;
        /**
         * True once onAdShow has arrived; a later dismiss needs it before it grants the reward.
         */
        private boolean shown;

        RewardOnDismiss(AdRewarResponse.AdRewardInteractionListener l) {
            this.l = l;
        }

        @Override
        public void onAdShow() {
            shown = true;
            l.onAdShow();
        }

        @Override
        public void onAdClick() {
            l.onAdClick();
        }

        @Override
        public void onAdDismiss() {
            // A dismiss with no prior show, such as one after a show error, grants nothing. After
            // a show, onReward reaches the controller and media before onAdDismiss.
            if (shown) {
                l.onReward();
            }
            l.onAdDismiss();
        }

        @Override
        public void onAdShowError(int code, String msg) {
            // Errors leave shown as it is, so an error after onAdShow still lets the later dismiss
            // grant the reward.
            l.onAdShowError(code, msg);
        }
    }
}
