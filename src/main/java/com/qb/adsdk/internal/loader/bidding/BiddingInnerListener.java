/*
 * Adapter callback for one bidding slot. It times each result from its own construction, reports
 * events through the BiddingReporter, and forwards loads and errors to the BiddingListener tagged
 * with the slot index. On a load it rewrites the price fields of the shared AdInfo before
 * notifying, and BiddingController's floor check relies on those fields.
 */
package com.qb.adsdk.internal.loader.bidding;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdLoadInnerListener;
import com.qb.adsdk.internal.AdResponseEx;

/**
 * 竞价广告内部加载回调
 *
 */
public class BiddingInnerListener<T> implements AdLoadInnerListener<T> {

    /**
     * Makes onError one-shot, so a repeated adapter error neither reports nor marks the slot
     * twice.
     */
    private boolean failed;
    private long startTime = 0;
    private BiddingListener<T> listener;
    private int index;
    private AdInfo adData;
    private BiddingReporter reporter;

    public BiddingInnerListener(BiddingListener<T> listener, int i, AdInfo info, BiddingReporter reporter) {
        this.listener = listener;
        this.index = i;
        this.adData = info;
        this.reporter = reporter;
        this.startTime = System.currentTimeMillis();
    }

    public static <T> BiddingInnerListener<T> create(BiddingListener<T> listener, int index, AdInfo data, long timeoutMs, BiddingReporter reporter) {
        return new BiddingInnerListener<>(listener, index, data, reporter);
    }

    @Override
    public void onError(String adUnitId, int code, String err) {
        if (failed) return;
        failed = true;
        this.reporter.reportAdEvent(this.adData, 0, code, err, System.currentTimeMillis() - startTime);
        listener.onError(index, adUnitId, code, err);
    }

    @Override
    public void onLoaded(T v) {
        AdResponseEx<T> response = new AdResponseEx<>(v);
        //把服务器下发的底价 转换成 竞价广告的底价（真实ecpm）
        this.adData.extraCount = this.adData.adFloorPrice;
        this.adData.adFloorPrice = response.getECPM();
        this.reporter.reportAdEvent(this.adData, 6, 0, null, System.currentTimeMillis() - startTime);

        // Both events are reported before the controller hears of the load, so they come before
        // any completion it triggers.
        this.reporter.reportAdEvent(this.adData, 2, 0, null, System.currentTimeMillis() - startTime);
        listener.onLoaded(index, v);
    }

    @Override
    public void onRequest() {
        this.reporter.reportAdEvent(this.adData, 1, 0, null, 0);
    }

    @Override
    public void onStartShow() {
        this.reporter.reportAdEvent(this.adData, 103, 0, null, 0);
    }

    @Override
    public void sendWinNotification(int winPrice, int secondPrice) {
        this.reporter.reportAdEvent(this.adData, 30, 0, null, System.currentTimeMillis() - startTime);
    }

    @Override
    public void sendLossNotification(int ecpm, int reason, String adn) {
        this.reporter.reportAdEvent(this.adData, 31, 0, null, System.currentTimeMillis() - startTime);
    }
}
