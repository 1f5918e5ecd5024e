/*
 * Outcome of one slot; IndexedSlotListener adds the slot's index.
 */
package com.qb.adsdk.internal.boot;

public interface SlotListener<T> {
    void onError(String platform, int code, String msg);

    void onLoaded(T tag);
}
