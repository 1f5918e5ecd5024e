/*
 * Integration for the `com.baidu.mobads` SDK. `initActual` builds a `BDAdConfig` from the app name
 * and union app id and starts it. `registerAdType` maps seven ad-type keys to Bd adapter
 * constructors.
 */
package com.qb.adsdk.internal.adapter;

import android.content.Context;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.internal.bd.BdFullVideoAdapter;
import com.qb.adsdk.internal.bd.BdInterstitialAdapter;
import com.qb.adsdk.internal.bd.BdMixAdapter;
import com.qb.adsdk.internal.bd.BdNative2Adapter;
import com.qb.adsdk.internal.bd.BdNativeAdapter;
import com.qb.adsdk.internal.bd.BdRewardVideoAdapter;
import com.qb.adsdk.internal.bd.BdSplashAdapter;

public class BdAdPlatform extends AdPlatform {

    public static final String NAME = "bd";


    @Override
    public String getAdVersion() {
        return AdSettings.getSDKVersion();
    }

    @Override
    public boolean hasAdActivity(String className) {
        // Substring match, so any class name under the `com.baidu.mobads` package counts. The
        // registry passes only non-empty names here.
        return className.contains("com.baidu.mobads");
    }

    @Override
    public void initActual(Context context, AdPolicyConfig.VendorConfig vendorConfig, InitOptions initOptions) {
        // The app name has already been filled by `AdPlatform.init` when the config lacked one.
        // `initOptions` is not read here.
        new BDAdConfig.Builder().setAppName(vendorConfig.getAppName()).setAppsid(vendorConfig.getUnionAppId()).build(context).init();
    }

    @Override
    public boolean initAdPlatformSuccess() {
        return false;
    }

    @Override
    public String platformName() {
        return NAME;
    }

    @Override
    public void registerAdType() {
        // These keys are the `adType` strings that `createAdapter` looks up. Each constructor
        // reference runs once per `createAdapter` call, so each request gets a new adapter.
        registerAdapterFetcher("splash", BdSplashAdapter::new);
        registerAdapterFetcher("full_video", BdFullVideoAdapter::new);
        registerAdapterFetcher("interstitial", BdInterstitialAdapter::new);
        registerAdapterFetcher("reward_video", BdRewardVideoAdapter::new);
        registerAdapterFetcher("native", BdNativeAdapter::new);
        registerAdapterFetcher("native2", BdNative2Adapter::new);
        registerAdapterFetcher("mix20", BdMixAdapter::new);
    }
}
