/*
 * Express feed adapter. load asks BaiduNativeManager for count express ads and wraps each
 * ExpressResponse in an ExpressItem for the media listener. Each item prices itself and forwards
 * its own bidding result, while the adapter reports 0. Showing wires the SDK's interaction and
 * dislike callbacks to the media listener. It then renders the ad and places the SDK-made view in
 * the container.
 */
package com.qb.adsdk.internal.bd;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdResponseProxy;
import com.qb.adsdk.internal.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度 模板信息流 (native express): each loaded ad is one response rendered by the SDK.
 */
public class BdNativeAdapter extends BaseAdapter<AdNativeExpressResponse.AdNativeExpressInteractionListener, List<AdNativeExpressResponse>> {

    @Override
    public void load() {
        QBAdLog.d("BdNativeAdapter load unitId {}", getAdUnitId());
        notifyRequest();
        // Requests one ad when adParam is absent, else adParam's count.
        int count = adParam == null ? 1 : adParam.getCount();
        new BaiduNativeManager(context, getAdUnitId()).loadExpressAd(new RequestParameters.Builder().setCount(count).build(),
                new BaiduNativeManager.ExpressAdListener() {
                    @Override
                    public void onNativeLoad(List<ExpressResponse> list) {
                        // A null or empty list counts as no fill with code -99, so the loader
                        // still receives a result.
                        if (list == null || list.isEmpty()) {
                            notifyError(-99, "\u6ca1\u6709\u5e7f\u544a");
                            return;
                        }
                        List<AdNativeExpressResponse> items = new ArrayList<>(list.size());
                        for (ExpressResponse r : list) {
                            items.add(new ExpressItem(BdNativeAdapter.this, r, adInfo));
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
        // The price is kept on each ExpressItem; the adapter-level value is 0.
        return 0;
    }

    public static class ExpressItem extends AdResponseProxy implements AdNativeExpressResponse {
        private final BaseAdapter<?, ?> adapter;
        /**
         * Cleared by destroy. After that, show fails with AD_SHOW_FAIL_NO_OBJECT and getECPM
         * returns 0.
         */
        private ExpressResponse response;

        public ExpressItem(BaseAdapter<?, ?> adapter, ExpressResponse response, AdInfo adInfo) {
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
        public void show(final ViewGroup container, final AdNativeExpressInteractionListener listener) {
            // The start-show notice goes out before the checks, so it is sent even for a failed
            // show.
            adapter.notifyStartShow();
            if (response == null) {
                listener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "bd-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
                return;
            }
            if (!response.isReady()) {
                listener.onAdShowError(Err.AD_SHOW_NOT_VALID.code, "bd-" + Err.AD_SHOW_NOT_VALID.msg);
                return;
            }
            // The listeners are attached before render, so render failures and exposure reach the
            // media listener.
            response.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                @Override
                public void onAdClick() {
                    listener.onAdClick();
                }

                @Override
                public void onAdExposed() {
                    listener.onAdShow();
                }

                @Override
                public void onAdRenderFail(View adView, String reason, int code) {
                    // The SDK's render failure code and reason become the show error.
                    listener.onAdShowError(code, "bd-" + reason);
                }

                @Override
                public void onAdRenderSuccess(View adView, float width, float height) {
                }

                @Override
                public void onAdUnionClick() {
                }
            });
            // On dislike, the view is removed and the item itself is passed to onAdDismiss, so the
            // media can tell which ad closed.
            response.setAdDislikeListener(reason -> {
                container.removeAllViews();
                listener.onAdDismiss(ExpressItem.this);
            });
            // render runs before getExpressAdView. The view then replaces anything in the
            // container, at full width and wrap-content height.
            response.render();
            View view = response.getExpressAdView();
            container.removeAllViews();
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void show(ViewGroup container, String scenario, AdNativeExpressInteractionListener listener) {
            // The scenario is stored on the item's AdInfo before the show.
            getAdInfo().scenario = scenario;
            show(container, listener);
        }

        @Override
        public void show(ViewGroup container, String scenario, int templateKey, AdNativeExpressInteractionListener listener) {
            // Delegates to the scenario overload, because the SDK supplies the express view and no
            // template is involved.
            show(container, scenario, listener);
        }

        @Override
        public void destroy() {
            response = null;
        }
    }
}
