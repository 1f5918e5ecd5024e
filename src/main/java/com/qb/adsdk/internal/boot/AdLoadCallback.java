package com.qb.adsdk.internal.boot;

// 加载器结束回调
public interface AdLoadCallback {
    // 加载中断
    void onError(int code, String message);

    // 加载完成
    void onLoaded();
}
