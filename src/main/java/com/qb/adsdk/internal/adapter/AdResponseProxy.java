/*
 * Wraps a `BaseAdapter` and forwards each `AdResponse` call to it, so callers hold a separate
 * object from the adapter itself.
 */
package com.qb.adsdk.internal.adapter;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdParam;
import com.qb.adsdk.callback.AdResponse;

public class AdResponseProxy implements AdResponse {
    private BaseAdapter<?, ?> adapter;

    public AdResponseProxy(BaseAdapter<?,?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getAdFloorPrice() {
        return adapter.getAdFloorPrice();
    }

    @Override
    public AdInfo getAdInfo() {
        return adapter.getAdInfo();
    }

    @Override
    public AdParam getAdParam() {
        return adapter.getAdParam();
    }

    @Override
    public String getAdPlatform() {
        return adapter.getAdPlatform();
    }

    @Override
    public String getAdUnitId() {
        return adapter.getAdUnitId();
    }

    @Override
    public int getECPM() {
        return adapter.getECPM();
    }

    @Override
    public boolean isExpired() {
        return adapter.isExpired();
    }

    @Override
    public void sendLossNotification(int winPrice, int lossReason, String adnId) {
        adapter.sendLossNotification(winPrice, lossReason, adnId);

    }

    @Override
    public void sendWinNotification(int winPrice, int secondPrice) {
        adapter.sendWinNotification(winPrice, secondPrice);
    }

    @Override
    public void storeToCache() {
        // Passes this proxy, not the adapter, to `cacheResponse`. The cached entry is therefore
        // the proxy wrapped in a one-item list.
        adapter.cacheResponse(this);
    }
}
