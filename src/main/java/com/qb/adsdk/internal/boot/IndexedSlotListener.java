/*
 * Adapts a per-slot SlotListener to one shared SlotCallback by tagging every result or failure
 * with the fixed index given to create, so parallel slots can be told apart. A null callback drops
 * events.
 */
package com.qb.adsdk.internal.boot;

public class IndexedSlotListener<T> implements SlotListener<T> {
    private final int index;
    private final SlotCallback<T> listener;

    private IndexedSlotListener(int index, SlotCallback<T> listener) {
        this.index = index;
        this.listener = listener;
    }

    public static <T> IndexedSlotListener<T> create(int index, SlotCallback<T> listener) {
        return new IndexedSlotListener<>(index, listener);
    }

    @Override
    public void onError(String source, int code, String message) {
        if (listener != null) {
            listener.onFail(index, source, code, message);
        }
    }

    @Override
    public void onLoaded(T tag) {
        if (listener != null) {
            listener.onResult(index, tag);
        }
    }
}
