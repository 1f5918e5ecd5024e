/*
 * Adapter callback and per-unit timer for one slot of a parallel load. create posts the listener
 * itself as a delayed Runnable, so run fires the unit timeout unless onLoaded or onError removes
 * it first. The timeout and err flags decide which of run and onError reaches the
 * ParallelListener. A loaded ad is cached through the controller before it is forwarded.
 */
package com.qb.adsdk.internal.loader.parallel;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdLoadInnerListener;
import com.qb.adsdk.internal.IAdParallelController;

/**
 * 高收益广告内部加载回调
 *
 */
public class ParallelInnerListener<T> implements AdLoadInnerListener<T>, Runnable {

    /**
     * Set by run; after that, a late onError still logs the unit event but is neither reported nor
     * forwarded.
     */
    private boolean timeout;
    /**
     * Set by the first onError; repeated errors return at once, and run stops before notifying.
     */
    private boolean err;
    private long startTime = 0;
    private ParallelListener<T> listener;
    private int index;
    private AdInfo adData;
    private IAdParallelController controller;

    public ParallelInnerListener(ParallelListener<T> listener, int index, AdInfo item, IAdParallelController controller) {
        this.listener = listener;
        this.index = index;
        this.adData = item;
        this.controller = controller;
        this.startTime = System.currentTimeMillis();
    }

    public static <T> ParallelInnerListener<T> create(ParallelListener<T> listener, int index, AdInfo data, long timeoutMs, IAdParallelController controller) {
        ParallelInnerListener<T> inner = new ParallelInnerListener<>(listener, index, data, controller);
        // The timer starts at creation, before adapter.load is called, so it measures the whole
        // request.
        AdSdk.getInstance().postDelayed(inner, timeoutMs);
        return inner;
    }

    @Override
    public void onError(String adUnitId, int code, String err) {
        if (this.err) return;

        AdSdk.getInstance().onAdUnitEvent(0, this.adData, code, err, System.currentTimeMillis() - startTime);
        AdSdk.getInstance().removeCallbacks(this);
        this.err = true;
        // After a timeout the slot was already failed with -300, so this error is not passed on.
        if (this.timeout) return;

        this.controller.reportAdEvent(this.adData, 0, code, err, System.currentTimeMillis() - startTime);

        // While the controller's physicalTimeout() is true, the error is reported but not
        // forwarded.
        if (this.controller.physicalTimeout()) {
            return;
        }

        listener.onError(index, adUnitId, code, err);
    }

    @Override
    public void onLoaded(T v) {
        AdSdk.getInstance().removeCallbacks(this);
        AdSdk.getInstance().onAdUnitEvent(6, this.adData, 0, "", System.currentTimeMillis() - startTime);
        // Caching comes first and runs even when the controller is already loaded;
        // ParallelController.selectResult reads the winning ad from this cache.
        this.controller.putCache(this.adData, index, v);
        this.controller.reportAdEvent(this.adData, 6, 0, null, System.currentTimeMillis() - startTime);
        // If the controller is already loaded, handling stops after caching and event 6, and the
        // slot is never updated.
        if (this.controller.isLoaded()) {
            return;
        }
        this.controller.reportAdEvent(this.adData, 2, 0, null, System.currentTimeMillis() - startTime);
        listener.onLoaded(index, v);
    }

    @Override
    public void onRequest() {
        AdSdk.getInstance().onAdUnitEvent(1, this.adData, 0, "", 0);
        this.controller.reportAdEvent(this.adData, 1, 0, null, 0);
    }

    @Override
    public void onStartShow() {
        this.controller.reportAdEvent(this.adData, 103, 0, null, 0);
    }

    @Override
    public void run() {
        // The timeout flag keeps event 4 from being reported twice, and the err check keeps a slot
        // that already failed from being failed again.
        AdSdk.getInstance().removeCallbacks(this);
        if (timeout) return;
        this.controller.reportAdEvent(this.adData, 4, -300,
                "代码位超时",
                System.currentTimeMillis() - startTime);
        this.timeout = true;
        if (this.err) return;

        if (this.controller.physicalTimeout()) return;

        listener.onError(index, "", -300,
                "代码位超时");
    }


    @Override
    public void sendWinNotification(int winPrice, int secondPrice) {

    }

    @Override
    public void sendLossNotification(int ecpm, int reason, String adn) {

    }
}
