package com.qb.adsdk;

import com.qb.adsdk.callback.AdRewarResponse;

/**
 * Maps reward video interaction events onto RewardVideoAdListener (a show error as onError),
 * tagging each with the placement id of the load request that produced the ad.
 */
class RewardVideoCallbackAdapter implements AdRewarResponse.AdRewardInteractionListener {
    final RewardVideoLoadListener loader;

    RewardVideoCallbackAdapter(RewardVideoLoadListener loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClick() {
        loader.listener.onAdClick(loader.placementId);
    }

    @Override
    public void onAdShowError(int code, String msg) {
        loader.listener.onError(loader.placementId, code, msg);
    }

    @Override
    public void onAdDismiss() {
        loader.listener.onAdDismiss(loader.placementId);
    }

    @Override
    public void onAdShow() {
        loader.listener.onAdShow(loader.placementId);
    }

    @Override
    public void onReward(boolean rewardVerify, int rewardAmount, String rewardName) {

    }

    /**
     * The no-argument onReward is the one forwarded as the listener's onReward.
     */
    @Override
    public void onReward() {
        loader.listener.onReward(loader.placementId);
    }

    @Override
    public void onVideoComplete() {
        loader.listener.onVideoComplete(loader.placementId);
    }

}
