/*
 * Adapts a single ad loader's SlotListener callbacks to a BiddingCallback, tagging each result
 * with the fixed slot index it was created for, so the receiver updates the matching fill slot.
 */
package com.qb.adsdk.internal.bidding;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.internal.boot.SlotListener;

public class IndexedLoadCallback<T> implements SlotListener<T> {
    private final BiddingCallback<T> callback;
    /**
     * Slot this loader reports to, equal to the unit's position in the bidding list.
     */
    private final int index;

    private IndexedLoadCallback(BiddingCallback<T> callback, int index, AdInfo adInfo) {
        this.callback = callback;
        this.index = index;
    }

    public static <T> IndexedLoadCallback<T> create(AdInfo adInfo, int index, BiddingCallback<T> callback) {
        return new IndexedLoadCallback<>(callback, index, adInfo);
    }

    @Override
    public void onError(String message, int code, String msg) {
        if (callback != null) {
            callback.onFailure(index, message, code, msg);
        }
    }

    @Override
    public void onLoaded(T response) {
        callback.onResponse(index, response);
    }
}
