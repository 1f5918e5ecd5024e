/*
 * Starts one ad unit request. It wraps the SlotListener in an AdLoadTask and starts that task's
 * timeout first. It then checks the request filters, the vendor platform's presence and
 * initialisation, and adapter support. Finally it hands the task to the adapter and calls load().
 * Each early exit goes through the task's onError, so the timeout is cancelled and the listener
 * still gets exactly one result. Bidding units skip both the filter check and the request-time
 * record.
 */
package com.qb.adsdk.internal.load;

import android.content.Context;
import android.text.TextUtils;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdParam;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.FilterMgr;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdPlatform;
import com.qb.adsdk.internal.adapter.AdPlatformRegistry;
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qb.adsdk.internal.boot.SlotListener;

public class AdLoader {
    public static void load(final Context context, AdInfo adConfig, AdParam adParam, String adType,
                            final SlotListener slotListener) {
        // load() always enables the ad cache.
        loadAd(context, adConfig, adParam, adType, true, slotListener);
    }

    public static void loadAd(final Context context, AdInfo adConfig, AdParam adParam, String adType, boolean cacheEnabled,
                              final SlotListener slotListener) {
        final String slotId = adConfig.unitId;

        // 事件监听
        final AdLoadTask<?, AdResponse> wrapped = AdLoadTask.create(adConfig, slotListener);
        // cacheEnabled only controls whether non-bidding fills are put into the ad cache.
        wrapped.setCacheEnabled(cacheEnabled);
        // Started before any check, so that each failure below has a start time for its cost and
        // cancels the posted timeout.
        wrapped.start();

        // 条件判断，竞价不判断条件
        if (!adConfig.isBidding) {
            // Any status other than OK and COUNT_LIMITED is reported as the interval error -100.
            final int status = AdSdk.getInstance().checkStringCondition(adConfig.adId, slotId);
            if (status != FilterMgr.OK) {
                if (status == FilterMgr.COUNT_LIMITED) {
                    wrapped.onError(slotId, -101, "广告展示次数已满");
                    return;
                }

                wrapped.onError(slotId, -100, "广告请求时间间隔太短");
                return;
            }
        }

        AdPlatform platform = AdPlatformRegistry.getPlatform(adConfig.vendor);
        // 广告平台不存在
        if (platform == null) {
            wrapped.onError(slotId, Err.AD_CODE_VENDOR_NOT_FOUND.code, Err.AD_CODE_VENDOR_NOT_FOUND.msg);
            return;
        }

        // 广告平台未初始化
        if (!platform.initSuccess()) {
            wrapped.onError(slotId, Err.AD_CODE_VENDOR_NOT_INIT.code, Err.AD_CODE_VENDOR_NOT_INIT.msg);
            return;
        }

        // 构造适配器
        final String unitAdType = TextUtils.isEmpty(adConfig.adType) ? adType : adConfig.adType;

        BaseAdapter baseAdapter = createAdapter(platform, unitAdType, adConfig.type);

        if (baseAdapter == null) {
            if (QBAdLog.isDebug()) {
                QBAdLog.e("广告平台配置：{}", AdSdk.getInstance().getPolicyManager().getVendors());
            }
            // 广告类型不支持
            wrapped.onError(slotId, Err.AD_CODE_TYPE_NOT_SUPPORT.code, Err.AD_CODE_TYPE_NOT_SUPPORT.msg);
            return;
        }

        // 到这个地方已经是开始请求广告了，记录广告请求时间
        if (!adConfig.isBidding) {
            // Recorded only after every check has passed, so an early exit leaves the stored
            // request time unchanged.
            AdSdk.getInstance().saveRequestTime(adConfig.adId, slotId);
        }

        //填充
        baseAdapter.setContext(context);
        baseAdapter.setAdParam(adParam);
        baseAdapter.setAdInfo(adConfig);
        // The adapter's listener is the AdLoadTask, so its results pass through the task's timing,
        // caching and once-only guard.
        baseAdapter.setListener(wrapped);

        baseAdapter.load();
    }

    protected static BaseAdapter createAdapter(AdPlatform platform, String adType, int mixType) {
        // A null result from the platform means the type is unsupported, and loadAd reports it as
        // such.
        return platform.createAdapter(buildPlacementKey(adType, mixType));
    }

    /**
     * For example, adType "x" with mixType 3 gives "x3". A mixType of 0 leaves adType unchanged.
     */
    private static String buildPlacementKey(String adType, int mixType) {
        if (mixType != 0) {
            return adType + mixType;
        }
        return adType;
    }
}
