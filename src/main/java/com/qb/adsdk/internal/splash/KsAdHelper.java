/*
 * Static helpers serve the Kuaishou adapters: parseUnitId and loadManager gate a load, scene
 * builds the request, and lossCode and lossReason turn a bidding loss into the SDK's
 * exposure-failed report. FullScreenAdapter holds the single loaded ad and the show listener
 * shared by the interstitial, reward and full-screen video adapters. A subclass supplies its load
 * call and its show listener, and calls canShow before wiring that listener. Load results flow
 * from the SDK through LoadListener into notifyLoaded or notifyError.
 */
package com.qb.adsdk.internal.splash;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qb.adsdk.util.ActivityUtils;

import java.util.List;
import java.util.function.ObjIntConsumer;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

/**
 * Shared steps of the Kuaishou adapters: the numeric unit id, the scene and the bidding notices.
 */
final class KsAdHelper {

    /**
     * The code and message reported when the load manager is missing or the unit id is not
     * numeric.
     */
    static final int ERR_CONFIG = -98;
    static final String ERR_CONFIG_MSG = "\u5e7f\u544a\u914d\u7f6e\u4ee3\u7801\u4f4did\u5f02\u5e38";
    /**
     * The code and message reported when a load succeeds with a null or empty ad list.
     */
    static final int ERR_NO_AD = -99;
    static final String ERR_NO_AD_MSG = "\u6ca1\u6709\u5e7f\u544a";

    private KsAdHelper() {
    }

    /** 0 when the unit id is not a number (KS unit ids are numeric). */
    static long parseUnitId(String unitId) {
        // Any parse failure, including null, blank or out-of-range ids, yields 0; a literal "0"
        // also yields 0, and load treats 0 as a configuration error.
        try {
            return Long.parseLong(unitId);
        } catch (Exception e) {
            return 0;
        }
    }

    static KsLoadManager loadManager() {
        return KsAdSDK.getLoadManager();
    }

    static KsScene scene(long unitId, int count) {
        // Counts below 1 are raised to 1, so 0 or a negative still requests one ad.
        return new KsScene.Builder(unitId).adNum(Math.max(1, count)).build();
    }

    /** The failed-exposure details sent with a loss: the winning price. */
    static AdExposureFailedReason lossReason(int winPrice) {
        AdExposureFailedReason r = new AdExposureFailedReason();
        // winEcpm carries the winning price passed into sendLossNotification.
        r.winEcpm = winPrice;
        return r;
    }

    /** Loss reason 1 (lower price) maps to the SDK's 2; others to 0. */
    static int lossCode(int reason) {
        return reason == 1 ? 2 : 0;
    }

    /** AdExposureFailed report of one ad type, e.g. KsInterstitialAd::reportAdExposureFailed. */
    interface LossReport<A> {
        void report(A ad, int code, AdExposureFailedReason reason);
    }

    /**
     * Base of the interstitial, reward video and full-screen video adapters, which differ only in
     * the ad type A, its load call and its show listener. Here: the load (config check, the first
     * ad of the list), the price and bidding notices, and the checks before a show. The three ad
     * types share no interface, so their price, bid and validity calls come as method references.
     */
    abstract static class FullScreenAdapter<K extends AdResponse.AdInteractionListener, R, A> extends BaseAdapter<K, R> {

        /**
         * Per-type calls given by the subclass constructor, e.g. KsFullScreenVideoAd::getECPM;
         * they are applied to ad only when it is non-null.
         */
        private final ToIntFunction<A> ecpm;
        private final ObjIntConsumer<A> bidEcpm;
        private final LossReport<A> lossReport;
        private final Predicate<A> adEnable;
        /**
         * The first ad of the last successful load; null until a load succeeds.
         */
        protected A ad;
        /**
         * Set by canShow only after every check passes; the show listeners read it on each event
         * and skip the event while it is null.
         */
        protected K interactionListener;

        FullScreenAdapter(ToIntFunction<A> ecpm, ObjIntConsumer<A> bidEcpm, LossReport<A> lossReport, Predicate<A> adEnable) {
            this.ecpm = ecpm;
            this.bidEcpm = bidEcpm;
            this.lossReport = lossReport;
            this.adEnable = adEnable;
        }

        /** The type's own load call, e.g. loadManager.loadInterstitialAd(scene, listener). */
        abstract void loadAd(KsLoadManager loadManager, KsScene scene, LoadListener listener);

        @Override
        public void load() {
            QBAdLog.d(getClass().getSimpleName() + " load unitId {}", getAdUnitId());
            KsLoadManager loadManager = loadManager();
            long unitId = parseUnitId(getAdUnitId());
            // Both failures report ERR_CONFIG before notifyRequest, so a rejected configuration
            // never counts as a request.
            if (loadManager == null || unitId == 0) {
                notifyError(ERR_CONFIG, ERR_CONFIG_MSG);
                return;
            }
            notifyRequest();
            // Always asks for one ad, since LoadListener keeps only the first anyway.
            loadAd(loadManager, scene(unitId, 1), new LoadListener());
        }

        @Override
        public int getECPM() {
            // Returns 0 until an ad has loaded, so an unloaded adapter bids nothing.
            return ad == null ? 0 : ecpm.applyAsInt(ad);
        }

        @Override
        public void sendLossNotification(int price, int reason, String winBidder) {
            // The base notice is always sent, the SDK report only when an ad exists. For example,
            // reason 1 with price 300 reports code 2 with winEcpm 300.
            super.sendLossNotification(price, reason, winBidder);
            if (ad != null) {
                lossReport.report(ad, lossCode(reason), lossReason(price));
            }
        }

        @Override
        public void sendWinNotification(int price, int secondPrice) {
            super.sendWinNotification(price, secondPrice);
            if (ad != null) {
                // The SDK's bid price is set to the winning price; secondPrice is not passed on.
                bidEcpm.accept(ad, price);
            }
        }

        /**
         * Starts a show: false, after onAdShowError, when there is no ad, it is no longer valid or
         * the activity is gone; else the listener gets the ad's events from now on.
         */
        boolean canShow(Activity activity, K listener) {
            // notifyStartShow is sent before the checks, so a show attempt is recorded even when
            // it fails.
            notifyStartShow();
            if (ad == null) {
                listener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "ks-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
                return false;
            }
            // The null check must come first, because the validity predicate needs an ad to test.
            if (!adEnable.test(ad)) {
                listener.onAdShowError(Err.AD_SHOW_NOT_VALID.code, "ks-" + Err.AD_SHOW_NOT_VALID.msg);
                return false;
            }
            if (!ActivityUtils.isAvailable(activity)) {
                listener.onAdShowError(Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.code, "ks-" + Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.msg);
                return false;
            }
            this.interactionListener = listener;
            return true;
        }

        /** The ad's video could not play. */
        void playError(int code) {
            // The SDK's code is passed on, but the message is always the generic show-error text.
            if (interactionListener != null) interactionListener.onAdShowError(code, "ks-" + Err.AD_SHOW_ERROR.msg);
        }

        /** The three load callbacks differ only in the ad type: the first ad of the list is kept. */
        final class LoadListener implements KsLoadManager.InterstitialAdListener,
                KsLoadManager.RewardVideoAdListener, KsLoadManager.FullScreenVideoAdListener {
            @Override
            public void onError(int code, String msg) {
                notifyError(code, msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> adList) {
                loaded(adList);
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                loaded(adList);
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
                loaded(adList);
            }

            @SuppressWarnings("unchecked")
            private void loaded(List<?> adList) {
                if (adList == null || adList.isEmpty()) {
                    notifyError(ERR_NO_AD, ERR_NO_AD_MSG);
                    return;
                }
                // Unchecked cast: the list's element type is set by the subclass's load call,
                // which must match A.
                ad = (A) adList.get(0);
                // The adapter itself is delivered as the load result, so each subclass must also
                // implement R.
                notifyLoaded((R) FullScreenAdapter.this);
            }
        }
    }
}
