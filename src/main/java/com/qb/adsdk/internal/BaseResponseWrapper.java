package com.qb.adsdk.internal;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdParam;
import com.qb.adsdk.callback.AdResponse;

/**
 * Base of the response wrappers handed to the media: forwards the AdResponse calls to the raw
 * adapter response and keeps the AdInfo and show controller that show events are reported to.
 */
public abstract class BaseResponseWrapper<R extends AdResponse> implements AdResponse {

    protected final R response;
    protected final AdInfo adInfo;
    protected final IAdShowController controller;

    protected BaseResponseWrapper(R response, AdInfo adInfo, IAdShowController controller) {
        this.response = response;
        this.adInfo = adInfo;
        this.controller = controller;
    }

    public R getResponse() {
        return response;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo != null ? adInfo : response.getAdInfo();
    }

    @Override
    public AdParam getAdParam() {
        return response.getAdParam();
    }

    @Override
    public boolean isExpired() {
        return response.isExpired();
    }

    @Override
    public int getAdFloorPrice() {
        return response.getAdFloorPrice();
    }

    @Override
    public String getAdUnitId() {
        return response.getAdUnitId();
    }

    @Override
    public String getAdPlatform() {
        return response.getAdPlatform();
    }

    @Override
    public int getECPM() {
        return response.getECPM();
    }

    @Override
    public void sendWinNotification(int secondPrice, int reason) {
        response.sendWinNotification(secondPrice, reason);
    }

    @Override
    public void sendLossNotification(int winPrice, int lossReason, String winAdn) {
        response.sendLossNotification(winPrice, lossReason, winAdn);
    }

    @Override
    public void storeToCache() {
        response.storeToCache();
    }

    protected void reportShown() {
        if (controller != null) controller.adShown(getAdInfo(), response);
    }

    protected void reportClick() {
        if (controller != null) controller.adClick(getAdInfo(), response);
    }

    protected void reportClose() {
        if (controller != null) controller.adClose(getAdInfo(), response);
    }

    protected void reportShowError(int code, String msg) {
        if (controller != null) controller.adShowError(getAdInfo(), code, msg);
    }

    protected void reportVideoComplete() {
        if (controller != null) controller.adVideoComplete(getAdInfo());
    }

    protected void reportReward() {
        if (controller != null) controller.adReward(getAdInfo());
    }

    protected void reportReward(boolean verify, int amount, String name) {
        if (controller != null) controller.adReward(getAdInfo(), verify, amount, name);
    }
}
