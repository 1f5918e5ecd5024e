package com.qb.adsdk.internal.loader.bidding;

/**
 * 竞价加载回调
 *
 */
public interface BiddingListener<T> {

    /**
     * 广告加载成功
     *
     * @param index
     */
    void onLoaded(int index, T v);

    /**
     * 请求广告错误
     *
     * @param index
     * @param adUnitId
     * @param code
     * @param err
     */
    void onError(int index, String adUnitId, int code, String err);

}
