package com.qb.adsdk.internal.loader.parallel;

/**
 * 高收益加载回调
 *
 *
 */
public interface ParallelListener<T> {

    /**
     * 广告加载成功
     *
     * @param index 代码位在列表中的下标
     */
    void onLoaded(int index, T v);

    /**
     * 请求广告错误
     *
     * @param index 代码位在列表中的下标
     */
    void onError(int index, String adUnitId, int eCode, String err);

}
