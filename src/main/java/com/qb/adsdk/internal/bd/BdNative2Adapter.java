/*
 * Self-render feed adapter. load asks BaiduNativeManager for count feed ads and wraps each
 * NativeResponse in a NativeItem for the media. Each item carries its own price and bidding
 * notices, while the adapter itself reports 0, so bidding works per item. Showing builds a
 * NativeAdView from a template and fills in title, subtitle and icon. It then attaches the view to
 * the container and registers it with the SDK, so exposure and clicks reach the media listener.
 */
package com.qb.adsdk.internal.bd;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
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
 * 百度 自渲染信息流 (unit type 2): the ad data is laid out in the SDK's native template
 * (NativeAdView, chosen by template key or by the placement's bound key).
 */
public class BdNative2Adapter extends BaseAdapter<AdNativeExpressResponse.AdNativeExpressInteractionListener, List<AdNativeExpressResponse>> {

    @Override
    public void load() {
        QBAdLog.d("BdNative2Adapter load unitId {}", getAdUnitId());
        notifyRequest();
        // Requests one ad when adParam is absent; otherwise the count comes from adParam.
        int count = adParam == null ? 1 : adParam.getCount();
        new BaiduNativeManager(context, getAdUnitId()).loadFeedAd(new RequestParameters.Builder().setCount(count).build(),
                new BaiduNativeManager.FeedAdListener() {
                    @Override
                    public void onNativeLoad(List<NativeResponse> list) {
                        // A null or empty list is reported as no fill with code -99 instead of
                        // delivering an empty list.
                        if (list == null || list.isEmpty()) {
                            notifyError(-99, "\u6ca1\u6709\u5e7f\u544a");
                            return;
                        }
                        List<AdNativeExpressResponse> items = new ArrayList<>(list.size());
                        // All items share this adapter, so the start-show notice from any item
                        // goes through the same adapter.
                        for (NativeResponse r : list) {
                            items.add(new NativeItem(BdNative2Adapter.this, r, adInfo));
                        }
                        notifyLoaded(items);
                    }

                    @Override
                    public void onNativeFail(int code, String message) {
                        notifyError(code, message);
                    }

                    @Override
                    public void onNoAd(int code, String message) {
                        notifyError(code, message);
                    }
                });
    }

    @Override
    public int getECPM() {
        // The list as a whole has no price; each NativeItem reads its own through BdAdHelper.ecpm.
        return 0;
    }

    public static class NativeItem extends AdResponseProxy implements AdNativeExpressResponse {
        private final BaseAdapter<?, ?> adapter;
        /**
         * Not final so that destroy can drop it. After that, render fails with
         * AD_SHOW_FAIL_NO_OBJECT and the price is 0.
         */
        private NativeResponse response;

        public NativeItem(BaseAdapter<?, ?> adapter, NativeResponse response, AdInfo adInfo) {
            super(adapter);
            this.adapter = adapter;
            this.response = response;
        }

        @Override
        public int getECPM() {
            return BdAdHelper.ecpm(response);
        }

        @Override
        public void sendLossNotification(int winPrice, int lossReason, String adnId) {
            super.sendLossNotification(winPrice, lossReason, adnId);
            BdAdHelper.loss(response, lossReason);
        }

        @Override
        public void sendWinNotification(int winPrice, int secondPrice) {
            super.sendWinNotification(winPrice, secondPrice);
            BdAdHelper.win(response, secondPrice);
        }

        @Override
        public void show(ViewGroup container, AdNativeExpressInteractionListener listener) {
            // The layout is looked up by this unit's adId.
            render(container, NativeAdView.createByKey(container.getContext(), container, -1, getAdInfo().adId), listener);
        }

        @Override
        public void show(ViewGroup container, String scenario, AdNativeExpressInteractionListener listener) {
            // The scenario is written onto the item's AdInfo, so it stays set for later reads of
            // that info.
            getAdInfo().scenario = scenario;
            show(container, listener);
        }

        @Override
        public void show(ViewGroup container, String scenario, int templateKey, AdNativeExpressInteractionListener listener) {
            getAdInfo().scenario = scenario;
            AdTemplateRegistry.AdTemplate template = AdTemplateRegistry.getTemplate(templateKey);
            // A template key with no registered template falls back to the adId-bound layout, the
            // same view the two-argument show uses, instead of failing.
            NativeAdView adView = template == null
                    ? NativeAdView.createByKey(container.getContext(), container, -1, getAdInfo().adId)
                    : NativeAdView.create(container.getContext(), container, -1, template.layoutId);
            render(container, adView, listener);
        }

        private void render(ViewGroup container, NativeAdView adView, final AdNativeExpressInteractionListener listener) {
            // Runs before the checks, so the notice is sent even when the show then fails.
            adapter.notifyStartShow();
            if (response == null) {
                listener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "bd-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
                return;
            }
            if (!response.isReady()) {
                listener.onAdShowError(Err.AD_SHOW_NOT_VALID.code, "bd-" + Err.AD_SHOW_NOT_VALID.msg);
                return;
            }
            // A view that could not be created is reported as AD_SHOW_ERROR.
            if (adView == null) {
                listener.onAdShowError(Err.AD_SHOW_ERROR.code, "bd-" + Err.AD_SHOW_ERROR.msg);
                return;
            }
            adView.setTitle(response.getTitle());
            adView.setSubtitle(response.getDesc());
            adView.setIconUrl(response.getIconUrl());
            // The whole root view takes clicks and the call-to-action view is the creative view.
            // Either list stays empty when the template lacks that view.
            List<View> clickViews = new ArrayList<>();
            if (adView.rootView != null) clickViews.add(adView.rootView);
            List<View> creativeViews = new ArrayList<>();
            if (adView.ctaView != null) creativeViews.add(adView.ctaView);
            // The container is cleared before the new view is added, so a reused container holds
            // one ad at a time.
            container.removeAllViews();
            adView.addTo(container);
            response.registerViewForInteraction(container, clickViews, creativeViews, new NativeResponse.AdInteractionListener() {
                @Override
                public void onADExposed() {
                    listener.onAdShow();
                }

                @Override
                public void onADExposureFailed(int reason) {
                    // The SDK's exposure failure reason is passed on as the error code.
                    listener.onAdShowError(reason, "bd-" + Err.AD_SHOW_ERROR.msg);
                }

                @Override
                public void onADStatusChanged() {
                }

                @Override
                public void onAdClick() {
                    listener.onAdClick();
                }

                @Override
                public void onAdUnionClick() {
                }
            });
        }

        @Override
        public void destroy() {
            response = null;
        }
    }
}
