/*
 * Turns SlotListener callbacks into IndexListener calls by attaching the index fixed at creation.
 * This lets ParallelController tell which of its parallel unit requests answered. A null listener
 * makes both callbacks no-ops, and run() does nothing.
 */
package com.qb.adsdk.internal.parallel;

import com.qb.adsdk.internal.boot.SlotListener;

public class IndexedAdListener<T> implements SlotListener<T>, Runnable {
    /**
     * 游标
     */
    private final int index;
    private final IndexListener<T> listener;

    public IndexedAdListener(int index, IndexListener<T> listener) {
        this.index = index;
        this.listener = listener;
    }

    public static <T> IndexedAdListener<T> create(int index, IndexListener<T> listener) {
        return new IndexedAdListener<T>(index, listener);
    }

    @Override
    public void onError(String unitId, int code, String msg) {
        if (listener != null) {
            listener.onAdFailed(index, unitId, code, msg);
        }
    }

    @Override
    public void onLoaded(T response) {
        if (listener != null) {
            listener.onAdLoaded(index, response);
        }
    }

    @Override
    public void run() {
    }
}
