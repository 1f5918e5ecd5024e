/*
 * Runs one ad unit request and its timeout. start() records the start time, reports a start event
 * and posts this task on AdSdk's delayed queue. The adapter then calls onRequest, onLoaded or
 * onError. onLoaded, onError and run() each cancel the pending timeout, report timing events
 * through AdSdk and AdEventTracker, and pass the result to the SlotListener at most once.
 * Non-bidding fills are put into the ad cache, and bidding fills overwrite the price on the shared
 * AdInfo. start() has to run before any adapter callback, because every cost time is measured from
 * startTime.
 */
package com.qb.adsdk.internal.load;

import com.qb.adsdk.AdEventTracker;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdLoadInnerListener;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.AdResponseEx;
import com.qb.adsdk.internal.boot.RequestTimeStore;
import com.qb.adsdk.internal.boot.SlotListener;

/**
 * 监听广告加载结果的统一回调
 */
class AdLoadTask<T, R extends AdResponse> implements AdLoadInnerListener<T>, Runnable {
    /**
     * Set by the first onError. Any later onError only cancels the timeout and returns.
     */
    private boolean failed = false;
    private final AdInfo adConfig;
    /**
     * Set when the timeout fires. A bidding fill that arrives after this sends a loss
     * notification.
     */
    private boolean ended = false;
    private boolean cacheEnabled = true;
    /**
     * Shared by onError, onLoaded and run(), so the listener hears at most one result: whichever
     * of the three comes first.
     */
    private boolean callbackDone = false;
    private final SlotListener<R> listener;
    /**
     * Set by start(). Each cost time is the current time minus this value.
     */
    private long startTime;

    private AdLoadTask(AdInfo adConfig, SlotListener<R> listener) {
        this.adConfig = adConfig;
        this.listener = listener;
    }

    public static <T, R extends AdResponse> AdLoadTask<T, R> create(AdInfo adConfig, SlotListener<R> listener) {
        return new AdLoadTask<T, R>(adConfig, listener);
    }

    /**
     * 代码位填充失败，报错之后需要停掉超时任务
     */
    @Override
    public void onError(final String unitId, final int code, final String msg) {
        // Cancels the timeout so that run() does not also report a timeout for this unit.
        AdSdk.getInstance().removeCallbacks(this);
        if (failed) {
            return;
        }
        failed = true;
        long costTime = System.currentTimeMillis() - startTime;
        AdSdk.getInstance().onAdUnitEvent(0, adConfig, code, msg, costTime);
        // Codes -100 and -101 are the filter rejections raised by AdLoader, and each has its own
        // event value. Every other code reports event 0.
        int event = 0;
        if (code == -100) {
            event = 20;
        } else if (code == -101) {
            event = 21;
        }
        AdEventTracker.getInstance().reportAdEvent(adConfig.extraInfo, adConfig, event, code, msg, costTime);

        if (QBAdLog.isDebug()) {
            QBAdLog.d("\t[核心] 代码位失败 {}/{}/{}/{}ecpm/{}ms", adConfig.vendor, adConfig.adId, adConfig.unitId, adConfig.adFloorPrice, costTime);
        }

        if (!callbackDone && listener != null) {
            callbackDone = true;
            listener.onError(unitId, code, msg);
        }
    }

    @Override
    public void onLoaded(T adT) {
        // A fill that arrives after the timeout still reports its events and is still cached. The
        // listener is not called, because run() has already set callbackDone.
        AdSdk.getInstance().removeCallbacks(this);

        long costTime = System.currentTimeMillis() - startTime;

        // A list result (native, draw) goes on as its first ad, the one this path shows.
        AdResponseEx adResponse = new AdResponseEx<>(adT instanceof java.util.List ? ((java.util.List<?>) adT).get(0) : adT);

        // For bidding, adFloorPrice becomes the returned price and the configured value is kept in
        // extraCount. This changes the shared AdInfo after ParallelController has already sorted
        // by price.
        if (adConfig.isBidding) {
            // For example, a configured price of 500 and a returned eCPM of 800 leave extraCount
            // at 500 and adFloorPrice at 800.
            adConfig.extraCount = adConfig.adFloorPrice;
            adConfig.adFloorPrice = adResponse.getECPM();
        }

        // 统计事件
        AdSdk.getInstance().onAdUnitEvent(6, adConfig, 0, "", costTime);
        AdEventTracker.getInstance().reportAdEvent(adConfig.extraInfo, adConfig, 6, 0, null, costTime);
        AdEventTracker.getInstance().reportAdEvent(adConfig.extraInfo, adConfig, 2, 0, null, costTime);

        // Non-bidding fills go into the cache under adId, tagged with the unit's last request
        // time. ParallelController reads the winner back from that cache.
        if (!adResponse.getAdInfo().isBidding) {
            if (cacheEnabled) {
                AdSdk.getInstance().getAdCache().put(adConfig.adId, (AdResponse) adResponse.getAdResponse(), RequestTimeStore.getLastRequestTime(adConfig.unitId));
            }
        } else {
            // 竞价广告在超时之后才填充，上报竞败
            if (ended) {
                adResponse.sendLossNotification(adResponse.getECPM(), 2, "2");
            }
        }

        if (QBAdLog.isDebug()) {
            QBAdLog.d("[核心] 代码位填充 {}/{}/{}/{}ecpm/{}ms", adConfig.vendor, adConfig.adId, adConfig.unitId, adConfig.adFloorPrice, costTime);
        }

        if (!callbackDone && listener != null) {
            callbackDone = true;
            ((SlotListener) listener).onLoaded(adResponse.getAdResponse());
        }

    }

    @Override
    public void onRequest() {
        // Request and show events are reported with zero cost time, because they carry no timing.
        AdSdk.getInstance().onAdUnitEvent(1, adConfig, 0, "", 0);
        AdEventTracker.getInstance().reportAdEvent(adConfig.extraInfo, adConfig, 1, 0, null, 0);
    }

    @Override
    public void onStartShow() {
        AdEventTracker.getInstance().reportAdEvent(adConfig.extraInfo, adConfig, 103, 0, null, 0);
    }

    /**
     * 超时事件
     */
    @Override
    public void run() {
        AdSdk.getInstance().removeCallbacks(this);

        // ended makes a second run a no-op. It also tells onLoaded that a late bidding fill has
        // already lost.
        if (ended) {
            return;
        }
        ended = true;
        long costTime = System.currentTimeMillis() - startTime;
        AdSdk.getInstance().onAdUnitEvent(4, adConfig, -300, "代码位超时", costTime);
        AdEventTracker.getInstance().reportAdEvent(adConfig.extraInfo, adConfig, 4, -300, "代码位超时", costTime);

        if (!callbackDone && listener != null) {
            callbackDone = true;
            // A timeout is reported as code -300, which ParallelController records as a timed-out
            // slot rather than an ordinary failure.
            listener.onError(adConfig.unitId, -300, "代码位超时");
        }
    }

    @Override
    public void sendLossNotification(int winPrice, int lossReason, String winAdn) {
        // Win and loss are only reported for bidding units, and the price arguments are not passed
        // on.
        if (adConfig.isBidding) {
            AdEventTracker.getInstance().reportAdEvent(adConfig.extraInfo, adConfig, 31, 0, null,
                    System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void sendWinNotification(int winPrice, int secondPrice) {
        if (adConfig.isBidding) {
            AdEventTracker.getInstance().reportAdEvent(adConfig.extraInfo, adConfig, 30, 0, null,
                    System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Only read in onLoaded, so it has to be set before the adapter can return a fill.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Bidding units use the bid timeout and other units use the unit timeout. Both are looked up
     * by adId.
     */
    public void start() {
        long duration;

        if (adConfig.isBidding) {
            duration = AdSdk.getInstance().getPolicyManager().getBidTimeout(adConfig.adId);
        } else {
            duration = AdSdk.getInstance().getPolicyManager().getUnitTimeout(adConfig.adId);
        }
        if (QBAdLog.isDebug()) {
            QBAdLog.d("{}下代码位请求开始，设置超时时间[{}]", adConfig.adId, duration);
        }

        startTime = System.currentTimeMillis();

        AdEventTracker.getInstance().reportAdEvent(adConfig.extraInfo, adConfig, 7, 0, null, 0);

        AdSdk.getInstance().postDelayed(this, duration);
    }
}
