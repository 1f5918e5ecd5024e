/*
 * Loads draw video ads and wraps each in a DrawItem, delivering the whole list as one load result;
 * each item then bids, receives win and loss notices and shows on its own. A load needs the SDK's
 * load manager, a numeric unit id and an Activity request, checked in that order. DrawItem routes
 * show-start notices back through the adapter that created it. On show it puts the ad's view into
 * the caller's container, replacing what was there.
 */
package com.qb.adsdk.internal.splash;

import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdDrawVideoResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdResponseProxy;
import com.qb.adsdk.internal.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 快手 Draw 视频信息流: each loaded draw ad is one response with its own video view.
 */
public class KsDrawFeedAdapter extends BaseAdapter<AdDrawVideoResponse.AdDrawVideoInteractionListener, List<AdDrawVideoResponse>> {

    @Override
    public void load() {
        QBAdLog.d("KsDrawFeedAdapter load unitId {}", getAdUnitId());
        KsLoadManager loadManager = KsAdHelper.loadManager();
        long unitId = KsAdHelper.parseUnitId(getAdUnitId());
        // Configuration problems are reported before the Activity check and before notifyRequest.
        if (loadManager == null || unitId == 0) {
            notifyError(KsAdHelper.ERR_CONFIG, KsAdHelper.ERR_CONFIG_MSG);
            return;
        }
        if (!isActivity()) {
            // Non-Activity requests stop here without notifyRequest.
            notifyError(-400, "不支持非Activity请求广告");
            return;
        }
        notifyRequest();
        // Without adParam one ad is requested; scene() raises counts below 1 to 1.
        int count = adParam == null ? 1 : adParam.getCount();
        loadManager.loadDrawAd(KsAdHelper.scene(unitId, count), new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                notifyError(code, msg);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> adList) {
                if (adList == null || adList.isEmpty()) {
                    notifyError(KsAdHelper.ERR_NO_AD, KsAdHelper.ERR_NO_AD_MSG);
                    return;
                }
                List<AdDrawVideoResponse> items = new ArrayList<>(adList.size());
                for (KsDrawAd ad : adList) {
                    // Every ad in the list becomes its own item, in the SDK's order.
                    items.add(new DrawItem(KsDrawFeedAdapter.this, ad, adInfo));
                }
                notifyLoaded(items);
            }
        });
    }

    @Override
    public int getECPM() {
        // The adapter itself carries no price; each DrawItem reports its own ad's ECPM.
        return 0;
    }

    public static class DrawItem extends AdResponseProxy implements AdDrawVideoResponse {
        /**
         * Kept apart from the proxy base so that show() can call notifyStartShow on the adapter.
         */
        private final BaseAdapter<?, ?> adapter;
        private KsDrawAd drawAd;

        public DrawItem(BaseAdapter<?, ?> adapter, KsDrawAd drawAd, AdInfo adInfo) {
            super(adapter);
            this.adapter = adapter;
            this.drawAd = drawAd;
        }

        @Override
        public int getECPM() {
            return drawAd == null ? 0 : drawAd.getECPM();
        }

        @Override
        public void sendLossNotification(int winPrice, int lossReason, String adnId) {
            super.sendLossNotification(winPrice, lossReason, adnId);
            if (drawAd != null) {
                // Uses the same mapping as the full-screen adapters: reason 1 becomes code 2, and
                // the winning price goes into winEcpm.
                drawAd.reportAdExposureFailed(KsAdHelper.lossCode(lossReason), KsAdHelper.lossReason(winPrice));
            }
        }

        @Override
        public void sendWinNotification(int winPrice, int secondPrice) {
            super.sendWinNotification(winPrice, secondPrice);
            if (drawAd != null) {
                drawAd.setBidEcpm(winPrice);
            }
        }

        @Override
        public void show(ViewGroup container, final AdDrawVideoInteractionListener listener) {
            // The show start is recorded before the null check, so a show on a destroyed item is
            // still recorded.
            adapter.notifyStartShow();
            if (drawAd == null) {
                listener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "ks-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
                return;
            }
            // Only click, show and play-error events reach the caller; play start and play end are
            // dropped.
            drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    listener.onAdClick();
                }

                @Override
                public void onAdShow() {
                    listener.onAdShow();
                }

                @Override
                public void onVideoPlayStart() {
                }

                @Override
                public void onVideoPlayEnd() {
                }

                @Override
                public void onVideoPlayError() {
                    listener.onAdShowError(Err.AD_SHOW_ERROR.code, "ks-" + Err.AD_SHOW_ERROR.msg);
                }
            });
            View view = drawAd.getDrawView(container.getContext());
            // Existing children are removed, so the container holds only this ad's view, filling
            // it in both directions.
            container.removeAllViews();
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void destroy() {
            // After destroy, getECPM returns 0, the notices skip the SDK calls, and show reports a
            // missing object.
            drawAd = null;
        }
    }
}
