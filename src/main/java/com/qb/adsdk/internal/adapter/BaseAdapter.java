/*
 * Common base for each ad-type adapter. Setters supply the context, params, `AdInfo`, cache and
 * listener before the subclass's `load` runs. The subclass reports progress through the `notify*`
 * methods, which forward to the listener only when one is set. `notifyLoaded` stamps `loadTime`,
 * and `isCacheExpired` uses it to treat an ad as stale after 45 minutes. `isExpired` also reports
 * an `AD_EXPIRED` event, and ads that have not expired can be put back into `AdCache` under
 * `adInfo.index`.
 */
package com.qb.adsdk.internal.adapter;

import android.app.Activity;
import android.content.Context;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdParam;
import com.qb.adsdk.callback.AdLoadInnerListener;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.report.base.EventReporter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<K extends AdResponse.AdInteractionListener, R> implements AdResponse {
    /**
     * 45 × 60 × 1000 = 2,700,000 ms.
     */
    public static final long EXPIRE_TIME = 45 * 60 * 1000L;

    protected Context context;
    //广告请求参数
    protected AdParam adParam;
    //广告配置后台配置参数集合
    protected AdInfo adInfo;
    //加载成功时间
    protected long loadTime = 0;
    //媒体监听接口
    protected AdLoadInnerListener<R> listener;
    //缓存实体类
    private AdCache cache;
    //展示时传入的附加数据
    protected final AdExtras adExtras = new AdExtras();
    //超时时间
    private static final int DEFAULT_TIMEOUT = 5 * 1000;

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isActivity() {
        return context instanceof Activity;
    }

    /**
     * 检测缓存广告是否有效
     */
    public boolean isCacheExpired() {
        // A negative gap means the clock went back after loading. Example: loaded at 1,000,000 and
        // checked at 3,800,000 gives 2,800,000, which is over 2,700,000, so the ad is expired.
        long expiredTime = System.currentTimeMillis() - loadTime;
        //小于0，过期。
        if (expiredTime < 0) {
            return true;
        }
        //大于45分钟，过期。
        return expiredTime > EXPIRE_TIME;
    }

    @Override
    public int getAdFloorPrice() {
        // This getter and the others that read `adInfo` require `setAdInfo` to have been called
        // first.
        return adInfo.adFloorPrice;
    }


    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public AdParam getAdParam() {
        return adParam;
    }

    @Override
    public String getAdPlatform() {
        return adInfo.vendor;
    }

    @Override
    public String getAdUnitId() {
        return adInfo.unitId;
    }

    @Override
    public final boolean isExpired() {
        boolean expired = isCacheExpired();
        if (expired) {
            //广告过期
            EventReporter.onEvent(context, "AD_EXPIRED", adInfo.reqId);
        }
        return expired;
    }


    @Override
    public void sendLossNotification(int winPrice, int lossReason, String adnId) {
        if (listener != null) {
            listener.sendLossNotification(winPrice, lossReason, adnId);
        }
    }

    @Override
    public void sendWinNotification(int winPrice, int secondPrice) {
        if (listener != null) {
            listener.sendWinNotification(winPrice, secondPrice);
        }
    }

    @Override
    public void storeToCache() {
        // Puts this adapter itself into the cache, while `cacheResponse` stores the given response
        // in a one-item list. Both skip expired ads and do nothing when no cache is set.
        if (!isExpired()) {
            QBAdLog.d("storeToCache 用户未展示重新塞入缓存 保存此代码位广告 {}", adInfo.unitId);
            if (cache != null) {
                cache.putCache(adInfo, adInfo.index, this);
            }
        }
    }


    public void setAdParam(AdParam adParam) {
        this.adParam = adParam;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setCache(AdCache adCache) {
        this.cache = adCache;
    }

    public void setListener(AdLoadInnerListener<R> listener) {
        this.listener = listener;
    }

    public int getTimeout() {
        // Falls back to 5,000 when there is no AdParam or it sets no timeout.
        return adParam == null || adParam.getTimeout() <= 0 ? DEFAULT_TIMEOUT : adParam.getTimeout();
    }

    public abstract void load();

    /**
     * Reads `adInfo.unitId`, so `adInfo` must be set whenever a listener is set.
     */
    public void notifyError(int code, String message) {
        if (listener != null) {
            listener.onError(adInfo.unitId, code, message);
        }
    }

    public void notifyLoaded(R ref) {
        //记录广告加载成功的时间
        loadTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onLoaded(ref);
        }
    }


    public void notifyRequest() {
        if (listener != null) {
            listener.onRequest();
        }
    }

    public void notifyStartShow() {
        if (listener != null) {
            listener.onStartShow();
        }
    }

    public void cacheResponse(AdResponse response) {
        if (!isExpired()) {
            QBAdLog.d("storeToCache 用户未展示重新塞入缓存 保存此代码位广告 {}", adInfo.unitId);
            List<AdResponse> responses = new ArrayList<>();
            responses.add(response);
            if (cache != null) {
                cache.putCache(adInfo, adInfo.index, responses);
            }
        }
    }

    /**
     * Extra data handed over at show time (customData / extra).
     */
    public static class AdExtras {
        public String customData;
        public String extra;
    }
}
