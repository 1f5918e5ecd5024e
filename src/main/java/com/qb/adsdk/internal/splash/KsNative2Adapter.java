/*
 * Loads self-render native ads and turns each one into a NativeItem. load checks the config,
 * reports the request and asks for `count` ads, then passes the list of items to notifyLoaded.
 * Each item keeps its own vendor ad for price and bid notices. At show time it fills a
 * NativeAdView with title, description and icon, puts that view in the container, and registers
 * the root and CTA views for clicks. Click and show events from the vendor reach the caller's
 * listener.
 */
package com.qb.adsdk.internal.splash;

import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdTemplateRegistry;
import com.qb.adsdk.NativeAdView;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdResponseProxy;
import com.qb.adsdk.internal.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 快手 自渲染信息流 (unit type 2): the ad data is laid out in the SDK's native template
 * (NativeAdView, chosen by template key or by the placement's bound key).
 */
public class KsNative2Adapter extends BaseAdapter<AdNativeExpressResponse.AdNativeExpressInteractionListener, List<AdNativeExpressResponse>> {

    @Override
    public void load() {
        QBAdLog.d("KsNative2Adapter load unitId {}", getAdUnitId());
        KsLoadManager loadManager = KsAdHelper.loadManager();
        long unitId = KsAdHelper.parseUnitId(getAdUnitId());
        // A missing load manager or a unit id that parses to 0 counts as a config error: nothing
        // is requested and notifyRequest is never called.
        if (loadManager == null || unitId == 0) {
            notifyError(KsAdHelper.ERR_CONFIG, KsAdHelper.ERR_CONFIG_MSG);
            return;
        }
        notifyRequest();
        // Without adParam one ad is requested; otherwise adParam's count is used, so a count of 3
        // yields up to three NativeItems.
        int count = adParam == null ? 1 : adParam.getCount();
        loadManager.loadNativeAd(KsAdHelper.scene(unitId, count), new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                notifyError(code, msg);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> adList) {
                // A success callback with a null or empty list becomes a no-ad error, so the
                // caller gets an error instead of an empty list.
                if (adList == null || adList.isEmpty()) {
                    notifyError(KsAdHelper.ERR_NO_AD, KsAdHelper.ERR_NO_AD_MSG);
                    return;
                }
                List<AdNativeExpressResponse> items = new ArrayList<>(adList.size());
                for (KsNativeAd ad : adList) {
                    // Every item shares this adapter for request and show events, but has its own
                    // vendor ad.
                    items.add(new NativeItem(KsNative2Adapter.this, ad, adInfo));
                }
                notifyLoaded(items);
            }
        });
    }

    @Override
    public int getECPM() {
        // The adapter itself reports 0; the real price is read per item from its vendor ad.
        return 0;
    }

    /**
     * nativeAd becomes null after destroy, and every method that uses it checks for null first.
     */
    public static class NativeItem extends AdResponseProxy implements AdNativeExpressResponse {
        private final BaseAdapter<?, ?> adapter;
        private KsNativeAd nativeAd;

        public NativeItem(BaseAdapter<?, ?> adapter, KsNativeAd nativeAd, AdInfo adInfo) {
            super(adapter);
            this.adapter = adapter;
            this.nativeAd = nativeAd;
        }

        @Override
        public int getECPM() {
            return nativeAd == null ? 0 : nativeAd.getECPM();
        }

        @Override
        public void sendLossNotification(int winPrice, int lossReason, String adnId) {
            // Base loss handling runs first; then the vendor ad gets the loss code and reason
            // mapped by KsAdHelper.
            super.sendLossNotification(winPrice, lossReason, adnId);
            if (nativeAd != null) {
                nativeAd.reportAdExposureFailed(KsAdHelper.lossCode(lossReason), KsAdHelper.lossReason(winPrice));
            }
        }

        @Override
        public void sendWinNotification(int winPrice, int secondPrice) {
            super.sendWinNotification(winPrice, secondPrice);
            if (nativeAd != null) {
                // The winning price is passed to the vendor ad as its bid eCPM.
                nativeAd.setBidEcpm(winPrice);
            }
        }

        @Override
        public void show(ViewGroup container, AdNativeExpressInteractionListener listener) {
            // With no template key, the view is chosen from the placement's ad id.
            render(container, NativeAdView.createByKey(container.getContext(), container, -1, getAdInfo().adId), listener);
        }

        @Override
        public void show(ViewGroup container, String scenario, AdNativeExpressInteractionListener listener) {
            getAdInfo().scenario = scenario;
            show(container, listener);
        }

        @Override
        public void show(ViewGroup container, String scenario, int templateKey, AdNativeExpressInteractionListener listener) {
            getAdInfo().scenario = scenario;
            AdTemplateRegistry.AdTemplate template = AdTemplateRegistry.getTemplate(templateKey);
            // When getTemplate returns null for the key, the view falls back to the
            // placement-bound one, the same view the two-argument show uses.
            NativeAdView adView = template == null
                    ? NativeAdView.createByKey(container.getContext(), container, -1, getAdInfo().adId)
                    : NativeAdView.create(container.getContext(), container, -1, template.layoutId);
            render(container, adView, listener);
        }

        private void render(final ViewGroup container, NativeAdView adView, final AdNativeExpressInteractionListener listener) {
            // notifyStartShow runs before the checks, so a show attempt is reported even when it
            // then fails.
            adapter.notifyStartShow();
            if (nativeAd == null) {
                listener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "ks-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
                return;
            }
            // A vendor ad that is no longer enabled is refused with AD_SHOW_NOT_VALID.
            if (!nativeAd.isAdEnable()) {
                listener.onAdShowError(Err.AD_SHOW_NOT_VALID.code, "ks-" + Err.AD_SHOW_NOT_VALID.msg);
                return;
            }
            // A null view from either factory ends the show with AD_SHOW_ERROR.
            if (adView == null) {
                listener.onAdShowError(Err.AD_SHOW_ERROR.code, "ks-" + Err.AD_SHOW_ERROR.msg);
                return;
            }
            adView.setTitle(nativeAd.getAppName());
            adView.setSubtitle(nativeAd.getAdDescription());
            adView.setIconUrl(nativeAd.getAppIconUrl());
            List<View> clickViews = new ArrayList<>();
            // Only views that exist are registered, so a layout without a CTA view still clicks
            // through its root.
            if (adView.rootView != null) clickViews.add(adView.rootView);
            if (adView.ctaView != null) clickViews.add(adView.ctaView);
            // The container is emptied first so that only this ad's view is in it.
            container.removeAllViews();
            adView.addTo(container);
            // The container and the click views are registered with the vendor ad, which then
            // reports clicks and exposure through this listener.
            nativeAd.registerViewForInteraction(container, clickViews, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, KsNativeAd ad) {
                    listener.onAdClick();
                }

                @Override
                public void onAdShow(KsNativeAd ad) {
                    listener.onAdShow();
                }
            });
        }

        @Override
        public void destroy() {
            nativeAd = null;
        }
    }
}
