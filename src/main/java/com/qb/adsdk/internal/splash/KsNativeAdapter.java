/*
 * Loads template feed ads and turns each one into a FeedItem, which carries a view the vendor has
 * already built. load checks the config, reports the request, asks for `count` ads and hands the
 * list of items to notifyLoaded. At show time a FeedItem checks its ad, wires the vendor listener,
 * and swaps the vendor view into the container at full width. A dislike from the user clears the
 * container and reports a dismissal.
 */
package com.qb.adsdk.internal.splash;

import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdResponseProxy;
import com.qb.adsdk.internal.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 快手 模板信息流 (native express): each loaded feed ad is one response with a ready view.
 */
public class KsNativeAdapter extends BaseAdapter<AdNativeExpressResponse.AdNativeExpressInteractionListener, List<AdNativeExpressResponse>> {

    @Override
    public void load() {
        QBAdLog.d("KsNativeAdapter load unitId {}", getAdUnitId());
        KsLoadManager loadManager = KsAdHelper.loadManager();
        long unitId = KsAdHelper.parseUnitId(getAdUnitId());
        // A missing load manager or a unit id that parses to 0 is a config error, reported before
        // notifyRequest and before any request is made.
        if (loadManager == null || unitId == 0) {
            notifyError(KsAdHelper.ERR_CONFIG, KsAdHelper.ERR_CONFIG_MSG);
            return;
        }
        notifyRequest();
        // Without adParam one ad is requested; otherwise adParam's count sets how many FeedItems
        // can come back.
        int count = adParam == null ? 1 : adParam.getCount();
        loadManager.loadConfigFeedAd(KsAdHelper.scene(unitId, count), new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                notifyError(code, msg);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> adList) {
                // A null or empty list is reported as no ad instead of as an empty success.
                if (adList == null || adList.isEmpty()) {
                    notifyError(KsAdHelper.ERR_NO_AD, KsAdHelper.ERR_NO_AD_MSG);
                    return;
                }
                List<AdNativeExpressResponse> items = new ArrayList<>(adList.size());
                for (KsFeedAd ad : adList) {
                    items.add(new FeedItem(KsNativeAdapter.this, ad, adInfo));
                }
                notifyLoaded(items);
            }
        });
    }

    @Override
    public int getECPM() {
        // The adapter reports 0; each FeedItem reads its price from its own vendor ad.
        return 0;
    }

    /**
     * One feed ad. Its price and bidding notices are its own; request events go through the
     * adapter.
     */
    public static class FeedItem extends AdResponseProxy implements AdNativeExpressResponse {
        private final BaseAdapter<?, ?> adapter;
        private KsFeedAd feedAd;

        public FeedItem(BaseAdapter<?, ?> adapter, KsFeedAd feedAd, AdInfo adInfo) {
            super(adapter);
            this.adapter = adapter;
            this.feedAd = feedAd;
        }

        @Override
        public int getECPM() {
            return feedAd == null ? 0 : feedAd.getECPM();
        }

        @Override
        public void sendLossNotification(int winPrice, int lossReason, String adnId) {
            // Base loss handling runs first; then the vendor ad gets the loss code and reason
            // mapped by KsAdHelper.
            super.sendLossNotification(winPrice, lossReason, adnId);
            if (feedAd != null) {
                feedAd.reportAdExposureFailed(KsAdHelper.lossCode(lossReason), KsAdHelper.lossReason(winPrice));
            }
        }

        @Override
        public void sendWinNotification(int winPrice, int secondPrice) {
            super.sendWinNotification(winPrice, secondPrice);
            if (feedAd != null) {
                // The winning price becomes the vendor ad's bid eCPM.
                feedAd.setBidEcpm(winPrice);
            }
        }

        @Override
        public void show(final ViewGroup container, final AdNativeExpressInteractionListener listener) {
            // The start of the show is reported before the checks, so a failed show still counts
            // as an attempt.
            adapter.notifyStartShow();
            if (feedAd == null) {
                listener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "ks-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
                return;
            }
            if (!feedAd.isAdEnable()) {
                listener.onAdShowError(Err.AD_SHOW_NOT_VALID.code, "ks-" + Err.AD_SHOW_NOT_VALID.msg);
                return;
            }
            // The listener is attached before the view is fetched and added, so the exposure event
            // comes through it.
            feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    listener.onAdClick();
                }

                @Override
                public void onAdShow() {
                    listener.onAdShow();
                }

                @Override
                public void onDislikeClicked() {
                    // On dislike the ad's view is removed from the container, and the item itself
                    // is passed to onAdDismiss.
                    container.removeAllViews();
                    listener.onAdDismiss(FeedItem.this);
                }
            });
            View view = feedAd.getFeedView(container.getContext());
            container.removeAllViews();
            // The vendor view spans the container's width and keeps its own height.
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void show(ViewGroup container, String scenario, AdNativeExpressInteractionListener listener) {
            getAdInfo().scenario = scenario;
            show(container, listener);
        }

        @Override
        public void show(ViewGroup container, String scenario, int templateKey, AdNativeExpressInteractionListener listener) {
            // templateKey is ignored, because the vendor builds the view itself.
            show(container, scenario, listener);
        }

        @Override
        public void destroy() {
            // Only drops the reference; later shows then fail with AD_SHOW_FAIL_NO_OBJECT.
            feedAd = null;
        }
    }
}
