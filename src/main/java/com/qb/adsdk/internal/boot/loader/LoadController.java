/*
 * Builds a fresh AdBiddingController on each start() and hands it the held controller. It also
 * gives it a callback that forwards the first outcome, error or loaded, to loadCallback. The
 * finished flag turns every later outcome into a no-op, so loadCallback fires at most once per
 * instance.
 */
package com.qb.adsdk.internal.boot.loader;

import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.bidding.AdBiddingController;
import com.qb.adsdk.internal.boot.AdControllerHolder;
import com.qb.adsdk.internal.boot.AdLoadCallback;

/**
 * Runs one placement request of the boot path: the bidding arbiter (bidding units plus the smart /
 * serial waterfall) and reports the outcome once to the load callback.
 */
public class LoadController extends AdControllerHolder {

    private AdLoadCallback loadCallback;
    /**
     * Set by whichever outcome arrives first and never cleared; every later onError or onLoaded
     * returns early, including outcomes from a second start().
     */
    private boolean finished = false;

    /**
     * May be set after start(): the field is read when the outcome arrives, and a null callback
     * simply drops the outcome.
     */
    public void setLoadCallback(AdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void start() {
        AdBiddingController<AdResponse> biddingController = new AdBiddingController<>();
        biddingController.setController(controller);
        biddingController.setLoadListener(new AdLoadCallback() {
            @Override
            public void onError(int code, String message) {
                if (finished) return;
                finished = true;
                QBAdLog.d("LoadController#onError {} {} {}", controller.getUnitId(), code, message);
                if (loadCallback != null) loadCallback.onError(code, message);
            }

            @Override
            public void onLoaded() {
                if (finished) return;
                finished = true;
                QBAdLog.d("LoadController#onLoaded {}", controller.getUnitId());
                if (loadCallback != null) loadCallback.onLoaded();
            }
        });
        // The listener is attached before load(), so an outcome reported during load is not
        // missed.
        biddingController.load();
    }
}
