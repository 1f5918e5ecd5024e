/*
 * Integration for the `com.kwad.sdk` SDK. `initActual` passes the union app id, the app name, a
 * notification flag and the debug option to `KsAdSDK.init`. `initAdPlatformSuccess` treats a
 * non-null `KsAdSDK.getAppId()` as proof that init completed. `registerAdType` maps eight keys,
 * including "draw_feed", which neither the bd nor the sigmob platform registers.
 */
package com.qb.adsdk.internal.adapter;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.internal.splash.KsDrawFeedAdapter;
import com.qb.adsdk.internal.splash.KsFullVideoAdapter;
import com.qb.adsdk.internal.splash.KsInterstitialAdapter;
import com.qb.adsdk.internal.splash.KsMixAdapter;
import com.qb.adsdk.internal.splash.KsNative2Adapter;
import com.qb.adsdk.internal.splash.KsNativeAdapter;
import com.qb.adsdk.internal.splash.KsRewardVideoAdapter;
import com.qb.adsdk.internal.splash.KsSplashAdapter;

public class KsAdPlatform extends AdPlatform {

    public static final String NAME = "ks";


    @Override
    public String getAdVersion() {
        return KsAdSDK.getSDKVersion();
    }

    @Override
    public boolean hasAdActivity(String className) {
        // Substring match on the `com.kwad.sdk` package prefix.
        return className.contains("com.kwad.sdk");
    }

    @Override
    public void initActual(Context context, AdPolicyConfig.VendorConfig vendorConfig, InitOptions initOptions) {
        // Unlike the bd and sigmob integrations, this one reads `initOptions`, so it must be
        // non-null here; the SDK's debug flag comes from `InitOptions.isDebug`.
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(vendorConfig.getUnionAppId())
                .appName(vendorConfig.getAppName())
                .showNotification(true) // 是否显示通知栏
                .debug(initOptions.isDebug())
                .build());
    }

    @Override
    public boolean initAdPlatformSuccess() {
        // When this returns true, `AdPlatform.initSuccess()` caches the result and stops calling
        // this check.
        return KsAdSDK.getAppId() != null;
    }


    @Override
    public String platformName() {
        return NAME;
    }

    @Override
    public void registerAdType() {
        // Eight keys map to the Ks adapter constructors, and a new adapter is built on each
        // `createAdapter` call.
        registerAdapterFetcher("splash", KsSplashAdapter::new);
        registerAdapterFetcher("full_video", KsFullVideoAdapter::new);
        registerAdapterFetcher("interstitial", KsInterstitialAdapter::new);
        registerAdapterFetcher("draw_feed", KsDrawFeedAdapter::new);
        registerAdapterFetcher("native", KsNativeAdapter::new);
        registerAdapterFetcher("reward_video", KsRewardVideoAdapter::new);
        registerAdapterFetcher("native2", KsNative2Adapter::new);
        registerAdapterFetcher("mix20", KsMixAdapter::new);
    }
}
