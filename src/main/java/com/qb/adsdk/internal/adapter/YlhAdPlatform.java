/*
 * Connects the GDT SDK to the platform registry. initActual starts the SDK with the vendor's union
 * app id, and initAdPlatformSuccess reads the SDK's own init flag. registerAdType maps three ad
 * type keys to their GDT adapters.
 */
package com.qb.adsdk.internal.adapter;

import android.content.Context;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.internal.gdt.GdtBannerAdapter;
import com.qb.adsdk.internal.gdt.GdtDrawVideoAdapter;
import com.qb.adsdk.internal.gdt.GdtFullVideoAdapter;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.status.SDKStatus;

/**
 * Platform registered under "ylh" (Tencent GDT / 优量汇).
 */
public class YlhAdPlatform extends AdPlatform {

    public static final String NAME = "ylh";

    @Override
    public String platformName() {
        return NAME;
    }

    @Override
    public String getAdVersion() {
        return SDKStatus.getIntegrationSDKVersion();
    }

    @Override
    public boolean hasAdActivity(String className) {
        // Any class name that contains com.qq.e counts as this vendor's ad activity.
        return className.contains("com.qq.e");
    }

    @Override
    public boolean initAdPlatformSuccess() {
        return GDTAdSdk.isInitSuccess();
    }

    @Override
    public void initActual(Context context, AdPolicyConfig.VendorConfig vendorConfig, InitOptions initOptions) {
        GDTAdSdk.init(context, vendorConfig.getUnionAppId());
    }

    @Override
    public void registerAdType() {
        // This method registers only banner, draw_feed and full_video. Other ad types get no
        // adapter here.
        registerAdapterFetcher("banner", GdtBannerAdapter::new);
        registerAdapterFetcher("draw_feed", GdtDrawVideoAdapter::new);
        registerAdapterFetcher("full_video", GdtFullVideoAdapter::new);
    }
}
