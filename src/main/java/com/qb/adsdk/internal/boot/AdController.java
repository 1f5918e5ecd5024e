/*
 * Read-only view of one request that the loader queries: placement id, ad type, context,
 * parameters, bidding, marked and waterfall units, request state, plus cancel.
 */
package com.qb.adsdk.internal.boot;

import android.content.Context;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdParam;

import java.util.List;

// 广告请求控制
public interface AdController {
    void cancel();

    String adType(); // 请求的adType

    List<AdInfo> getMarkedUnits(); // 获取intelli分层广告位

    String getUnitId(); // 获取广告位id

    List<AdInfo> getBiddingUnits(); // 获取bidding广告位

    List<AdInfo.AdInfoList> getVendorGroups(); // 获取广告位群组（组内有排序）

    AdParam getAdParam(); // 获取广告位参数配置

    int getAdReqStatus(); // 获取请求状态

    Context getContext();
}
