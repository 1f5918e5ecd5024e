/*
 * Forwards the SDK's draw-ad load callback to the overridable onDrawVideoAdLoad hook, which by
 * default only logs the ad count. Errors are logged, and the show, click, dismiss and video
 * callbacks do nothing unless a subclass overrides them.
 */
package com.quateno.ttldx.adlistener;

import com.common.android.library_common.log.LogUtil;
import com.qb.adsdk.AdSdk;

import java.util.List;

/**
 * AdSdk draw-video listener with the app's hook name onDrawVideoAdLoad for the loaded ads.
 */
public class DrawVideoAdListener implements AdSdk.DrawVideoAdListener {

    public void onDrawVideoAdLoad(List<AdSdk.DrawVideoAd> list) {
        // A null list is logged as a count of 0.
        LogUtil.debug("DrawVideoAdListener", "onDrawVideoAdLoad " + (list == null ? 0 : list.size()));
    }

    @Override
    public final void onDrawAdLoad(List<AdSdk.DrawVideoAd> ad) {
        onDrawVideoAdLoad(ad);
    }

    @Override
    public void onError(String unitId, int code, String message) {
        LogUtil.debug("DrawVideoAdListener", "onError " + unitId + " " + code + " " + message);
    }

    @Override
    public void onAdShow(String codeId) {
    }

    @Override
    public void onAdClick(String codeId) {
    }

    @Override
    public void onAdDismiss(String codeId) {
    }

    @Override
    public void onVideoStart(String codeId) {
    }

    @Override
    public void onVideoError(String codeId) {
    }

    @Override
    public void onVideoPause(String codeId) {
    }
}
