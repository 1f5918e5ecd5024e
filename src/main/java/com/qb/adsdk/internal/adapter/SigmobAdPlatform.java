/*
 * Integration for the `com.sigmob.windad` SDK. `initActual` splits the union app id on '#' into
 * the two values `WindAdOptions` takes and starts the shared `WindAds` instance. Only four ad
 * types are registered, so keys such as "native" or "mix20" give null from `createAdapter`.
 */
package com.qb.adsdk.internal.adapter;

import android.content.Context;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.interstitial.SigmobFullVideoAdapter;
import com.qb.adsdk.internal.interstitial.SigmobInterstitialAdapter;
import com.qb.adsdk.internal.interstitial.SigmobRewardVideoAdapter;
import com.qb.adsdk.internal.interstitial.SigmobSplashAdapter;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

public class SigmobAdPlatform extends AdPlatform {
    public static final String NAME = "sigmob";


    @Override
    public String getAdVersion() {
        return WindAds.getVersion();
    }

    @Override
    public boolean hasAdActivity(String className) {
        return className.contains("com.sigmob.windad");
    }

    @Override
    public void initActual(Context context, AdPolicyConfig.VendorConfig vendorConfig, InitOptions initOptions) {
        WindAds ads = WindAds.sharedAds();
        String appId = vendorConfig.getUnionAppId();
        // Example: "111#abc" splits into "111" and "abc". Both "111" and "a#b#c" fail the length
        // check and are only logged. Because this returns without throwing, `AdPlatform.init`
        // still sets `initSuccess`.
        String[] split = appId.split("#");
        if(split.length !=2){
            QBAdLog.e("sigmob init error，appId is Illegal Argument!");
            return;
        }
        ads.startWithOptions(context, new WindAdOptions(split[0],split[1]));
    }

    @Override
    public boolean initAdPlatformSuccess() {
        // Asks the shared `WindAds` instance, the same one `initActual` started.
        return WindAds.sharedAds().isInit();
    }


    @Override
    public String platformName() {
        return NAME;
    }

    @Override
    public void registerAdType() {
        // Four keys map to the Sigmob adapter constructors, and a new adapter is built on each
        // `createAdapter` call.
        registerAdapterFetcher("splash", SigmobSplashAdapter::new);
        registerAdapterFetcher("full_video", SigmobFullVideoAdapter::new);
        registerAdapterFetcher("interstitial", SigmobInterstitialAdapter::new);
        registerAdapterFetcher("reward_video", SigmobRewardVideoAdapter::new);
    }
}
