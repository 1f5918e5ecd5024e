/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk:wechat-sdk-android), not served here.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    /**
     * Hands the request to WeChat; false when it could not be sent.
     */
    boolean sendReq(BaseReq req);

    /**
     * Delivers a WeChat result carried by intent (in the app's WXPayEntryActivity) to handler.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    void detach();
}
