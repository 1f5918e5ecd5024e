/*
 * Connects the waterfall runner's SerialCallback to a BiddingCallback under one fixed slot index,
 * which in AdBiddingController is the last slot. Results and errors are forwarded with that index,
 * and hasHigherFill lets the waterfall ask whether a fill at or above a given ECPM has already
 * arrived.
 */
package com.qb.adsdk.internal.bidding;

import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.internal.serial2.SerialCallback;

public class IndexedResponseCallback<T extends AdResponse> implements SerialCallback<T> {
    private final BiddingCallback<T> callback;
    private final int index;

    public IndexedResponseCallback(BiddingCallback<T> callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    public static <T extends AdResponse> IndexedResponseCallback<T> create(int index, BiddingCallback<T> callback) {
        return new IndexedResponseCallback<>(callback, index);
    }

    @Override
    public void onError(String message, int code, String msg) {
        if (callback != null) {
            callback.onFailure(index, message, code, msg);
        }
    }

    @Override
    public void onLoaded(T response) {
        if (callback != null) {
            callback.onResponse(index, response);
        }
    }

    @Override
    public boolean hasHigherFill(int ecpm) {
        return callback == null ? false : callback.reachesEcpm(ecpm);
    }
}
