/*
 * Receives a slot's result or failure along with its index.
 */
package com.qb.adsdk.internal.boot;

public interface SlotCallback<T> {
    void onResult(int idx, T tag);

    void onFail(int idx, String platform, int code, String msg);
}
