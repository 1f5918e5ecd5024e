/*
 * Registers a vendor name whose init always fails. initActual throws, initAdPlatformSuccess always
 * reports false, and registerAdType adds no adapter fetchers. As a result, no ad of this vendor
 * can be built.
 */
package com.qb.adsdk.internal.adapter;

import android.content.Context;

import com.qb.adsdk.bean.AdPolicyConfig;

/**
 * Platform registered under "csj" (Pangle). The Pangle SDK is not part of this app, so init
 * fails (the platform stays not initialised) and no ad type is offered; units of this vendor
 * end with "vendor not init".
 */
public class CsjAdPlatform extends AdPlatform {

    public static final String NAME = "csj";

    @Override
    public String platformName() {
        return NAME;
    }

    @Override
    public String getAdVersion() {
        return "";
    }

    @Override
    public boolean hasAdActivity(String className) {
        // Activity class names that contain this package prefix are recognised as this vendor's ad
        // screens.
        return className.contains("com.bytedance.sdk.openadsdk");
    }

    @Override
    public boolean initAdPlatformSuccess() {
        return false;
    }

    @Override
    public void initActual(Context context, AdPolicyConfig.VendorConfig vendorConfig, InitOptions initOptions) {
        throw new IllegalStateException("csj (Pangle) SDK is not bundled");
    }

    @Override
    public void registerAdType() {
    }
}
