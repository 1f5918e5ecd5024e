/*
 * Callback a sub-loader uses to report a failure for a slot index or a loaded ad, and to ask
 * whether a given ECPM is beaten.
 */
package com.qb.adsdk.internal.loader.listener;

import com.qb.adsdk.AdInfo;

/**
 * @Description 广告加载结果回调
 */
public interface AdWrapperCallback<T> {

    void onError(int index, String adId, int code, String message);

    boolean isEcpmAbove(int ecpm);

    void onLoaded(AdInfo adInfo, T ad);

}
