/*
 * Receives the serial result and answers whether a higher-priced fill already exists.
 */
package com.qb.adsdk.internal.serial2;

public interface SerialCallback<T> {
    void onLoaded(T response);
    void onError(String unitId,int code, String msg);
    //是否已存在高于该价格的填充广告
    boolean hasHigherFill(int price);
}
