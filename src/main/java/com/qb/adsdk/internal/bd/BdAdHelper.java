/*
 * Helpers shared by the Baidu adapters. Price parsing and the win and loss notices act directly on
 * a BdStandInAd, while BidAdapter holds the load-and-show state. A subclass sets ad in load() and
 * routes the SDK's load callbacks to loaded() or failed(). It calls canShow before showing.
 * interactionListener is set only in canShow, so ad events that arrive before a show are dropped.
 */
package com.qb.adsdk.internal.bd;

import com.baidu.mobads.sdk.api.BdStandInAd;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.BaseAdapter;

/**
 * Shared steps of the Baidu adapters: the price (Baidu gives it as text) and bidding results.
 */
final class BdAdHelper {

    private BdAdHelper() {
    }

    /** 0 when the ad is null or its price text is not a whole number. */
    static int ecpm(BdStandInAd ad) {
        if (ad == null) {
            return 0;
        }
        try {
            // Example: the text "120" gives 120, while "12.5" fails to parse and gives 0.
            return Integer.parseInt(ad.getECPMLevel());
        } catch (Exception e) {
            QBAdLog.d("BdAdHelper ecpm not a number: {}", ad.getECPMLevel());
            return 0;
        }
    }

    static void win(BdStandInAd ad, int secondPrice) {
        if (ad != null) {
            // The second price is passed as decimal text, so 95 becomes "95".
            ad.biddingSuccess(String.valueOf(secondPrice));
        }
    }

    /**
     * Loss reason 1 (lower price) is sent as Baidu's "203" (出价低于其他), anything else as "900".
     */
    static void loss(BdStandInAd ad, int reason) {
        if (ad != null) {
            ad.biddingFail(reason == 1 ? "203" : "900");
        }
    }

    /**
     * Base of the interstitial, reward video, full-screen video and splash adapters: the request,
     * the load result (loaded, or a failure before or after it), the price and bidding notices and
     * the checks before a show. A is the Baidu ad the subclass makes in load().
     */
    abstract static class BidAdapter<K extends AdResponse.AdInteractionListener, R, A extends BdStandInAd> extends BaseAdapter<K, R> {

        protected A ad;
        /**
         * Becomes true once and then decides whether a later failure is a load error or a show
         * error.
         */
        protected boolean loaded;
        /**
         * Set by canShow and null until a show starts, so SDK callbacks before then reach no one.
         */
        protected K interactionListener;

        /** Interstitial and videos load only from an activity: else a load error and false. */
        boolean requestFromActivity() {
            QBAdLog.d(getClass().getSimpleName() + " load unitId {}", getAdUnitId());
            if (!isActivity()) {
                notifyError(-400, "不支持非Activity请求广告");
                return false;
            }
            notifyRequest();
            return true;
        }

        @SuppressWarnings("unchecked")
        void loaded() {
            // The flag is set before notifyLoaded, so code reacting to the load sees getECPM
            // return the parsed price instead of 0.
            loaded = true;
            notifyLoaded((R) this);
        }

        /** A failure before the load is a load error (code), after it a show error (showCode). */
        void failed(int code, int showCode, String reason) {
            // Example: an SDK failure before the load succeeds goes to the load listener with
            // code. The same failure after the load goes to the show listener with showCode, or
            // nowhere if no show has begun.
            if (!loaded) {
                notifyError(code, reason);
            } else if (interactionListener != null) {
                interactionListener.onAdShowError(showCode, "bd-" + reason);
            }
        }

        @Override
        public int getECPM() {
            // Returns 0 before a successful load, even when the ad object already exists.
            return loaded ? ecpm(ad) : 0;
        }

        @Override
        public void sendLossNotification(int winPrice, int lossReason, String adnId) {
            // The base notice runs first, and then the Baidu ad gets its own result. That second
            // step is skipped when ad is null.
            super.sendLossNotification(winPrice, lossReason, adnId);
            loss(ad, lossReason);
        }

        @Override
        public void sendWinNotification(int winPrice, int secondPrice) {
            super.sendWinNotification(winPrice, secondPrice);
            win(ad, secondPrice);
        }

        /**
         * Starts a show: false, after onAdShowError, when no ad has loaded, it is not ready or the
         * activity is gone; else the listener gets the ad's events from now on.
         */
        boolean canShow(K listener, boolean activityAvailable) {
            // Called before the checks, so it also runs when the show then fails.
            notifyStartShow();
            if (ad == null || !loaded) {
                listener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "bd-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
                return false;
            }
            if (!ad.isReady()) {
                listener.onAdShowError(Err.AD_SHOW_NOT_VALID.code, "bd-" + Err.AD_SHOW_NOT_VALID.msg);
                return false;
            }
            if (!activityAvailable) {
                listener.onAdShowError(Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.code, "bd-" + Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.msg);
                return false;
            }
            // The checks run in order: missing or unloaded ad, not ready, then activity gone. Only
            // the first failure is reported.
            this.interactionListener = listener;
            return true;
        }
    }
}
