/*
 * The SDK's load, show and dismiss methods are final and only forward, so subclasses must override
 * the hook names instead. onReward and onError remain SDK methods that subclasses override
 * directly, and the click and video callbacks do nothing.
 */
package com.quateno.ttldx.adlistener;

import com.common.android.library_common.log.LogUtil;
import com.qb.adsdk.AdSdk;

/**
 * AdSdk reward-video listener with the app's hook names: load → onLoaded, show → onShow,
 * dismiss → onClose, reward → onReward. Every hook only logs; pages override what they need.
 */
public class RewardVideoListener implements AdSdk.RewardVideoAdListener {

    public void onLoaded(String unitId) {
        LogUtil.debug("RewardVideoListener", "onLoaded " + unitId);
    }

    public void onShow(String unitId) {
        LogUtil.debug("RewardVideoListener", "onShow " + unitId);
    }

    public void onClose(String unitId) {
        LogUtil.debug("RewardVideoListener", "onClose " + unitId);
    }

    @Override
    public void onReward(String unitId) {
        LogUtil.debug("RewardVideoListener", "onReward " + unitId);
    }

    @Override
    public void onError(String unitId, int code, String message) {
        LogUtil.debug("RewardVideoListener", "onError " + unitId + " " + code + " " + message);
    }

    /**
     * Final, so the load path cannot bypass onLoaded.
     */
    @Override
    public final void onAdLoad(String codeId) {
        onLoaded(codeId);
    }

    /**
     * Clicks, video completion and video errors are ignored; a video error does not reach onError.
     */
    @Override
    public void onAdClick(String codeId) {
    }

    @Override
    public final void onAdShow(String codeId) {
        onShow(codeId);
    }

    @Override
    public final void onAdDismiss(String codeId) {
        onClose(codeId);
    }

    @Override
    public void onVideoComplete(String codeId) {
    }

    @Override
    public void onVideoError(String codeId) {
    }
}
